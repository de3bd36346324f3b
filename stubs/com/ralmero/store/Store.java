// Plain stand-in for the maker's in-app store, written for this project: billing can't be had
// here, so it always answers unpaid. It says so in a toast and closes, changing no Prefs flag
// and no coins.
package com.ralmero.store;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class Store extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "Purchases are not available", Toast.LENGTH_SHORT).show();
		finish();
	}
}
