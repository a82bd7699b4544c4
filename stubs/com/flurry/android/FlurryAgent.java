package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK, an outside service that cannot be had here. It keeps the
 * calls the app makes and sends nothing anywhere.
 */
public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventName) {
	}
}
