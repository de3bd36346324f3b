/*
 * Shows a single full-screen image as a loading scene, read from the gfx asset folder under the
 * name given to the constructor and stretched to Settings' camera size.
 */
package com.ralmero.celebrity.icecream;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class Loading extends Scene {

	Sprite loading;
	public Engine myEngine;
	String imageName;

	BaseGameActivity myCxt;

	/**
	 * The image name and engine are stored before loadRes because get_sprite reads both.
	 */
	Loading(String imgName, BaseGameActivity cxt, Engine engin) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		myCxt = cxt;
		myEngine = engin;

		imageName = imgName;
		loadRes();
	}

	public void loadRes() {
		loading = new Sprite(0, 0, get_sprite(1024, 1024),
				myCxt.getVertexBufferObjectManager());
		setSizePosition();
		attachChilds();
	}

	public void setSizePosition() {
		loading.setPosition(0, 0);
		loading.setSize(Settings.cameraWidth, Settings.cameraHeight);
	}

	public void attachChilds() {
		attachChild(loading);

	}

	/**
	 * The image goes into its own 1024 by 1024 atlas with bilinear premultiplied-alpha filtering
	 * and must fit within it; the sprite is then stretched to the camera size in setSizePosition.
	 */
	public TextureRegion get_sprite(int width, int height) {
		BitmapTextureAtlas bTextureAtlas = new BitmapTextureAtlas(
				myCxt.getTextureManager(), width, height,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		myEngine.getTextureManager().loadTexture(bTextureAtlas);
		return BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				bTextureAtlas, myCxt, imageName, 0, 0);
	}
}
