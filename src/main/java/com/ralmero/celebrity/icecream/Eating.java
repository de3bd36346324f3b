/*
 * Shows a Panel as the whole content of a full-screen activity that can appear over the lock
 * screen and keeps the screen on. It requests an interstitial when created, runs a Flurry session
 * from start to stop, and consumes the back key.
 */
package com.ralmero.celebrity.icecream;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.ralmero.dynamicads.TenlogixAds;

public class Eating extends Activity {
	Panel panel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first;
		// the second request further down repeats it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		panel = new Panel(this);
		setContentView(panel);
		TenlogixAds.getInterestitial("Eating",this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is swallowed, so this screen cannot be left with the back key.
			return true;
		}

		return false;

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs only when coming back from the stopped state, so ads are not resumed here
		// on the first start.
		TenlogixAds.onResume(this);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		TenlogixAds.onPause(this);
	
	}
	

	
	@Override
	public void onStart() {// called when activity starts
		FlurryAgent.onStartSession(this, Settings.FlurryID);
		FlurryAgent.setUseHttps(true);
		FlurryAgent.onPageView();
		FlurryAgent.logEvent("EatingScene", true);
		super.onStart();
		// Passes no ad layout and no close button, unlike the decoration screen.
		TenlogixAds.onCreate(this, null, "Eating", null);
	}

	@Override
	public void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// The panel's players are made once per screen, so they go with it.
		panel.EatSound.release();
		panel.drinkSound.release();
		super.onDestroy();
	}

}
