/*
 * Keeps the game's settings and progress in one private SharedPreferences store, reached only
 * through static helpers: sound and music switches, a coin balance, two counters, one-shot flags
 * and per-item unlock flags for each ingredient category. InitializePrefs must run before any
 * other method, because all of them read myPref or write through the shared myprefEdit editor;
 * isNull lets callers check this first. Every write is committed at once. Each item check passes
 * if the index is in a free low range, everything is unlocked, the whole category is unlocked, or
 * that item's own flag is set.
 */
package com.ralmero.celebrity.icecream;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Random;

public class Prefs {

	public static SharedPreferences myPref ;
	public static SharedPreferences.Editor myprefEdit;
	/**
	 * Kept so isInternetOn can look up the ConnectivityManager after initialisation.
	 */
	static Context myCxt ;

	static Random rand ;



	public static void InitializePrefs(Context cxt) {

		// The store name is this literal string, not a resource id; changing it opens a different
		// file, and values saved earlier would no longer be found.
		myPref = cxt.getSharedPreferences("R.values.prefs", Context.MODE_PRIVATE);
		// This single editor is shared by every setter below.
		myprefEdit = myPref.edit();


		myCxt = cxt ;

		rand = new Random();

	}

	public static boolean isNull(){
		if(myPref == null || myprefEdit == null) return true;

		else return false;
	}


	//Sounds

	public static void setSounds(boolean x) {
		// Updates the in-memory Settings flag as well as the store; getSounds reads only the store
		// and returns true until a value has been saved.
		Settings.SoundsEnable = x ;
		myprefEdit.putBoolean("Sounds", x).commit();
	} 

	public static boolean getSounds() {
		return  myPref.getBoolean("Sounds", true);
	}

	//Music

	public static void setMusic(boolean x) {
		Settings.MusicEnable = x ;
		myprefEdit.putBoolean("Music", x).commit();
	} 

	public static boolean getMusic() {
		return  myPref.getBoolean("Music", true);
	}

	//FileName: returns the current counter and advances it


	public static int getFileName() {

		// Returns the stored counter and saves the next value, so the first call returns 0 and
		// stores 1, and the next call returns 1.
		int x = myPref.getInt("FileName",0);
		myprefEdit.putInt("FileName", x+1).commit();

		return x;

	}


	//Rating: only stored while a network connection is available

	public static void setRating() {
		// When no network is found nothing is written, so getRating keeps returning false.
		if(isInternetOn())myprefEdit.putBoolean("Rating", true).commit();

	} 

	public static boolean getRating() {
		return  myPref.getBoolean("Rating", false);
	}


	public static int getCoins() {
		return myPref.getInt("Coinss", 0);
	}

	// adds x to the stored coin count
	public static void setCoins(int x) {

		// Adds x to the balance rather than replacing it; a negative x subtracts with no lower
		// bound, so a balance of 10 with setCoins(-15) stores -5.
		myprefEdit.putInt("Coinss",getCoins()+x).commit();
	}



	//facebook
	public static void setFB() {
		// getFB defaults to true, so it reads true until this has been called once.
		myprefEdit.putBoolean("FB", false).commit();

	}

	public static boolean getFB() {
		return myPref.getBoolean("FB", true);
	}

	//chartboost: shown on every second call

	public static boolean ShowChartboost() {
		// The counter starts at 1, so the first call sees 1 and returns false, then stores 2; the
		// second call sees 2 and returns true. Ads therefore show on the second, fourth, sixth
		// call and so on.
		int x =getChartboost();
		setChartboost();
		return x%2 ==0;
	}

	//FirstTime

	public static boolean getFirstTime() {


		return myPref.getBoolean("isFirstTime", true);
	} 


	public static void setFirstTime() {

		myprefEdit.putBoolean("isFirstTime", false).commit();
	}

	//Chartboost
	private static int getChartboost() {
		// The key is spelled "Charboost"; keep it so existing counts are still read.
		return myPref.getInt("Charboost",1);
	}

	private static void setChartboost() {
		myprefEdit.putInt("Charboost",getChartboost()+1).commit();
	}


	//Date
	public static String getDate() {
		// Returns an empty string when no date has been saved.
		return myPref.getString("Date", "");
	}

	public static void setDate(String x) {
		myprefEdit.putString("Date", x);
		myprefEdit.commit();
	}


	//shortcut

	public static void setShortcut() {
		myprefEdit.putBoolean("isshortcutCreated", true).commit();
	}

	//Themes
	static void setThemes(int number){
		myprefEdit.putBoolean("Themes"+number, true).commit();

	}


	static boolean getThemes(int x){

		// Indexes 0 to 2 are always available; for example getThemes(3) is true only after
		// setThemes(3) or one of the two unlock-all flags.
		return x < 3 ||getunlockAll() || getunlockAllThemes() ||  myPref.getBoolean("Themes"+x, false);
	}

	public static boolean getunlockAllThemes() {
		return myPref.getBoolean("unlockAllThemes", false);
	}

	public static void setunlockAllThemes() {
		myprefEdit.putBoolean("unlockAllThemes", true).commit();

	}

	//Flavours
	
	
	static void setFlavours(int number){
		myprefEdit.putBoolean("Flavours"+number, true).commit();

	}


	static boolean getFlavours(int x){

		return x < 3|| getunlockAll() || getunlockAllFlavours() ||  myPref.getBoolean("Flavours"+x, false);
	}

	public static boolean getunlockAllFlavours() {
		return myPref.getBoolean("unlockAllFlavours", false);
	}

	public static void setunlockAllFlavours() {
		myprefEdit.putBoolean("unlockAllFlavours", true).commit();

	}

	//Fruits
	static void setFruits(int number){
		// Fruits are stored under the singular prefix "Fruit", which getFruits also uses.
		myprefEdit.putBoolean("Fruit"+number, true).commit();

	}


	static boolean getFruits(int x){

		return x < 3||getunlockAll() ||  getunlockAllFruits() || myPref.getBoolean("Fruit"+x, false);
	}

	public static boolean getunlockAllFruits() {
		return myPref.getBoolean("unlockAllFruits", false);
	}

	public static void setunlockAllFruits() {
		myprefEdit.putBoolean("unlockAllFruits", true).commit();
	}

	//Syrups
	static void setSyrups(int number){
		myprefEdit.putBoolean("Syrups"+number, true).commit();

	}


	static boolean getSyrups(int x){

		// Syrups are free for indexes below 5, a wider range than most categories.
		return x < 5 || getunlockAll() || getunlockAllSyrups() ||  myPref.getBoolean("Syrups"+x, false);
	}

	public static boolean getunlockAllSyrups() {
		return myPref.getBoolean("unlockAllSyrups", false);
	}

	public static void setunlockAllSyrups() {
		myprefEdit.putBoolean("unlockAllSyrups", true).commit();
	}

	//AddOns
	static void setAdOns(int number){
		myprefEdit.putBoolean("AdOns"+number, true).commit();

	}


	static boolean getAdOns(int x){

		return x < 3 || getunlockAll() ||getUnlockAllAdOns() ||  myPref.getBoolean("AdOns"+x, false);
	}

	public static boolean getUnlockAllAdOns() {
		return myPref.getBoolean("unlockAllAdOns", false);
	}

	public static void setUnlockAllAdOns() {
		myprefEdit.putBoolean("unlockAllAdOns", true).commit();
	}

	//topping
	static void setToppings(int number){
		myprefEdit.putBoolean("Toppings"+number, true).commit();

	}


	static boolean getToppings(int x){

		// Toppings are free for indexes below 4.
		return x < 4 ||  getunlockAll() || getUnlockAllToppings() ||  myPref.getBoolean("Toppings"+x, false);
	}

	public static boolean getUnlockAllToppings() {
		return myPref.getBoolean("unlockAllToppings", false);
	}

	public static void setUnlockAllToppings() {
		myprefEdit.putBoolean("unlockAllToppings", true).commit();
	}



	//Biscuit
	static void setBiscuit(int number){
		myprefEdit.putBoolean("Biscuit"+number, true).commit();
	}


	static boolean getBiscuit(int x){

		return x < 3 || getunlockAll() || getUnlockAllBiscuit() ||   myPref.getBoolean("Biscuit"+x, false);
	}

	public static boolean getUnlockAllBiscuit() {
		return myPref.getBoolean("unlockAllBiscuit", false);
	}

	public static void setUnlockAllBiscuit() {
		myprefEdit.putBoolean("unlockAllBiscuit", true).commit();
	}

	//glass
	static void setGlass(int number){
		myprefEdit.putBoolean("Glass"+number, true).commit();

	}


	static boolean getGlass(int x){

		// Glasses are free for indexes below 5.
		return x < 5 || getunlockAll() || getUnlockAllGlass() || myPref.getBoolean("Glass"+x, false);
	}

	public static boolean getUnlockAllGlass() {
		return myPref.getBoolean("unlockAllGlass", false);
	}

	public static void setUnlockAllGlass() {
		myprefEdit.putBoolean("unlockAllGlass", true).commit();
	}

	public static boolean getunlockAll() {
		// The global unlock key is "setunlockAll"; every item getter checks it.
		return myPref.getBoolean("setunlockAll", false);
	}

	public static void setunlockAll() {
		myprefEdit.putBoolean("setunlockAll", true).commit();

	}
	//leadbolt

	public static void setLeadbolt() {
		myprefEdit.putBoolean("Leadbolt", true).commit();

	}

	public static boolean getLeadbolt() {
		return myPref.getBoolean("Leadbolt", false);
	}

	// true if mobile or wifi is connected or connecting; a device may lack either network
	private static boolean isInternetOn()
	{

		// Stays false if any step throws, for example when myCxt is null because InitializePrefs
		// has not run; the catch swallows the error.
		boolean connected = false;
		try {
			ConnectivityManager connec = (ConnectivityManager) myCxt.getSystemService(Context.CONNECTIVITY_SERVICE); 
			// Counts a network as up when it is CONNECTED or CONNECTING, for either mobile or
			// wifi; the null checks skip a network type the device does not report.
			if(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || 
					connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING) || 
					connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING || 
					connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) ) {
				connected = true;

			}
			else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.DISCONNECTED &&
					connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED  ) {
			}  
		} catch (Exception e) {
		} 

		return connected;

	}
}
