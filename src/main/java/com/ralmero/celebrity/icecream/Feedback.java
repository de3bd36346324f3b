package com.ralmero.celebrity.icecream;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Started by the rating dialog's bug button. Hands a bug report to the player's mail app and
 * closes.
 */
public class Feedback extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		mail.putExtra(Intent.EXTRA_SUBJECT, "Bug report: " + Settings.AppName);
		startActivity(mail);
		finish();
	}
}
