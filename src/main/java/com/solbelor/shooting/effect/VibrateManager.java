/*
 * Wraps the system vibrator behind an on/off flag saved in preferences; init must run before any
 * vibrate call, because it loads the flag and fetches the service.
 */
package com.solbelor.shooting.effect;

import android.content.Context;
import android.os.Vibrator;

import com.solbelor.shooting.constant.Constant;
import com.solbelor.util.preference.DefaultPreferenceUtil;

public class VibrateManager {

	public static boolean needVibrate = true;

	private static Context _ctx = null;

	private static Vibrator _vibrator;

	public static void init(Context ctx) {
		_ctx = ctx;
		// init after installed,the needVibrate must be true
		needVibrate = DefaultPreferenceUtil.getBoolean(ctx, Constant.PREF_ENABLE_VIBRATION, true);
		if (_vibrator == null) {
			_vibrator = (Vibrator) _ctx.getSystemService(Context.VIBRATOR_SERVICE);
		}
	}

	/**
	 * Saving uses the context stored by init.
	 */
	public static void setVibrate(boolean vibrate) {
		needVibrate = vibrate;
		DefaultPreferenceUtil.setBoolean(_ctx, Constant.PREF_ENABLE_VIBRATION, vibrate);
	}

	public static void vibrateHandGun() {
		if (needVibrate) {
			// The pattern waits 100 ms then vibrates 20 ms, and the repeat index -1 plays it once;
			// vibrateShotGun vibrates for 80 ms instead.
			_vibrator.vibrate(new long[] { 100, 20 }, -1);
		}
	}

	public static void vibrateShotGun() {
		if (needVibrate) {
			_vibrator.vibrate(new long[] { 100, 80 }, -1);
		}
	}
}
