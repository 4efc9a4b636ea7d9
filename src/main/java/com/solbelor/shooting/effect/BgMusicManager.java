/*
 * Keeps one looping background track in static state, shared by every caller; init must run before
 * start, and the on/off choice is saved under PREF_ENABLE_BG_MUSIC so it survives restarts.
 */
package com.solbelor.shooting.effect;

import android.content.Context;
import android.media.MediaPlayer;

import com.solbelor.shooting.R;
import com.solbelor.shooting.constant.Constant;
import com.solbelor.util.preference.DefaultPreferenceUtil;

public class BgMusicManager {

	private static MediaPlayer _player = null;

	private static Context _ctx = null;

	public static boolean needPlayer = true;

	public static void init(Context ctx) {
		// The player is built only once; later init calls just reload needPlayer from preferences.
		if (_player == null || _ctx == null) {
			_ctx = ctx;
			_player = MediaPlayer.create(ctx, R.raw.bg);
			_player.setLooping(true);
		}
		// init after installed,the needPlayer must be true
		needPlayer = DefaultPreferenceUtil.getBoolean(ctx, Constant.PREF_ENABLE_BG_MUSIC, true);
	}

	public static void setEnablePlay(boolean play) {
		needPlayer = play;
		DefaultPreferenceUtil.setBoolean(_ctx, Constant.PREF_ENABLE_BG_MUSIC, needPlayer);
	}

	public static void pause() {
		if (needPlayer && _player != null) {
			_player.pause();
		}
	}

	public static void start() {
		if (needPlayer) {
			// Unlike pause, start does not check for null, so it relies on init having run and
			// release not having cleared the player since.
			_player.start();
		}
	}

	public static void release() {
		if (_player != null) {
			_player.stop();
			_player.release();
			// Clearing the field lets the next init build a fresh player.
			_player = null;
		}
	}
}
