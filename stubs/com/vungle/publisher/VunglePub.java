package com.vungle.publisher;

import android.content.Context;

/**
 * Stand-in for the Vungle video-ad service, which can't be had here: it never has an ad to play.
 */
public class VunglePub {
	private static final VunglePub INSTANCE = new VunglePub();

	public static VunglePub getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String appId) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public boolean isAdPlayable() {
		return false;
	}

	public void playAd() {
	}
}
