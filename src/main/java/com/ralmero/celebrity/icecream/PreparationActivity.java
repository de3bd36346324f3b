/*
 * Hosts the ice-cream preparation game, built on AndEngine with an Android layout around the
 * render view. Engine setup creates a UI-thread Handler that the scenes use, through message ids,
 * for toasts, the exit dialog, ads and moving between the selection, mixing, chilling and icing
 * scenes. Resources load sounds and music, and a loading scene is shown first. One second later a
 * per-frame check builds the four scenes once and waits until every texture is on the GPU before
 * the selection scene appears. Each later scene switch unloads the textures of the scene it
 * leaves.
 */
package com.ralmero.celebrity.icecream;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ralmero.dynamicads.TenlogixAds;

import java.io.IOException;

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
import org.andengine.ui.activity.LayoutGameActivity;

public class PreparationActivity extends LayoutGameActivity {

	/**
	 * Stays 0 until the first onPause, so the first onResume does not restart music that the
	 * startup timer has not started yet.
	 */
	int resume_counter;
	/**
	 * Scratch values written by getX and getY on each call.
	 */
	float x, y;


	Engine myEngine;
	ImageView adcrossingbtn;
	SmoothCamera mCamera;
	org.andengine.entity.scene.Scene loadingScene;
	SelectionScene selectionScene;
	MixingScene mixingScene;
	ChillingScene chillingScene;
	IcingScene icingScene;
	Font mFont;
	SceneManager sceneManager;
	public String message;
	public MyDialogs exitDialog;
	FrameLayout adsLayout;

	/**
	 * Makes sure the scenes are built only on the first frame of the loading check, not on every
	 * frame.
	 */
	boolean isInitializationCalled;

	Handler myHandler, delayHandler;
	float cameraHeight, cameraWidth;
	/**
	 * Placement name passed to every ad helper call in this activity.
	 */
	String AdPlace = "Preparation";

	/**
	 * Message ids read by myHandler's switch; any id not listed there is ignored by its default
	 * branch.
	 */
	public static final int showToastId = 0;
	public static final int InitializeChartBoostId = 1;
	public static final int showSelectionSceneId = 2;
	public static final int showMixingSceneId = 3;
	public static final int showChillingSceneId = 4;
	public static final int showIcingSceneId = 5;
	public static final int showExitDialogId = 6;
	public static final int showHeyzapId = 7;
	public static final int StartAppId = 8;

	Music bgMusic, timerSound, beaterSound;
	Sound clickSound, milkPourSound, nozzleSound, chillerAddSound,
			fridgeOpenSound, fruitAddSound, shelfOpenSound, sugarAddSound,
			flourAddSound;

	@Override
	public EngineOptions onCreateEngineOptions() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Screen pixels become both the camera size and the shared Settings size, so the game
		// draws at the device's native resolution.
		Settings.cameraHeight = cameraHeight = displayMetrics.heightPixels;
		Settings.cameraWidth = cameraWidth = displayMetrics.widthPixels;

		mCamera = new SmoothCamera(0, 0, cameraWidth, cameraHeight, 45, 45, 0.5f);

		EngineOptions EO = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(
						cameraWidth, cameraHeight), mCamera);
		EO.getAudioOptions().setNeedsMusic(true);
		EO.getAudioOptions().setNeedsSound(true);

		// The no-argument Handler binds to the Looper of the thread running this method, so
		// engine-thread code can reach UI work by posting an id here.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case showToastId:
					Toast.makeText(PreparationActivity.this, message,
							Toast.LENGTH_LONG).show();
					break;
				case showSelectionSceneId:
					sceneManager.setScene(selectionScene);
					TenlogixAds.getInterestitial(AdPlace, PreparationActivity.this);
					FlurryAgent.logEvent("SelectionScene", true);
					break;
				case showMixingSceneId:

					// The three later scenes are attached together here, before the mixing scene
					// is shown and before the selection scene's textures are freed.
					mixingScene.onGettingAttached();
					chillingScene.onGettingAttached();
					icingScene.onGettingAttached();
					sceneManager.setScene(mixingScene);
					// Unloading comes after the switch, so the scene being freed is no longer the
					// one on screen.
					unloadSceneTextureAtlases(selectionScene);
					FlurryAgent.logEvent("MixingScene", true);
					break;
				case showChillingSceneId:
					sceneManager.setScene(chillingScene);
					unloadSceneTextureAtlases(mixingScene);

					FlurryAgent.logEvent("ChillingScene", true);
					break;
				case showIcingSceneId:
					sceneManager.setScene(icingScene);
					unloadSceneTextureAtlases(chillingScene);
					FlurryAgent.logEvent("IcingScene", true);
					break;
				case showExitDialogId:
					exitDialog.showDialog();
					break;
				case showHeyzapId:
					TenlogixAds.getInterestitial(AdPlace, PreparationActivity.this);
					break;
				case StartAppId:
					TenlogixAds.getInterestitial(AdPlace, PreparationActivity.this);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		return EO;
	}

	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		// Base paths must be set before any createFromAsset call, because the file names below are
		// relative to them.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		MusicFactory.setAssetBasePath("mfx/");
		SoundFactory.setAssetBasePath("mfx/");
		FontFactory.setAssetBasePath("font/");

		myEngine = mEngine;

		// All assets share one try block, so an IOException leaves the failing field and every
		// field after it null. onCreateResourcesFinished is still called either way.
		try {

			bgMusic = MusicFactory.createMusicFromAsset(getMusicManager(), this,
					"bg.ogg");
			bgMusic.setLooping(true);

			timerSound = MusicFactory.createMusicFromAsset(getMusicManager(),
					this, "timer.ogg");
			timerSound.setLooping(true);

			clickSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "click.ogg");

			chillerAddSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "chiller.ogg");

			flourAddSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "flour.ogg");

			fridgeOpenSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "fridgeopen.ogg");

			nozzleSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "nozzle.ogg");

			shelfOpenSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "shelfopen.ogg");

			fruitAddSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "fruitadd.ogg");

			beaterSound = MusicFactory.createMusicFromAsset(getMusicManager(),
					this, "mix.ogg");
			beaterSound.setLooping(true);

			milkPourSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "milkpour.ogg");

			sugarAddSound = SoundFactory.createSoundFromAsset(
					mEngine.getSoundManager(), this, "sugar.ogg");

		} catch (IOException e) {
			e.printStackTrace();
		}
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		// The loading scene is what the engine first shows; the real scenes are built later from
		// onPopulateScene.
		loadingScene = new Loading("load1.png", this, mEngine);
		sceneManager = new SceneManager(mEngine);

		myHandler.sendEmptyMessage(InitializeChartBoostId);
		pOnCreateSceneCallback.onCreateSceneFinished(loadingScene);

	}

	@Override
	public void onPopulateScene(org.andengine.entity.scene.Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

		// A one-shot timer: it unregisters itself on its first tick, one second after populate,
		// and then starts the per-frame loading check.
		mEngine.registerUpdateHandler(new TimerHandler(1f,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						loadingScene.registerUpdateHandler(new IUpdateHandler() {

							@Override
							public void reset() {

							}

							@Override
							public void onUpdate(float pSecondsElapsed) {
								// Posted to the update thread, so building the scenes and polling
								// the textures happen off the UI thread; only the message below
								// reaches the UI thread.
								runOnUpdateThread(new Runnable() {

									@Override
									public void run() {
										if (!isInitializationCalled) {
											isInitializationCalled = true;
											callInitializations();
										}
										// Checked on every frame. allScenesLoaded also reads
										// exitDialog, which MakeDialogs below sets in this same
										// update-thread callback, before the first posted run.
										if (allScenesLoaded()) {
											myHandler
													.sendEmptyMessage(showSelectionSceneId);
										}
									}
								});
							}
						});

						// Preferences must be read before the music check below, which depends on
						// Settings.MusicEnable.
						Prefs.InitializePrefs(PreparationActivity.this);
						Settings.MusicEnable = Prefs.getMusic();
						Settings.SoundsEnable = Prefs.getSounds();

						MakeDialogs();
						initializeFont();
						mEngine.setScene(loadingScene);

						if (Settings.MusicEnable) {
							try {
								bgMusic.play();
								bgMusic.setLooping(true);
							} catch (SoundReleasedException e) {
								e.printStackTrace();
							}
						}

					}
				}));

		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	protected void onResume() {
		// Only after a pause: music paused in onPause is resumed here when it is enabled, and the
		// selection scene's removeLock is called when that scene is the current one.
		if (resume_counter > 0) {
			try {
				if (Settings.MusicEnable) {
					bgMusic.play();
					bgMusic.setLooping(true);
				}
				if (mEngine.getScene() == selectionScene) {
					selectionScene.removeLock();
				}
			} catch (Exception e) {
				Log.d("Error", "Error in    " + e);
			}
		}

		super.onResume();
		TenlogixAds.onResume(PreparationActivity.this);
	}

	@Override
	protected void onPause() {
		// Counts pauses so the next onResume knows it follows a pause.
		resume_counter++;
		try {
			if (Settings.MusicEnable) {
				// The looping timer and beater tracks are paused only when playing. Background
				// music is paused whenever music is enabled.
				if (timerSound.isPlaying()) {
					timerSound.pause();
				}
				bgMusic.pause();
				if (beaterSound.isPlaying()) {
					beaterSound.pause();
				}
			}
		} catch (Exception e) {
			Log.d("Error", "Error in    " + e);
		}
		super.onPause();
		TenlogixAds.onPause(PreparationActivity.this);
	}

	@Override
	public void onStart() {
		// Starts an analytics session for each visible period; onStop ends it.
		FlurryAgent.onStartSession(this, Settings.FlurryID);
		FlurryAgent.setUseHttps(true);
		FlurryAgent.onPageView();
		super.onStart();
		
		// adsLayout and adcrossingbtn are found in onCreate, which runs before onStart, so both
		// are set here.
		TenlogixAds.onCreate(this,adsLayout,AdPlace, adcrossingbtn);
	}

	@Override
	public void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {

		// Back is consumed and opens the exit dialog unless the dialog already has a parent.
		// Before MakeDialogs runs, exitDialog is null, the exception path returns false and the
		// system handles the key.
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (!(exitDialog.hasParent())) {
					myHandler.sendEmptyMessage(showExitDialogId);
				}	
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Builds a 512x512 font atlas with glyphs at 6% of camera width, for example 1080 px wide
	 * gives a 64.8 px font, then loads its texture and registers the font.
	 */
	public void initializeFont() {
		mFont = FontFactory.createFromAsset(getFontManager(),
				getTextureManager(), 512, 512, getAssets(),
				"JOINTBYPIZZADUDE.ttf", cameraWidth * 0.06f, true, Color.WHITE);
		this.mEngine.getTextureManager().loadTexture(this.mFont.getTexture());
		this.mEngine.getFontManager().loadFont(this.mFont);
	}

	// ==============================================================
	// Scene Calling
	// ===============================================================

	public void callInitializations() {

		selectionScene = new SelectionScene(PreparationActivity.this);
		mixingScene = new MixingScene(PreparationActivity.this);
		chillingScene = new ChillingScene(PreparationActivity.this);
		icingScene = new IcingScene(PreparationActivity.this);

	}

	/**
	 * Scenes are checked in a fixed order, and the method returns at the first texture not yet on
	 * hardware, resetting the counters of that scene and of those before it. The exit dialog not
	 * yet loaded resets them all. Counters are not reset after a pass that returns true, so a later
	 * pass goes past the list sizes and the selection is shown once. A scene with an empty list
	 * passes only while its counter is 0.
	 */
	public boolean allScenesLoaded() {
		for (int i = 0; i < selectionScene.myTextures.size(); i++) {
			if (selectionScene.myTextures.get(i).isLoadedToHardware()) {
				selectionScene.myTexturesCount++;
			} else {
				selectionScene.myTexturesCount = 0;
				return false;
			}
		}
		for (int i = 0; i < mixingScene.myTextures.size(); i++) {
			if (mixingScene.myTextures.get(i).isLoadedToHardware()) {
				mixingScene.myTexturesCount++;
			} else {
				selectionScene.myTexturesCount = 0;
				mixingScene.myTexturesCount = 0;
				return false;
			}
		}
		for (int i = 0; i < chillingScene.myTextures.size(); i++) {
			if (chillingScene.myTextures.get(i).isLoadedToHardware()) {
				chillingScene.myTexturesCount++;
			} else {
				selectionScene.myTexturesCount = mixingScene.myTexturesCount = 0;
				chillingScene.myTexturesCount = 0;
				return false;
			}
		}
		for (int i = 0; i < icingScene.myTextures.size(); i++) {
			if (icingScene.myTextures.get(i).isLoadedToHardware()) {
				icingScene.myTexturesCount++;
			} else {
				selectionScene.myTexturesCount = mixingScene.myTexturesCount = chillingScene.myTexturesCount = 0;
				icingScene.myTexturesCount = 0;
				return false;
			}
		}
		if (selectionScene.myTexturesCount == selectionScene.myTextures.size()
				&& mixingScene.myTexturesCount == mixingScene.myTextures.size()
				&& chillingScene.myTexturesCount == chillingScene.myTextures
						.size()
				&& icingScene.myTexturesCount == icingScene.myTextures.size()
				&& exitDialog.myTexturesLoaded()) {
			return true;
		} else {
			if (icingScene.myTexturesCount == icingScene.myTextures.size()) {
				selectionScene.myTexturesCount = mixingScene.myTexturesCount = chillingScene.myTexturesCount = 0;
				icingScene.myTexturesCount = 0;
			}
			return false;
		}
	}

	/**
	 * Only the branch matching the runtime type of myScene runs, but it works on this activity's
	 * own scene field. Textures are unloaded from last to first with their atlas sources cleared,
	 * and back is called once per texture. The list is then emptied, so allScenesLoaded no longer
	 * waits on that scene.
	 */
	public void unloadSceneTextureAtlases(Scene myScene) {
		if (myScene instanceof SelectionScene) {
			for (int i = selectionScene.myTextures.size() - 1; i >= 0; i--) {
				myEngine.getTextureManager().unloadTexture(
						selectionScene.myTextures.get(i));
				selectionScene.myTextures.get(i).clearTextureAtlasSources();
				selectionScene.back();
				System.gc();
			}
			selectionScene.myTextures.clear();
		}
		if (myScene instanceof MixingScene) {
			for (int i = mixingScene.myTextures.size() - 1; i >= 0; i--) {
				myEngine.getTextureManager().unloadTexture(
						mixingScene.myTextures.get(i));
				mixingScene.myTextures.get(i).clearTextureAtlasSources();
				mixingScene.back();
				System.gc();
			}
			mixingScene.myTextures.clear();
		}
		if (myScene instanceof ChillingScene) {
			for (int i = chillingScene.myTextures.size() - 1; i >= 0; i--) {
				myEngine.getTextureManager().unloadTexture(
						chillingScene.myTextures.get(i));
				chillingScene.myTextures.get(i).clearTextureAtlasSources();
				chillingScene.back();
				System.gc();
			}
			chillingScene.myTextures.clear();
		}
		if (myScene instanceof IcingScene) {
			for (int i = icingScene.myTextures.size() - 1; i >= 0; i--) {
				myEngine.getTextureManager().unloadTexture(
						icingScene.myTextures.get(i));
				icingScene.myTextures.get(i).clearTextureAtlasSources();
				icingScene.back();
				System.gc();
			}
			icingScene.myTextures.clear();
		}
	}

	/**
	 * Maps an x on a 540-wide design grid to screen pixels, i.e. v * cameraWidth / 540. For
	 * example, v = 270 on a 1080 px screen gives 540.
	 */
	public float getX(float v) {
		x = ((v / 540) * 100);
		return ((x / 100) * cameraWidth);
	}

	/**
	 * Maps a y on a 960-high design grid to screen pixels. For example, v = 480 on a 1920 px
	 * screen gives 960.
	 */
	public float getY(float v) {
		y = ((v / 960) * 100);
		return ((y / 100) * cameraHeight);
	}

	/**
	 * Each call makes its own atlas of width x height, loads it at once, and splits the image at
	 * (0,0) into col x rows tiles. The atlas must be at least as large as the image.
	 */
	public TiledTextureRegion get_Animated_Sprite(int width, int height,
			int col, int rows, String name) {
		BitmapTextureAtlas bigTex = new BitmapTextureAtlas(getTextureManager(),
				width, height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bigTex.load();
		return BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bigTex, PreparationActivity.this, name, 0,
						0, col, rows);
	}

	/**
	 * Same as get_Animated_Sprite but with a single region: one new atlas per image, loaded before
	 * the region is returned.
	 */
	public ITextureRegion get_Sprite(int width, int height, String name) {
		BitmapTextureAtlas bigTex = new BitmapTextureAtlas(getTextureManager(),
				width, height, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bigTex.load();
		return BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bigTex, PreparationActivity.this, name, 0, 0);
	}

	/**
	 * The text goes through the shared message field and the toast reads it only when the message
	 * is handled, so two quick calls may both show the later text.
	 */
	public void MakeToast(String Msg) {
		message = Msg;
		myHandler.sendEmptyMessage(showToastId);
	}

	/**
	 * Builds the exit dialog. Yes opens the main menu and finishes this activity, Not now
	 * dismisses the dialog. The numbers are sizes and tile counts passed through to MyDialogs.
	 */
	public void MakeDialogs() {

		exitDialog = new MyDialogs(PreparationActivity.this, myEngine, true);
		exitDialog.setMyBackground(540, 390, "dialogs/mainmenubg.png", 500, 400);

		MyDialogs.OnMyDialogClickListener onPositiveButtonClick = new MyDialogs.OnMyDialogClickListener() {

			@Override
			public void onMyClick() {
				Intent i = new Intent(PreparationActivity.this,
						MainMenuActivity.class);
				startActivity(i);
				finish();
			}
		};

		exitDialog
				.setMyPositveButton(256, 64, 2, 1, "dialogs/yes.png", 128, 64,
						onPositiveButtonClick);

		MyDialogs.OnMyDialogClickListener onNegativeButtonClick = new MyDialogs.OnMyDialogClickListener() {

			@Override
			public void onMyClick() {
				exitDialog.dismissDialog();
			}
		};
		exitDialog.setMyNegativeButton(256, 64, 2, 1, "dialogs/notnow.png",
				128, 64, onNegativeButtonClick);

	}

	@Override
	protected int getLayoutID() {
		// The layout holds the ad views and the render surface named by getRenderSurfaceViewID.
		return R.layout.topads;
		
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.xmllayoutRenderSurfaceView;
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		// super.onCreate sets the content view from getLayoutID, so the findViewById calls below
		// depend on coming after it.
		super.onCreate(pSavedInstanceState);
		delayHandler = new Handler();
		adsLayout = findViewById(R.id.adslayout);
		adcrossingbtn = findViewById(R.id.adcrossingbtn);
		// Raises the close button above the ad views inside adsLayout so it stays clickable.
		adsLayout.bringChildToFront(adcrossingbtn);
		adcrossingbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hide the ad banner and its close button, then show them again after 30 seconds
				adcrossingbtn.setVisibility(View.INVISIBLE);
				adsLayout.setVisibility(View.INVISIBLE);
				// delayHandler was made on the UI thread in onCreate, so the re-show runs there
				// 30,000 ms later. Each click schedules its own re-show.
				delayHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						adcrossingbtn.setVisibility(View.VISIBLE);
						adsLayout.setVisibility(View.VISIBLE);
						
					}
				}, 30000);
			}
		});
	
	}

	

}
