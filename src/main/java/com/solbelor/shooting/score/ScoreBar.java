/*
 * Draws the in-game score bar and handles hits on its buttons: the level's bar background, the
 * time or life number, the score, and pause and music buttons. initScoreBar must run before any
 * draw or click test. It loads the level's images through a level-1 index, recycles images from an
 * earlier call, scales everything by perX and perY, and anchors the pause button at the bottom
 * left with the music button above it. drawScoreBar reads Score's timer, life and currentScore,
 * and drawPauseBtn chooses its images from pauseBtnPressed and EffectMusicManager.needPlayer.
 */
package com.solbelor.shooting.score;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.solbelor.shooting.R;
import com.solbelor.shooting.constant.Constant;
import com.solbelor.shooting.effect.EffectMusicManager;
import com.solbelor.shooting.level.Level;
import com.solbelor.shooting.util.FontUtil;
import com.solbelor.shooting.util.ShootingUtil;

public class ScoreBar {
	private static Bitmap _pause = null;
	private static Bitmap _pausePress = null;
	private static Bitmap _musicOn = null;
	private static Bitmap _musicOff = null;
	private static Bitmap _scoreBar = null;

	/**
	 * Read only by drawPauseBtn, where it chooses the pressed pause image.
	 */
	public static boolean pauseBtnPressed;

	public static boolean musicBtnPressed;
	private static Rect _pauseRect;
	private static Rect _musicRect;

	private static int _scoreTextX;
	private static int _scoreTextY;
	private static int _timeTextX;
	private static int _timeTextY;

	private static float _perX;
	private static float _perY;

	private static int _level = 0;

	public static void initScoreBar(Resources res, int sw, int sh, float perX,
			float perY, int level) {
		_perX = perX;
		_perY = perY;
		_level = level;
		// level is 1-based, so level 1 uses entry 0 of the pointer tables.
		Bitmap b = BitmapFactory.decodeResource(res,
				Constant.LEVEL_SCOREBAR_POINTER[level - 1]);

		// The image from an earlier call is recycled before it is replaced, so calling this again
		// for a new level does not keep the old bitmaps alive.
		if (_scoreBar != null) {
			_scoreBar.recycle();
		}
		_scoreBar = ShootingUtil
				.createScaledBitmap(b, (int) (b.getWidth() * _perX),
						(int) (b.getHeight() * _perY), true);
		ShootingUtil.recycle(b);

		// Text positions are given in design units and scaled. The score shares the time's x
		// position and sits lower.
		_timeTextX = (int) (108 * _perX);
		_timeTextY = (int) (15 * _perY);

		_scoreTextX = _timeTextX;
		_scoreTextY = (int) (59 * _perY);

		b = BitmapFactory.decodeResource(res,
				Constant.LEVEL_SCOREBAR_PAUSE_POINTER[_level - 1][0]);
		if (_pause != null) {
			_pause.recycle();
		}
		_pause = ShootingUtil.createScaledBitmap(b, (int) (64 * _perX),
				(int) (65 * _perY), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(res,
				Constant.LEVEL_SCOREBAR_PAUSE_POINTER[_level - 1][1]);
		if (_pausePress != null) {
			_pausePress.recycle();
		}
		_pausePress = ShootingUtil.createScaledBitmap(b, (int) (64 * _perX),
				(int) (65 * _perY), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(res, R.drawable.musicon);
		if (_musicOn != null) {
			_musicOn.recycle();
		}
		_musicOn = ShootingUtil.createScaledBitmap(b, (int) (64 * _perX),
				(int) (65 * _perY), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(res, R.drawable.musicoff);
		if (_musicOff != null) {
			_musicOff.recycle();
		}
		_musicOff = ShootingUtil.createScaledBitmap(b, (int) (64 * _perX),
				(int) (65 * _perY), true);
		ShootingUtil.recycle(b);

		// The pause button touches the bottom-left corner. With sh = 480 and perY = 1, its 65 px
		// height puts the top at 415.
		_pauseRect = new Rect(0, sh - _pause.getHeight(), _pause.getWidth(), sh);

		// The music button sits 10 px above the pause button, and this gap is not scaled.
		// Continuing the example, it spans top 340 to bottom 405.
		_musicRect = new Rect(0, _pauseRect.top - _musicOn.getHeight() - 10,
				_musicOn.getWidth(), _pauseRect.top - 10);
	}

	public static boolean pauseClicked(int x, int y) {
		return _pauseRect.contains(x, y);
	}

	public static boolean musicOnClicked(int x, int y) {
		return _musicRect.contains(x, y);
	}

	public static void drawScoreBar(Canvas c) {
		c.drawBitmap(_scoreBar, 0, 0, null);

		// Levels 1 and 2 show the seconds left, with integer division dropping the fraction. From
		// level 3 on, life is shown in the same place. The test uses Level.level and not the
		// stored _level.
		if (Level.level < 3) {
			FontUtil.drawNumber(c, String.valueOf(Score.timer / Constant.ONE_SECOND),
					_timeTextX, _timeTextY);
		} else {
			FontUtil.drawNumber(c, String.valueOf(Score.life), _timeTextX,
					_timeTextY);
		}

		FontUtil.drawNumber(c, String.valueOf(Score.currentScore), _scoreTextX,
				_scoreTextY);
	}

	public static void drawPauseBtn(Canvas c) {
		if (pauseBtnPressed) {
			c.drawBitmap(_pausePress, _pauseRect.left, _pauseRect.top, null);
		} else {
			c.drawBitmap(_pause, _pauseRect.left, _pauseRect.top, null);
		}

		if (EffectMusicManager.needPlayer) {
			c.drawBitmap(_musicOn, _musicRect.left, _musicRect.top, null);
		} else {
			c.drawBitmap(_musicOff, _musicRect.left, _musicRect.top, null);
		}
	}

}
