/*
 * Loads short sound effects into a SoundPool once and plays them by the SOUND_ID constants,
 * subject to the saved effect-music preference. init maps each ID to the handle returned by the
 * pool's load, and play looks that handle up and plays it once at half the captured music-stream
 * volume. Errors while loading or playing are swallowed, so a sound that failed simply stays
 * silent.
 */
package com.solbelor.shooting.effect;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.solbelor.shooting.R;
import com.solbelor.shooting.constant.Constant;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import java.util.HashMap;

public class EffectMusicManager {

	private static SoundPool _soundPool;
	private static HashMap<Integer, Integer> _soundPoolMap;
	private static Context _context;
	private static int _streamVolume;

	public static boolean needPlayer = true;

	public static int SOUND_ID_LOAD_BULLETS = 0;
	public static int SOUND_ID_SHOOT = 1;
	public static int SOUND_ID_EMPTY_SHOOT = 2;
	public static int SOUND_ID_TURN = 3;
	public static int SOUND_ID_AK_FIRE = 4;
	public static int SOUND_ID_SHOTGUN_FIRE = 5;

	public static void init(Context context) {
		// The guard on _context means the pool is built only on the first call, while needPlayer
		// is still reloaded from preferences on every call.
		if (null == _context) {
			_context = context;

			try {
				initSounds();
				loadSfx(R.raw.load_bullet, SOUND_ID_LOAD_BULLETS);
				loadSfx(R.raw.bang, SOUND_ID_SHOOT);
				loadSfx(R.raw.block, SOUND_ID_EMPTY_SHOOT);
				loadSfx(R.raw.spin, SOUND_ID_TURN);
				loadSfx(R.raw.ak47_fire, SOUND_ID_AK_FIRE);
				loadSfx(R.raw.shotgun, SOUND_ID_SHOTGUN_FIRE);
			} catch (Exception e) {
			}
		}
		needPlayer = DefaultPreferenceUtil.getBoolean(context, Constant.PREF_ENABLE_EFFECT_MUSIC, true);
	}

	private static void initSounds() {
		// Allows up to 100 simultaneous streams on the music stream.
		_soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
		_soundPoolMap = new HashMap<Integer, Integer>();
		AudioManager mgr = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
		// The volume is captured once here; setVolume must be called to pick up later changes.
		_streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private static void loadSfx(int raw, int ID) {
		// The map key is the SOUND_ID and the value is the pool's sound handle; ID is also passed
		// as the load priority.
		_soundPoolMap.put(ID, _soundPool.load(_context, raw, ID));
	}

	private static void play(int sound, int uLoop) {
		try {
			// Both channels get the stored stream volume times 0.5. An ID with no map entry
			// returns null, and the unboxing error is caught here, so the call plays nothing.
			_soundPool.play(_soundPoolMap.get(sound), _streamVolume * 0.5f, _streamVolume * 0.5f, 1, uLoop,
					1f);
		} catch (Exception ee) {

		}
	}

	public static void play(int id) {
		if (needPlayer)
			play(id, 0);
	}

	public static void playBtnClick() {
		if (needPlayer)
			play(SOUND_ID_TURN, 0);
	}

	/**
	 * Re-reads the system music volume for later effects; it needs init to have set _context
	 * first.
	 */
	public static void setVolume() {
		AudioManager mgr = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
		_streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
