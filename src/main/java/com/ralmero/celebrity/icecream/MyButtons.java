/*
 * Provides a tiled sprite for DecorationScene that registers itself as a touch area of that scene
 * when attached and removes itself when detached, so attaching it is enough to make it touchable.
 */
package com.ralmero.celebrity.icecream;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class MyButtons extends AnimatedSprite {

	DecorationScene myCxt;

	public MyButtons(float pX, float pY, TiledTextureRegion pTiledTextureRegion, DecorationScene cxt) {
		super(pX, pY, pTiledTextureRegion, cxt.cxt.getVertexBufferObjectManager());

		myCxt = cxt;
	}

	@Override
	public void onAttached() {
		myCxt.registerTouchArea(this);
		super.onAttached();
	}

	@Override
	public void onDetached() {
		myCxt.unregisterTouchArea(this);
		super.onDetached();
	}
}
