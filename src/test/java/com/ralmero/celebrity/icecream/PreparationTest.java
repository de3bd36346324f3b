/*
 * Plays the preparation activity through Host as a player would, asserting on its scenes, sprites,
 * touch areas, sounds and views. Helpers build on each other: play gets from the launcher to the
 * preparation activity, selection waits for its first scene, and chilling also selects a flavour
 * and completes mixing. tapAt maps points of a 540 x 960 layout onto the camera. A lifecycle hook
 * runs onStore whenever a Store activity is created, so a test can stand in a purchase before the
 * game regains the top.
 */
package com.ralmero.celebrity.icecream;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.ralmero.store.Store;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The preparation screens: flavour selection, mixing, chilling, icing, their exit dialog and ad close button. */
@RunWith(RobolectricTestRunner.class)
public class PreparationTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own Host.
	 */
	private final Host host = new Host();
	/** What the test does while the Store is open (as a purchase would). */
	private Runnable onStore = () -> { };

	@Before
	public void setUp() {
		// The flow reads these static Settings, so they are reset to the first fruit and to not
		// coming from game play.
		Settings.comingFromGamePlay = false;
		Settings.selectedFruitNo = 1;
		// Only creation of a Store matters here; the other callbacks must exist for the interface
		// and do nothing.
		host.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				if (a instanceof Store) {
					onStore.run();
				}
			}
			public void onActivityStarted(Activity a) { }
			public void onActivityResumed(Activity a) { }
			public void onActivityPaused(Activity a) { }
			public void onActivityStopped(Activity a) { }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			public void onActivityDestroyed(Activity a) { }
		});
	}

	/** From the launcher, as a player: the menu, its daily bonus OK, Play. */
	private PreparationActivity play() {
		host.launch();
		// Three seconds of game time let the menu come up with its daily bonus dialog, which OK
		// dismisses.
		host.play(3);
		host.tap("dialogs/ok");
		host.tap("buttons/play");
		// Fails with a ClassCastException if Play did not lead to the preparation activity.
		return (PreparationActivity) host.top();
	}

	private PreparationActivity selection() {
		PreparationActivity prep = play();
		// Three seconds of game time for loading; the assertion fails if the selection is not
		// showing by then.
		host.play(3);
		assertSame(prep.selectionScene, host.scene());
		return prep;
	}

	/** Taps at a point of the game's 540 x 960 layout. */
	private void tapAt(float x, float y) {
		// Scales by the camera size: with a camera 1080 wide, x 270 becomes 540.
		host.tap(x / 540 * Settings.cameraWidth, y / 960 * Settings.cameraHeight);
	}

	/** Taps the cupboard slot 1..8 of the selection. */
	private void tapSlot(int slot) {
		// Odd slots sit in the left column and even slots in the right, two per row. Slot 3 is in
		// row 1, so the tap is at 209, 515; slot 8 is in row 3, at 364, 680.
		tapAt((slot % 2 == 1 ? 145 : 300) + 64, new int[] { 400, 480, 560, 645 }[(slot - 1) / 2] + 35);
	}

	/**
	 * Presses and releases at the centre of the image's box, with the given game time in between.
	 */
	private void hold(String image, float seconds) {
		float[] b = host.box(image);
		host.touch(MotionEvent.ACTION_DOWN, b[0] + b[2] / 2, b[1] + b[3] / 2);
		host.play(seconds);
		host.touch(MotionEvent.ACTION_UP, b[0] + b[2] / 2, b[1] + b[3] / 2);
	}

	/** The mixing shelves in their order, from cabinet1 to the beater. */
	private void shelves() {
		// Each cabinet tap is followed by the shelf item it holds. The fruit shelf image is chosen
		// by the selected fruit number, so the chain also works after another flavour is picked.
		tapAt(7 + 64, 585 + 64);
		host.tap("mixing/shelf/milk");
		host.play(1);
		tapAt(140 + 64, 585 + 64);
		host.tap("mixing/shelf/sugar");
		host.play(1.5f);
		tapAt(272 + 64, 585 + 64);
		host.tap("mixing/shelf/icepowder");
		host.play(1.5f);
		host.tap("mixing/shelf/" + Settings.selectedFruitNo);
		host.play(1);
		tapAt(405 + 64, 585 + 64);
		host.tap("mixing/shelf/beater");
	}

	private PreparationActivity chilling() {
		PreparationActivity prep = selection();
		tapSlot(1);
		host.tap("buttons/next");
		shelves();
		// The 2.5 seconds of holding match what mixingFollowsTheChainAndBlendsOnlyWhileHeld needs
		// to reach the last blend tile.
		hold("mixing/blend/1", 2.5f);
		host.play(3);
		host.tap("buttons/next");
		assertSame(prep.chillingScene, host.scene());
		return prep;
	}

	private static int shown(IEntity entity, String image) {
		// Visible sprites are counted recursively, and children are visited even under an
		// invisible parent.
		int n = entity instanceof Sprite && entity.isVisible() && image.equals(Host.image((Sprite) entity)) ? 1 : 0;
		for (int i = 0; i < entity.getChildCount(); i++) {
			n += shown(entity.getChildByIndex(i), image);
		}
		return n;
	}

	@Test
	public void selectionPicksFreeFlavoursLocksOpenStoreNextMixes() {
		PreparationActivity prep = selection();
		SelectionScene sel = prep.selectionScene;
		// At the start six slots are locked and no tick or Next is shown or touchable.
		assertEquals(6, shown(sel, "lock"));
		assertFalse(sel.tick.isVisible() || sel.next.isVisible() || sel.getTouchAreas().contains(sel.next));

		// A locked slot records a Store start, but the preparation activity stays on top and
		// nothing is selected.
		tapSlot(3);
		assertEquals(Store.class, host.started.get(host.started.size() - 1));
		assertSame(prep, host.top());
		assertFalse(sel.tick.isVisible());

		tapSlot(1);
		assertTrue(sel.tick.isVisible() && sel.next.isVisible() && sel.getTouchAreas().contains(sel.next));
		assertEquals(1, Settings.selectedFruitNo);
		tapSlot(2);
		assertEquals(2, Settings.selectedFruitNo);
		// The tick sits on the selected slot's rectangle, index 1 for slot 2, offset by the
		// scene's getX(80).
		assertEquals(sel.myRectanglesArray.get(1).getX() + sel.getX(80), sel.tick.getX(), 0.01);

		host.tap("buttons/next");
		assertSame(prep.mixingScene, host.scene());
		// The chosen fruit number carries into the images of the mixing, chilling and icing
		// scenes.
		assertEquals("mixing/shelf/2", Host.image(prep.mixingScene.fruitOnShelf));
		assertEquals("mixing/blend/2", Host.image(prep.mixingScene.bowlBlendAnim));
		assertEquals("chilling/2", Host.image(prep.chillingScene.pourCreamAnim));
		assertEquals("icing/2", Host.image(prep.icingScene.pourCreamAnim));
	}

	@Test
	public void mixingFollowsTheChainAndBlendsOnlyWhileHeld() {
		PreparationActivity prep = selection();
		tapSlot(1);
		host.tap("buttons/next");
		MixingScene mix = prep.mixingScene;
		// Out of turn: the other cabinets, the fruit, the bowl and Next's place do nothing.
		tapAt(140 + 64, 585 + 64);
		tapAt(405 + 64, 585 + 64);
		tapAt(15 + 71, 502 + 32);
		tapAt(155 + 128, 548 + 128);
		tapAt(400 + 64, 780 + 64);
		// After the out-of-turn taps, the first cabinet is still the only touch area.
		assertEquals(singletonList(mix.cabinet1Glass), mix.getTouchAreas());
		assertEquals(0, mix.cabinet2Glass.getCurrentTileIndex());

		shelves();
		assertTrue(mix.milkInBowl.isVisible() && mix.icePowderInBowl.isVisible() && mix.fruitInBowl.isVisible());
		assertEquals(singletonList(mix.bowlBlendAnim), mix.getTouchAreas());
		// One second of holding leaves the blend part way through. A further second without
		// holding must not move its tile, and the beater sound stops on release.
		hold("mixing/blend/1", 1);
		int tile = mix.bowlBlendAnim.getCurrentTileIndex();
		assertTrue(tile > 0 && tile < 6);
		assertFalse(prep.beaterSound.isPlaying());
		host.play(1);
		assertEquals(tile, mix.bowlBlendAnim.getCurrentTileIndex());
		assertFalse(mix.greatjob.isVisible());

		// A further 1.5 seconds, 2.5 held in total, reaches tile 7 and shows the praise.
		hold("mixing/blend/1", 1.5f);
		assertEquals(7, mix.bowlBlendAnim.getCurrentTileIndex());
		assertTrue(mix.greatjob.isVisible());
		// The praise hides within three seconds, but the scene only changes on Next.
		host.play(3);
		assertFalse(mix.greatjob.isVisible());
		assertSame(mix, host.scene());
		host.tap("buttons/next");
		assertSame(prep.chillingScene, host.scene());
	}

	@Test
	public void chillingCoverPourClockThenIcing() {
		PreparationActivity prep = chilling();
		ChillingScene chill = prep.chillingScene;
		// Pouring before the cover is on starts neither the pour nor the clock.
		host.tap("chilling/1");
		host.play(1.5f);
		assertFalse(chill.chillingClock.isVisible());
		assertEquals(0, chill.pourCreamAnim.getCurrentTileIndex());

		host.tap("chilling/cover");
		assertEquals(1, chill.cover.getCurrentTileIndex());
		host.tap("chilling/1");
		// The clock and timer sound start within 1.2 seconds and the background music pauses. By
		// 4.2 seconds the scene is still chilling; by 7.2 it is icing.
		host.play(1.2f);
		assertTrue(chill.chillingClock.isVisible() && prep.timerSound.isPlaying());
		assertFalse(prep.bgMusic.isPlaying());
		host.play(3);
		assertTrue(chill.chillingClock.getCurrentTileIndex() > 0);
		assertSame(chill, host.scene());
		host.play(3);
		assertSame(prep.icingScene, host.scene());
		assertFalse(prep.timerSound.isPlaying());
		assertTrue(prep.bgMusic.isPlaying());
	}

	@Test
	public void icingPoursOnlyWhileHandleHeldThenNextDecorates() {
		PreparationActivity prep = chilling();
		host.tap("chilling/cover");
		host.tap("chilling/1");
		host.play(7.5f);
		IcingScene icing = prep.icingScene;
		assertSame(icing, host.scene());

		// One second on the handle pours part way, and the pour stops when released.
		hold("icing/handle", 1);
		int tile = icing.pourCreamAnim.getCurrentTileIndex();
		assertTrue(tile > 0 && tile < 8);
		host.play(1);
		assertEquals(tile, icing.pourCreamAnim.getCurrentTileIndex());
		assertFalse(icing.creamAnim.isVisible() || icing.next.isVisible());

		// Three seconds held in total finish the pour, leaving Next as the only touch area.
		hold("icing/handle", 2.5f);
		assertTrue(icing.next.isVisible());
		assertEquals(singletonList(icing.next), icing.getTouchAreas());
		host.tap("buttons/next");
		// Next opens the decoration activity and destroys the preparation one.
		assertTrue(host.top() instanceof DecorationActivity);
		assertTrue(prep.isDestroyed());
	}

	@Test
	public void backAsksToExitYesGoesToMenuNotNowStays() {
		PreparationActivity prep = selection();
		host.back();
		// Back opens the exit dialog as the scene's child; Not now removes it and keeps the
		// activity.
		assertSame(prep.exitDialog, host.scene().getChildScene());
		host.tap("dialogs/notnow");
		assertNull(host.scene().getChildScene());
		assertSame(prep, host.top());

		host.back();
		host.tap("dialogs/yes");
		assertTrue(host.top() instanceof MainMenuActivity);
		assertTrue(prep.isDestroyed());
	}

	@Test
	public void adCloseButtonHidesTheAdFor30Seconds() {
		PreparationActivity prep = play();
		// Clicks the close button directly, without going through Host.
		prep.adcrossingbtn.performClick();
		assertEquals(View.INVISIBLE, prep.adsLayout.getVisibility());
		assertEquals(View.INVISIBLE, prep.adcrossingbtn.getVisibility());
		// The ad is still hidden at 29.5 seconds and shown again by 30.5.
		host.play(29.5f);
		assertEquals(View.INVISIBLE, prep.adsLayout.getVisibility());
		host.play(1);
		assertEquals(View.VISIBLE, prep.adsLayout.getVisibility());
		assertEquals(View.VISIBLE, prep.adcrossingbtn.getVisibility());
	}

	// Back from the Store, the selection's half
	@Test
	public void backFromStoreWithFlavoursUnlockedRemovesLocks() {
		PreparationActivity prep = selection();
		// Set before the tap, so the unlock happens while the Store is open and the selection sees
		// it on return.
		onStore = Prefs::setunlockAllFlavours;
		tapSlot(3);
		assertSame(prep, host.top());
		assertEquals(0, shown(prep.selectionScene, "lock"));
		tapSlot(8);
		assertEquals(8, Settings.selectedFruitNo);
	}

	// Rules: the loading poll builds the scenes once and shows the selection only once every texture of
	// the scenes and of the exit dialog is on the hardware.
	@Test
	public void loadingWaitsForSceneAndDialogTextures() {
		PreparationActivity prep = play();
		// Steps about 60 frames a second, at most 200 frames or 3.2 seconds, until the scenes
		// exist.
		for (int frames = 0; prep.selectionScene == null && frames < 200; frames++) {
			host.play(0.016f);
		}
		assertSame(prep.loadingScene, host.scene());
		SelectionScene built = prep.selectionScene;
		TextureManager textures = prep.myEngine.getTextureManager();
		// Unloading the last mixing atlas must keep the loading scene up even though the selection
		// is built.
		BitmapTextureAtlas late = prep.mixingScene.myTextures.get(prep.mixingScene.myTextures.size() - 1);
		textures.unloadTexture(late);
		host.play(0.5f);
		assertSame(prep.loadingScene, host.scene());

		textures.loadTexture(late);
		// With the mixing atlas back, the exit dialog's first texture alone still holds the
		// loading scene, and the selection is not rebuilt.
		textures.unloadTexture(prep.exitDialog.myTextures.get(0));
		host.play(0.5f);
		assertSame(prep.loadingScene, host.scene());
		assertSame(built, prep.selectionScene);

		// Once every texture is loaded, the next poll shows the same selection that was built
		// earlier.
		textures.loadTexture(prep.exitDialog.myTextures.get(0));
		host.play(0.1f);
		assertSame(built, host.scene());
	}
}
