// Plain stand-in for the Flurry analytics library, written for this project: it keeps the
// session and writes page views and events to the Android log; it sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static Context session;

	public static void onStartSession(Context context, String apiKey) {
		session = context;
		Log.i(TAG, "session started: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		if (session == context) {
			session = null;
		}
		Log.i(TAG, "session ended: " + context.getClass().getSimpleName());
	}

	public static void setUseHttps(boolean useHttps) {
	}

	public static void onPageView() {
		Log.i(TAG, "page view" + (session == null ? "" : ": " + session.getClass().getSimpleName()));
	}

	public static void logEvent(String eventId) {
		logEvent(eventId, false);
	}

	public static void logEvent(String eventId, boolean timed) {
		Log.i(TAG, "event: " + eventId + (timed ? " (timed)" : ""));
	}
}
