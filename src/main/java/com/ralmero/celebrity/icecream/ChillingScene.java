/*
 * Builds the chilling step of the preparation flow on one AndEngine scene. The constructor loads
 * every texture and wires up the cover, which starts as the only touch area. onGettingAttached
 * must then run before the cover is tapped, because the cover's handler registers pourCreamAnim,
 * which that method creates from the selected fruit. Touch passes from the cover to the pour to
 * the clock, and each handler unregisters its own sprite so each step fires once. All sizes and
 * positions go through getX and getY, which scale a 540 by 960 design layout to the camera.
 */
package com.ralmero.celebrity.icecream;

import android.util.Log;

import java.util.ArrayList;

import org.andengine.audio.music.exception.MusicReleasedException;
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

/**
 * Chilling step. Tapping the cover enables the pour, the pour plays once, then a clock overlay
 * runs and the activity handler gets showIcingSceneId.
 */
public class ChillingScene extends Scene {
AnimatedSprite hand;
	PreparationActivity myCxt;
	/**
	 * Every atlas created by get_sprite and get_animatd_sprite is collected here.
	 */
	ArrayList<BitmapTextureAtlas> myTextures;
AnimatedSprite pourCreamAnim;
Entity itemsEntity;
AnimatedSprite cover;
Sprite bg,chillingClockBg;
AnimatedSprite chillingClock;
int myTexturesCount;
Sprite transparentBg;
/**
 * These are scratch values that every getX or getY call overwrites.
 */
float x,y;
LoopEntityModifier myScaleModifier;
	public ChillingScene(PreparationActivity cxt) {
		// This is set before loadRes, so the asset names below resolve under gfx/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
	
		myCxt=cxt;
		myTextures=new ArrayList<BitmapTextureAtlas>();
		
		itemsEntity=new Entity();
		// With binding enabled, later move and up events of a touch go to the area that got its
		// down event, even if the finger leaves it.
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
		loadRes();
	}
	
public void loadRes() {
	bg=new Sprite(0,0,get_sprite(1024, 1024, "chilling/bg.png"), myCxt.getVertexBufferObjectManager());
	transparentBg=new Sprite(0,0,get_sprite(1024, 1024, "chilling/transbg.png"), myCxt.getVertexBufferObjectManager());
	
	chillingClockBg=new Sprite(0,0,get_sprite(430, 350, "chilling/clockbg.png"), myCxt.getVertexBufferObjectManager());
	chillingClock=new AnimatedSprite(0,0,get_animatd_sprite(440, 302, 4, 3, "chilling/clock.png"), myCxt.getVertexBufferObjectManager());
	hand=new AnimatedSprite(0, 0, get_animatd_sprite(256, 128, 2,1,"extras/handanimation.png"), myCxt.getVertexBufferObjectManager());
// The cover is a 1 by 2 sheet. Tile 1 is shown after the tap, and the pour's finish resets it to
// tile 0.
cover=new AnimatedSprite(0, 0, get_animatd_sprite(360, 152, 1, 2, "chilling/cover.png"), myCxt.getVertexBufferObjectManager())
{
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
	if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
	{
		
		cover.setCurrentTileIndex(1);
		hand.setPosition(ChillingScene.this.getX(90), ChillingScene.this.getY(10));
		// Touch is handed from the cover to the pour animation, so the cover responds only once.
		unregisterTouchArea(cover);
		registerTouchArea(pourCreamAnim);
		if(Settings.SoundsEnable)
		myCxt.clickSound.play();
	}
		return true;
	}
};	
	setLocalSizes();
	setLocalPositions();
	attachChilds();
	registerLocalTouches();
}
public void onGettingAttached() {
	// The pour animation is built here, not in loadRes, because its asset depends on
	// Settings.selectedFruitNo; for example, fruit 2 loads chilling/2.png as a 3 by 3 sheet. Each
	// call makes a new atlas and attaches a new sprite to itemsEntity.
	pourCreamAnim=new AnimatedSprite(0, 0, get_animatd_sprite(768, 614, 3, 3,"chilling/"+Settings.selectedFruitNo+".png"), myCxt.getVertexBufferObjectManager())
	{
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP)
			{
				hand.setVisible(false);
				unregisterTouchArea(pourCreamAnim);
				if(Settings.SoundsEnable)
				myCxt.chillerAddSound.play();
				// Frames 0 to 7 play once at 120 ms each, about 0.96 s, so the ninth tile of the
				// sheet is not shown.
				pourCreamAnim.animate(new long[]{120,120,120,120,120,120,120,120}, 0, 7, false, new IAnimationListener() {
		
					@Override
					public void onAnimationStarted(
							AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) {
						
						
					}
		
					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {
						
						
					}
		
					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite,
							int pOldFrameIndex, int pNewFrameIndex) {
						
						
					}
		
					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						// Music calls can throw MusicReleasedException. Catching it here lets the
						// clock overlay still start below.
						try {
							if(Settings.SoundsEnable)
							myCxt.timerSound.play();
							if(Settings.MusicEnable)
							myCxt.bgMusic.pause();
						} catch (MusicReleasedException e) {
						Log.e("chiller",""+e);
						}
						// StartAppId is posted to the activity handler as the clock overlay
						// appears.
						myCxt.myHandler.sendEmptyMessage(PreparationActivity.StartAppId);
						chillingClockBg.setVisible(true);
						chillingClock.setVisible(true);
						transparentBg.setVisible(true);
						startClock();
						cover.setCurrentTileIndex(0);
						pourCreamAnim.setCurrentTileIndex(0);
					
					}
				});
			}
			// Unlike the cover, this returns the superclass result instead of always true.
			return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
					pTouchAreaLocalY);
		}
		
	};
	// For example, on a 1080 by 1920 camera, 380 by 300 design units become 760 by 600 pixels.
	pourCreamAnim.setSize(getX(380), getY(300));
	pourCreamAnim.setPosition(getX(60), getY(50));
	itemsEntity.attachChild(pourCreamAnim);
}
public void setLocalSizes() {
	bg.setSize(myCxt.cameraWidth, myCxt.cameraHeight);
	transparentBg.setSize(myCxt.cameraWidth, myCxt.cameraHeight);
	chillingClockBg.setSize(getX(430), getY(350));
	chillingClock.setSize(getX(107), getY(116));
	cover.setSize(getX(360), getY(75));
	hand.setSize(getX(128), getY(128));
}
public void setLocalPositions() {
	chillingClock.setPosition(getX(230), getY(320));
	chillingClockBg.setPosition(getX(60), getY(280));
	cover.setPosition(getX(95), getY(270));
	hand.setPosition(getX(220), getY(170));
}

/**
 * Attach order sets draw order. The overlay, clock background and clock are drawn above the cover
 * and pour, and the hand is on top.
 */
public void attachChilds() {
	attachChild(bg);
	attachChild(cover);
	attachChild(itemsEntity);
	attachChild(transparentBg);
	transparentBg.setVisible(false);
	attachChild(chillingClockBg);
	chillingClock.setVisible(false);
	attachChild(chillingClock);
	chillingClockBg.setVisible(false);	
	attachChild(hand);
	// The single-duration overload loops the hand's 2 frames at 320 ms each without end.
	hand.animate(320);
	
}
public void startClock() {	
	// All 12 tiles of the 4 by 3 sheet play once at 480 ms each, 5.76 s in total.
	chillingClock.animate(new long[]{480,480,480,480,480,480,480,480,480,480,480,480}, 0, 11, false, new AnimatedSprite.IAnimationListener() {
		
		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
				int pInitialLoopCount) {
			
			
		}
		
		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
				int pRemainingLoopCount, int pInitialLoopCount) {
			
			
		}
		
		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
				int pOldFrameIndex, int pNewFrameIndex) {
		
			
		}
		
		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
			try {
				if(Settings.SoundsEnable)
				myCxt.timerSound.pause();
				if(Settings.MusicEnable)
				myCxt.bgMusic.resume();
			} catch (MusicReleasedException e) {
			Log.e("chiller",""+e);
			}
			transparentBg.setVisible(false);
			chillingClockBg.setVisible(false);
			chillingClock.setVisible(false);
			// showIcingSceneId is sent only after the overlays are hidden again.
			myCxt.myHandler.sendEmptyMessage(PreparationActivity.showIcingSceneId);
		}
	});
	 
	
}
/**
 * Only the cover is registered here; the pour is registered later by the cover's handler.
 */
public void registerLocalTouches() {
	
	registerTouchArea(cover);
}


//******************************* size controller*****************************************
public float getX(float value)
{
// The design width is 540. For example, getX(270) gives 50 percent, which is 360 on a 720-wide
// camera.
x=(value/540)*100;	
	return (x/100)*myCxt.cameraWidth;
}
public float getY(float value)
{
	// The design height is 960. For example, getY(480) gives 50 percent, which is half the camera
	// height.
	y=(value/960)*100;
	return (y/100)*myCxt.cameraHeight;	
}	



/**
 * Each call allocates its own atlas of the given size, loads it into the engine and takes the
 * region from the top-left corner, so the width and height must cover the asset.
 */
public TextureRegion get_sprite(int width,int height,String img_name)
{	
	BitmapTextureAtlas temp=new BitmapTextureAtlas(myCxt.getTextureManager(),width,height,TextureOptions.DEFAULT);
	myTextures.add(temp);
	myCxt.myEngine.getTextureManager().loadTexture(temp);
	
return BitmapTextureAtlasTextureRegionFactory.createFromAsset(temp,myCxt,img_name,0,0);
}


//******************sprite animation with texture buffer**********************
private TiledTextureRegion get_animatd_sprite(int w,int h,int col,int row,String asset_name)
	{
		// This works like get_sprite but cuts the atlas into col by row equal tiles for
		// AnimatedSprite.
		BitmapTextureAtlas texture=new BitmapTextureAtlas(myCxt.getTextureManager(),w,h,TextureOptions.DEFAULT);
		myTextures.add(texture);
		myCxt.myEngine.getTextureManager().loadTexture(texture);
		return BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(texture,myCxt,asset_name,0,0,col,row);
	}


}
