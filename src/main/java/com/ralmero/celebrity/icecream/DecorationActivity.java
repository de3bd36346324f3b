/*
 * Runs the decoration screen as an AndEngine game inside a layout that also holds a bottom ad
 * area. onCreateEngineOptions sizes the camera to the display and builds a Handler that does
 * main-thread work (toasts, dialogs, the scene switch, the interstitial, the Store activity)
 * chosen by message id. onCreateScene shows a loading scene. One second later, onPopulateScene
 * reads the preferences and builds the dialogs and font. It also adds an update handler to the
 * loading scene that creates the DecorationScene once and then polls allScenesLoaded until it can
 * ask the Handler to show that scene. getX and getY map a 540 by 960 design grid onto the real
 * screen.
 */
package com.ralmero.celebrity.icecream;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.ralmero.celebrity.icecream.MyDialogs.OnMyDialogClickListener;
import com.ralmero.dynamicads.TenlogixAds;
import com.ralmero.store.Store;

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

public class DecorationActivity extends LayoutGameActivity {
	Music bgMusic;
	Sound ratingSound,ClickSound,undoSound,toppingSound;
	
	/**
	 * Guards callInitializations, so the DecorationScene is built only once even though the
	 * loading scene's update handler runs every frame.
	 */
	boolean isInitializationCalled;
	Font mFont;
	SmoothCamera mCamera;
	float cameraWidth;
	float cameraHeight;
	Scene loadingScene;
	
	DecorationScene decorationScene;
	
	
	Engine myEngine;
	/**
	 * Values for Message.what sent to myHandler; an id with no case in handleMessage reaches the
	 * default branch and does nothing.
	 */
	public static final int showToastId = 0;
	public static final int InitializeChartBoostId = 1;
	public static final int showDecorationSceneId = 2;
	public static final int showExitDialogId = 3;
	public static final int showFacebookAuthId = 4;
	public static final int showStoreActivityId = 5;	
	public static final int showutilizeDialogId = 6;
	public static final int showCB = 7;
	public static final int showcontinueDialogId = 8;
	public static final int showSmartwalladd = 9;
	public static final int showPostToWall = 10;
	public MyDialogs exitDialog;	
	public MyDialogs continueDialog;
	public MyDialogs utilizeDialog;
	Handler myHandler;
	private String PathName;
	SceneManager sceneManager;
	String AdPlace = "Decoration";
	String itemNotUsed="";
	int itemType;
	int ItemNumber;
	int UnlockCost;
	int RemainingCoins;
	/**
	 * Zero until the first onPause, so onResume can tell the first resume at start-up from a
	 * return to this activity.
	 */
	int resume_counter;
	//Ads
	FrameLayout adsLayout;
	ImageView adcrossingbtn;
	/**
	 * Used only to post the delayed reshow of the ad banner.
	 */
	Handler delayHandler;
	
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The camera is exactly the display size in pixels; the size is also stored in the static
		// Settings fields.
		cameraHeight = dm.heightPixels;
		Settings.cameraHeight = cameraHeight;
		cameraWidth = dm.widthPixels;
		Settings.cameraWidth = cameraWidth;
		// The two 45s are the camera's maximum x and y velocity and .5f its maximum zoom change
		// per second.
		mCamera = new SmoothCamera(0, 0, cameraWidth,
				cameraHeight, 45,
				45, .5f);
		EngineOptions EO = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(
						cameraWidth, cameraHeight), mCamera);
		EO.getAudioOptions().setNeedsMusic(true);
		EO.getAudioOptions().setNeedsSound(true);
		
		// Built with the no-argument constructor, so it runs messages on the looper of the thread
		// that creates the engine options; engine-thread code sends ids here for work that needs
		// the UI thread.
		myHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case showToastId:
					Toast.makeText(DecorationActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
					break;	
				
				case showDecorationSceneId:
					sceneManager.setScene(decorationScene);
					FlurryAgent.logEvent("DecorationScene", true);
					break;
				case showExitDialogId:
					exitDialog.showDialog();
					break;
				case showcontinueDialogId:
					continueDialog.showDialog();
					break;
				case showutilizeDialogId:
					utilizeDialog.showDialog();
					break;
				case showCB:
					TenlogixAds.getInterestitial(AdPlace, DecorationActivity.this);
					break;
				case showStoreActivityId:
					Intent i = new Intent(DecorationActivity.this, Store.class);
					startActivity(i);					
					break;
				default:
					break;
				}
				// The base Handler.handleMessage does nothing, so this call changes no behaviour.
				super.handleMessage(msg);
			}
		};
		return EO;
	}

	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		// The asset base paths must be set before any create call, because the factories resolve
		// file names relative to them.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		MusicFactory.setAssetBasePath("mfx/");
		SoundFactory.setAssetBasePath("mfx/");
		FontFactory.setAssetBasePath("font/");
		
		myEngine = mEngine;
		// If an asset fails, the exception is printed, the fields after it stay null, and the
		// callback below still reports success.
		try {
			bgMusic = MusicFactory.createMusicFromAsset(getMusicManager(), this,
					"bg.ogg");
			bgMusic.setLooping(true);
			ClickSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,"click.ogg");
			undoSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,"undo.ogg");
			ratingSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,"rate.ogg");
			toppingSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this,"topping.ogg");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		// The loading scene is what the engine shows first, while the decoration textures load.
		loadingScene = new Loading("load1.png", this, mEngine);
		sceneManager = new SceneManager(mEngine); 
		myHandler.sendEmptyMessage(InitializeChartBoostId);
		pOnCreateSceneCallback.onCreateSceneFinished(loadingScene);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// The timer removes itself in its own callback, so this setup runs once, one second after
		// the scene is populated.
		mEngine.registerUpdateHandler(new TimerHandler(1.0f,
				new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						// Runs on every update of the loading scene; each update queues one
						// runnable for the next update-thread pass.
						loadingScene.registerUpdateHandler(new IUpdateHandler() {

							@Override
							public void reset() {
							}

							@Override
							public void onUpdate(float pSecondsElapsed) {
								runOnUpdateThread(new Runnable() {

									@Override
									public void run() {
										// The first pass only creates the scene. Every later pass
										// polls allScenesLoaded and asks the main thread to switch
										// scenes when it returns true.
										if (!isInitializationCalled) {
											isInitializationCalled = true;
											callInitializations();
										}
										if (allScenesLoaded()) {
											myHandler
													.sendEmptyMessage(showDecorationSceneId);
										}
									}
								});
							}
						});
						
						// Prefs is initialised before the music and sound flags are read from it.
						Prefs.InitializePrefs(DecorationActivity.this);
					
						Prefs.setFirstTime();
						
						Settings.MusicEnable = Prefs.getMusic();
						Settings.SoundsEnable = Prefs.getSounds();
						
						// exitDialog is built here, earlier on the same update thread than any
						// queued runnable, so it exists before allScenesLoaded reads it.
						MakeDialogs();
						initializeFont();
						mEngine.setScene(loadingScene);
						
						// Music starts only when the saved preference enables it.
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
	/**
	 * Acts only when the scene given is a DecorationScene; for any other scene it does nothing.
	 * Textures are unloaded from the last to the first, and the list is cleared afterwards, so a
	 * second call finds nothing to unload. decorationScene.back() runs once per texture, so on an
	 * empty list it is not called.
	 */
	public void unloadSceneTextureAtlases(Scene myScene){
		
		if (myScene instanceof DecorationScene) {
			for (int i = decorationScene.myTextures.size() - 1; i >= 0; i--) {
				mEngine.getTextureManager().unloadTexture(
						decorationScene.myTextures.get(i));
				decorationScene.myTextures.get(i).clearTextureAtlasSources();
				decorationScene.back();
				System.gc();
			}
			decorationScene.myTextures.clear();
			return;
		}
		
	}
	@Override
	protected void onResume() {
		
		// Skipped on the first resume at start-up; on later returns, music resumes if enabled, and
		// locks on images are rechecked if the decoration scene is the one shown.
		if(resume_counter > 0){
		try {
			if (Settings.MusicEnable) {
				bgMusic.play();
				bgMusic.setLooping(true);
			}
			if(mEngine.getScene()== decorationScene)
			{
				decorationScene.checkForLocksOnImages();
			}
		} catch (Exception e) {
			Log.d("Error", "Error in    " + e);
		}
		}
		super.onResume();
		TenlogixAds.onResume(this);
	}

	@Override
	protected void onPause()
	{
		// Counts every pause; only whether it is above zero is read.
		resume_counter++; 
		try {
			if (Settings.MusicEnable) {
				bgMusic.pause();
			}

		} catch (Exception e) {
			Log.d("Error", "Error in    " + e);
		}
		super.onPause();
	}
	
	@Override
	public void onStart() {
	
		//FLURRY
		FlurryAgent.onStartSession(this, Settings.FlurryID);
		FlurryAgent.setUseHttps(true);
		FlurryAgent.onPageView();
		// Tenlogix Ads 
		TenlogixAds.onCreate(this, adsLayout,AdPlace,adcrossingbtn);
		
		super.onStart();
	}
	@Override
	public void onStop() {
		
		//FLURRY
		FlurryAgent.onEndSession(this);
		
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on the decoration scene. The exit dialog is requested only when it has
		// no parent, that is when it is not already shown. On any other scene, or if the check
		// throws, the method returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mEngine.getScene()== decorationScene)
			{
				try {
					
					if (!exitDialog.hasParent()) {
					myHandler.sendEmptyMessage(showExitDialogId);
					}
					return true;
				} catch (Exception e) {
				
				}
			}

		}
		return false;
	}
	
	public void initializeFont() {
		// The font is rendered at 6% of the camera width, for example 0.06 × 1080 = 64.8 px on a
		// 1080-pixel-wide screen, into a 512×512 texture that is loaded at once.
		mFont = FontFactory.createFromAsset(getFontManager(), getTextureManager(), 512, 512, getAssets(), "JOINTBYPIZZADUDE.ttf", cameraWidth*.06f, true, Color.WHITE);
		mEngine.getTextureManager().loadTexture(mFont.getTexture());
		mEngine.getFontManager().loadFont(mFont);
	}

	public void callInitializations() {
		// Called from the update thread by the loading scene's handler, not from the UI thread.
		decorationScene = new	DecorationScene(this);
		
	}

	

	/**
	 * decorationScene and exitDialog must already exist. The first texture not yet loaded resets
	 * the count to 0, and so does an exit dialog not yet loaded. The count is not cleared after a
	 * pass that returns true, so a later pass reaches twice the size and returns false: the scene
	 * is shown once. An empty list passes as soon as the exit dialog's textures are loaded.
	 */
	public boolean allScenesLoaded() {
		for (int i = 0; i < decorationScene.myTextures.size(); i++) {
			if (!decorationScene.myTextures.get(i).isLoadedToHardware()) {
				decorationScene.myTextureCount = 0;
				return false;
			}
			decorationScene.myTextureCount++;
		}
		if (decorationScene.myTextureCount == decorationScene.myTextures
				.size()){ 
			if(exitDialog.myTexturesLoaded())
		return true;
		else {
			decorationScene.myTextureCount = 0;
			return false;
		}
		}
		
		return false;
	}
	float x;
	float y;

	public float getX(float value) {
		// Scales a value on a 540-wide design grid to the screen, for example 270 → 50 → 0.5 ×
		// 1080 = 540 px on a 1080-wide screen. The percentage is kept in field x.
		x = ((value / 540) * 100);
		return (x / 100) * cameraWidth;
	}

	public float getY(float value) {
		// The same scaling on a 960-tall grid, for example 480 → 50 → 0.5 × 1920 = 960 px on a
		// 1920-tall screen.
		y = ((value / 960) * 100);
		return (y / 100) * cameraHeight;
	}

	public TiledTextureRegion get_Animated_Sprite(int width, int height,
			int col, int rows, String name) {
		// Each call makes its own atlas, sized width by height, holding a single asset at (0,0)
		// split into col×rows tiles; the atlas is loaded before the region is returned.
		BitmapTextureAtlas bigTex = new BitmapTextureAtlas(getTextureManager(),
				width, height,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bigTex.load();
		return BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bigTex, this, name, 0, 0, col, rows);
	}

	public ITextureRegion get_Sprite(int width, int height, String name) {
		// Like get_Animated_Sprite, but returns one untiled region filling its own atlas from
		// (0,0).
		BitmapTextureAtlas bigTex = new BitmapTextureAtlas(getTextureManager(),
				width, height,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		bigTex.load();
		return BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bigTex, this, name, 0, 0);
	}

	/**
	 * The text goes with the message because the toast must be shown on the UI thread, so each
	 * call shows its own text.
	 */
	public void MakeToast(String Msg) {
		myHandler.obtainMessage(showToastId, Msg).sendToTarget();
	}

	public void MakeDialogs() {
		
		exitDialog = new MyDialogs(this, mEngine, true);
		exitDialog.setMyBackground(540, 390,"dialogs/mainmenubg.png", 500, 400);
		OnMyDialogClickListener onPositiveButtonClick = new OnMyDialogClickListener() {

					@Override
					public void onMyClick() {
						// Shows the loading scene, starts the main menu and finishes this
						// activity. It then passes whatever scene the engine holds to
						// unloadSceneTextureAtlases, which acts only if that scene is the
						// DecorationScene.
						sceneManager.setScene(loadingScene);
						Intent i = new Intent(DecorationActivity.this, MainMenuActivity.class);
						startActivity(i);
						finish();
						unloadSceneTextureAtlases(mEngine.getScene());
					}
				};
		exitDialog.setMyPositveButton(256, 64, 2, 1, "dialogs/yes.png", 128,	64, onPositiveButtonClick);
		OnMyDialogClickListener onNegativeButtonClick = new OnMyDialogClickListener() {

					@Override
					public void onMyClick() {
						 exitDialog.dismissDialog();
					}
				};
			exitDialog.setMyNegativeButton(256, 64, 2, 1,"dialogs/notnow.png", 128, 64, onNegativeButtonClick);
			
			
		
		// Both the yes button here and the continue button of utilizeDialog dismiss their dialog
		// and then ask the scene for a rating; the negative buttons only dismiss.
		continueDialog = new MyDialogs(this, mEngine, true);
		continueDialog.setMyBackground(540, 390,"dialogs/cont.png", 500, 400);
		OnMyDialogClickListener oncontiuePositiveButtonClick = new OnMyDialogClickListener() {

					@Override
					public void onMyClick() {
						 continueDialog.dismissDialog();
						 decorationScene.getRating();
						

					}
				};
		continueDialog.setMyPositveButton(256, 64, 2, 1, "dialogs/yes.png", 128,	64, oncontiuePositiveButtonClick);
		OnMyDialogClickListener oncontinueNegativeButtonClick = new OnMyDialogClickListener() {

					@Override
					public void onMyClick() {
						 continueDialog.dismissDialog();
					}
				};
		continueDialog.setMyNegativeButton(256, 64, 2, 1, "dialogs/notnow.png", 128, 64, oncontinueNegativeButtonClick);			
		
		utilizeDialog = new MyDialogs(this, mEngine, true);
		utilizeDialog.setMyBackground(540, 390,"dialogs/utilize.png", 500, 400);
		OnMyDialogClickListener onutilizePositiveButtonClick = new OnMyDialogClickListener() {

					@Override
					public void onMyClick() {
						 utilizeDialog.dismissDialog();
						 decorationScene.getRating();
						
					}
				};
		utilizeDialog.setMyPositveButton(256, 64, 2, 1,"dialogs/continue.png", 128, 64, onutilizePositiveButtonClick);
		OnMyDialogClickListener onutilizeNegativeButtonClick = new OnMyDialogClickListener() {

					@Override
					public void onMyClick() {
				

						 utilizeDialog.dismissDialog();
					}
				};
		utilizeDialog.setMyNegativeButton(256, 64, 2, 1, "dialogs/decoratemore.png", 128, 64, onutilizeNegativeButtonClick);
	}

	
	void OpenSharing(String FilePath) {
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://" + FilePath));
		startActivity(Intent.createChooser(share, "Share Image"));
	}
	
	
	//Ads 

	
	@Override
	protected int getLayoutID() {
		
		// The layout holds both the render surface and the ad frame that onCreate looks up.
		return R.layout.bottomads;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		
		return R.id.xmllayoutRenderSurfaceView;
	}
	
	 @Override
	    protected void onCreate(Bundle pSavedInstanceState) {
		 // super.onCreate runs first because it sets the layout from getLayoutID; findViewById
		 // would find nothing before that.
		 super.onCreate(pSavedInstanceState);
		 delayHandler = new Handler();
		 adsLayout = findViewById(R.id.adslayout);
		 adcrossingbtn = findViewById(R.id.adcrossingbtn);
		 // Keeps the close button drawn above the ad content in the same frame.
		 adsLayout.bringChildToFront(adcrossingbtn);		
		 adcrossingbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Hide the ad banner for 30 seconds
				adcrossingbtn.setVisibility(View.INVISIBLE);
				adsLayout.setVisibility(View.INVISIBLE);
				// Each tap posts its own reshow after 30000 ms. An invisible button takes no
				// clicks, so a second reshow cannot be queued while the banner is hidden.
				delayHandler.postDelayed(new Runnable() {

					public void run() {
						adcrossingbtn.setVisibility(View.VISIBLE);
						adsLayout.setVisibility(View.VISIBLE);
					}
				}, 30000);
			}
		});

	 }
}
