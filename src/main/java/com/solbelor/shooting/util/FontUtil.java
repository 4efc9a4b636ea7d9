/*
 * Draws numbers from a sprite strip of glyphs and runs two timed overlays, a rising score and a
 * speed-up image, through static state shared by all callers. initNumber must run before
 * drawNumber or dynamicScore, and initSpeedUp before drawSpeedUp. Each overlay is triggered by
 * dynamicScore or showSpeedUp, which stamp a start time and raise a flag, and is then polled every
 * frame by its draw method until the time runs out; initPaint and subStr set up and clip text.
 */
package com.solbelor.shooting.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.solbelor.shooting.R;
import com.solbelor.shooting.constant.Constant;

/**
 * FontUtil. This is font util class.
 */
public class FontUtil {

	private static Bitmap _minus;
	private static Bitmap _plus;
	private static Bitmap _zero;
	private static Bitmap _one;
	private static Bitmap _two;
	private static Bitmap _three;
	private static Bitmap _four;
	private static Bitmap _five;
	private static Bitmap _six;
	private static Bitmap _seven;
	private static Bitmap _eight;
	private static Bitmap _nine;
	private static Paint _mPaint = new Paint();
	private static int _w = 0;
	private static int _h = 0;

	private static long _startTime;
	private static boolean _showDynamicScore;
	private static Bitmap _bitmapTemp;
	private static String _score;
	private static int _scoreX;
	private static int _scoreY;

	public static Paint textPaint = new Paint();
	public static Paint namePaint;
	private static Bitmap _speedUp = null;
	private static int _speedX;
	private static int _speedY;
	private static boolean _showSpeedUp;
	private static long _speedUpStartTime;

	public static void initNumber(Bitmap font, int w, int h) {
		// _w stays 0 until a strip is cut, so only the first call with a nonzero width slices it,
		// and later calls are ignored even with another font or size. The strip holds twelve cells
		// of w pixels side by side: minus, plus, then digits 0 to 9, so digit d starts at w * (d +
		// 2).
		if (_w == 0) {
			_w = w;
			_h = h;
			_minus = Bitmap.createBitmap(font, 0, 0, _w, _h);
			_plus = Bitmap.createBitmap(font, w, 0, _w, _h);
			_zero = Bitmap.createBitmap(font, w * 2, 0, _w, _h);
			_one = Bitmap.createBitmap(font, w * 3, 0, _w, _h);
			_two = Bitmap.createBitmap(font, w * 4, 0, _w, _h);
			_three = Bitmap.createBitmap(font, w * 5, 0, _w, _h);
			_four = Bitmap.createBitmap(font, w * 6, 0, _w, _h);
			_five = Bitmap.createBitmap(font, w * 7, 0, _w, _h);
			_six = Bitmap.createBitmap(font, w * 8, 0, _w, _h);
			_seven = Bitmap.createBitmap(font, w * 9, 0, _w, _h);
			_eight = Bitmap.createBitmap(font, w * 10, 0, _w, _h);
			_nine = Bitmap.createBitmap(font, w * 11, 0, _w, _h);
		}
	}

	public static void drawNumber(Canvas canvas, String number, int x, int y) {
		// Character i goes at x + _w * i, so with _w 20 and x 10, "-12" puts minus at 10, one at
		// 30 and two at 50. An unrecognised character draws nothing but still takes its cell.
		char[] nums = number.toCharArray();
		for (int i = 0; i < nums.length; i++) {
			if (nums[i] == '-') {
				canvas.drawBitmap(_minus, _w * i + x, y, _mPaint);
			} else if (nums[i] == '+') {
				canvas.drawBitmap(_plus, _w * i + x, y, _mPaint);
			} else if (nums[i] == '0') {
				canvas.drawBitmap(_zero, _w * i + x, y, _mPaint);
			} else if (nums[i] == '1') {
				canvas.drawBitmap(_one, _w * i + x, y, _mPaint);
			} else if (nums[i] == '2') {
				canvas.drawBitmap(_two, _w * i + x, y, _mPaint);
			} else if (nums[i] == '3') {
				canvas.drawBitmap(_three, _w * i + x, y, _mPaint);
			} else if (nums[i] == '4') {
				canvas.drawBitmap(_four, _w * i + x, y, _mPaint);
			} else if (nums[i] == '5') {
				canvas.drawBitmap(_five, _w * i + x, y, _mPaint);
			} else if (nums[i] == '6') {
				canvas.drawBitmap(_six, _w * i + x, y, _mPaint);
			} else if (nums[i] == '7') {
				canvas.drawBitmap(_seven, _w * i + x, y, _mPaint);
			} else if (nums[i] == '8') {
				canvas.drawBitmap(_eight, _w * i + x, y, _mPaint);
			} else if (nums[i] == '9') {
				canvas.drawBitmap(_nine, _w * i + x, y, _mPaint);
			}
		}
	}

	public static void dynamicScore(String score, int x, int y) {
		_score = score;
		_scoreX = x;
		_scoreY = y;
		// The score is drawn once into an offscreen bitmap one cell per character wide, so each
		// frame blits a single bitmap. An empty score gives width 0, which Bitmap.createBitmap
		// rejects.
		_bitmapTemp = Bitmap.createBitmap(_w * _score.toCharArray().length, _h,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(_bitmapTemp);
		drawNumber(c, _score, 0, 0);
		_startTime = System.currentTimeMillis();
		_showDynamicScore = true;
	}

	public static void drawDynamicScore(Canvas canvas) {
		if (_showDynamicScore) {
			// The frame that notices the second has passed still draws. Each draw lifts the score
			// one pixel, so its rise follows frame count, not time.
			if (System.currentTimeMillis() - _startTime > Constant.ONE_SECOND) {
				_showDynamicScore = false;
			}
			canvas.drawBitmap(_bitmapTemp, _scoreX, --_scoreY, null);
		}
	}

	public static void initPaint(Context ctx) {
		textPaint
				.setTypeface(Typeface.createFromAsset(ctx.getAssets(),
						"fonts/StencilStd.otf"));
		textPaint.setColor(Color.rgb(255, 247, 119));
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(18);

		// namePaint is replaced by a new Paint on every call, while textPaint keeps its object and
		// only has its settings changed.
		namePaint = new Paint();
		namePaint.setAntiAlias(true);
		namePaint.setColor(Color.rgb(255, 247, 119));
		namePaint.setTextSize(14);
	}

	public static void initSpeedUp(Resources res, float perX, float perY,
			int x, int y) {
		// Only the first call loads the image and fixes its position. The source is recycled right
		// after scaling, which relies on the helper returning a separate bitmap.
		if (_speedUp == null) {
			_speedX = x;
			_speedY = y;
			Bitmap b = BitmapFactory.decodeResource(res, R.drawable.speedup);
			_speedUp = ShootingUtil.createScaledBitmap(b, (int) (b.getWidth() * perX),
					(int) (b.getHeight() * perY), true);
			b.recycle();
		}
	}

	public static void drawSpeedUp(Canvas canvas) {
		if (_showSpeedUp) {
			// Unlike the score overlay, the frame that finds 1500 ms elapsed draws nothing.
			if (System.currentTimeMillis() - _speedUpStartTime > 1500) {
				_showSpeedUp = false;
			} else {
				canvas.drawBitmap(_speedUp, _speedX, _speedY, null);
			}
		}
	}

	/**
	 * Calling again while the image shows restarts its 1500 ms window.
	 */
	public static void showSpeedUp() {
		_speedUpStartTime = System.currentTimeMillis();
		_showSpeedUp = true;
	}

	/**
	 * Sub string to stop overstep the boundaries.
	 * 
	 * @param str
	 *            : origin string.
	 * @param p
	 *            : paint object.
	 * @param maxLength
	 *            : max length.
	 * @return the string after sub.
	 */
	public static String subStr(String str, Paint p, int maxLength) {
		// Text within maxLength comes back unchanged. Otherwise the loop finds the shortest prefix
		// wider than maxLength and keeps one character less: with 10-pixel characters and
		// maxLength 25, "abcd" fails at length 3 and becomes "ab". If the first character alone is
		// too wide, the result is empty.
		if (p.measureText(str) > maxLength) {
			char[] oldStr = str.toCharArray();
			int fitLength = 0;
			for (int i = 0; i <= oldStr.length; i++) {
				if (p.measureText(oldStr, 0, i) > maxLength) {
					fitLength = i - 1;
					break;
				}
			}
			char[] newStr = new char[fitLength];
			for (int i = 0; i < fitLength; i++) {
				newStr[i] = oldStr[i];
			}
			str = String.copyValueOf(newStr);
		}
		return str;
	}
}
