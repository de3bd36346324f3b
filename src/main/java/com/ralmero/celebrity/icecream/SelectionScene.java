/*
 * Builds the flavour-selection screen. The constructor calls loadRes, which loads every texture,
 * creates eight touchable rectangles in a two-column grid, and then sizes, places, attaches and
 * registers them in that order. The order matters because setLocalPositions indexes lists that
 * createRectangles fills. Tapping an owned flavour moves the tick onto it, stores its number in
 * Settings.selectedFruitNo, and reveals the next button, while tapping an unowned one opens the
 * Store activity. Releasing next posts showMixingSceneId to the activity's handler, and lock
 * sprites exist only while neither unlock-all preference is set.
 */
package com.ralmero.celebrity.icecream;

import android.content.Intent;

import com.ralmero.store.Store;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class SelectionScene extends Scene {

	PreparationActivity myCxt;

	Sprite bg,tick;
	Entity centerPoint;
	float x, y;
	AnimatedSprite next;
	ArrayList<BitmapTextureAtlas> myTextures;
	int myTexturesCount;
	ArrayList<myRectangles> myRectanglesArray;
	ArrayList<Sprite> myRectanglesLockArray ;

	public SelectionScene(PreparationActivity cxt) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		myCxt = cxt;
		myTextures = new ArrayList<BitmapTextureAtlas>();
		myRectanglesArray = new ArrayList<SelectionScene.myRectangles>();
		// The lock list is created only when both unlock flags are false, so every later use
		// repeats the same two checks to avoid touching a null list.
		if(!Prefs.getunlockAll())
		{
			if(!Prefs.getunlockAllFlavours())
			myRectanglesLockArray = new ArrayList<Sprite>();
		}
		
		// Binding sends later move and up events to the area that received the down, so next still
		// gets its ACTION_UP and resets its tile even if the finger slides off.
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);

		loadRes();
	}

	public void loadRes() {
		bg = new Sprite(0, 0, get_sprite(1024, 1024, "selection/bg.png"),
				myCxt.getVertexBufferObjectManager());

		tick = new Sprite(0, 0, get_sprite(128, 106, "extras/tick.png"), myCxt.getVertexBufferObjectManager());
		
		centerPoint = new Entity();
		// The 256x128 image is split into two tiles: tile 0 is the normal look and tile 1 is the
		// pressed look.
		next = new AnimatedSprite(0, 0, get_animatd_sprite(256, 128, 2, 1,
				"buttons/next.png"), myCxt.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					Settings.comingFromGamePlay = true;
					setCurrentTileIndex(1);
				}
				// On release the button plays the click sound only when sounds are enabled,
				// restores tile 0 and asks the activity to switch to the mixing scene.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					if(Settings.SoundsEnable)
						myCxt.clickSound.play();
					
					setCurrentTileIndex(0);

					myCxt.myHandler.sendEmptyMessage(PreparationActivity.showMixingSceneId);
				}
				return true;
			}
		};
		
		createRectangles();

		setLocalSizes();
		setLocalPositions();
		attachChilds();
		registerLocalTouches();
	}

	public void setLocalSizes() {

		// Positions and sizes are given in a 540x960 design space and converted by getX and getY,
		// except the background, which fills the camera directly.
		bg.setSize(myCxt.cameraWidth, myCxt.cameraHeight);
		tick.setSize(getX(64), getY(64));
		next.setSize(getX(128), getY(128));
	}

	public void setLocalPositions() {
		next.setPosition(getX(340), getY(830));
		// The rectangles form four rows of two, with columns at design x 145 and 300 and rows at
		// design y 400, 480, 560 and 645, filled in list order.
		myRectanglesArray.get(0).setPosition(getX(145), getY(400));
		myRectanglesArray.get(1).setPosition(getX(300), getY(400));
		myRectanglesArray.get(2).setPosition(getX(145), getY(480));
		myRectanglesArray.get(3).setPosition(getX(300), getY(480));
		myRectanglesArray.get(4).setPosition(getX(145), getY(560));
		myRectanglesArray.get(5).setPosition(getX(300), getY(560));
		myRectanglesArray.get(6).setPosition(getX(145), getY(645));
		myRectanglesArray.get(7).setPosition(getX(300), getY(645));
		
		centerPoint.setPosition(myCxt.cameraWidth * 0.5f,
				myCxt.cameraHeight * 0.5f);
		if(!Prefs.getunlockAll())
		{
			if(!Prefs.getunlockAllFlavours())
			{
				// The six locks overlay the last three rows, which are rectangles 2 to 7 with
				// places 3 to 8, slightly right of and below each one.
				myRectanglesLockArray.get(0).setPosition(getX(220), getY(500));
				myRectanglesLockArray.get(1).setPosition(getX(370), getY(500));

				myRectanglesLockArray.get(2).setPosition(getX(220), getY(580));
				myRectanglesLockArray.get(3).setPosition(getX(370), getY(580));

				myRectanglesLockArray.get(4).setPosition(getX(220), getY(665));
				myRectanglesLockArray.get(5).setPosition(getX(370), getY(665));
			}

		}
	}

	public void attachChilds() {

		attachChild(bg);
		
		attachChild(tick);
		// The tick and next are attached hidden and stay hidden until a flavour is chosen.
		tick.setVisible(false);
		
		attachChild(next);
		next.setVisible(false);
		if(!Prefs.getunlockAll())
		{
			if(!Prefs.getunlockAllFlavours())
			{
				for(int i=0;i<6;i++)
				{
					attachChild(myRectanglesLockArray.get(i));
					myRectanglesLockArray.get(i).setSize(myCxt.getX(45), myCxt.getY(45));

				}
			}
		}
	}

	public void registerLocalTouches() {

		// Only the eight rectangles are registered here; next is registered later, on the first
		// valid selection.
		for (int i = 0; i < 8; i++) {
			registerTouchArea(myRectanglesArray.get(i));
		}
	}

	public void createRectangles() {
		for(int i=0;i<8;i++)
		{
			// Places are 1-based (1 to 8) and are passed to Prefs.getFlavours and
			// Settings.selectedFruitNo.
			myRectanglesArray.add(new myRectangles(0,0,getX(128), getY(70),this,i+1));
		}
		if(!Prefs.getunlockAll())
		{
			if(!Prefs.getunlockAllFlavours())
			{
				for (int i = 0; i < 6; i++) {
				
					myRectanglesLockArray.add(new Sprite(0, 0, get_sprite(128, 128,
							"lock.png"), myCxt.getVertexBufferObjectManager()));
				}
			
			}
		}
	}
	
	/**
	 * Scales a design-space x (0 to 540) to camera pixels; for example, 270 gives 50, so with a
	 * 1080-wide camera the result is 540.
	 */
	public float getX(float value) {
		x = ((value / 540) * 100);
		return (x / 100) * myCxt.cameraWidth;
	}

	/**
	 * Same scaling for y over a 960 design height; for example, 480 maps to half the camera
	 * height.
	 */
	public float getY(float value) {
		y = ((value / 960) * 100);
		return (y / 100) * myCxt.cameraHeight;
	}

	/**
	 * Each image gets its own atlas sized to the image and loaded at once, and the atlas is kept
	 * in myTextures; the region is read from the atlas origin.
	 */
	public TextureRegion get_sprite(int width, int height, String imgName) {
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(
				myCxt.getTextureManager(), width, height,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		myTextures.add(atlas);
		myCxt.myEngine.getTextureManager().loadTexture(atlas);
		return BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas,
				myCxt, imgName, 0, 0);
	}

	private TiledTextureRegion get_animatd_sprite(int width, int height,
			int cols, int rows, String asset_name) {
		BitmapTextureAtlas texture = new BitmapTextureAtlas(
				myCxt.getTextureManager(), width, height,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		myTextures.add(texture);
		myCxt.myEngine.getTextureManager().loadTexture(texture);
		return BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				texture, myCxt, asset_name, 0, 0, cols, rows);
	}
	
	public void removeLock()
	{
		// Detaches the six lock sprites once either unlock-all preference becomes true.
		if(Prefs.getunlockAll() ||Prefs.getunlockAllFlavours())
		{
			for(int i=0;i<6;i++)
				detachChild(myRectanglesLockArray.get(i));
		}
	}
	
	/**
	 * A tap target for one flavour slot, remembering its 1-based place in the grid.
	 */
	public class myRectangles extends Rectangle
	{
		SelectionScene mySceneCxt;
		int myPlaceInCupboard = 1;

		public myRectangles(float pX, float pY, float pWidth, float pHeight,SelectionScene myCxt,int myPlaceInCupboard) {
			super(pX, pY, pWidth, pHeight, myCxt.myCxt.getVertexBufferObjectManager());
			this.mySceneCxt = myCxt;
			this.myPlaceInCupboard = myPlaceInCupboard;
			setVisible(true);
		}

		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			// Only the release is acted on; inside this inner class, myCxt refers to the outer
			// scene's activity.
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) 			
			{
				if(Prefs.getFlavours(myPlaceInCupboard))
				{
					if(Settings.SoundsEnable)
						myCxt.clickSound.play();

					if(!mySceneCxt.tick.isVisible())
					{
						mySceneCxt.tick.setVisible(true);
					}
					// The tick sits 80 design units right of and 10 units above the rectangle's
					// corner.
					mySceneCxt.tick.setPosition(getX()+mySceneCxt.getX(80), getY()-mySceneCxt.getY(10));

					Settings.selectedFruitNo = myPlaceInCupboard;
					// The visibility check ensures next is registered as a touch area only once,
					// however many flavours are tapped.
					if(!mySceneCxt.next.isVisible())
					{
						mySceneCxt.next.setVisible(true);
						mySceneCxt.registerTouchArea(mySceneCxt.next);
					}
					
				}
				else
				{
					// locked flavour: open the store
					Intent i = new Intent(myCxt,Store.class);
					myCxt.startActivity(i);
				}
				
			}

		// Returning true consumes every touch on the rectangle, including ignored down and move
		// events.
		return true;
		}
		
	}

}
