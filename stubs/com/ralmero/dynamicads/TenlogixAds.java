// Plain stand-in for the maker's ad service, written for this project: it shows no ad and
// leaves the layout and close button it is handed as they are; it only logs each request.
package com.ralmero.dynamicads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TenlogixAds {

	private static final String TAG = "TenlogixAds";
	public static final int ScreenOrientation_Portrait = 1;

	public static void enableAds(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g, boolean h) {
		Log.i(TAG, "enableAds");
	}

	public static void initTenlogixAds(Context context, String name, boolean test, int orientation) {
		Log.i(TAG, "init: " + name);
	}

	public static void onCreate(Activity activity, FrameLayout adsLayout, String place, ImageView closeButton) {
		Log.i(TAG, "banner requested: " + place);
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void getInterestitial(String place, Activity activity) {
		Log.i(TAG, "interstitial requested: " + place);
	}

	public static void getExitAd(String place, Activity activity) {
		Log.i(TAG, "exit ad requested: " + place);
	}
}
