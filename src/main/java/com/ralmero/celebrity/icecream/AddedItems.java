/*
 * A sprite added to the decoration scene. It carries an eatable flag set at construction and a
 * position-lock flag that starts false.
 */
package com.ralmero.celebrity.icecream;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;

public class AddedItems extends Sprite {


	public boolean isPositionsLocked;
	public boolean isEatable;

	public AddedItems(float pX, float pY, TextureRegion pTextureRegion,boolean eatable,DecorationScene	myCxt) {
		super(pX, pY, pTextureRegion,myCxt.cxt.getVertexBufferObjectManager());
		isEatable=eatable;
	}


	
}
