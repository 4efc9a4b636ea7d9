/*
 * Shared game constants: state flags, per-type duck limits, timings in milliseconds, parallel
 * per-level arrays of drawable resource ids, time limits and goal scores, and the preference keys
 * that the effect managers persist their on/off switches under.
 */
package com.solbelor.shooting.constant;

import com.solbelor.shooting.R;

public class Constant {
	/**
	 * Each state value is a distinct power of two (1, 2, 4, 8, 16, 32), so states can be combined
	 * or tested with bitwise operations without overlapping.
	 */
	public final static int GAME_START = 1;
	public final static int GAME_RESUME = 2;
	public final static int GAME_PAUSE = 4;
	public final static int GAME_STOP = 8;
	public final static int GAME_WIN = 16;
	public final static int GAME_LOSE = 32;

	public final static int MAXIMUM_FRONTDUCK = 4;
	public final static int MAXIMUM_MIDDLEDUCK = 4;
	public final static int MAXIMUM_BACKDUCK = 4;

	public final static int DUCK_SPAWN_RATE = 80;

	/**
	 * Durations are in milliseconds; StampAnimation compares elapsed System.currentTimeMillis()
	 * against ONE_SECOND.
	 */
	public final static long ONE_SECOND = 1000;
	public final static long TWO_SECONDS = 2000;

	public final static int TYPE_DUCK = 1;
	public final static int TYPE_PIGEONS = 2;

	public final static int[] LEVEL_PIC_POINTER = { R.drawable.mission_level01, R.drawable.mission_level02,
			R.drawable.mission_level03, R.drawable.mission_level04 };

	public final static int[] LEVEL_BG_POINTER = { R.drawable.level01_bg, R.drawable.level02_bg, R.drawable.level03_bg };

	public final static int TOTAL_LEVEL = 4;

	public final static int REFRESH_INTERVAL = 40;

	/**
	 * Limits in milliseconds: 90 * 1000 = 90000 for the first two entries and 72000 for the last
	 * two.
	 */
	public final static long[] LIMIT_TIME = { 90 * ONE_SECOND, 90 * ONE_SECOND, 72 * ONE_SECOND, 72 * ONE_SECOND };

	public final static int[] GOAL_SCORE = { 110, 65, 700, 30 };

	public final static int[] LEVEL_SCOREBAR_POINTER = { R.drawable.level_01_scorebar, R.drawable.level_02_scorebar,
			R.drawable.level_03_scorebar };

	public final static int[][] LEVEL_SCOREBAR_PAUSE_POINTER = { { R.drawable.pause, R.drawable.pausepress },
			{ R.drawable.pause, R.drawable.pausepress }, { R.drawable.pause, R.drawable.pausepress } };

	/**
	 * The background music, vibration and effect managers read these keys through
	 * DefaultPreferenceUtil, each defaulting to true when unset.
	 */
	public final static String PREF_ENABLE_BG_MUSIC = "bgMusic";
	public final static String PREF_ENABLE_VIBRATION = "vibration";
	public final static String PREF_ENABLE_EFFECT_MUSIC = "effectMusic";

	public static int INITFINISHED = 0;
}
