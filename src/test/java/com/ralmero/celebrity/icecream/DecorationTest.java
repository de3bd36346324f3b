/*
 * Drives the decoration screen through Host, which starts the game's activities, plays game time
 * in 16 ms frames and taps sprites by image name or by scene position. Before each test, the
 * static Settings flags are set and the screenshot folder is emptied. DecorationActivity is then
 * started and given three seconds to leave its loading scene. The tests cover paging through
 * categories and items, placing, dragging and undoing items, the lock overlays and the store, the
 * Done dialogs and coin reward, the sharing bar's share, wallpaper and eat actions, and the Eating
 * screen that follows. Game activities appear in host.started and intents for other apps in
 * host.outside, so the tests read those lists.
 */
package com.ralmero.celebrity.icecream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.ralmero.store.Store;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Decoration: reached after icing; the host starts DecorationActivity as the game does. */
@RunWith(RobolectricTestRunner.class)
public class DecorationTest {

	/**
	 * Folder the screen saves its screenshots to; the tests look for CelebrityIceCream files here,
	 * and setup empties it so no earlier shot can satisfy a length check.
	 */
	static final File SHOTS = new File("/mnt/sdcard/TempCelebrityIceCream/");

	private Host host;
	private DecorationActivity act;
	/**
	 * The scene under test, taken once loading has finished; all sprite fields the tests read
	 * belong to it.
	 */
	private DecorationScene deco;

	@Before
	public void toDecoration() {
		// What selection and the earlier screens leave behind; the used-kinds flags start unset.
		Settings.selectedFruitNo = 1;
		// With every has_ flag unset, the first Done press shows the utilize dialog, which
		// reward() relies on.
		Settings.comingFromGamePlay = true;
		Settings.has_syrups = Settings.has_fruits = Settings.has_adons = Settings.has_biscuits = Settings.has_toppings = false;
		// listFiles gives null when the folder does not exist yet, hence the null check in the
		// loop condition.
		File[] old = SHOTS.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		host = new Host();
		act = (DecorationActivity) host.start(DecorationActivity.class);
		// Three seconds of frames let the loading scene give way; the assertSame below fails if it
		// has not.
		host.play(3);
		deco = act.decorationScene;
		assertSame(deco, host.scene());
	}

	/**
	 * The close button hides the ads for 30 seconds: after 29 seconds both are still hidden, and
	 * after 29 + 1.5 = 30.5 seconds both are shown again.
	 */
	@Test
	public void adCloseHidesTheAdsFor30Seconds() {
		View ads = act.findViewById(R.id.adslayout), close = act.findViewById(R.id.adcrossingbtn);
		close.performClick();
		host.play(29);
		assertEquals(View.INVISIBLE, ads.getVisibility());
		assertEquals(View.INVISIBLE, close.getVisibility());
		host.play(1.5f);
		assertEquals(View.VISIBLE, ads.getVisibility());
		assertEquals(View.VISIBLE, close.getVisibility());
	}

	/**
	 * Tile 1 marks the selected tab. Items show four to a page (1 to 4, then 5 to 8), and Next and
	 * Prev move between three rows of tabs. Only the shown row's tabs are registered as touch
	 * areas, so fruitsButton is touchable again while bgButton is not.
	 */
	@Test
	public void categoryButtonsAndPagesShowTheirItems() {
		host.tap("buttons/decoration/syrups");
		assertEquals(1, deco.syrupButton.getCurrentTileIndex());
		assertEquals(0, deco.glassButton.getCurrentTileIndex());
		assertEquals(items("syrups/small", 1, 4), images(deco.ItemLayer));
		tap(deco.NextCat);
		assertEquals(items("syrups/small", 5, 8), images(deco.ItemLayer));
		tap(deco.PrevCat);
		assertEquals(items("syrups/small", 1, 4), images(deco.ItemLayer));
		tap(deco.Next);
		assertEquals(List.of("buttons/decoration/biscuits", "buttons/decoration/toppings", "buttons/decoration/adons"),
				images(deco.ButtonLayer));
		host.tap("buttons/decoration/toppings");
		assertEquals(items("toppings/small", 1, 4), images(deco.ItemLayer));
		tap(deco.Next);
		assertEquals(List.of("buttons/decoration/themes"), images(deco.ButtonLayer));
		host.tap("buttons/decoration/themes");
		assertEquals(items("bgs/smallbg", 1, 4), images(deco.ItemLayer));
		tap(deco.Prev);
		tap(deco.Prev);
		assertEquals(List.of("buttons/decoration/cups", "buttons/decoration/syrups", "buttons/decoration/fruits"),
				images(deco.ButtonLayer));
		assertTrue(deco.getTouchAreas().contains(deco.fruitsButton));
		assertFalse(deco.getTouchAreas().contains(deco.bgButton));
	}

	/**
	 * Each free item is placed as a large image in MainItemLayer, in the order tapped. The glass
	 * and the theme replace the current ones instead. The add-on is placed as a holder whose first
	 * child is the eatable image. Every placed item lands inside the glass's width and the upper
	 * half of the ice cream. A locked theme only starts Store, the screen stays on top, and the
	 * background does not change.
	 */
	@Test
	public void freeItemsAreAddedAndALockedOneOpensTheStore() {
		host.tap("decoration/glass/small/3");
		assertEquals("decoration/glass/large/3", Host.image(deco.glass));
		host.tap("buttons/decoration/syrups");
		host.tap("decoration/syrups/small/2");
		host.tap("buttons/decoration/fruits");
		host.tap("decoration/fruits/small/1");
		tap(deco.Next);
		host.tap("buttons/decoration/biscuits");
		host.tap("decoration/biscuits/small/2");
		host.tap("buttons/decoration/toppings");
		host.tap("decoration/toppings/small/3");
		host.tap("buttons/decoration/adons");
		host.tap("decoration/adons/adonssmall/2");
		tap(deco.Next);
		host.tap("buttons/decoration/themes");
		host.tap("decoration/bgs/smallbg/2");
		assertEquals("decoration/bgs/largebg/2", Host.image(deco.bg));
		assertEquals(List.of("decoration/syrups/large/2", "decoration/fruits/large/1", "decoration/biscuits/large/2",
				"decoration/toppings/large/3", "decoration/adons/adonslarge/1"), images(deco.MainItemLayer));
		// The add-on holder is the fifth item placed, so it sits at index 4.
		assertEquals("decoration/adons/adonslarge/eatable/2", images(deco.MainItemLayer.getChildByIndex(4)).get(0));
		for (int i = 0; i < 5; i++) {
			IEntity item = deco.MainItemLayer.getChildByIndex(i);
			assertTrue(item.getX() >= deco.glass.getX() && item.getX() < deco.glass.getX() + deco.glass.getWidth());
			assertTrue(item.getY() > deco.iceCream.getY() && item.getY() < deco.iceCream.getY() + deco.iceCream.getHeight() / 2);
		}
		host.tap("decoration/bgs/smallbg/3");
		assertEquals(Store.class, host.started.get(host.started.size() - 1));
		assertSame(act, host.top());
		assertEquals("decoration/bgs/largebg/2", Host.image(deco.bg));
	}

	/**
	 * The fruit is pressed at its centre and released at (100, 300), so its centre ends there: x =
	 * 100 - width / 2, within half a pixel.
	 */
	@Test
	public void placedItemsAreDraggedAndUndoRemovesTheLast() {
		host.tap("buttons/decoration/syrups");
		host.tap("decoration/syrups/small/1");
		host.tap("buttons/decoration/fruits");
		host.tap("decoration/fruits/small/2");
		Sprite fruit = (Sprite) deco.MainItemLayer.getChildByIndex(1);
		host.touch(MotionEvent.ACTION_DOWN, fruit.getX() + fruit.getWidth() / 2, fruit.getY() + fruit.getHeight() / 2);
		host.touch(MotionEvent.ACTION_MOVE, 100, 300);
		host.touch(MotionEvent.ACTION_UP, 100, 300);
		assertEquals(100 - fruit.getWidth() / 2, fruit.getX(), 0.5f);
		assertEquals(300 - fruit.getHeight() / 2, fruit.getY(), 0.5f);
		// Undo takes off the most recently added item, here the fruit, and leaves the syrup.
		tap(deco.Undo);
		assertFalse(fruit.hasParent());
		assertEquals(List.of("decoration/syrups/large/1"), images(deco.MainItemLayer));
	}

	/**
	 * The Music button is registered only after the reward. Tile 0 means playing and tile 1 muted,
	 * and each press also saves the choice in Prefs.
	 */
	@Test
	public void musicButtonAfterTheRewardTogglesTheMusic() {
		reward();
		assertTrue(deco.getTouchAreas().contains(deco.Music));
		assertEquals(0, deco.Music.getCurrentTileIndex());
		assertTrue(act.bgMusic.isPlaying());
		tap(deco.Music);
		assertFalse(act.bgMusic.isPlaying());
		assertEquals(1, deco.Music.getCurrentTileIndex());
		assertFalse(Prefs.getMusic());
		tap(deco.Music);
		assertTrue(act.bgMusic.isPlaying());
		assertEquals(0, deco.Music.getCurrentTileIndex());
		assertTrue(Prefs.getMusic());
	}

	/**
	 * Done with no kind used shows utilizeDialog, which "decorate more" closes. Done with all five
	 * kinds used shows continueDialog instead. After Yes, wowyummy shows, and after four seconds
	 * the rating dialog has slid to x = 10. The coin count in its second child (15 to 49 here) has
	 * been added to the 100 set beforehand. OK swaps the dialog for the sharing bar and makes Eat
	 * touchable.
	 */
	@Test
	public void doneAsksToUseEveryKindThenRewardsCoins() {
		tap(deco.DoneButton);
		assertSame(act.utilizeDialog, deco.getChildScene());
		host.tap("dialogs/decoratemore");
		assertNull(deco.getChildScene());
		host.tap("buttons/decoration/syrups");
		host.tap("decoration/syrups/small/1");
		host.tap("buttons/decoration/fruits");
		host.tap("decoration/fruits/small/1");
		tap(deco.Next);
		host.tap("buttons/decoration/biscuits");
		host.tap("decoration/biscuits/small/1");
		host.tap("buttons/decoration/toppings");
		host.tap("decoration/toppings/small/1");
		host.tap("buttons/decoration/adons");
		host.tap("decoration/adons/adonssmall/1");
		// A known balance, so the reward can be read back as the increase.
		Prefs.setCoins(100);
		tap(deco.DoneButton);
		assertSame(act.continueDialog, deco.getChildScene());
		host.tap("dialogs/yes");
		assertNull(deco.getChildScene());
		assertTrue(deco.wowyummy.isVisible());
		host.play(4);
		assertTrue(deco.RatingDialog.hasParent());
		assertEquals(10, deco.RatingDialog.getX(), 0.01f);
		int won = Integer.parseInt(((Text) deco.RatingDialog.getChildByIndex(1)).getText().toString());
		assertTrue(won >= 15 && won <= 49);
		assertEquals(100 + won, Prefs.getCoins());
		host.tap("buttons/decoration/ok");
		assertFalse(deco.RatingDialog.hasParent());
		assertTrue(deco.SharingBar.hasParent());
		assertTrue(deco.getTouchAreas().contains(deco.Eat));
	}

	/**
	 * The sharing bar has two pages, and only the shown page's buttons are attached and touchable.
	 * Rate Us asks for the market page of the game's package. With checkActivities(true), a start
	 * that no installed app resolves does not go through. The second press therefore leaves this
	 * screen on top, and Restart shows the exit dialog.
	 */
	@Test
	public void sharingBarPagesRateUsAndRestart() {
		toSharingBar();
		assertFalse("Wallpaper is on the second page only", deco.getTouchAreas().contains(deco.Wallpaper));
		tap(deco.NextShare);
		assertTrue(deco.Wallpaper.hasParent());
		assertFalse(deco.Eat.hasParent() || deco.Share.hasParent());
		assertTrue(deco.getTouchAreas().contains(deco.Wallpaper));
		assertFalse(deco.getTouchAreas().contains(deco.Eat));
		tap(deco.PrevShare);
		assertTrue(deco.Eat.hasParent() && deco.Share.hasParent());
		assertFalse(deco.Wallpaper.hasParent() || deco.getTouchAreas().contains(deco.Wallpaper));
		host.tap("buttons/decoration/rateus");
		Intent rate = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.ralmero.celebrity.icecream"), rate.getData());
		shadowOf(host.app).checkActivities(true);
		host.tap("buttons/decoration/rateus");
		assertSame("no store app: nothing opens", act, host.top());
		host.tap("buttons/decoration/restart");
		assertSame(act.exitDialog, deco.getChildScene());
	}

	@Test
	public void shareSavesAScreenshotAndOffersIt() {
		toSharingBar();
		// Down and up are sent by hand, with no frames between them, so the check below sees the
		// moment before the screenshot is written.
		float[] b = host.box("buttons/decoration/share");
		host.touch(MotionEvent.ACTION_DOWN, b[0] + b[2] / 2, b[1] + b[3] / 2);
		host.touch(MotionEvent.ACTION_UP, b[0] + b[2] / 2, b[1] + b[3] / 2);
		assertTrue("offered only once the screenshot is written", host.outside.isEmpty());
		// One tenth of a second of frames lets the screenshot be saved and the chooser be sent.
		host.play(0.1f);
		Intent chooser = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a SEND intent that carries the saved PNG as a file URI.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		File shot = new File(SHOTS, "CelebrityIceCream0.png");
		assertEquals(Uri.parse("file://" + shot.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(shot.length() > 0);
		assertTrue(deco.SharingBar.isVisible());
	}

	/**
	 * The wallpaper button saves the same first screenshot and hands it to WallpaperManager. The
	 * shadow records the file the bitmap was decoded from.
	 */
	@Test
	public void wallpaperSetsTheScreenshot() {
		toSharingBar();
		tap(deco.NextShare);
		host.tap("buttons/decoration/wallpaper");
		File shot = new File(SHOTS, "CelebrityIceCream0.png");
		assertTrue(shot.length() > 0);
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(act)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(shot.getPath(), shadowOf(wallpaper).getCreatedFromPath());
		assertEquals("Wallpaper has been set.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Eating opens, and this screen is destroyed only after two shots with different names
	 * (EatingBg and MainBg) have been written.
	 */
	@Test
	public void eatTakesTwoScreenshotsThenOpensEating() throws Exception {
		toSharingBar();
		eat();
		assertTrue(host.top() instanceof Eating);
		assertTrue(act.isDestroyed());
		assertNotEquals(Settings.EatingBg, Settings.MainBg);
		assertTrue(new File(SHOTS, "CelebrityIceCream" + Settings.EatingBg).length() > 0);
		assertTrue(new File(SHOTS, "CelebrityIceCream" + Settings.MainBg).length() > 0);
	}

	/**
	 * The panel's private result bitmap is read by reflection. A tap at (160, 200) draws the 80x80
	 * mask at (160 - 40, 200 - 40) = (120, 160) and starts the eat sound. The taps at
	 * panel.getX(30) and getX(370), both at getY(800), reach the rate button and the menu button.
	 * Rate sends the market intent, and a second rate opens nothing once checkActivities(true) is
	 * set. The menu's Not Now closes its dialog. Its Again opens PreparationActivity and leaves
	 * both of the panel's players in the END state.
	 */
	@Test
	public void eatingEatsRatesAndItsMenuDecoratesAgain() throws Exception {
		toSharingBar();
		eat();
		Eating eating = (Eating) host.top();
		Panel panel = eating.panel;
		Field result = Panel.class.getDeclaredField("result");
		result.setAccessible(true);
		host.tap(160, 200);
		// The 80x80 mask is drawn (erasing) into the eating image, centred on the tap.
		assertTrue(shadowOf((Bitmap) result.get(panel)).getDescription().endsWith("drawable/image2 scaled to 80 x 80 with filter true at (120,160)"));
		assertTrue(panel.EatSound.isPlaying());
		host.tap(panel.getX(30) + 20, panel.getY(800) + 10);
		Intent rate = host.outside.get(host.outside.size() - 1);
		assertEquals(Uri.parse("market://details?id=com.ralmero.celebrity.icecream"), rate.getData());
		shadowOf(host.app).checkActivities(true);
		host.tap(panel.getX(30) + 20, panel.getY(800) + 10);
		assertSame("no store app: nothing opens", eating, host.top());
		host.tap(panel.getX(370) + 20, panel.getY(800) + 10);
		assertTrue(panel.mainExitDialog.isShowing());
		host.tap("notNow");
		assertFalse(panel.mainExitDialog.isShowing());
		host.tap(panel.getX(370) + 20, panel.getY(800) + 10);
		host.tap("again");
		assertTrue(host.top() instanceof PreparationActivity);
		assertTrue(eating.isDestroyed());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(panel.EatSound).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(panel.drinkSound).getState());
	}

	/**
	 * Back shows the exit dialog over the scene. Not Now clears it, and Yes starts
	 * MainMenuActivity and destroys this activity.
	 */
	@Test
	public void backAsksToExitYesGoesToTheMainMenu() {
		host.back();
		assertSame(act.exitDialog, deco.getChildScene());
		host.tap("dialogs/notnow");
		assertNull(deco.getChildScene());
		host.back();
		host.tap("dialogs/yes");
		assertTrue(host.top() instanceof MainMenuActivity);
		assertTrue(act.isDestroyed());
	}

	/**
	 * A lock is a child sprite of the item tab, so a child count of 1 means locked. Unlocking all
	 * syrups in Prefs changes nothing on screen until the screen comes back from Store: the locked
	 * glass 5 on the second page opens Store. On the return, the syrup locks are gone, the glass
	 * lock stays, and the default glass 1 is kept.
	 */
	@Test
	public void backFromTheStoreRemovesLocksNowUnlocked() {
		assertEquals(1, deco.mySyrups.get(4).getChildCount());
		Prefs.setunlockAllSyrups();
		tap(deco.NextCat);
		host.tap("decoration/glass/small/5");
		assertEquals(Store.class, host.started.get(host.started.size() - 1));
		assertEquals(0, deco.mySyrups.get(4).getChildCount());
		assertEquals(1, deco.myGlass.get(4).getChildCount());
		assertEquals("decoration/glass/large/1", Host.image(deco.glass));
	}

	// The rules these rest on.

	@Test
	public void loadingWaitsForTheExitDialogAndLoadsTheFont() {
		// A second DecorationActivity is polled for at most 200 frames of 16 ms (3.2 seconds)
		// until its scene exists. One exit dialog texture is then unloaded. The loading scene
		// stays until that texture is loaded again.
		DecorationActivity next = (DecorationActivity) host.start(DecorationActivity.class);
		for (int t = 0; t < 200 && next.decorationScene == null; t++) {
			host.play(0.016f);
		}
		next.getEngine().getTextureManager().unloadTexture(next.exitDialog.myTextures.get(0));
		host.play(0.5f);
		assertSame(next.loadingScene, host.scene());
		next.exitDialog.myTextures.get(0).load();
		host.play(0.1f);
		assertSame(next.decorationScene, host.scene());
		assertTrue("the font's own texture", next.mFont.getTexture().isLoadedToHardware());
	}

	/**
	 * Paging stops at the last page, even when it is partial. The 16 syrups stop at 13 to 16 after
	 * four NextCat presses. The 9 themes stop at a page holding only theme 9 (index 8), and tab 5
	 * from the hidden page is not touchable. From that last page, PrevCat goes to 5 to 8, then to
	 * 1 to 4, and a further press stays on 1 to 4.
	 */
	@Test
	public void itemPagesClampToTheLastPartialPage() {
		host.tap("buttons/decoration/syrups");
		for (int i = 0; i < 4; i++) {
			tap(deco.NextCat);
		}
		assertEquals(items("syrups/small", 13, 16), images(deco.ItemLayer));
		tap(deco.PrevCat);
		assertEquals(items("syrups/small", 9, 12), images(deco.ItemLayer));
		tap(deco.Next);
		tap(deco.Next);
		host.tap("buttons/decoration/themes");
		tap(deco.NextCat);
		tap(deco.NextCat);
		assertEquals(items("bgs/smallbg", 9, 9), images(deco.ItemLayer));
		tap(deco.NextCat);
		assertEquals(items("bgs/smallbg", 9, 9), images(deco.ItemLayer));
		assertTrue(deco.getTouchAreas().contains(deco.BackgroundTabs.get(8)));
		assertFalse(deco.getTouchAreas().contains(deco.BackgroundTabs.get(4)));
		tap(deco.PrevCat);
		assertEquals(items("bgs/smallbg", 5, 8), images(deco.ItemLayer));
		tap(deco.PrevCat);
		tap(deco.PrevCat);
		assertEquals(items("bgs/smallbg", 1, 4), images(deco.ItemLayer));
	}

	/**
	 * Item i + 1 of a kind is locked (one child) exactly when that kind's Prefs getter returns
	 * false for i + 1. After setunlockAll, checkForLocksOnImages removes every lock.
	 */
	@Test
	public void locksShowExactlyWhatTheStoreSellsAndUnlockAllClearsThem() {
		List<List<? extends Sprite>> kinds = List.of(deco.myGlass, deco.mySyrups, deco.myToppings, deco.myFruits,
				deco.myBiscuit, deco.myAdOns, deco.BackgroundTabs);
		List<IntPredicate> open = List.of(Prefs::getGlass, Prefs::getSyrups, Prefs::getToppings, Prefs::getFruits,
				Prefs::getBiscuit, Prefs::getAdOns, Prefs::getThemes);
		for (int k = 0; k < kinds.size(); k++) {
			for (int i = 0; i < kinds.get(k).size(); i++) {
				assertEquals("kind " + k + " item " + (i + 1), open.get(k).test(i + 1) ? 0 : 1, kinds.get(k).get(i).getChildCount());
			}
		}
		Prefs.setunlockAll();
		deco.checkForLocksOnImages();
		for (List<? extends Sprite> kind : kinds) {
			for (Sprite item : kind) {
				assertEquals(0, item.getChildCount());
			}
		}
	}

	@Test
	public void undoNeedsItsOwnPressAndRewardedItemsStayPut() {
		host.tap("buttons/decoration/syrups");
		host.tap("decoration/syrups/small/1");
		float[] undo = host.box("buttons/decoration/undo");
		// A press that starts off the Undo button and is released on it removes nothing.
		host.touch(MotionEvent.ACTION_DOWN, 300, 300);
		host.touch(MotionEvent.ACTION_UP, undo[0] + 5, undo[1] + 5);
		assertEquals(1, deco.MainItemLayer.getChildCount());
		tap(deco.Undo);
		// A second Undo with nothing left to remove is harmless: the layer stays empty.
		tap(deco.Undo);
		assertEquals(0, deco.MainItemLayer.getChildCount());
		host.tap("decoration/syrups/small/2");
		// After the reward, placed items no longer follow a drag, so the syrup keeps its x.
		reward();
		Sprite syrup = (Sprite) deco.MainItemLayer.getChildByIndex(0);
		float x = syrup.getX();
		host.touch(MotionEvent.ACTION_DOWN, x + 20, syrup.getY() + 20);
		host.touch(MotionEvent.ACTION_MOVE, 60, 400);
		host.touch(MotionEvent.ACTION_UP, 60, 400);
		assertEquals(x, syrup.getX(), 0);
	}

	/**
	 * Prefs.setAdOns(6) opens add-on 6 before the screen is used. After the first eating shot, the
	 * glass, the add-on holders and add-on 6 stay visible, while the ice cream, the syrup and the
	 * first add-on's eatable child are hidden.
	 */
	@Test
	public void eatingShotHidesOnlyWhatIsEaten() throws Exception {
		Prefs.setAdOns(6);
		host.tap("decoration/glass/small/4");
		host.tap("buttons/decoration/syrups");
		host.tap("decoration/syrups/small/1");
		tap(deco.Next);
		host.tap("buttons/decoration/adons");
		host.tap("decoration/adons/adonssmall/1");
		tap(deco.NextCat);
		host.tap("decoration/adons/adonssmall/6");
		toSharingBar();
		host.tap("buttons/decoration/eat");
		host.play(0.1f);
		IEntity syrup = deco.MainItemLayer.getChildByIndex(0), holder = deco.MainItemLayer.getChildByIndex(1);
		assertTrue(deco.glass.isVisible());
		assertFalse(deco.iceCream.isVisible() || syrup.isVisible() || holder.getChildByIndex(0).isVisible());
		assertTrue(holder.isVisible() && deco.MainItemLayer.getChildByIndex(2).isVisible());
	}

	@Test
	public void aFailedScreenshotShowsTheBarAgain() {
		toSharingBar();
		// The folder was emptied in setup, so it can be deleted here and the screenshot cannot be
		// written.
		SHOTS.delete();
		host.tap("buttons/decoration/share");
		assertEquals("Unable to process this time. Please try again later.", ShadowToast.getTextOfLatestToast());
		// After the failed save, the toast shows and the bar and Music button come back.
		assertTrue(deco.SharingBar.isVisible() && deco.Music.isVisible());
	}

	/** Done with some kind unused, Continue on the utilize dialog, and the reward's slide-in. */
	private void reward() {
		tap(deco.DoneButton);
		host.tap("dialogs/continue");
		// Four seconds cover the wowyummy display and the rating dialog's slide-in.
		host.play(4);
	}

	private void toSharingBar() {
		reward();
		// OK on the rating dialog replaces it with the sharing bar.
		host.tap("buttons/decoration/ok");
	}

	/** Eat, then the second shot, taken once a second of real time has passed since the first. */
	private void eat() throws InterruptedException {
		host.tap("buttons/decoration/eat");
		// Game time for the first shot to be written.
		host.play(0.1f);
		// Real time, not game time, gates the second shot; 1100 ms is past the one second with
		// some margin.
		Thread.sleep(1100);
		host.play(0.1f);
	}

	/** Taps the centre of a shown sprite. */
	private void tap(IEntity entity) {
		float x = ((Sprite) entity).getWidth() / 2, y = ((Sprite) entity).getHeight() / 2;
		for (IEntity e = entity; e != null; e = e.getParent()) {
			x += e.getX();
			y += e.getY();
		}
		host.tap(x, y);
	}

	/**
	 * Image names of a layer's children in child order, with gfx/ and .png stripped by Host.image.
	 */
	private static List<String> images(IEntity layer) {
		List<String> images = new ArrayList<>();
		for (int i = 0; i < layer.getChildCount(); i++) {
			images.add(Host.image((Sprite) layer.getChildByIndex(i)));
		}
		return images;
	}

	/**
	 * Expected image names for items first to last. For example, items("syrups/small", 1, 4) gives
	 * decoration/syrups/small/1 to /4, and first greater than last gives an empty list.
	 */
	private static List<String> items(String folder, int first, int last) {
		List<String> items = new ArrayList<>();
		for (int i = first; i <= last; i++) {
			items.add("decoration/" + folder + "/" + i);
		}
		return items;
	}
}
