/*
 * Keeps the static score state of a round, which is the current score, a countdown timer, life,
 * skill and the stored best score for the level. initScore reads the level's best score and the
 * saved skill from default preferences and then resets the round values, while reInitScore resets
 * them without reading preferences. isTimeOut both tests and advances the timer, so it is meant to
 * be called once per refresh tick. saveScore writes the best score and skill, and
 * calculateGrowthValue combines the three level bests with skill. Rank icons are cut once by
 * initMilitaryRanks, which must run before drawMilitaryRanks.
 */
package com.solbelor.shooting.score;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.solbelor.age.util.AgeUtil;
import com.solbelor.shooting.R;
import com.solbelor.shooting.constant.Constant;
import com.solbelor.shooting.level.Level;
import com.solbelor.shooting.util.ShootingUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;

public class Score {
	private static final String LEVEL1_SCORE = "LEVEL1_SCORE";
	private static final String LEVEL2_SCORE = "LEVEL2_SCORE";
	private static final String LEVEL3_SCORE = "LEVEL3_SCORE";
	public static final String GROWTHVALUE = "GROWTHVALUE";
	public static final String RANK = "RANK";

	public static int growthValue;
	// Record the highest score in the current level
	public static int levelScore;

	private static boolean _isPaused;
	/**
	 * Preference key built by getScores, for example "LEVEL2_SCORE" for level 2, which is the same
	 * as the constant. saveScore needs getScores to have run first so that this key is set.
	 */
	private static StringBuffer _keyScore;

	public static int currentScore;
	public static int hitRate;

	public static long timer;

	public static int rank;
	public static int life;

	private static Bitmap[] _mRank = null;
	public static int skill;
	private static final String SKILL = "SKILL";

	public static void initScore(Context ctx, int level) {
		getScores(ctx, level);
		initSkill(ctx);

		currentScore = 0;
		// The timer is in the same units as Constant.REFRESH_INTERVAL, and ScoreBar divides it by
		// Constant.ONE_SECOND for display.
		timer = Level.limitTime;
		life = 100;
		_isPaused = false;
	}

	public static void initSkill(Context ctx) {
		skill = DefaultPreferenceUtil.getInt(ctx, SKILL, 0);
	}

	public static void reInitScore() {
		life = 100;
		currentScore = 0;
		timer = Level.limitTime;
		_isPaused = false;
	}

	public static void minusSocre(int s) {
		currentScore -= s;
	}

	public static void plusScore(int s) {
		currentScore += s;
	}

	public static void plusSkilled(int s) {
		skill += s;
	}

	/**
	 * Skill is clamped at 0 on the way down, while plusSkilled has no upper limit.
	 */
	public static void minusSkilled(int s) {
		skill -= s;
		if (skill < 0) {
			skill = 0;
		}
	}

	public static int getRank() {
		return rank;
	}

	public static void saveScore(Context ctx) {
		// Only a higher score is stored, and levelScore is raised so that later saves compare
		// against it. Skill is saved every time.
		if (currentScore > levelScore) {
			DefaultPreferenceUtil.setInt(ctx, _keyScore.toString(), currentScore);
			levelScore = currentScore;
		}
		DefaultPreferenceUtil.setInt(ctx, SKILL, skill);
	}

	/**
	 * Each unpaused call subtracts one interval. A negative timer is only clamped to 0 on the next
	 * call, which returns true. For example, with a timer of 50 and an interval of 40, the calls
	 * give 10, then -30, then true with the timer set to 0.
	 */
	public static boolean isTimeOut() {
		boolean result = false;
		if (timer <= 0) {
			result = true;
			timer = 0;
		} else {
			if (!_isPaused) {
				timer = timer - Constant.REFRESH_INTERVAL;
			}
		}
		return result;
	}

	public static boolean isSuccess() {
		return currentScore >= Level.goalScore;
	}

	public static void doPause(boolean pause) {
		_isPaused = pause;
	}

	public static void calculateGrowthValue(Context ctx) {
		int l1Score = DefaultPreferenceUtil.getInt(ctx, LEVEL1_SCORE, 0);
		int l2Score = DefaultPreferenceUtil.getInt(ctx, LEVEL2_SCORE, 0);
		int l3Score = DefaultPreferenceUtil.getInt(ctx, LEVEL3_SCORE, 0);

		growthValue = l1Score + l2Score + l3Score;
		// Skill acts as a percentage bonus. Bests of 100+200+300 = 600 with skill 25 give 600*1.25
		// = 750, and the int cast truncates any fraction.
		growthValue = (int) (growthValue * (1 + skill / 100f));

		DefaultPreferenceUtil.setInt(ctx, GROWTHVALUE, growthValue);
	}

	public static void calculateHitRate() {
	}

	/**
	 * Builds the key "LEVEL" + level + "_SCORE" and loads the best score, with 0 when nothing is
	 * stored.
	 */
	public static void getScores(Context ctx, int level) {
		StringBuffer str = new StringBuffer();
		str.append("LEVEL");
		str.append(String.valueOf(level));

		_keyScore = new StringBuffer();
		_keyScore.append(str);
		_keyScore.append("_SCORE");
		levelScore = DefaultPreferenceUtil.getInt(ctx, _keyScore.toString(), 0);
	}

	/**
	 * Only the first call decodes anything; later calls return at once, so the icons keep the
	 * scale from the first call. The seven 35x34 cells sit at x = 0, 35, 70 and so on up to 210.
	 */
	public static void initMilitaryRanks(Resources res, float perX, float perY) {
		if (_mRank == null) {
			_mRank = new Bitmap[7];
		} else {
			return;
		}
		Bitmap b = BitmapFactory.decodeResource(res, R.drawable.militaryranks);
		Bitmap icon;
		icon = Bitmap.createBitmap(b, 0, 0, 35, 34);
		_mRank[0] = ShootingUtil.createScaledBitmap(icon, (int) (35 * perX),
				(int) (34 * perY), true);
		AgeUtil.recycle(icon);
		icon = Bitmap.createBitmap(b, 35, 0, 35, 34);
		_mRank[1] = ShootingUtil.createScaledBitmap(icon, (int) (35 * perX),
				(int) (34 * perY), true);
		AgeUtil.recycle(icon);
		icon = Bitmap.createBitmap(b, 70, 0, 35, 34);
		_mRank[2] = ShootingUtil.createScaledBitmap(icon, (int) (35 * perX),
				(int) (34 * perY), true);
		AgeUtil.recycle(icon);

		icon = Bitmap.createBitmap(b, 105, 0, 35, 34);
		_mRank[3] = ShootingUtil.createScaledBitmap(icon, (int) (35 * perX),
				(int) (34 * perY), true);
		AgeUtil.recycle(icon);
		icon = Bitmap.createBitmap(b, 140, 0, 35, 34);
		_mRank[4] = ShootingUtil.createScaledBitmap(icon, (int) (35 * perX),
				(int) (34 * perY), true);
		AgeUtil.recycle(icon);
		icon = Bitmap.createBitmap(b, 175, 0, 35, 34);
		_mRank[5] = ShootingUtil.createScaledBitmap(icon, (int) (35 * perX),
				(int) (34 * perY), true);
		AgeUtil.recycle(icon);
		icon = Bitmap.createBitmap(b, 210, 0, 35, 34);
		_mRank[6] = ShootingUtil.createScaledBitmap(icon, (int) (35 * perX),
				(int) (34 * perY), true);
		AgeUtil.recycle(icon);
		AgeUtil.recycle(b);
	}

	/**
	 * Ranks 1 to 3 use icons 0 to 2 (rank 2 gives _mRank[1]). 4 to 10 use icon 3, 11 to 50 icon 4,
	 * 51 to 100 icon 5, and anything above 100 or exactly 0 uses icon 6.
	 */
	public static void drawMilitaryRanks(Canvas c, int x, int y, int rank) {
		if (rank != 0 && rank > 3) {
			if (rank <= 10) {
				c.drawBitmap(_mRank[3], x, y, null);
			} else if (rank <= 50) {
				c.drawBitmap(_mRank[4], x, y, null);
			} else if (rank <= 100) {
				c.drawBitmap(_mRank[5], x, y, null);
			} else {
				c.drawBitmap(_mRank[6], x, y, null);
			}
		} else if (rank == 0) {
			c.drawBitmap(_mRank[6], x, y, null);
		} else {
			c.drawBitmap(_mRank[rank - 1], x, y, null);
		}
	}
}
