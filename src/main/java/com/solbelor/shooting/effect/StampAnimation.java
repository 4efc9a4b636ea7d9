/*
 * Draws a one-shot stamp effect: a bitmap that starts at twice its size, shrinks while fading in,
 * then holds for about one second. initPicture stores the bitmap and target box once,
 * showPicAnimation resets the state, and drawPicAnimation must be called every frame to step and
 * draw. isShowAnimaEnd turns true when the hold ends.
 */
package com.solbelor.shooting.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solbelor.shooting.constant.Constant;

public class StampAnimation {

	private static Paint _picPaint;

	private static Rect _src;
	private static Rect _dst;

	private static Bitmap _picture = null;

	private static long _timer;

	private static int _w;
	private static int _h;

	private static int _alpha;

	private static int _scaledPicW;
	private static int _scaledPicH;
	private static int _scaledPicX;
	private static int _scaledPicY;

	private static int _tempPicW;
	private static int _tempPicH;
	private static int _tempPicX;
	private static int _tempPicY;

	private static float _perSize;

	private static boolean _showPicAnimation = false;

	private static boolean _scaleAnimeEnd;

	public static boolean isShowAnimaEnd = false;

	public static void initPicture(Bitmap bitmap, int x, int y) {
		// Only the first bitmap is kept; later calls with another bitmap or position are ignored.
		if (null == _picture) {
			_picture = bitmap;
			_w = _picture.getWidth();
			_h = _picture.getHeight();
			_src = new Rect(0, 0, _w, _h);

			// The starting box is double the bitmap size, with its top-left corner at (x - w/2, y
			// - h/2).
			_scaledPicW = _w * 2;
			_scaledPicH = _h * 2;
			_scaledPicX = x - _w / 2;
			_scaledPicY = y - _h / 2;

			_picPaint = new Paint();
		}
	}

	public static boolean hasInit() {
		return null != _picture;
	}

	public static void showPicAnimation() {
		_showPicAnimation = true;
		isShowAnimaEnd = false;
		_scaleAnimeEnd = false;
		// Every run restarts at alpha 50 and full scale, so the effect can be replayed after it
		// ends.
		_alpha = 50;
		_perSize = 1.0f;
	}

	public static void drawPicAnimation(Canvas c) {
		if (_showPicAnimation) {
			// Each frame removes 0.05 from the scale, so it takes about ten frames to go from 1.0
			// to 0.5, shrinking the box from 2w to about w while keeping it centred in the
			// starting box. Alpha rises by 10 per step, from 50 to about 150.
			if (_perSize > 0.5) {
				_perSize -= 0.05;
				_tempPicW = (int) (_scaledPicW * _perSize);
				_tempPicH = (int) (_scaledPicH * _perSize);
				_tempPicX = _scaledPicX + (_scaledPicW - _tempPicW) / 2;
				_tempPicY = _scaledPicY + (_scaledPicH - _tempPicH) / 2;
				if (_alpha <= 255) {
					_alpha += 10;
				} else {
					_alpha = 255;
				}
			} else {
				// The hold timer starts only once, on the first frame after shrinking stops.
				if (!_scaleAnimeEnd) {
					_scaleAnimeEnd = true;
					_timer = System.currentTimeMillis();
				}
			}

			_picPaint.setAlpha(_alpha);
			if (_scaleAnimeEnd) {
				// Once a second has passed since shrinking stopped, drawing stops and
				// isShowAnimaEnd is set.
				if (System.currentTimeMillis() - _timer > Constant.ONE_SECOND) {
					_showPicAnimation = false;
					isShowAnimaEnd = true;
				}
			}
			// During the hold the last computed box is reused, so the picture stays still at its
			// final size.
			_dst = new Rect(_tempPicX, _tempPicY, _tempPicX + _tempPicW, _tempPicY + _tempPicH);
			c.drawBitmap(_picture, _src, _dst, _picPaint);
		}
	}
}
