/*
 * Launches the game through Host and checks the main menu: the loading screen, the once-a-day
 * bonus, the play, store, developer, music and sound buttons, and the exit, rating and bug-report
 * dialogs. The game's in-scene dialogs show as the child scene of the shown scene, which dialog()
 * returns. Intents for other apps collect in host.outside, so store pages and mail are checked
 * there. backFromPlay leaves the menu through Play and comes back through the preparation screen's
 * exit dialog. Later tests check the loading wait for textures, the dialog button layout and the
 * saved music and sound settings.
 */
package com.ralmero.celebrity.icecream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.ralmero.store.Store;

import java.util.function.BiConsumer;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's main menu: what a player does there, then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private Host host;

	@Before
	public void setUp() {
		host = new Host();
		// The static flag decides which loading image shows, so each test starts as a fresh
		// launch.
		Settings.comingFromGamePlay = false;
	}

	/** Starts the launcher and lets the loading screen give way to the menu. */
	private MainMenuActivity launch() {
		MainMenuActivity menu = (MainMenuActivity) host.launch();
		// Two seconds of frames are enough for the loading scene to give way.
		host.play(2);
		return menu;
	}

	/** The first menu of the day, its daily-bonus dialog closed with OK. */
	private MainMenuActivity menu() {
		MainMenuActivity menu = launch();
		host.tap("dialogs/ok");
		return menu;
	}

	/** Play, then Back and Yes on the preparation screen: the menu starts again, coming from play. */
	private void backFromPlay() {
		host.tap("buttons/play");
		// Three seconds let the preparation screen load before Back reaches its exit dialog.
		host.play(3);
		host.back();
		host.tap("dialogs/yes");
	}

	private Scene dialog() {
		return host.scene().getChildScene();
	}

	private Intent lastOutside() {
		return host.outside.get(host.outside.size() - 1);
	}

	/**
	 * A rate intent is a VIEW of the market page for the game's own package.
	 */
	private void assertStorePage(Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + host.app.getPackageName(), intent.getDataString());
	}

	@Test
	public void launchShowsLoadingThenMenuWithMusicAndAdLayoutTest() {
		MainMenuActivity menu = (MainMenuActivity) host.launch();
		assertTrue(host.scene() instanceof Loading);
		assertNotNull("load.png on a fresh start", host.box("load"));

		host.play(2);
		assertSame(menu.mainMenuScene, host.scene());
		assertNotNull(host.box("buttons/play"));
		assertTrue(menu.bgMusic.isPlaying());
		assertTrue(menu.bgMusic.isLooping());
		assertNotNull(menu.adsLayout);
		assertSame(menu.findViewById(R.id.adslayout), menu.adsLayout);
		assertTrue("the font's own texture", menu.mFont.getTexture().isLoadedToHardware());

		host.tap("dialogs/ok");
		backFromPlay();
		assertTrue(host.top() instanceof MainMenuActivity);
		assertTrue(host.scene() instanceof Loading);
		assertNotNull("load1.png when coming back from play", host.box("load1"));
	}

	/**
	 * Play finishes the menu instead of keeping it under the preparation screen, so the stack
	 * holds one activity.
	 */
	@Test
	public void playOpensPreparationAndClosesMenuTest() {
		MainMenuActivity menu = menu();
		host.tap("buttons/play");
		assertTrue(host.top() instanceof PreparationActivity);
		assertTrue(menu.isFinishing());
		assertEquals(1, host.stack.size());
	}

	/**
	 * Store is started and comes back unpaid, so nothing is unlocked. The coins stay at the daily
	 * bonus's 20, the button tile returns to 0 and the music plays again.
	 */
	@Test
	public void storeOpensStoreAndUnlocksNothingTest() {
		MainMenuActivity menu = menu();
		host.tap("buttons/store");
		assertEquals(Store.class, host.started.get(host.started.size() - 1));
		assertSame("the unpaid store closes back to the menu", menu, host.top());
		assertFalse(menu.isFinishing());
		assertFalse(Prefs.getunlockAll());
		assertFalse(Prefs.getFlavours(3));
		assertEquals(20, Prefs.getCoins());
		assertEquals(0, menu.mainMenuScene.store.getCurrentTileIndex());
		assertTrue("music resumes on the way back", menu.bgMusic.isPlaying());
	}

	/**
	 * The developer button opens a developer page on play.google.com and is recorded as a rating.
	 */
	@Test
	public void developerButtonOpensDeveloperPageAndRecordsRatingTest() {
		MainMenuActivity menu = menu();
		assertFalse(Prefs.getRating());
		host.tap("buttons/tenlogix");
		Intent page = lastOutside();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("play.google.com", page.getData().getHost());
		assertEquals("/store/apps/developer", page.getData().getPath());
		assertTrue(Prefs.getRating());
		assertEquals(0, menu.mainMenuScene.tenlogix.getCurrentTileIndex());
	}

	@Test
	public void musicToggleSavesPausesAndShowsStateTest() {
		MainMenuActivity menu = menu();
		host.tap("buttons/music");
		assertFalse(Prefs.getMusic());
		assertFalse(menu.bgMusic.isPlaying());
		assertEquals(1, menu.mainMenuScene.musicBtn.getCurrentTileIndex());

		host.tap("buttons/music");
		assertTrue(Prefs.getMusic());
		assertTrue(menu.bgMusic.isPlaying());
		assertEquals(0, menu.mainMenuScene.musicBtn.getCurrentTileIndex());
	}

	/**
	 * While sounds are off, a button press adds no click; once they are on again, the same press
	 * adds exactly one play.
	 */
	@Test
	public void soundToggleSavesAndClicksFollowItTest() {
		MainMenuActivity menu = menu();
		host.tap("buttons/sound");
		assertFalse(Prefs.getSounds());
		assertEquals(1, menu.mainMenuScene.soundBtn.getCurrentTileIndex());
		int clicks = menu.clickSound.getPlayCount();
		host.tap("buttons/music");
		assertEquals("silent while sounds are off", clicks, menu.clickSound.getPlayCount());

		host.tap("buttons/sound");
		assertTrue(Prefs.getSounds());
		assertEquals(0, menu.mainMenuScene.soundBtn.getCurrentTileIndex());
		host.tap("buttons/music");
		assertEquals(clicks + 1, menu.clickSound.getPlayCount());
	}

	/**
	 * The first launch shows the bonus, and OK takes the coins from 0 to 20. A second launch
	 * within the same test time is the same day, so no dialog appears and the coins stay at 20.
	 */
	@Test
	public void dailyBonusOnceADayAddsTwentyCoinsTest() {
		MainMenuActivity menu = launch();
		assertSame(menu.dailyBonusDialog, dialog());
		assertEquals(0, Prefs.getCoins());
		host.tap("dialogs/ok");
		assertNull(dialog());
		assertEquals(20, Prefs.getCoins());

		launch();
		assertSame(host.scene(), ((MainMenuActivity) host.top()).mainMenuScene);
		assertNull("not again the same day", dialog());
		assertEquals(20, Prefs.getCoins());
	}

	/**
	 * The rating dialog appears after each return from play until the player rates. Not Now
	 * records nothing and sends no intent. "Like it" opens the store page and records the rating,
	 * and after that the dialog no longer appears.
	 */
	@Test
	public void ratingDialogAfterPlayUntilRatedTest() {
		menu();
		backFromPlay();
		host.play(2);
		assertSame(((MainMenuActivity) host.top()).ratingDialog, dialog());
		host.tap("dialogs/notnow");
		assertNull(dialog());
		assertFalse(Prefs.getRating());
		assertTrue(host.outside.isEmpty());

		backFromPlay();
		host.play(2);
		host.tap("dialogs/likeit");
		assertNull(dialog());
		assertStorePage(lastOutside());
		assertTrue(Prefs.getRating());

		backFromPlay();
		host.play(2);
		assertTrue(host.scene() instanceof MainMenuScene);
		assertNull("not offered once rated", dialog());
	}

	/**
	 * The bug button starts Feedback. Feedback hands a SENDTO mailto intent with a subject to
	 * another app and finishes, so the menu is on top again and the dialog is closed.
	 */
	@Test
	public void reportBugHandsAMailToTheMailAppTest() {
		menu();
		backFromPlay();
		host.play(2);
		host.tap("dialogs/bug");
		assertEquals(Feedback.class, host.started.get(host.started.size() - 1));
		Intent mail = lastOutside();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertNotNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(host.top() instanceof MainMenuActivity);
		assertNull(dialog());
	}

	/**
	 * Back shows the exit dialog. Rate opens the store page, records the rating and closes the
	 * menu, leaving the stack empty. On a new launch, Exit closes the game without another outside
	 * intent, so outside still holds one.
	 */
	@Test
	public void backShowsExitDialogTest() {
		MainMenuActivity menu = menu();
		host.back();
		assertSame(menu.exitDialog, dialog());
		host.tap("dialogs/notnow");
		assertNull(dialog());
		assertSame(menu, host.top());

		host.back();
		host.tap("dialogs/rate");
		assertStorePage(lastOutside());
		assertTrue(Prefs.getRating());
		assertTrue(menu.isFinishing());
		assertNull(host.top());

		MainMenuActivity again = launch();
		host.back();
		host.tap("dialogs/exit");
		assertTrue(again.isFinishing());
		assertNull(host.top());
		assertEquals(1, host.outside.size());
	}

	@Test
	public void dropGrowsOnLogoFallsAndReturnsTest() {
		MainMenuScene scene = menu().mainMenuScene;
		// Eight seconds let one of the two drops grow on the logo; its scale above 0.2 picks index
		// 0 or 1.
		host.play(8);
		int i = scene.dropsAnimationArrayList.get(0).getScale() > .2f ? 0 : 1;
		Sprite onLogo = scene.dropsAnimationArrayList.get(i);
		IceCreamInMainMenu drop = scene.iceCreamArrayList.get(i);
		assertTrue("grows on the logo", onLogo.getScale() > .2f && onLogo.isVisible());

		// After 3.5 more seconds, the logo drop is hidden and its ice cream falls below its start.
		host.play(3.5f);
		assertFalse(onLogo.isVisible());
		assertTrue(drop.startMovement);
		assertTrue("falls", drop.getY() > drop.startingPositionY);

		// The fall is polled for at most 100 steps of 0.1 seconds (10 seconds), after which the
		// ice cream sits back at its start and the logo drop shows again.
		for (int t = 0; t < 100 && drop.startMovement; t++) {
			host.play(0.1f);
		}
		assertFalse(drop.startMovement);
		assertEquals(drop.startingPositionY, drop.getY(), 0f);
		assertTrue(onLogo.isVisible());
	}

	// Without a store app the rate buttons open nothing, and the game goes on.
	@Test
	public void rateWithoutAStoreAppOpensNothingTest() {
		// With activity checks on, a start that no installed app resolves does not go through.
		// Outside stays empty, while the dialogs still close and Rate still ends the game.
		shadowOf(host.app).checkActivities(true);
		menu();
		backFromPlay();
		host.play(2);
		host.tap("dialogs/likeit");
		assertNull(dialog());
		host.back();
		host.tap("dialogs/rate");
		assertNull("the exit dialog's Rate still closes the game", host.top());
		assertTrue(host.outside.isEmpty());
	}

	// MainMenuActivity.allScenesLoaded: the menu waits for every texture of its own and of each dialog.
	@Test
	public void menuWaitsForAllTexturesTest() {
		// The scene is polled for at most 200 frames of 16 ms. With its last texture unloaded, the
		// loading scene stays until that texture is loaded again.
		MainMenuActivity menu = (MainMenuActivity) host.launch();
		for (int t = 0; t < 200 && menu.mainMenuScene == null; t++) {
			host.play(0.016f);
		}
		BitmapTextureAtlas late = menu.mainMenuScene.myTextures.get(menu.mainMenuScene.myTextures.size() - 1);
		menu.getEngine().getTextureManager().unloadTexture(late);
		host.play(1);
		assertTrue(host.scene() instanceof Loading);
		late.load();
		host.play(0.1f);
		assertSame(menu.mainMenuScene, host.scene());

		// The same wait is checked for the exit, rating and daily-bonus dialogs, one per launch.
		// Each launch waits until dailyBonusDialog exists, then unloads that dialog's first
		// texture.
		for (int d = 0; d < 3; d++) {
			MainMenuActivity next = (MainMenuActivity) host.launch();
			for (int t = 0; t < 200 && next.dailyBonusDialog == null; t++) {
				host.play(0.016f);
			}
			MyDialogs dialog = d == 0 ? next.exitDialog : d == 1 ? next.ratingDialog : next.dailyBonusDialog;
			next.getEngine().getTextureManager().unloadTexture(dialog.myTextures.get(0));
			host.play(1);
			assertTrue("dialog " + d + " not loaded yet", host.scene() instanceof Loading);
			dialog.myTextures.get(0).load();
			host.play(0.1f);
			assertSame("dialog " + d + " loaded at last", next.mainMenuScene, host.scene());
		}
	}

	// MyDialogs.setButtonsPosition: the background centred, one to three buttons in a centred row.
	@Test
	public void dialogButtonsLaidOutInACentredRowTest() {
		// Checks that the background is centred on the camera. Every button top sits at bg y +
		// 0.82 * bg height + 31. The gap between buttons is 2% of the bg width for two buttons and
		// 1% otherwise, so a 400-wide bg gives 8 or 4. The row's left and right margins inside the
		// bg are equal and positive.
		BiConsumer<String, String[]> row = (bg, buttons) -> {
			float[] b = host.box(bg);
			assertEquals((Settings.cameraWidth - b[2]) / 2, b[0], .01f);
			assertEquals((Settings.cameraHeight - b[3]) / 2, b[1], .01f);
			float gap = buttons.length == 2 ? .02f * b[2] : .01f * b[2];
			float[] prev = null;
			for (String name : buttons) {
				float[] box = host.box(name);
				assertEquals(name, b[1] + b[3] * .82f + 31, box[1], .01f);
				if (prev != null) {
					assertEquals(name, gap, box[0] - prev[0] - prev[2], .01f);
				}
				prev = box;
			}
			float left = host.box(buttons[0])[0] - b[0];
			assertTrue(bg, left > 0);
			assertEquals(bg, left, b[0] + b[2] - prev[0] - prev[2], .01f);
		};
		launch();
		// The daily bonus dialog has one button, the exit dialog three, and the preparation
		// screen's back dialog two.
		row.accept("dialogs/dailybonusbg", new String[] { "dialogs/ok" });
		host.tap("dialogs/ok");
		host.back();
		row.accept("dialogs/exitbg", new String[] { "dialogs/exit", "dialogs/notnow", "dialogs/rate" });
		host.tap("dialogs/notnow");
		host.tap("buttons/play");
		host.play(3);
		host.back();
		row.accept("dialogs/mainmenubg", new String[] { "dialogs/yes", "dialogs/notnow" });
	}

	// The saved music and sound settings rule the next launch, and a return from another screen.
	@Test
	public void savedSettingsRuleTheNextLaunchTest() {
		// Saved preferences outrank the static Settings flags set to true below. The music never
		// starts, both tiles show off, and coming back from Store plays neither music nor click.
		host.app.getSharedPreferences("R.values.prefs", Context.MODE_PRIVATE).edit()
				.putBoolean("Music", false).putBoolean("Sounds", false).commit();
		Settings.MusicEnable = true;
		Settings.SoundsEnable = true;
		MainMenuActivity menu = menu();
		assertEquals(0, menu.bgMusic.getPlayCount());
		assertEquals(1, menu.mainMenuScene.musicBtn.getCurrentTileIndex());
		assertEquals(1, menu.mainMenuScene.soundBtn.getCurrentTileIndex());

		host.tap("buttons/store");
		assertSame(menu, host.top());
		assertFalse(menu.bgMusic.isPlaying());
		assertEquals(0, menu.clickSound.getPlayCount());
	}
}
