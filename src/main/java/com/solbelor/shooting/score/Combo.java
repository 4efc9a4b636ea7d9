/*
 * Draws a combo counter from digit images cut out of a sprite strip, with a shrinking pop-in copy
 * of the number whenever the count changes. The constructor slices ten digit cells and keeps the
 * combo label image. draw is called once per frame with the current count and the screen scale
 * factors, and does nothing below 5. When the count changes, createNumber renders the digits into
 * an off-screen bitmap and _scale starts a countdown that shrinks this overlay over the next
 * frames; recycle releases the digit and label images.
 */
package com.solbelor.shooting.score;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.solbelor.shooting.R;

public class Combo {
	private boolean _animationStart;
	private int _scale;
	private Paint _mPaint = new Paint();
	/**
	 * Size of one digit cell in combo_number. The strip is read left to right as 1 to 9 then 0, so
	 * digit n starts at x = _w*(n-1) and 0 starts at x = _w*9 = 198.
	 */
	private int _w = 22;
	private int _h = 38;

	private Bitmap _combo;
	private Bitmap _one;
	private Bitmap _two;
	private Bitmap _three;
	private Bitmap _four;
	private Bitmap _five;
	private Bitmap _six;
	private Bitmap _seven;
	private Bitmap _eight;
	private Bitmap _nine;
	private Bitmap _zero;

	public Combo(Resources res) {
		_combo = BitmapFactory.decodeResource(res, R.drawable.combo);
		Bitmap number = BitmapFactory.decodeResource(res,
				R.drawable.combo_number);

		_one = Bitmap.createBitmap(number, 0, 0, _w, _h);
		_two = Bitmap.createBitmap(number, _w, 0, _w, _h);
		_three = Bitmap.createBitmap(number, _w * 2, 0, _w, _h);
		_four = Bitmap.createBitmap(number, _w * 3, 0, _w, _h);
		_five = Bitmap.createBitmap(number, _w * 4, 0, _w, _h);
		_six = Bitmap.createBitmap(number, _w * 5, 0, _w, _h);
		_seven = Bitmap.createBitmap(number, _w * 6, 0, _w, _h);
		_eight = Bitmap.createBitmap(number, _w * 7, 0, _w, _h);
		_nine = Bitmap.createBitmap(number, _w * 8, 0, _w, _h);
		_zero = Bitmap.createBitmap(number, _w * 9, 0, _w, _h);

		number.recycle();
		_mPaint.setAntiAlias(true);
	}

	/**
	 * Each character takes one _w-wide slot starting at x, so "12c" puts 1 at x, 2 at x+22 and the
	 * label at x+44, drawn 23 px below the digits. Any other character draws nothing but still
	 * uses up a slot.
	 */
	private void drawNumber(Canvas canvas, String number, int x, int y) {
		if (number != null) {
			char[] nums = number.toCharArray();
			for (int i = 0; i < nums.length; i++) {
				if (nums[i] == '0') {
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
				} else if (nums[i] == 'c') {
					canvas.drawBitmap(_combo, _w * i + x, y + 23, _mPaint);
				}

			}
		}
	}

	/**
	 * _bitmapTemp holds the rendered digits of the last count seen. _comboTemp is that count, and
	 * its start value of -1 makes the first count of 5 or more always count as a change. _num is
	 * the text drawn on every frame.
	 */
	private Bitmap _bitmapTemp;
	private int _comboTemp = -1;
	private String _num = null;
	private RectF _rectf = new RectF();
	private Rect _srcRect = new Rect();

	public void draw(Canvas c, float perX, float perY, int combo) {
		if (combo >= 5) {
			int comboX = (int) (10 * perX);
			int comboY = (int) (150 * perY);

			// While the pop-in runs, _num keeps its earlier text, so at 5, the first count shown,
			// the text is set here directly.
			if (combo == 5) {
				_num = "5c";
			}
			if (combo != _comboTemp) {
				_comboTemp = combo;
				createNumber(String.valueOf(_comboTemp));
				_animationStart = true;
				// The source rect covers the whole rendered number, for example 44x38 for "12".
				_srcRect.set(0, 0, _bitmapTemp.getWidth(),
						_bitmapTemp.getHeight());
				// The countdown drops by 2 each frame, so the overlay is drawn at scales 18, 16
				// and so on down to 2, which is nine frames. On the frame after that the flag is
				// cleared.
				_scale = 20;
			}
			if (!_animationStart) {
				_num = String.valueOf(combo) + "c";
			}
			drawNumber(c, _num, comboX, comboY);
			if (_animationStart) {
				if (_scale - 2 > 0) {
					_scale -= 2;
					// The overlay is widened by _scale on both sides and moved down by _scale,
					// with its bottom edge 3*_scale lower. At scale 18, a 44x38 number at (10,150)
					// gives left -8, top 168, right 72 and bottom 242.
					_rectf.set(comboX - _scale, comboY + _scale, comboX
							+ _srcRect.width() + _scale, comboY
							+ _srcRect.height() + _scale * 3);
					c.drawBitmap(_bitmapTemp, _srcRect, _rectf, null);
				} else {
					_animationStart = false;
				}
			}
		}
	}

	/**
	 * The bitmap is one _w cell wide per character and _h tall. It is given only digits, so no
	 * label is drawn into it.
	 */
	private void createNumber(String combo) {
		_bitmapTemp = Bitmap.createBitmap(combo.toCharArray().length * _w, _h,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(_bitmapTemp);
		drawNumber(c, combo, 0, 0);
	}

	public void recycle() {
		_one.recycle();
		_two.recycle();
		_three.recycle();
		_four.recycle();
		_five.recycle();
		_six.recycle();
		_seven.recycle();
		_eight.recycle();
		_nine.recycle();
		_zero.recycle();
		_combo.recycle();
	}
}
