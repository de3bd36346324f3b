/*
 * Builds the icing step: a background, cup, nozzle and a pressable handle, with a looping hand
 * hint over it and a hidden next button. Holding the handle shows the cream stream and plays a
 * nine-frame pour animation; releasing pauses it, and pressing again resumes it. When the pour
 * ends, the handle's touch area is swapped for the next button, which opens DecorationActivity and
 * finishes the current activity. The constructor loads the fixed sprites, but the fruit-specific
 * cream sprites are built in onGettingAttached. That method has to run before the handle is first
 * pressed, because the handle's touch code uses those sprites.
 */
package com.ralmero.celebrity.icecream;

import android.content.Intent;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class IcingScene extends Scene {

	PreparationActivity myCxt;

	Sprite bg, iceCreamNozzle, cup;
	Sprite creamAnim;

	AnimatedSprite next, handle, hand;
	/**
	 * Every atlas created by get_sprite and get_animatd_sprite is added here as well as being
	 * loaded into the engine.
	 */
	ArrayList<BitmapTextureAtlas> myTextures;
	int myTexturesCount;
	Entity itemsEntity;
	AnimatedSprite pourCreamAnim;

	float x, y;
	LoopEntityModifier myScaleModifier;

	/**
	 * Stays false until the first press, and decides whether a press starts the pour animation or
	 * resumes it.
	 */
	boolean animationStarted;

	public IcingScene(PreparationActivity cxt) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		myCxt = cxt;
		myTextures = new ArrayList<>();
		itemsEntity = new Entity();

		// Binding keeps move and up events going to the area that got the down event, so lifting a
		// finger that slid off the handle still pauses the pour.
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
		loadRes();
	}

	public void loadRes() {
		bg = new Sprite(0, 0, get_sprite(1024, 1024, "icing/bg.png"),
				myCxt.getVertexBufferObjectManager());
		iceCreamNozzle = new Sprite(0, 0, get_sprite(200, 150,
				"icing/nozzle.png"), myCxt.getVertexBufferObjectManager());
		cup = new Sprite(0, 0, get_sprite(150, 180, "icing/cup.png"),
				myCxt.getVertexBufferObjectManager());

		hand = new AnimatedSprite(0, 0, get_animatd_sprite(256, 128, 2, 1,
				"extras/handanimation.png"),
				myCxt.getVertexBufferObjectManager());

		next = new AnimatedSprite(0, 0, get_animatd_sprite(270, 130, 2, 1,
				"buttons/next.png"), myCxt.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					if (Settings.SoundsEnable)
						myCxt.clickSound.play();

					setCurrentTileIndex(0);
					// This is reachable only after the pour finishes, because next is registered
					// as a touch area only in onAnimationFinished.
					Intent i = new Intent(myCxt, DecorationActivity.class);
					myCxt.startActivity(i);
					myCxt.finish();
				}
				return true;
			};
		};
		handle = new AnimatedSprite(0, 0, get_animatd_sprite(200, 302, 1, 2,
				"icing/handle.png"), myCxt.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					hand.setVisible(false);
					handle.setCurrentTileIndex(1);
					if (Settings.SoundsEnable)
						myCxt.nozzleSound.play();
					if (!animationStarted) {
						animationStarted = true;

						creamAnim.setVisible(true);
						pourCreamAnim.setVisible(true);
						// Nine frames of 320 ms each play tiles 0 through 8 once without looping,
						// so about 2.9 seconds of holding is needed in total.
						pourCreamAnim.animate(new long[] { 320, 320, 320, 320,
								320, 320, 320, 320, 320 }, 0, 8, false,
								new AnimatedSprite.IAnimationListener() {

									@Override
									public void onAnimationStarted(
											AnimatedSprite pAnimatedSprite,
											int pInitialLoopCount) {

									}

									@Override
									public void onAnimationLoopFinished(
											AnimatedSprite pAnimatedSprite,
											int pRemainingLoopCount,
											int pInitialLoopCount) {

									}

									@Override
									public void onAnimationFrameChanged(
											AnimatedSprite pAnimatedSprite,
											int pOldFrameIndex,
											int pNewFrameIndex) {

									}

									@Override
									public void onAnimationFinished(
											AnimatedSprite pAnimatedSprite) {
										creamAnim.setVisible(false);
										next.setVisible(true);
										// Unregistering the handle stops later presses from
										// restarting or resuming the finished pour.
										unregisterTouchArea(handle);
										handle.setCurrentTileIndex(0);
										registerTouchArea(next);
									}
								});
					} else {
						creamAnim.setVisible(true);
						pourCreamAnim.ResumeAnimation();
					}
				}

				// Releasing pauses the animation rather than stopping it, so the next press
				// resumes from the current frame.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					myCxt.nozzleSound.stop();
					creamAnim.setVisible(false);
					pourCreamAnim.PauseAnimation();
					handle.setCurrentTileIndex(0);
				}
				return true;
			};
		};
		setLocalSizes();
		setLocalPositions();
		attachChilds();
		registerLocalTouches();

	}

	public void onGettingAttached() {

		// The image path reads Settings.selectedFruitNo at the time of the call, so the cream
		// matches the fruit chosen before this scene is attached.
		creamAnim = new Sprite(0, 0, get_sprite(150, 210, "icing/final/"
				+ Settings.selectedFruitNo + ".png"),
				myCxt.getVertexBufferObjectManager());
		creamAnim.setSize(getX(150), getY(210));
		creamAnim.setPosition(getX(260), getY(385));
		itemsEntity.attachChild(creamAnim);
		creamAnim.setVisible(false);

		// A 450 by 632 atlas cut into 3 by 3 tiles gives tiles of about 150 by 210, the same
		// design size the sprite is set to below.
		pourCreamAnim = new AnimatedSprite(0, 0,
				get_animatd_sprite(450, 632, 3, 3, "icing/"
						+ Settings.selectedFruitNo + ".png"),
				myCxt.getVertexBufferObjectManager());
		pourCreamAnim.setSize(getX(150), getY(210));
		pourCreamAnim.setPosition(getX(260), getY(375));
		pourCreamAnim.setVisible(false);
		itemsEntity.attachChild(pourCreamAnim);

	}

	public void setLocalSizes() {

		bg.setSize(myCxt.cameraWidth, myCxt.cameraHeight);
		iceCreamNozzle.setSize(getX(200), getY(150));
		cup.setSize(getX(150), getY(180));
		next.setSize(getX(134), getY(126));

		handle.setSize(getX(200), getY(150));
		hand.setSize(getX(128), getY(128));
	}

	public void setLocalPositions() {

		iceCreamNozzle.setPosition(getX(235), getY(280));
		cup.setPosition(getX(263), getY(550));

		next.setPosition(getX(400), getY(750));

		handle.setPosition(getX(285), getY(130));
		hand.setPosition(getX(360), getY(90));
	}

	/**
	 * Attach order sets draw order: the cream sprites inside itemsEntity draw above the cup, and
	 * the nozzle and hand hint draw over them.
	 */
	public void attachChilds() {

		attachChild(bg);
		attachChild(next);
		next.setVisible(false);
		attachChild(handle);
		attachChild(cup);
		attachChild(itemsEntity);

		attachChild(iceCreamNozzle);
		attachChild(hand);
		// Cycles the two hand frames every 320 ms until the first press hides the hand.
		hand.animate(320);

	}

	public void registerLocalTouches() {

		registerTouchArea(handle);

	}

	// Scales a coordinate from the 540x960 design layout to the camera size
	public float getX(float value) {
		// With a camera width of 1080, getX(270) gives 50 percent and returns 540.
		x = (value / 540) * 100;
		return (x / 100) * myCxt.cameraWidth;
	}

	/**
	 * The vertical axis uses the same scaling against a 960 design height; with a camera height of
	 * 1920, getY(480) returns 960.
	 */
	public float getY(float value) {
		y = (value / 960) * 100;
		return (y / 100) * myCxt.cameraHeight;
	}

	/**
	 * Each call makes its own atlas, loads it into the engine and takes the region from the atlas
	 * origin, so the image must fit within width by height.
	 */
	public TextureRegion get_sprite(int width, int height, String imgName) {
		BitmapTextureAtlas bTextureAtlas = new BitmapTextureAtlas(
				myCxt.getTextureManager(), width, height,
				TextureOptions.DEFAULT);
		myTextures.add(bTextureAtlas);
		myCxt.myEngine.getTextureManager().loadTexture(bTextureAtlas);
		return BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bTextureAtlas, myCxt, imgName, 0, 0);
	}

	/**
	 * Works like get_sprite, but splits the loaded image into columns by rows tiles for an
	 * AnimatedSprite.
	 */
	private TiledTextureRegion get_animatd_sprite(int width, int height,
			int columns, int rows, String asset_name) {

		BitmapTextureAtlas texture = new BitmapTextureAtlas(
				myCxt.getTextureManager(), width, height,
				TextureOptions.DEFAULT);
		myTextures.add(texture);
		myCxt.myEngine.getTextureManager().loadTexture(texture);

		return BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(texture, myCxt, asset_name, 0, 0,
						columns, rows);

	}

}
