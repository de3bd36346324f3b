/*
 * Builds and runs the main-menu screen: background, logo art, two ice-cream drops and five touch
 * buttons. All of it is sized and placed on a 540 by 960 design grid that getX and getY scale to
 * the camera. The constructor calls loadRes, which loads each image into its own texture atlas and
 * then runs setLocalSizes, setLocalPositions, attachChilds and registerLocalTouches in that order.
 * Button handlers flip the shared Settings flags, save them through Prefs and start activities
 * from the owning MainMenuActivity. onGettingAttached, when called, asks for the daily bonus and
 * rating dialogs and starts the timer that drives the drop animation.
 */
package com.ralmero.celebrity.icecream;

import android.content.Intent;
import android.net.Uri;

import com.flurry.android.FlurryAgent;
import com.ralmero.store.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class MainMenuScene extends Scene {

	Sprite bg, logo, chocCreamOnGround, mangoCreamOnGround, chocCreamOnLogo, mangoCreamOnLogo, iceCreamLogo;

	AnimatedSprite store, tenlogix, play, soundBtn, musicBtn;

	MainMenuActivity myCxt;

	/**
	 * The play button's pulse state is kept on the scene between frames; it starts at scale 1 and
	 * shrinking, since PlayGrowing defaults to false.
	 */
	private float PlayScale = 1f;
	private boolean PlayGrowing;
	EaseBounceOut myiceCreamEaseBounceOut;

	Entity centerPoint;

	/**
	 * Every atlas created by get_sprite and get_animatd_sprite is appended here.
	 */
	ArrayList<BitmapTextureAtlas> myTextures;
	int myTexturesCount;

	/**
	 * Scratch values overwritten by each getX and getY call.
	 */
	float x, y;
	/**
	 * These two lists are indexed in parallel, 0 for chocolate and 1 for mango, so one random
	 * index picks both the drop that grows on the logo and the drop that then falls.
	 */
	ArrayList<IceCreamInMainMenu> iceCreamArrayList;
	ArrayList<Sprite> dropsAnimationArrayList;

	IceCreamInMainMenu chocDropMoving;
	Sprite chocDropOnLogo;

	IceCreamInMainMenu mangoDropMoving;
	Sprite mangoDropOnLogo;

	public MainMenuScene(MainMenuActivity cxt) {
		// Must run before loadRes, because every asset path below is relative to gfx/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		myCxt = cxt;
		myTextures = new ArrayList<BitmapTextureAtlas>();

		// Binding keeps the move and up events of a touch on the area that received the down, so
		// the up branches below still run if the finger drifts.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);

		loadRes();

	}

	public void loadRes() {
		myiceCreamEaseBounceOut = EaseBounceOut.getInstance();

		bg = new Sprite(0, 0, get_sprite(1024, 1024, "main/bg.png"), myCxt.getVertexBufferObjectManager());
		logo = new Sprite(0, 0, get_sprite(540, 200, "main/logo.png"), myCxt.getVertexBufferObjectManager());

		chocCreamOnGround = new Sprite(0, 0, get_sprite(128, 64, "main/groundanim2/1.png"),
				myCxt.getVertexBufferObjectManager());
		mangoCreamOnGround = new Sprite(0, 0, get_sprite(128, 64, "main/groundanim1/1.png"),
				myCxt.getVertexBufferObjectManager());

		chocCreamOnLogo = new Sprite(0, 0, get_sprite(128, 64, "main/logoanim2/1.png"), myCxt.getVertexBufferObjectManager());
		mangoCreamOnLogo = new Sprite(0, 0, get_sprite(128, 64, "main/logoanim1/1.png"), myCxt.getVertexBufferObjectManager());

		chocDropOnLogo = new Sprite(0, 0, get_sprite(128, 64, "main/choc1.png"), myCxt.getVertexBufferObjectManager());
		mangoDropOnLogo = new Sprite(0, 0, get_sprite(128, 64, "main/mango1.png"), myCxt.getVertexBufferObjectManager());
		iceCreamLogo = new Sprite(0, 0, get_sprite(540, 571, "main/icecreamlogo.png"), myCxt.getVertexBufferObjectManager());

		chocDropMoving = new IceCreamInMainMenu(0, 0, get_sprite(128, 64, "main/choc2.png"), this, 0);
		mangoDropMoving = new IceCreamInMainMenu(0, 0, get_sprite(128, 64, "main/mango2.png"), this, 1);

		iceCreamArrayList = new ArrayList<IceCreamInMainMenu>(Arrays.asList(chocDropMoving, mangoDropMoving));
		dropsAnimationArrayList = new ArrayList<Sprite>(Arrays.asList(chocDropOnLogo, mangoDropOnLogo));

		centerPoint = new Entity();

		play = new AnimatedSprite(0, 0, get_animatd_sprite(256, 128, 2, 1, "buttons/play.png"),
				myCxt.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The down only logs an analytics event and sets comingFromGamePlay, which
				// onGettingAttached later reads to decide on the rating dialog; the screen change
				// waits for the up.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					FlurryAgent.logEvent("Play", true);
					Settings.comingFromGamePlay = true;
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					if (Settings.SoundsEnable) {

						myCxt.clickSound.play();
					}

					// The menu activity is finished right after PreparationActivity starts, so it
					// is not kept behind the next screen.
					Intent i = new Intent(myCxt, PreparationActivity.class);
					myCxt.startActivity(i);
					myCxt.finish();
				}

				return true;
			}

			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				// Pulse the play button between 0.9 and 1.1 scale
				if (MainMenuScene.this.PlayScale < .9)
					MainMenuScene.this.PlayGrowing = true;
				else if (MainMenuScene.this.PlayScale > 1.1)
					MainMenuScene.this.PlayGrowing = false;
				// The step is per frame, not per second: going from 1.1 to 0.9 takes about 40
				// frames of 0.005, so the pulse speed follows the frame rate.
				if (!PlayGrowing)

					MainMenuScene.this.PlayScale -= 0.005;
				else
					MainMenuScene.this.PlayScale += 0.005;

				this.setScale(PlayScale);
				super.onManagedUpdate(pSecondsElapsed);
			}

		};
		store = new AnimatedSprite(0, 0, get_animatd_sprite(256, 128, 2, 1, "buttons/store.png"),
				myCxt.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Tile 1 shows the pressed look while held, and tile 0 is restored on up; the
				// store opens without finishing this activity, so going back returns to this menu.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					FlurryAgent.logEvent("Store", true);
					this.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
					if (Settings.SoundsEnable) {
						myCxt.clickSound.play();
					}

					Intent i = new Intent(myCxt, Store.class);

					myCxt.startActivity(i);
				}

				return true;

			}

		};

		tenlogix = new AnimatedSprite(0, 0, get_animatd_sprite(256, 128, 2, 1, "buttons/tenlogix.png"),
				myCxt.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					FlurryAgent.logEvent("Tenlogix", true);

					this.setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);

					if (Settings.SoundsEnable) {
						myCxt.clickSound.play();
					}

					FlurryAgent.logEvent("tenlogix", true);

					// Prefs.setRating() is also called on this tap, and onGettingAttached checks
					// Prefs.getRating() before asking for the rating dialog; the page opens
					// through a generic ACTION_VIEW intent.
					String url = "https://play.google.com/store/apps/developer?id=Example+Studio";
					Prefs.setRating();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					myCxt.startActivity(i);

				}
				return true;
			}

		};

		musicBtn = new AnimatedSprite(0, 0, get_animatd_sprite(256, 128, 2, 1, "buttons/music.png"),
				myCxt.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					FlurryAgent.logEvent("Music Button", true);

				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					if (Settings.SoundsEnable) {

						myCxt.clickSound.play();
					}

					// Tile 0 means music on and tile 1 means off; the flag, the saved preference
					// and the player state are changed together. Only the play call is guarded, so
					// a failure to start leaves the flag on.
					if (!Settings.MusicEnable) {
						musicBtn.setCurrentTileIndex(0);
						Settings.MusicEnable = true;
						Prefs.setMusic(true);
						try {
							myCxt.bgMusic.play();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					} else {
						musicBtn.setCurrentTileIndex(1);
						Settings.MusicEnable = false;
						Prefs.setMusic(false);
						myCxt.bgMusic.pause();
					}
				}

				return true;
			}
		};
		// The sprite starts on tile 0, so the saved off state has to be shown here.
		if (!Settings.MusicEnable)
			musicBtn.setCurrentTileIndex(1);

		soundBtn = new AnimatedSprite(0, 0, get_animatd_sprite(256, 128, 2, 1, "buttons/sound.png"),
				myCxt.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					// The click is played only when switching sounds off, while they are still on;
					// switching them on plays no click.
					if (!Settings.SoundsEnable) {
						soundBtn.setCurrentTileIndex(0);
						Settings.SoundsEnable = true;
						Prefs.setSounds(true);

					} else {
						myCxt.clickSound.play();
						soundBtn.setCurrentTileIndex(1);
						Settings.SoundsEnable = false;
						Prefs.setSounds(false);
					}

				}
				return true;
			}
		};

		if (!Settings.SoundsEnable)
			soundBtn.setCurrentTileIndex(1);

		// Sizes and positions use getX and getY, which read the camera size from myCxt; touch
		// areas are registered after the sprites are attached.
		setLocalSizes();
		setLocalPositions();
		attachChilds();
		registerLocalTouches();

	}

	public void setLocalSizes() {
		// Only the background takes the camera size directly; everything else is in design units.
		bg.setSize(myCxt.cameraWidth, myCxt.cameraHeight);
		logo.setSize(getX(512), getY(256));

		iceCreamLogo.setSize(getX(512), getY(512));

		chocCreamOnGround.setSize(getX(128), getY(64));
		mangoCreamOnGround.setSize(getX(128), getY(64));

		chocCreamOnLogo.setSize(getX(128), getY(64));
		mangoCreamOnLogo.setSize(getX(128), getY(64));

		chocDropMoving.setSize(getX(128), getY(64));
		mangoDropMoving.setSize(getX(128), getY(64));

		chocDropOnLogo.setSize(getX(128), getY(64));
		mangoDropOnLogo.setSize(getX(128), getY(64));

		iceCreamLogo.setSize(getX(512), getY(512));

		play.setSize(getX(128), getY(128));
		store.setSize(getX(128), getY(128));
		tenlogix.setSize(getX(128), getY(128));
		musicBtn.setSize(getX(128), getY(128));
		soundBtn.setSize(getX(128), getY(128));

	}

	public void setLocalPositions() {
		logo.setPosition(getX(5), getY(371));

		chocCreamOnGround.setPosition(getX(105), getY(900));
		mangoCreamOnGround.setPosition(getX(305), getY(890));

		chocCreamOnLogo.setPosition(getX(140), getY(350));
		mangoCreamOnLogo.setPosition(getX(340), getY(360));

		chocDropOnLogo.setPosition(getX(170), getY(245));
		mangoDropOnLogo.setPosition(getX(280), getY(230));

		iceCreamLogo.setPosition(getX(14), getY(20));

		chocDropMoving.setPosition(getX(170), getY(285));
		// startingPositionY is given the same scaled y as the position, so the falling drop's
		// stored start height matches where it is drawn.
		chocDropMoving.startingPositionY = getY(285);

		mangoDropMoving.setPosition(getX(305), getY(265));
		mangoDropMoving.startingPositionY = getY(265);

		store.setPosition(getX(140), getY(760));
		tenlogix.setPosition(getX(300), getY(760));

		play.setPosition(getX(60), getY(620));
		musicBtn.setPosition(getX(205), getY(620));
		soundBtn.setPosition(getX(350), getY(620));

		centerPoint.setPosition(myCxt.cameraWidth * 0.5f, myCxt.cameraHeight * 0.5f);

	}

	public void attachChilds() {
		// Attach order is draw order, so later children are drawn over earlier ones and bg stays
		// at the back.
		this.attachChild(bg);
		this.attachChild(play);
		this.attachChild(iceCreamLogo);
		this.attachChild(logo);
		// The drops sit over the logo and under the buttons attached after them.
		this.attachChild(chocCreamOnGround);
		this.attachChild(mangoCreamOnGround);
		this.attachChild(chocCreamOnLogo);
		this.attachChild(mangoCreamOnLogo);
		this.attachChild(chocDropOnLogo);
		this.attachChild(mangoDropOnLogo);
		this.attachChild(chocDropMoving);
		this.attachChild(mangoDropMoving);
		this.attachChild(store);
		this.attachChild(tenlogix);
		this.attachChild(musicBtn);
		this.attachChild(soundBtn);
		// The logo drops start at 0.2, the same start value the ScaleModifier uses, so their
		// growth begins without a jump.
		chocDropOnLogo.setScale(.2f);
		mangoDropOnLogo.setScale(.2f);

	}

	public void registerLocalTouches() {
		this.registerTouchArea(play);
		this.registerTouchArea(store);
		this.registerTouchArea(tenlogix);
		this.registerTouchArea(musicBtn);
		this.registerTouchArea(soundBtn);
	}

	public void onGettingAttached() {

		// Uses local calendar days, so the daily bonus is asked for at most once per day for each
		// stored date. Prefs.getDate() must not return null.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// The date is formatted in the device's default time zone, so the day changes at local
		// midnight.
		Date date = new Date();
		String ActualDate = dateFormat.format(date);

		// The new date is stored before the message is sent, so a second attach on the same day
		// does not ask for the dialog again; the dialog itself is shown by the activity's handler.
		if (!Prefs.getDate().equalsIgnoreCase(ActualDate)) {
			Prefs.setDate(ActualDate);
			myCxt.myHandler.sendEmptyMessage(MainMenuActivity.showDailyBonusDialogId);
		}

		// The rating dialog is asked for only after Play was pressed and only while no rating is
		// stored.
		if (Settings.comingFromGamePlay) {
			if (!Prefs.getRating())
				myCxt.myHandler.sendEmptyMessage(MainMenuActivity.showRatingDialogId);
		}

		// Every 6 s a drop grows on the logo, which takes 5 s, and then falls.
		registerUpdateHandler(new TimerHandler(6f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				registerMoveModifierToRandomiceCream();
			}
		}));

	}

	/**
	 * getRandomNumber(2) must return 1 or 2, because the value is reduced by one to index both
	 * lists. If the call throws, the value falls back to 1, which is the chocolate drop at index
	 * 0.
	 */
	public void registerMoveModifierToRandomiceCream() {
		int randomNo;
		try {
			randomNo = myCxt.getRandomNumber(2);
		} catch (Exception e) {
			randomNo = 1;
			e.printStackTrace();
		}
		randomNo--;
		final int iceCreamRandNo = randomNo;
		// A drop whose startMovement is already set is skipped. Otherwise its logo copy grows from
		// 0.2 to 1.2 over 5 s with a bounce ease, then is hidden while the moving copy is told to
		// start; iceCreamRandNo is final so the listener can use it.
		if (!iceCreamArrayList.get(randomNo).startMovement) {
			dropsAnimationArrayList.get(randomNo).registerEntityModifier(
					new ScaleModifier(5f, .2f, 1.2f, new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

							dropsAnimationArrayList.get(iceCreamRandNo).setVisible(false);
							iceCreamArrayList.get(iceCreamRandNo).startMovement = true;
						}
					}, myiceCreamEaseBounceOut));
		}
	}

	// //////////////Resolution settings

	public float getX(float value) {
		// The percentage step cancels out, giving value / 540 * cameraWidth; for example getX(512)
		// on a 720-wide camera gives 512 / 540 * 720 ≈ 682.7.
		x = (value / 540.0f) * 100;
		return (x / 100.0f) * myCxt.cameraWidth;
	}

	public float getY(float value) {
		// This gives value / 960 * cameraHeight; for example getY(256) on a 1280-high camera gives
		// about 341.3, and getY(960) gives the full height.
		y = (value / 960.0f) * 100;
		return (y / 100.0f) * myCxt.cameraHeight;
	}

	/**
	 * Each call makes a new atlas exactly width by height, loads it and places the image at its
	 * top-left corner, so the size must be at least the image size.
	 */
	public TextureRegion get_sprite(int width, int height, String imgName) {
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(myCxt.getTextureManager(), width, height,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		myTextures.add(atlas);
		myCxt.myEngine.getTextureManager().loadTexture(atlas);
		return (BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, myCxt, imgName, 0, 0));

	}

	/**
	 * The region is split into equal tiles; 256 by 128 with 2 columns and 1 row gives the two 128
	 * by 128 frames the buttons switch between with setCurrentTileIndex.
	 */
	private TiledTextureRegion get_animatd_sprite(int width, int height, int columns, int rows, String asset_name) {
		BitmapTextureAtlas texture;
		texture = new BitmapTextureAtlas(myCxt.getTextureManager(), width, height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		myTextures.add(texture);
		myCxt.myEngine.getTextureManager().loadTexture(texture);
		return BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(texture, myCxt, asset_name, 0, 0, columns, rows);
	}

}
