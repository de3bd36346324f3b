package com.ralmero.celebrity.icecream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import java.util.function.IntConsumer;
import java.util.function.IntPredicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rules in Prefs that the locks, the daily bonus, the rating and the screenshot names rest on. */
@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

	/** One kind of item: its stored key prefix, the first locked index, its getter/setter and its unlock-all flag. */
	static final class Kind {
		final String key, allKey;
		final int firstLocked;
		final IntPredicate get;
		final IntConsumer set;
		final Runnable unlockAll;

		Kind(String key, int firstLocked, IntPredicate get, IntConsumer set, String allKey, Runnable unlockAll) {
			this.key = key;
			this.firstLocked = firstLocked;
			this.get = get;
			this.set = set;
			this.allKey = allKey;
			this.unlockAll = unlockAll;
		}
	}

	static final Kind[] KINDS = {
		new Kind("Flavours", 3, Prefs::getFlavours, Prefs::setFlavours, "unlockAllFlavours", Prefs::setunlockAllFlavours),
		new Kind("Themes", 3, Prefs::getThemes, Prefs::setThemes, "unlockAllThemes", Prefs::setunlockAllThemes),
		new Kind("Fruit", 3, Prefs::getFruits, Prefs::setFruits, "unlockAllFruits", Prefs::setunlockAllFruits),
		new Kind("AdOns", 3, Prefs::getAdOns, Prefs::setAdOns, "unlockAllAdOns", Prefs::setUnlockAllAdOns),
		new Kind("Biscuit", 3, Prefs::getBiscuit, Prefs::setBiscuit, "unlockAllBiscuit", Prefs::setUnlockAllBiscuit),
		new Kind("Toppings", 4, Prefs::getToppings, Prefs::setToppings, "unlockAllToppings", Prefs::setUnlockAllToppings),
		new Kind("Syrups", 5, Prefs::getSyrups, Prefs::setSyrups, "unlockAllSyrups", Prefs::setunlockAllSyrups),
		new Kind("Glass", 5, Prefs::getGlass, Prefs::setGlass, "unlockAllGlass", Prefs::setUnlockAllGlass),
	};

	@Before
	public void initPrefs() {
		Prefs.InitializePrefs(RuntimeEnvironment.getApplication());
	}

	@Test
	public void unlockRulesTest() {
		for (int i = 0; i < KINDS.length; i++) {
			Kind k = KINDS[i];
			int n = k.firstLocked;
			assertTrue(k.key + " index " + (n - 1) + " is free", k.get.test(n - 1));
			assertFalse(k.key + " index " + n + " is locked", k.get.test(n));

			// Buying one item unlocks that item alone, under its stored key.
			k.set.accept(n + 1);
			assertTrue(k.key + (n + 1) + " stored", Prefs.myPref.getBoolean(k.key + (n + 1), false));
			assertTrue(k.key + " bought item unlocked", k.get.test(n + 1));
			assertFalse(k.key + " neighbour stays locked", k.get.test(n));

			// The category flag opens every item of this kind, and of no other kind.
			k.unlockAll.run();
			assertTrue(k.allKey + " stored", Prefs.myPref.getBoolean(k.allKey, false));
			assertTrue(k.key + " unlocked by " + k.allKey, k.get.test(n) && k.get.test(n + 7));
			for (int j = i + 1; j < KINDS.length; j++)
				assertFalse(KINDS[j].key + " not opened by " + k.allKey, KINDS[j].get.test(KINDS[j].firstLocked));
		}
		assertTrue(Prefs.getunlockAllFlavours() && Prefs.getunlockAllThemes() && Prefs.getunlockAllFruits()
				&& Prefs.getUnlockAllAdOns() && Prefs.getUnlockAllBiscuit() && Prefs.getUnlockAllToppings()
				&& Prefs.getunlockAllSyrups() && Prefs.getUnlockAllGlass());
		assertFalse("global flag not set by the category flags", Prefs.getunlockAll());

		// The global flag alone opens every kind.
		Prefs.myprefEdit.clear().commit();
		Prefs.setunlockAll();
		assertTrue(Prefs.myPref.getBoolean("setunlockAll", false));
		assertTrue(Prefs.getunlockAll());
		for (Kind k : KINDS)
			assertTrue(k.key + " unlocked by the global flag", k.get.test(k.firstLocked) && k.get.test(k.firstLocked + 7));
	}

	@Test
	public void dailyBonusPrefsTest() {
		// MainMenuScene compares today's date with getDate(): it must be "" (not null) before any day was stored.
		assertEquals("", Prefs.getDate());
		Prefs.setDate("Wed May 01 2024");
		assertEquals("Wed May 01 2024", Prefs.getDate());
		assertEquals("Wed May 01 2024", Prefs.myPref.getString("Date", null));

		// Coins are added to the stored total, not stored as the total.
		assertEquals(0, Prefs.getCoins());
		Prefs.setCoins(20);
		Prefs.setCoins(35);
		assertEquals(55, Prefs.getCoins());
		assertEquals(55, Prefs.myPref.getInt("Coinss", -1));
	}

	@Test
	public void fileNameCountsUpTest() {
		assertEquals(0, Prefs.getFileName());
		assertEquals(1, Prefs.getFileName());
		// The counter is stored, so a new session (InitializePrefs again) goes on from it.
		Prefs.InitializePrefs(RuntimeEnvironment.getApplication());
		assertEquals(2, Prefs.getFileName());
		assertEquals(3, Prefs.myPref.getInt("FileName", -1));
	}

	@Test
	public void ratingNeedsConnectionTest() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager net = shadowOf(cm);
		int mobile = ConnectivityManager.TYPE_MOBILE, wifi = ConnectivityManager.TYPE_WIFI;
		NetworkInfo mobileOff = ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, mobile, 0, true, State.DISCONNECTED);
		NetworkInfo mobileOn = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, mobile, 0, true, State.CONNECTED);
		NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, wifi, 0, true, State.DISCONNECTED);
		NetworkInfo wifiConnecting = ShadowNetworkInfo.newInstance(DetailedState.CONNECTING, wifi, 0, true, State.CONNECTING);

		net.setNetworkInfo(mobile, mobileOff);
		net.setNetworkInfo(wifi, wifiOff);
		Prefs.setRating();
		assertFalse("offline: not rated", Prefs.getRating());

		net.setNetworkInfo(wifi, wifiConnecting);
		Prefs.setRating();
		assertTrue("wifi connecting: rated", Prefs.getRating());
		assertTrue(Prefs.myPref.getBoolean("Rating", false));

		Prefs.myprefEdit.clear().commit();
		net.setNetworkInfo(mobile, mobileOn);
		net.setNetworkInfo(wifi, wifiOff);
		Prefs.setRating();
		assertTrue("mobile connected: rated", Prefs.getRating());

		// A missing network reads as offline, not as a crash.
		Prefs.myprefEdit.clear().commit();
		net.setNetworkInfo(mobile, null);
		net.setNetworkInfo(wifi, null);
		Prefs.setRating();
		assertFalse("no network info: not rated", Prefs.getRating());

		// A device with no mobile radio, on wifi.
		NetworkInfo wifiOn = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, wifi, 0, true, State.CONNECTED);
		net.setNetworkInfo(wifi, wifiOn);
		Prefs.setRating();
		assertTrue("wifi only: rated", Prefs.getRating());
	}
}
