/*
 * Runs an ingredient-mixing screen as a fixed chain of taps: open a shelf cabinet, add milk, then
 * sugar, ice powder and fruit, then press and hold the bowl to blend, and finally tap a button
 * that asks the activity to show the chilling scene. Each step is unlocked only by the previous
 * step's handler or animation-end callback, which registers the next touch area and moves one
 * shared pulsing scale modifier onto the next item to tap. The constructor builds every sprite
 * through helpers that create and load one texture atlas per image, then sizes and places them
 * from a 540x960 layout scaled to the camera. The fruit-specific textures, the bowl-with-fruit
 * sprite and the blend animation are built in onGettingAttached from Settings.selectedFruitNo, and
 * the fruit and beater steps depend on that method having run.
 */
package com.ralmero.celebrity.icecream;

import android.content.Context;
import android.os.Vibrator;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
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

/**
 * Progress through the sequence is not kept in a step counter; it lives in which touch areas are
 * registered and which sprite currently carries myScaleModifier.
 */
public class MixingScene extends Scene {
	/**
	 * The owning activity supplies the vertex buffer object manager, the camera size, the texture
	 * managers, the sounds and its handler.
	 */
	PreparationActivity myCxt;
	/**
	 * Every atlas created by the helper methods is added here, and nothing in this class removes
	 * entries.
	 */
	ArrayList<BitmapTextureAtlas> myTextures;

	/**
	 * This holds the last frame index reported by the blend animation and sets the vibration
	 * length when blending resumes. For example, after frame 3 the next press vibrates for (6 - 3)
	 * * 850 = 2550 ms.
	 */
	int beaterTile;
	/**
	 * This stays false until the first press on the blend animation starts it; every later press
	 * resumes the paused animation instead of restarting it.
	 */
	boolean isBeating;
	int myTexturesCount;
	Vibrator vibrator;
	/**
	 * All steps share this one pulsing hint. Each step unregisters it from the item just used and
	 * assigns a new loop to the next item, so only the most recent loop can be removed through
	 * this field.
	 */
	LoopEntityModifier myScaleModifier;
	/**
	 * getX and getY write scratch values here; they hold the last percentage computed, not a
	 * position.
	 */
	float x, y;

	Sprite bg, bowlBack, fruitInBowl, milkInBowl, icePowderInBowl;
	Sprite bowlFront, beaterOnShelf, fruitOnShelf,
			icePowderOnShelf, sugarOnShelf, plateSimpleOnShelf;
	BitmapTextureAtlas bowlItemsAnimAtlas, fruitOnShelfAtlas;
	Entity otherIngredientsEntity, bowlItemsEntity, fruitPlateEntity, milkEntity;
	Sprite greatjob;
	AnimatedSprite next, cabinet4Glass, cabinet3Glass, cabinet2Glass,
			cabinet1Glass, sugarPotAnimation, milkOnShelf;
	AnimatedSprite milkAnimation, milkJugAnimation, hand,
			icePowderAnimation, icePowderBoxAnimation, bowlBlendAnim,
			bowlFruitsAnim, sugarAnimation;

	public MixingScene(PreparationActivity cxt) {
		// Asset paths used below, such as "mixing/bg.png", are resolved under gfx/ in the assets
		// folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		myCxt = cxt;
		myTextures = new ArrayList<BitmapTextureAtlas>();
		// With binding on down and move, the area that took ACTION_DOWN keeps receiving the later
		// events of the same gesture, and the ACTION_UP handlers below rely on that.
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
		// Because loadRes runs here, every sprite exists once construction returns, except
		// fruitInBowl and bowlBlendAnim, which are created in onGettingAttached.
		loadRes();
	}

	public void loadRes() {
		// The background atlas is 1024x1024, but setLocalSizes stretches the sprite to the camera
		// size.
		bg = new Sprite(0, 0, get_sprite(1024, 1024, "mixing/bg.png"),
				myCxt.getVertexBufferObjectManager());
		// The vibrator is used only inside the blend animation's touch handler and listener, where
		// vibration follows the press-and-hold.
		vibrator = (Vibrator) myCxt
				.getSystemService(Context.VIBRATOR_SERVICE);
		// These entities group sprites so that the beater step can hide each group with a single
		// call.
		fruitPlateEntity = new Entity();
		bowlItemsEntity = new Entity();
		milkEntity = new Entity();
		otherIngredientsEntity = new Entity();
		// The two-frame hand is looped as a hint once the beater is tapped, and it is hidden on
		// the first press on the bowl.
		hand = new AnimatedSprite(0, 0, get_animatd_sprite(256, 128, 2, 1,
				"extras/handanimation.png"), myCxt
				.getVertexBufferObjectManager());
		// Each cabinet glass reacts on ACTION_UP. It switches to tile 1, unregisters itself so
		// that further taps do nothing, and registers the shelf item behind it, which makes that
		// item tappable.
		cabinet1Glass = new AnimatedSprite(0, 0, get_animatd_sprite(256, 128,
				2, 1, "mixing/glass.png"), myCxt
				.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if (Settings.SoundsEnable == true)
						myCxt.shelfOpenSound.play();
					setCurrentTileIndex(1);
					// Cabinet 1 guards the milk; registerLocalTouches registers it, so it is the
					// first tap of the sequence.
					unregisterTouchArea(cabinet1Glass);
					registerTouchArea(milkOnShelf);
				}
				return true;
			}
		};
		cabinet2Glass = new AnimatedSprite(0, 0, get_animatd_sprite(256, 128,
				2, 1, "mixing/glass.png"), myCxt
				.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if (Settings.SoundsEnable == true)
						myCxt.shelfOpenSound.play();
					setCurrentTileIndex(1);
					// Cabinet 2 is registered only when the milk pour finishes, and it unlocks the
					// sugar.
					unregisterTouchArea(cabinet2Glass);
					registerTouchArea(sugarOnShelf);
				}
				return true;
			}
		};
		cabinet3Glass = new AnimatedSprite(0, 0, get_animatd_sprite(256, 128,
				2, 1, "mixing/glass.png"), myCxt
				.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if (Settings.SoundsEnable == true)
						myCxt.shelfOpenSound.play();
					setCurrentTileIndex(1);
					// Cabinet 3 is registered when the sugar animation finishes, and it unlocks
					// the ice powder.
					unregisterTouchArea(cabinet3Glass);
					registerTouchArea(icePowderOnShelf);
				}
				return true;
			}
		};
		cabinet4Glass = new AnimatedSprite(0, 0, get_animatd_sprite(256, 128,
				2, 1, "mixing/glass.png"), myCxt
				.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if (Settings.SoundsEnable == true)
						myCxt.shelfOpenSound.play();
					setCurrentTileIndex(1);
					// Cabinet 4 is registered when the fruit animation finishes, and it unlocks
					// the beater.
					unregisterTouchArea(cabinet4Glass);
					registerTouchArea(beaterOnShelf);

				}
				return true;
			}
		};
		// This button is shown and registered only after the great-job dialog has been up for two
		// seconds.
		next = new AnimatedSprite(0, 0, get_animatd_sprite(256, 128, 2, 1,
				"buttons/next.png"), myCxt.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					// Tile 1 is shown while the finger is down, and ACTION_UP puts back tile 0.
					setCurrentTileIndex(1);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if (Settings.SoundsEnable == true)
						myCxt.clickSound.play();
					setCurrentTileIndex(0);
					// Handing over to the activity goes through its handler.
					myCxt.myHandler.sendEmptyMessage(PreparationActivity.showChillingSceneId);
				}
				return true;
			}
		};
		// The order matters here. mySprites creates the ingredient sprites that the sizing,
		// positioning, attaching and registering steps then use, and registerLocalTouches starts
		// the sequence last.
		mySprites();
		setLocalSizes();
		setLocalPositions();
		attachChilds();
		registerLocalTouches();
	}

	public void mySprites() {
		// This dialog is made visible when the blend ends and is slid in by moveGreatjobDialog.
		greatjob = new Sprite(0, 0, get_sprite(400, 670, "greatjob.png"),
				myCxt.getVertexBufferObjectManager());

		bowlBack = new Sprite(0, 0, get_sprite(256, 128, "mixing/bowl/back.png"),
				myCxt.getVertexBufferObjectManager());
		bowlFront = new Sprite(0, 0, get_sprite(256, 128, "mixing/bowl/front.png"),
				myCxt.getVertexBufferObjectManager());
		// The atlas is kept as a field so that onGettingAttached can replace its image with
		// another fruit's sheet while bowlFruitsAnim keeps its region at 0,0.
		bowlItemsAnimAtlas = get_my_atlas(bowlItemsAnimAtlas, 768, 514);
		// The fruit number in Settings picks the 3x2 sheet at construction; onGettingAttached
		// refills the same atlas for the current selection.
		bowlFruitsAnim = new AnimatedSprite(0, 0, get_my_animatd_sprite(
				bowlItemsAnimAtlas, 3, 2, "mixing/bowl/"
						+ Settings.selectedFruitNo + ".png"),
				myCxt.getVertexBufferObjectManager());

		// This plate sits at the fruit's shelf position and stays hidden until the fruit has moved
		// into the bowl.
		plateSimpleOnShelf = new Sprite(0, 0, get_sprite(142, 64,
				"mixing/shelf/plate.png"), myCxt.getVertexBufferObjectManager());
		// This atlas uses the same refill scheme as bowlItemsAnimAtlas, sized 142x64 for one fruit
		// image.
		fruitOnShelfAtlas = get_my_atlas(fruitOnShelfAtlas, 142, 64);
		fruitOnShelf = new Sprite(0, 0, get_my_sprite(fruitOnShelfAtlas,
				"mixing/shelf/" + Settings.selectedFruitNo + ".png"),
				myCxt.getVertexBufferObjectManager()) {
			// The fruit is registered only when the ice powder animation finishes, and tapping it
			// plays the fruit falling into the bowl.
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if (Settings.SoundsEnable == true)
						myCxt.fruitAddSound.play();

					unregisterTouchArea(fruitOnShelf);
					// At this point myScaleModifier still holds the loop set by the ice powder
					// step, so that loop is the one removed.
					fruitOnShelf.unregisterEntityModifier(myScaleModifier);
					fruitOnShelf.setVisible(false);
					bowlFruitsAnim.setVisible(true);
					// The animation plays every frame once, at 120 ms each, with no loop.
					bowlFruitsAnim.animate(120, false,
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
										int pOldFrameIndex, int pNewFrameIndex) {
								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite pAnimatedSprite) {
									bowlFruitsAnim.setVisible(false);
									// fruitInBowl is assigned only in onGettingAttached, so this
									// step needs that method to have run.
									fruitInBowl.setVisible(true);
									plateSimpleOnShelf.setVisible(true);
									registerTouchArea(cabinet4Glass);
									// The pulsing hint passes to the beater, which becomes
									// tappable once cabinet 4 is opened.
									beaterOnShelf
											.registerEntityModifier(myScaleModifier = new LoopEntityModifier(
													new SequenceEntityModifier(
															new ScaleModifier(
																	0.8f, 0.8f,
																	1.0f),
															new ScaleModifier(
																	0.8f, 1.0f,
																	0.8f))));
								}
							});
				}
				return true;
			}
		};

		beaterOnShelf = new Sprite(0, 0, get_sprite(128, 128,
				"mixing/shelf/beater.png"), myCxt
				.getVertexBufferObjectManager()) {
			// Tapping the beater replaces the whole bowl display with the blend animation, which
			// then takes presses.
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					beaterOnShelf.unregisterEntityModifier(myScaleModifier);
					unregisterTouchArea(beaterOnShelf);
					registerTouchArea(bowlBlendAnim);
					hand.animate(320);
					hand.setVisible(true);
					beaterOnShelf.setVisible(false);
					bowlBlendAnim.setVisible(true);

					// The bowl layers and every ingredient group are hidden, so only the blend
					// animation remains in the bowl area.
					bowlBack.setVisible(false);
					bowlFront.setVisible(false);
					milkEntity.setVisible(false);
					fruitPlateEntity.setVisible(false);
					bowlItemsEntity.setVisible(false);
					otherIngredientsEntity.setVisible(false);
				}
				return true;
			}
		};

		// This is the milk layer left in the bowl, and it is shown only after the pour.
		milkInBowl = new Sprite(0, 0, get_sprite(226, 36,
				"mixing/milk/milklast.png"), myCxt
				.getVertexBufferObjectManager());
		// The shelf milk pulses from registerLocalTouches onward, but it takes taps only once
		// cabinet 1 is open.
		milkOnShelf = new AnimatedSprite(0, 0, get_animatd_sprite(256, 128, 2,
				1, "mixing/shelf/milk.png"), myCxt
				.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if (Settings.SoundsEnable == true)
						myCxt.milkPourSound.play();
					unregisterTouchArea(milkOnShelf);
					milkOnShelf.unregisterEntityModifier(myScaleModifier);
					milkOnShelf.setVisible(false);
					milkAnimation.setVisible(true);
					milkJugAnimation.setVisible(true);
					// The jug and the stream animate side by side, and only the stream's listener
					// moves the sequence on.
					milkJugAnimation.animate(120, false);
					// This plays frames 0 to 5 of the 3x2 sheet at 120 ms each, about 720 ms in
					// all.
					milkAnimation.animate(new long[] { 120, 120, 120, 120,
							120, 120 }, 0, 5, false,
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
										int pOldFrameIndex, int pNewFrameIndex) {
								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite pAnimatedSprite) {
									milkJugAnimation.setVisible(false);
									milkAnimation.setVisible(false);
									milkInBowl.setVisible(true);
									// The shelf milk comes back showing tile 1.
									milkOnShelf.setCurrentTileIndex(1);
									milkOnShelf.setVisible(true);
									// The pulse was removed mid-cycle, which can leave any scale
									// between 0.8 and 1.0, so the scale is reset.
									milkOnShelf.setScale(1.0f);
									// Opening cabinet 2 is now the next allowed tap, and the sugar
									// pulses behind it.
									registerTouchArea(cabinet2Glass);
									sugarOnShelf
											.registerEntityModifier(myScaleModifier = new LoopEntityModifier(
													new SequenceEntityModifier(
															new ScaleModifier(
																	0.8f, 0.8f,
																	1.0f),
															new ScaleModifier(
																	0.8f, 1.0f,
																	0.8f))));
								}
							});
				}
				return true;
			}
		};

		sugarOnShelf = new Sprite(0, 0,
				get_sprite(128, 128, "mixing/shelf/sugar.png"),
				myCxt.getVertexBufferObjectManager()) {
			// Cabinet 2 registers the sugar, and tapping it runs the pot and pouring animations
			// together.
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if (Settings.SoundsEnable == true)
						myCxt.sugarAddSound.play();
					unregisterTouchArea(sugarOnShelf);
					sugarOnShelf.setVisible(false);
					sugarOnShelf.unregisterEntityModifier(myScaleModifier);
					sugarPotAnimation.setVisible(true);
					// The pot plays once at 120 ms per frame with no listener, so the sugar
					// animation's end decides when to move on.
					sugarPotAnimation.animate(120, false);
					sugarAnimation.setVisible(true);
					sugarAnimation.animate(120, false,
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
										int pOldFrameIndex, int pNewFrameIndex) {
								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite pAnimatedSprite) {
									// Only the pot is hidden here; sugarAnimation stays visible on
									// its last frame.
									sugarPotAnimation.setVisible(false);
									sugarOnShelf.setVisible(true);
									sugarOnShelf.setScale(1.0f);
									// Cabinet 3 becomes the next tap, and the ice powder starts
									// pulsing.
									registerTouchArea(cabinet3Glass);
									icePowderOnShelf
											.registerEntityModifier(myScaleModifier = new LoopEntityModifier(
													new SequenceEntityModifier(
															new ScaleModifier(
																	0.8f, 0.8f,
																	1.0f),
															new ScaleModifier(
																	0.8f, 1.0f,
																	0.8f))));
								}
							});
				}
				return true;
			}
		};

		// This is the ice powder layer left in the bowl, shown when its animation ends.
		icePowderInBowl = new Sprite(0, 0, get_sprite(218, 170,
				"mixing/icepowder/last.png"), myCxt
				.getVertexBufferObjectManager());
		icePowderOnShelf = new Sprite(0, 0, get_sprite(128, 128,
				"mixing/shelf/icepowder.png"), myCxt
				.getVertexBufferObjectManager()) {
			// Cabinet 3 registers the ice powder. Its handler follows the milk step, with a box
			// animation and a powder animation, and only the powder animation's listener
			// continues.
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if (Settings.SoundsEnable == true)
						myCxt.flourAddSound.play();
					unregisterTouchArea(icePowderOnShelf);
					icePowderOnShelf.unregisterEntityModifier(myScaleModifier);
					icePowderOnShelf.setVisible(false);
					icePowderAnimation.setVisible(true);
					icePowderBoxAnimation.setVisible(true);
					icePowderBoxAnimation.animate(120, false);
					icePowderAnimation.animate(120, false,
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
										int pOldFrameIndex, int pNewFrameIndex) {
								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite pAnimatedSprite) {
									// The shelf item reappears at full scale because its pulse was
									// cut off mid-cycle.
									icePowderOnShelf.setVisible(true);
									icePowderOnShelf.setScale(1.0f);
									icePowderBoxAnimation.setVisible(false);
									icePowderAnimation.setVisible(false);
									icePowderInBowl.setVisible(true);
									// The fruit has no cabinet, so it is registered directly.
									registerTouchArea(fruitOnShelf);
									fruitOnShelf
											.registerEntityModifier(myScaleModifier = new LoopEntityModifier(
													new SequenceEntityModifier(
															new ScaleModifier(
																	0.8f, 0.8f,
																	1.0f),
															new ScaleModifier(
																	0.8f, 1.0f,
																	0.8f))));
								}
							});
				}
				return true;
			}
		};
		// fruitPlateEntity holds the fruit's states: the shelf sprite, the falling animation and,
		// once onGettingAttached runs, the fruit in the bowl. The beater step hides them all
		// together.
		fruitPlateEntity.attachChild(bowlFruitsAnim);
		bowlFruitsAnim.setVisible(false);
		fruitPlateEntity.attachChild(fruitOnShelf);

		// The remaining ingredient animations are sized in setLocalSizes, placed and hidden in
		// setLocalPositions, and attached in setLocalPositions or attachChilds.
		milkJugAnimation = new AnimatedSprite(0, 0, get_animatd_sprite(384,
				258, 3, 2, "mixing/milk/milkjug.png"), myCxt
				.getVertexBufferObjectManager());
		milkAnimation = new AnimatedSprite(0, 0, get_animatd_sprite(768, 514,
				3, 2, "mixing/milk/milkanim.png"), myCxt
				.getVertexBufferObjectManager());
		icePowderBoxAnimation = new AnimatedSprite(0, 0, get_animatd_sprite(
				384, 258, 3, 2, "mixing/icepowder/icepowder.png"), myCxt
				.getVertexBufferObjectManager());
		icePowderAnimation = new AnimatedSprite(0, 0, get_animatd_sprite(768,
				770, 3, 3, "mixing/icepowder/icepowderanim.png"), myCxt
				.getVertexBufferObjectManager());
		sugarPotAnimation = new AnimatedSprite(0, 0, get_animatd_sprite(384,
				258, 3, 2, "mixing/sugar/sugarpot.png"), myCxt
				.getVertexBufferObjectManager());
		sugarAnimation = new AnimatedSprite(0, 0, get_animatd_sprite(384, 386,
				3, 3, "mixing/sugar/sugaranim.png"), myCxt
				.getVertexBufferObjectManager());

	}

	public void setLocalSizes() {
		// Sizes are given in the 540x960 layout and pass through getX and getY, so each sprite
		// stretches with the camera's aspect ratio; only the background takes the camera size
		// directly.
		bg.setSize(myCxt.cameraWidth, myCxt.cameraHeight);
		hand.setSize(getX(128), getY(128));
		cabinet1Glass.setSize(getX(128), getY(128));
		cabinet2Glass.setSize(getX(128), getY(128));
		cabinet3Glass.setSize(getX(128), getY(128));
		cabinet4Glass.setSize(getX(128), getY(128));
		next.setSize(getX(128), getY(128));
		bowlBack.setSize(getX(256), getY(128));
		bowlFront.setSize(getX(256), getY(128));
		greatjob.setSize(getX(400), getY(670));

		beaterOnShelf.setSize(getX(128), getY(128));
		plateSimpleOnShelf.setSize(getX(142), getY(64));
		fruitOnShelf.setSize(getX(142), getY(64));
		bowlFruitsAnim.setSize(getX(256), getY(256));

		milkOnShelf.setSize(getX(128), getY(128));
		milkJugAnimation.setSize(getX(128), getY(128));
		milkAnimation.setSize(getX(256), getY(128));
		milkInBowl.setSize(getX(225), getY(36));

		icePowderOnShelf.setSize(getX(128), getY(128));
		icePowderBoxAnimation.setSize(getX(128), getY(128));
		icePowderAnimation.setSize(getX(256), getY(256));
		icePowderInBowl.setSize(getX(218), getY(170));

		sugarOnShelf.setSize(getX(128), getY(128));
		sugarPotAnimation.setSize(getX(128), getY(128));
		sugarAnimation.setSize(getX(256), getY(256));

	}

	public void setLocalPositions() {
		// greatjob rests at x 80, which is also where moveGreatjobDialog ends its slide.
		greatjob.setPosition(getX(80), getY(40));
		hand.setPosition(getX(260), getY(440));
		// The four glasses sit in one row at y 585, about 133 layout units apart.
		cabinet1Glass.setPosition(getX(7), getY(585));
		cabinet2Glass.setPosition(getX(140), getY(585));
		cabinet3Glass.setPosition(getX(272), getY(585));
		cabinet4Glass.setPosition(getX(405), getY(585));
		next.setPosition(getX(400), getY(780));
		bowlBack.setPosition(getX(140), getY(690));
		bowlFront.setPosition(getX(140), getY(690));
		// The beater sits behind cabinet 4, and the milk, sugar and ice powder below sit near
		// cabinets 1, 2 and 3.
		beaterOnShelf.setPosition(getX(400), getY(600));
		plateSimpleOnShelf.setPosition(getX(15), getY(502));
		fruitOnShelf.setPosition(getX(15), getY(502));
		bowlFruitsAnim.setPosition(getX(85), getY(530));
		bowlItemsEntity.setPosition(getX(80), getY(545));
		milkOnShelf.setPosition(getX(5), getY(588));
		milkJugAnimation.setPosition(getX(150), getY(578));
		// Each animation starts hidden and is shown only by the tap that plays it.
		milkJugAnimation.setVisible(false);
		milkAnimation.setPosition(getX(140), getY(603));
		milkAnimation.setVisible(false);
		milkInBowl.setPosition(getX(160), getY(700));
		milkInBowl.setVisible(false);
		icePowderOnShelf.setPosition(getX(270), getY(585));
		icePowderAnimation.setPosition(getX(145), getY(560));
		icePowderAnimation.setVisible(false);
		icePowderBoxAnimation.setPosition(getX(135), getY(537));
		icePowderBoxAnimation.setVisible(false);
		icePowderInBowl.setPosition(getX(160), getY(595));
		icePowderInBowl.setVisible(false);

		sugarOnShelf.setPosition(getX(135), getY(590));
		sugarAnimation.setPosition(getX(100), getY(490));
		sugarAnimation.setVisible(false);
		sugarPotAnimation.setPosition(getX(100), getY(450));
		sugarPotAnimation.setVisible(false);
		// The sugar pieces join otherIngredientsEntity here, before attachChilds adds the ice
		// powder pieces to it.
		otherIngredientsEntity.attachChild(sugarPotAnimation);
		otherIngredientsEntity.attachChild(sugarAnimation);

	}

	public void attachChilds() {
		// The attach order is the draw order: background, then shelf items, then the cabinet
		// glasses over them, then the bowl back, the ingredient groups and the bowl front, so the
		// ingredients draw inside the bowl.
		attachChild(bg);
		attachChild(next);
		// next stays hidden and unregistered until the blend ends.
		next.setVisible(false);
		attachChild(beaterOnShelf);
		attachChild(plateSimpleOnShelf);
		plateSimpleOnShelf.setVisible(false);
		attachChild(milkOnShelf);
		attachChild(icePowderOnShelf);
		attachChild(sugarOnShelf);
		attachChild(cabinet1Glass);
		attachChild(cabinet2Glass);
		attachChild(cabinet3Glass);
		attachChild(cabinet4Glass);
		attachChild(bowlBack);
		// fruitPlateEntity is attached after the glasses, so no glass covers the fruit on the
		// shelf.
		attachChild(fruitPlateEntity);
		attachChild(bowlItemsEntity);
		attachChild(otherIngredientsEntity);
		attachChild(milkEntity);
		attachChild(bowlFront);
		milkEntity.attachChild(milkJugAnimation);
		milkEntity.attachChild(milkAnimation);
		milkEntity.attachChild(milkInBowl);
		otherIngredientsEntity.attachChild(icePowderAnimation);
		otherIngredientsEntity.attachChild(icePowderBoxAnimation);
		otherIngredientsEntity.attachChild(icePowderInBowl);

		// The hand is attached last among these children so it draws over the bowl, and it stays
		// hidden until the beater is tapped.
		attachChild(hand);
		hand.setVisible(false);
	}

	public void registerLocalTouches() {
		// Only cabinet 1 is touchable at the start; each later touch area is registered by the
		// step before it.
		registerTouchArea(cabinet1Glass);
		// Each ScaleModifier runs for 0.8 s, first from 0.8 to 1.0 and then back, and the loop
		// repeats forever, giving a 1.6 s pulse. This first loop goes on the milk and is the value
		// the milk handler removes.
		milkOnShelf
				.registerEntityModifier(myScaleModifier = new LoopEntityModifier(
						new SequenceEntityModifier(new ScaleModifier(0.8f,
								0.8f, 1.0f), new ScaleModifier(0.8f, 1.0f,
								0.8f))));

	}

	/**
	 * fruitInBowl and bowlBlendAnim are assigned only in this method, and the fruit and beater
	 * steps use them, so it must run before those steps. It also refits the fruit textures to the
	 * current Settings.selectedFruitNo.
	 */
	public void onGettingAttached() {
		fruitInBowl = new Sprite(0, 0, get_sprite(256, 256,
				"mixing/bowl/final/" + Settings.selectedFruitNo + ".png"),
				myCxt.getVertexBufferObjectManager());

		// Clearing the sources and adding the current fruit's sheet at 0,0 refills the atlas that
		// bowlFruitsAnim's region already points into, so that sprite shows the selected fruit
		// without being rebuilt.
		bowlItemsAnimAtlas.clearTextureAtlasSources();
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				bowlItemsAnimAtlas, myCxt, "mixing/bowl/"
						+ Settings.selectedFruitNo + ".png", 0, 0);
		fruitOnShelfAtlas.clearTextureAtlasSources();
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				fruitOnShelfAtlas, myCxt, "mixing/shelf/"
						+ Settings.selectedFruitNo + ".png", 0, 0);
		// The sheet is cut into 4x2 tiles: frames 0 to 6 play while blending, and tile 7 is set at
		// the end.
		bowlBlendAnim = new AnimatedSprite(0, 0, get_animatd_sprite(1024, 514,
				4, 2, "mixing/blend/" + Settings.selectedFruitNo + ".png"),
				myCxt.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Blending is press-and-hold. A press starts or resumes the animation, the sound
				// and the vibration, and a release pauses all three.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					hand.setVisible(false);
					if (Settings.SoundsEnable == true)
						myCxt.beaterSound.play();
					// The first press plays frames 0 to 6 at 320 ms each, 2240 ms in total; later
					// presses take the else branch and resume.
					if (isBeating == false) {
						isBeating = true;
						bowlBlendAnim.animate(new long[] { 320, 320, 320, 320,
								320, 320, 320 }, 0, 6, false,
								new AnimatedSprite.IAnimationListener() {

									@Override
									public void onAnimationStarted(
											AnimatedSprite pAnimatedSprite,
											int pInitialLoopCount) {
										// beaterTile is 0 at the first start, so the first
										// vibration asks for 6 * 850 = 5100 ms, and a release or
										// the end of the animation cancels it.
										vibrator.vibrate((6 - beaterTile) * 850);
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
										// The frame index is recorded so that a resumed press can
										// shorten the vibration to the frames left.
										beaterTile = pNewFrameIndex;

									}

									@Override
									public void onAnimationFinished(
											AnimatedSprite pAnimatedSprite) {
										if (Settings.SoundsEnable == true)
											myCxt.beaterSound.pause();
										vibrator.cancel();
										bowlBlendAnim.setCurrentTileIndex(7);
										// The beater returns to the shelf at full scale, since its
										// pulse was removed mid-cycle when it was tapped.
										beaterOnShelf.setVisible(true);
										beaterOnShelf.setScale(1.0f);
										greatjob.setVisible(true);
										moveGreatjobDialog();
									}
								});
					} else {
						// The animation continues from the frame where the last release paused it;
						// for example, paused at frame 5, the vibration is (6 - 5) * 850 = 850 ms.
						bowlBlendAnim.ResumeAnimation();
						vibrator.vibrate((6 - beaterTile) * 850);

					}
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if (Settings.SoundsEnable == true)
						myCxt.beaterSound.pause();
					// Every release pauses the sound, the animation and the vibration, whether or
					// not the blend is still running.
					bowlBlendAnim.PauseAnimation();
					vibrator.cancel();
				}
				// Taking the touch binds it to the bowl, so the release still pauses the blend after
				// the finger slides off.
				return true;
			}
		};

		fruitInBowl.setSize(getX(256), getY(265));
		// fruitInBowl goes into fruitPlateEntity, so the beater step hides it along with the rest
		// of the fruit.
		fruitInBowl.setPosition(getX(100), getY(505));
		fruitInBowl.setVisible(false);
		fruitPlateEntity.attachChild(fruitInBowl);

		bowlBlendAnim.setSize(getX(256), getY(256));
		bowlBlendAnim.setPosition(getX(155), getY(548));
		// Both are attached after the constructor's attachChilds has run, so the blend animation
		// and the dialog draw above everything else, the hand included.
		attachChild(bowlBlendAnim);
		attachChild(greatjob);
		greatjob.setVisible(false);
		// The blend animation stays hidden until the beater is tapped, and the dialog until the
		// blend ends.
		bowlBlendAnim.setVisible(false);
	}

	public void moveGreatjobDialog() {
		// greatjob jumps to x -10 and slides over 0.4 s to x 80 in layout units, the same spot
		// setLocalPositions gave it.
		greatjob.registerEntityModifier(new MoveXModifier(0.4f, -10, getX(80),
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// The two-second hold runs through the activity's handler; after it, the
						// dialog is swapped for the next button.
						myCxt.myHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								greatjob.setVisible(false);
								next.setVisible(true);
								registerTouchArea(next);
								// The last pulsing hint goes on next, and myScaleModifier now
								// refers to this loop.
								next.registerEntityModifier(myScaleModifier = new LoopEntityModifier(
										new SequenceEntityModifier(
												new ScaleModifier(0.8f, 0.8f,
														1.0f), new ScaleModifier(
														0.8f, 1.0f, 0.8f))));
							}
						}, 2000);
					}
				}));

	}

	// Scales a coordinate from the 540x960 layout to the camera size
	public float getX(float value) {
		// This equals value / 540 * cameraWidth. With a 720-wide camera, getX(270) gives 50
		// percent, then 360.
		x = (value / 540) * 100;
		return (x / 100) * myCxt.cameraWidth;
	}

	public float getY(float value) {
		// This uses the same scheme against 960, so getY(480) is half the camera height for any
		// camera size.
		y = (value / 960) * 100;
		return (y / 100) * myCxt.cameraHeight;
	}

	public TextureRegion get_sprite(int width, int height, String imgName) {
		// Each call makes an atlas of the given size just for this image, records it in
		// myTextures, loads it, and places the image at 0,0.
		BitmapTextureAtlas temp = new BitmapTextureAtlas(
				myCxt.getTextureManager(), width, height, TextureOptions.DEFAULT);
		myTextures.add(temp);
		myCxt.myEngine.getTextureManager().loadTexture(temp);
		return BitmapTextureAtlasTextureRegionFactory.createFromAsset(temp,
				myCxt, imgName, 0, 0);

	}

	/**
	 * This works like get_sprite but cuts the region into x_tiles by y_tiles frames; a 256x128
	 * sheet with 2x1 gives two 128x128 frames.
	 */
	private TiledTextureRegion get_animatd_sprite(int width, int height,
			int x_tiles, int y_tiles, String asset_name) {
		BitmapTextureAtlas texture = new BitmapTextureAtlas(
				myCxt.getTextureManager(), width, height,
				TextureOptions.DEFAULT);
		myTextures.add(texture);
		myCxt.myEngine.getTextureManager().loadTexture(texture);
		return BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				texture, myCxt, asset_name, 0, 0, x_tiles, y_tiles);

	}
	
	/**
	 * The image goes into an atlas the caller already holds, so the caller can later clear that
	 * atlas and refill it.
	 */
	public TextureRegion get_my_sprite(BitmapTextureAtlas atlasTexture, String imgName) {
		return BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				atlasTexture, myCxt, imgName, 0, 0);
	}

	/**
	 * This is the tiled counterpart of get_my_sprite, using an atlas the caller holds.
	 */
	private TiledTextureRegion get_my_animatd_sprite(BitmapTextureAtlas atlasTexture, int x_tiles,
			int y_tiles, String asset_name) {
		return BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				atlasTexture, myCxt, asset_name, 0, 0, x_tiles, y_tiles);
	}

	public BitmapTextureAtlas get_my_atlas(BitmapTextureAtlas atlas, int width, int height) {
		// The atlas argument is replaced before it is used, so only the returned atlas matters,
		// and callers assign it back to their field.
		atlas = new BitmapTextureAtlas(
				myCxt.getTextureManager(), width, height, TextureOptions.DEFAULT);
		myTextures.add(atlas);
		myCxt.myEngine.getTextureManager().loadTexture(atlas);
		return atlas;

	}

}
