/*
 * Holds shared game state in static fields that scenes read and write directly. SelectionScene
 * writes selectedFruitNo and comingFromGamePlay and reads SoundsEnable before playing a click. The
 * class also keeps ad-network keys, display names, topping-category flags and the camera size.
 */
package com.ralmero.celebrity.icecream;

public class Settings {
	
//----------------INT--------------
	public static int UnlockValue = 200;
	/**
	 * Defaults to 1, which is the place of the first flavour rectangle, since places start at 1.
	 */
	public static int selectedFruitNo = 1;
	public static int selectedGlassDesignNo = 0;
	public static int selectedGlassNo = 1;
	public static int selectedGlassStandNo = 0;
	
	
//----------------BOOLEAN--------------
	public static boolean comingFromGamePlay;
	/**
	 * Unassigned booleans start false, so music and sounds stay off until something sets them.
	 */
	public static boolean MusicEnable;
	public static boolean SoundsEnable;
	
//----------------AD NETWORK IDS--------------
	public static String admobId = "YOUR_ADMOB_ID";
	public static String chartBoostId = "YOUR_CHARTBOOST_ID";
	public static String chartBoostAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
	public static String inMobiId = "YOUR_INMOBI_ID";
	public static String pocketChangeId = "YOUR_POCKETCHANGE_ID";
	public static String FaceBookID = "YOUR_FACEBOOK_APP_ID";
	public static String FlurryID = "YOUR_FLURRY_ID";
	public static String metapsEndUserId = "YOUR_METAPS_END_USER_ID";
	
	public static int adtype = 0;
	public static int adtype2 = 0;
    
	public static boolean has_toppings = false;
	public static boolean has_adons = false;
	public static boolean has_fruits = false;
	public static boolean has_biscuits = false;
	public static boolean has_syrups = false;

	public static String ItemName = "Ice Cream";
	public static String AppName = "Ice Cream Maker"; 
	
	// for metaps ads
	public static String metapsExchangerCode="YOUR_METAPS_EXCHANGER_CODE";
	
	//directtapad
	public static String directTapadId = "YOUR_DIRECTTAPAD_ID";
	
	/**
	 * The camera size starts at 0 until assigned.
	 */
	public static float cameraWidth;
	public static float cameraHeight;
	
	//Start App KeYS
	public static String startAppDeveloperId = "YOUR_STARTAPP_DEVELOPER_ID";
	public static String startAppId = "YOUR_STARTAPP_APP_ID";
	
	/**
	 * These are package-private and null until set.
	 */
	static String MainBg;
	static String EatingBg;
}
