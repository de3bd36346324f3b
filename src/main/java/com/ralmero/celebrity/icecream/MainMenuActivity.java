/*
 * Runs the game's main menu as an AndEngine activity inside an XML layout that also holds an ad
 * container. The engine options size the camera to the display and create a Handler that turns
 * message ids into work on the thread that created it. Resources load the menu music and click
 * sound, and a loading scene is shown first. One second after that, a timer reads preferences,
 * starts the music, and builds the font and the three dialogs. It then polls every frame until the
 * menu scene's textures and the dialogs are on hardware, and switches to the menu through the
 * Handler. Lifecycle callbacks pause and resume the music, the Flurry session and the ad library.
 */
package com.ralmero.celebrity.icecream;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ralmero.dynamicads.TenlogixAds;

import java.io.IOException;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.exception.SoundReleasedException;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.LayoutGameActivity;

public class MainMenuActivity extends LayoutGameActivity {

	/**
	 * Message ids for myHandler. Its switch has cases only for the toast, main-menu, rating and
	 * daily-bonus ids; any other id reaches only the superclass handler.
	 */
	public static final int showToastId = 0;
	public static final int InitializeChartBoostId = 1;
	public static final int showMainMenuSceneId = 2;
	public static final int showRatingDialogId = 4;
	public static final int showDailyBonusDialogId = 5;
	public static final int callAirPushId = 6;

	MainMenuScene mainMenuScene;
	Engine myEngine;
	Scene loadingScene;
	Font mFont;

	Handler myHandler;
	String AdPlace="MainMenu";
	SceneManager sceneManager;
	Music bgMusic;
	Sound clickSound;
	boolean isInitializationCalled;
	public MyDialogs ratingDialog;
	public MyDialogs dailyBonusDialog;

	Handler delayHandler;
	/**
	 * Read by the Handler only when the toast message is processed, so the toast shows whatever
	 * text is stored at that moment.
	 */
	private String message;
	/**
	 * Counts onPause calls. onResume resumes the music only once this is above zero, so the first
	 * resume at startup leaves bgMusic alone; playback starts in the populate timer instead.
	 */
	int resume_counter;
	
	
	public MyDialogs exitDialog;
	
	
	Random random;
	/**
	 * x and y are scratch values overwritten on each getX/getY call. cameraWidth and cameraHeight
	 * are the display size in pixels.
	 */
	float x, y, cameraWidth, cameraHeight;
	SmoothCamera mCamera;
	boolean firsttime=true;
	FrameLayout adsLayout;
	
	@Override
	public EngineOptions onCreateEngineOptions()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The camera covers the full display in raw pixels, and the same size is published in
		// Settings for other classes.
		Settings.cameraHeight = cameraHeight = dm.heightPixels;
		Settings.cameraWidth = cameraWidth = dm.widthPixels;

		// Starts at the origin, with a maximum move speed of 45 on each axis and a zoom factor
		// change of 0.5.
		mCamera = new SmoothCamera(0, 0, cameraWidth, cameraHeight, 45, 45,0.5f);
		
		EngineOptions EO = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(cameraWidth, cameraHeight), mCamera);
		EO.getAudioOptions().setNeedsMusic(true);
		EO.getAudioOptions().setNeedsSound(true);

		// The handler is built here so it exists before onCreateScene and the populate timer post
		// messages to it.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case showToastId:
					Toast.makeText(MainMenuActivity.this, message, Toast.LENGTH_SHORT).show();
					break;

				case showMainMenuSceneId:
					sceneManager.setScene(mainMenuScene);
					mainMenuScene.onGettingAttached();
					FlurryAgent.logEvent("MainMenuScene", true);
					break;
				case showRatingDialogId:
					// The rating dialog is skipped once Prefs records a rating, which both rate
					// buttons set before opening the store.
					if (!Prefs.getRating()) {
						ratingDialog.showDialog();

					}
					break;
				case showDailyBonusDialogId:
					dailyBonusDialog.showDialog();
					break;

				}
				super.handleMessage(msg);
			}

		};

		return EO;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.menutopads;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xmllayoutRenderSurfaceView;
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {

		super.onCreate(pSavedInstanceState);
		TenlogixAds.enableAds(true, true, true, true, true, true, false, true);
		TenlogixAds.initTenlogixAds(getApplicationContext(), "Tenlogix", false, TenlogixAds.ScreenOrientation_Portrait);
		
		// Requests the interstitial for the "MainMenu" placement, the same name used for the
		// banner and the exit ad.
		TenlogixAds.getInterestitial(AdPlace, this);
		// super.onCreate has already inflated getLayoutID's layout, so the view exists here;
		// onStart, which runs after this, passes it to the ad library.
		adsLayout=findViewById(R.id.adslayout);
		
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

		// Base paths must be set before any asset is created; get_Sprite and get_Animated_Sprite
		// file names are relative to "gfx/".
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		MusicFactory.setAssetBasePath("mfx/");
		SoundFactory.setAssetBasePath("mfx/");
		FontFactory.setAssetBasePath("font/");
		myEngine = mEngine;
		try {
			// If either asset fails to load, the stack trace is printed, the field stays null, and
			// resource creation still reports finished.
			bgMusic = MusicFactory.createMusicFromAsset(getMusicManager(), this, "bgmain.ogg");
			bgMusic.setLooping(true);
			clickSound = SoundFactory.createSoundFromAsset(myEngine.getSoundManager(), this, "click.ogg");

		} catch (IOException e2) {
			e2.printStackTrace();
		}

		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {

		// The loading image depends on whether the menu is reached from gameplay; both exit-dialog
		// buttons that close the activity reset this flag to false.
		if (Settings.comingFromGamePlay) {

			loadingScene = new Loading("load1.png", this, myEngine);
		} else {
			loadingScene = new Loading("load.png", this, myEngine);
		}
		sceneManager = new SceneManager(mEngine);
		myHandler.sendEmptyMessage(InitializeChartBoostId);
		pOnCreateSceneCallback.onCreateSceneFinished(loadingScene);
	}

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// Fires once after one second, because the callback unregisters its own TimerHandler.
		mEngine.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				// Registered before the dialogs are built further down in this callback. The work
				// is queued to the update thread, so the menu scene is created on the first pass
				// and texture polling repeats every frame afterwards.
				loadingScene.registerUpdateHandler(new IUpdateHandler() {

					public void reset() {
					}

					@Override
					public void onUpdate(float pSecondsElapsed) {
						
						runOnUpdateThread(new Runnable() {
							
							@Override
							public void run() {
								
								if (isInitializationCalled == false) {
									isInitializationCalled = true;
									callInitializations();
								}
								if (allScenesLoaded()) {
									myHandler.sendEmptyMessage(showMainMenuSceneId);
								}
								
							}
						});
						
					}
				});

				// Prefs must be initialised before the music and sound flags are read. onPause and
				// onResume rely on Settings.MusicEnable set here.
				Prefs.InitializePrefs(MainMenuActivity.this);
				Settings.MusicEnable = Prefs.getMusic();
				Settings.SoundsEnable = Prefs.getSounds();
				if (Settings.MusicEnable) {
					try {
						bgMusic.play();
						bgMusic.setLooping(true);
					} catch (SoundReleasedException e) {
						e.printStackTrace();
					}
				}
				random = new Random();

				// Font and dialogs are built here rather than in onCreateResources, so they load
				// while the loading scene is already visible.
				initializeFont();
				MakeDialogs();

			}
		}));

		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	protected void onResume() {
		if (resume_counter > 0) {
			try {
				if (Settings.MusicEnable) {
					bgMusic.resume();
					bgMusic.setLooping(true);
				}
			} catch (Exception e) {
				Log.d("Error", "Error in    " + e);
			}
		}
		super.onResume();
		TenlogixAds.onResume(this);
	}

	@Override
	protected void onPause() {
		resume_counter++;
		try {
			if (Settings.MusicEnable) {
				bgMusic.pause();
			}
		} catch (Exception e) {
			Log.d("Error", "Error in    " + e);
		}
		super.onPause();
		TenlogixAds.onPause(this);

	}

	@Override
	public void onStart() {
		// Start The FLURRY Session
		FlurryAgent.onStartSession(this, Settings.FlurryID);
		FlurryAgent.setUseHttps(true);
		FlurryAgent.onPageView();
		super.onStart();
		TenlogixAds.onCreate(this,adsLayout, AdPlace, null);
	}

	@Override
	public void onStop() {

		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		try {

			// The exit ad and the exit dialog are requested only while the main menu scene is
			// current, the dialog only if it is not already attached. The method returns false on
			// every path, including when an exception is caught.
			if (keyCode == KeyEvent.KEYCODE_BACK && myEngine.getScene() == mainMenuScene) {
				TenlogixAds.getExitAd(AdPlace, this);
				if (!exitDialog.hasParent()) {
					exitDialog.showDialog();
				}
			}
		} catch (Exception e) {
			Log.e("OnKeyDown", "" + e);
			return false;
		}

		return false;
	}

	public void initializeFont() {
		// Glyphs go into a 512×512 texture at 6% of the camera width, e.g. 32.4 pixels on a
		// 540-pixel-wide display. Both the texture and the font are then registered so they load
		// to hardware.
		this.mFont = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 512, this.getAssets(), "JOINTBYPIZZADUDE.ttf",
				cameraWidth * 0.06f, true, android.graphics.Color.WHITE);
		this.mEngine.getTextureManager().loadTexture(this.mFont.getTexture());
		this.mEngine.getFontManager().loadFont(this.mFont);

	}

	public void callInitializations() {
		mainMenuScene = new MainMenuScene(this);

	}

	public boolean allScenesLoaded() {

		// Returns false at the first texture not yet on hardware, resetting the count. True needs
		// every listed texture loaded and all three dialogs loaded as well; while a dialog is not,
		// the count is reset too. After a true pass the count is left as it is, so a later pass goes
		// past the size and the menu is shown once.
		for (int i = 0; i < mainMenuScene.myTextures.size(); i++) {

			if (mainMenuScene.myTextures.get(i).isLoadedToHardware()) {
				mainMenuScene.myTexturesCount++;
			} else {
				mainMenuScene.myTexturesCount = 0;
				return false;
			}

		}
		// Worked case with 3 textures all loaded: the first pass counts 0→3, which matches the
		// size, and the dialogs are checked. A later pass counts 3→6, which does not match.
		if (mainMenuScene.myTexturesCount == mainMenuScene.myTextures.size()) {
			if(exitDialog.myTexturesLoaded() && ratingDialog.myTexturesLoaded() && dailyBonusDialog.myTexturesLoaded()){
				return true;	
			}
			mainMenuScene.myTexturesCount = 0;
			
		}
		return false;

	}

	/**
	 * The argument only decides whether anything runs; the textures themselves always come from
	 * the mainMenuScene field. Textures are taken from the end of the list, and back() and
	 * System.gc() run once per texture. The list is emptied afterwards.
	 */
	public void unloadSceneTextureAtlases(Scene myScene) {

		if (myScene instanceof MainMenuScene) {
			for (int i = mainMenuScene.myTextures.size() - 1; i >= 0; i--) {
				myEngine.getTextureManager().unloadTexture(mainMenuScene.myTextures.get(i));
				mainMenuScene.myTextures.get(i).clearTextureAtlasSources();
				mainMenuScene.back();
				System.gc();
			}
			mainMenuScene.myTextures.clear();
		}

	}

	// Method to convert 540x960 values into 100x100 cartesian grid
	public float getX(float value) {
		// convert to 100x100 as Square
		x = (value / 540f) * 100;
		// Find the equivalent value represent as CameraSize
		return (x / 100) * cameraWidth;
	}

	// Method to convert 540x960 values into 100x100 cartesian grid
	public float getY(float value) {
		// convert to 100x100 as Square
		y = (value / 960f) * 100;
		// Find the equivalent value represent as CameraSize
		return (y / 100) * cameraHeight;
	}

	/**
	 * Creates and loads a dedicated atlas of width×height and cuts the asset, placed at its
	 * top-left, into col×rows tiles. For example, 256×64 with 2 columns and 1 row gives two 128×64
	 * frames.
	 */
	public TiledTextureRegion get_Animated_Sprite(int width, int height, int col, int rows, String name) {
		BitmapTextureAtlas bigTex = new BitmapTextureAtlas(getTextureManager(), width, height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bigTex.load();
		return BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bigTex, this, name, 0, 0, col, rows);
	}

	/**
	 * Same as get_Animated_Sprite but returns a single region; each call creates and loads its own
	 * atlas.
	 */
	public ITextureRegion get_Sprite(int width, int height, String name) {
		BitmapTextureAtlas bigTex = new BitmapTextureAtlas(getTextureManager(), width, height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bigTex.load();
		return BitmapTextureAtlasTextureRegionFactory.createFromAsset(bigTex, this, name, 0, 0);
	}

	/**
	 * Can be called from the engine's update thread: the text is stored and the toast is shown
	 * when the Handler processes the message.
	 */
	public void MakeToast(String Msg) {
		message = Msg;
		myHandler.sendEmptyMessage(showToastId);
	}

	/**
	 * Builds the exit, rating and daily-bonus dialogs. allScenesLoaded waits for the textures of
	 * all three before the menu is shown.
	 */
	public void MakeDialogs() {
		exitDialog = new MyDialogs(this, myEngine, true);
		exitDialog.setMyBackground(540, 390, "dialogs/exitbg.png", 500, 400);
		MyDialogs.OnMyDialogClickListener onPositiveButtonClick = new MyDialogs.OnMyDialogClickListener() {

			@Override
			public void onMyClick() {
				// Closing from the menu clears the gameplay flag and releases the menu textures
				// before finishing.
				Settings.comingFromGamePlay=false;
				unloadSceneTextureAtlases(mainMenuScene);
				finish();

			}

		};
		exitDialog.setMyPositveButton(256, 64, 2, 1, "dialogs/exit.png", 128, 64, onPositiveButtonClick);
		MyDialogs.OnMyDialogClickListener onNegativeButtonClick = new MyDialogs.OnMyDialogClickListener() {

			@Override
			public void onMyClick() {
				exitDialog.dismissDialog();

			}

		};
		exitDialog.setMyNegativeButton(256, 64, 2, 1, "dialogs/notnow.png", 128, 64, onNegativeButtonClick);
		MyDialogs.OnMyDialogClickListener onNeutralButtonClick = new MyDialogs.OnMyDialogClickListener() {

			@Override
			public void onMyClick() {
				
				
				FlurryAgent.logEvent("Rateus", true);
				// Store link built from this app's package name; if no activity handles it, the
				// catch below swallows the error and the activity still closes.
				String url = "market://details?id=" + getPackageName();
				Prefs.setRating();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// No store app on this device: nothing opens.
				}
				Settings.comingFromGamePlay=false;
				unloadSceneTextureAtlases(mainMenuScene);
				finish();
			}

		};
		exitDialog.setMyNeutralButton(256, 64, 2, 1, "dialogs/rate.png", 128, 64, onNeutralButtonClick);
		
		
		
		
		ratingDialog = new MyDialogs(this, myEngine, true);
		ratingDialog.setMyBackground(540, 390, "dialogs/ratebg.png", 500, 400);
		MyDialogs.OnMyDialogClickListener onRatingPositiveButtonClick = new MyDialogs.OnMyDialogClickListener() {

			@Override
			public void onMyClick() {
				FlurryAgent.logEvent("Rateus", true);
				String url = "market://details?id=" + getPackageName();
				// The rating is recorded before the store is opened, so the flag is set even when
				// no store app is found.
				Prefs.setRating();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// No store app on this device: nothing opens.
				}
				ratingDialog.dismissDialog();

			}

		};
		ratingDialog.setMyPositveButton(256, 64, 2, 1, "dialogs/likeit.png", 128, 64, onRatingPositiveButtonClick);
		MyDialogs.OnMyDialogClickListener onRatingNegativeButtonClick = new MyDialogs.OnMyDialogClickListener() {

			@Override
			public void onMyClick() {
				// The bug button opens the Feedback activity and dismisses the dialog without
				// recording a rating, so the rating dialog can appear again.
				startActivity(new Intent(MainMenuActivity.this, Feedback.class));
				ratingDialog.dismissDialog();

			}

		};
		ratingDialog.setMyNegativeButton(256, 64, 2, 1, "dialogs/bug.png", 128, 64, onRatingNegativeButtonClick);
		MyDialogs.OnMyDialogClickListener onRatingNeutralButtonClick = new MyDialogs.OnMyDialogClickListener() {

			@Override
			public void onMyClick() {
				ratingDialog.dismissDialog();
			}

		};
		ratingDialog.setMyNeutralButton(256, 64, 2, 1, "dialogs/notnow.png", 128, 64, onRatingNeutralButtonClick);
		
		dailyBonusDialog = new MyDialogs(this, myEngine, true);
		dailyBonusDialog.setMyBackground(540, 390, "dialogs/dailybonusbg.png", 500, 400);
		MyDialogs.OnMyDialogClickListener onBonusPositiveButtonClick = new MyDialogs.OnMyDialogClickListener() {

			@Override
			public void onMyClick() {
				// Passes 20 to Prefs.setCoins when the bonus is accepted.
				Prefs.setCoins(20);
				dailyBonusDialog.dismissDialog();

			}

		};
		dailyBonusDialog.setMyPositveButton(256, 64, 2, 1, "dialogs/ok.png", 128, 64, onBonusPositiveButtonClick);
	}

	/**
	 * Returns a value from 1 to maxRange inclusive, e.g. 1–6 for 6. If random has not yet been
	 * created by the populate timer, or maxRange is zero or less, the exception is caught and 1 is
	 * returned.
	 */
	public int getRandomNumber(int maxRange) {
		int randNum = 1;
		try {
			randNum = random.nextInt(maxRange) + 1;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return randNum;
	}

}
