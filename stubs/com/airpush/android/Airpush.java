package com.airpush.android;

import android.content.Context;

/**
 * Stand-in for the Airpush notification-ad service, which can't be had here: starting it shows
 * no ads.
 */
public class Airpush {

	public Airpush(Context context, String appId, String apiKey, boolean test) {
	}
}
