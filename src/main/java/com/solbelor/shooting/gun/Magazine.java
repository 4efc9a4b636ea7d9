/*
 * Shows remaining ammo by picking one of bullet + 1 frames cut side by side from a strip image,
 * using the bullet count as the frame index. The count starts at 0, so a new magazine is empty
 * until fillBullets is called. While empty, draw makes the frame flash by swinging its alpha.
 */
package com.solbelor.shooting.gun;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solbelor.age.util.AgeUtil;
import com.solbelor.shooting.util.ShootingUtil;

public class Magazine {
    private Paint _mPaint = new Paint();
    private int _count;
    private int _bulletsNum;
    private Bitmap[] _fames;
    private Rect _destRect;

    private int _w, _h;
    private int _x, _y;

    private int _alpha = 255;
    private int _action = 0;


    public Magazine(Resources res, int imageRes, int bullet) {
        Bitmap image = BitmapFactory.decodeResource(res, imageRes);
        // For 6 bullets, a 700-px-wide strip gives 7 frames of 100 px each: frame 0 shows empty
        // and frame 6 shows full.
        _w = image.getWidth() / (bullet + 1);
        _h = image.getHeight();
        _bulletsNum = bullet;
        _x = 0;
        _y = 0;
        _destRect = new Rect(_x, _y, _x + _w, _y + _h);
        _fames = new Bitmap[bullet + 1];
        for (int i = 0; i < _fames.length; i++) {
            _fames[i] = Bitmap.createBitmap(image, i * _w, 0, _w, _h);
        }
    }

    public void fillBullets() {
        _count = _bulletsNum;
    }

    public void shoot() {
        // Stops at 0, so _count stays within 0..bullet and always indexes a valid frame.
        if (_count > 0) {
            _count--;
        }
    }

    public boolean isEmpty() {
        return _count == 0;
    }

    public Rect getDestRect() {
        return _destRect;
    }

    public void scale(float widthScale, float heightScale) {
        // The compound assignment truncates to int; for example, 100 * 1.5 gives 150.
        _w *= widthScale;
        _h *= heightScale;
        for (int i = 0; i < _fames.length; i++) {
            Bitmap b = _fames[i];
            _fames[i] = ShootingUtil.createScaledBitmap(b, _w, _h, true);
            // Each original frame is recycled once its scaled copy exists.
            AgeUtil.recycle(b);
        }
        // The touch box is padded 10 px on the sides and bottom and 30 px on top to widen the hit
        // area for magazine presses. Both scale and setPosition rebuild it, so it stays right
        // whichever is called last.
        _destRect.set(new Rect(_x - 10, _y - 30, _x + _w + 10, _y + _h + 10));
    }

    public void setPosition(int x, int y) {
        _x = x;
        _y = y;
        _destRect.set(new Rect(_x - 10, _y - 30, _x + _w + 10, _y + _h + 10));
    }

    public int getWidth() {
        return _w;
    }

    public int getHeight() {
        return _h;
    }

    public void draw(Canvas c) {
        c.drawBitmap(_fames[_count], _x, _y, _mPaint);
        flashing();
    }

    /**
     * The alpha is set after drawing, so it affects the next frame. While empty, it shrinks by 0.9
     * per frame with truncation (255, 229, 206, 185 ... 108, 97) until it drops below 100, then
     * grows by 1.1 (106, 116 ... 183, 201) until it passes 200. Any bullet restores full opacity.
     */
    public void flashing() {
        if (_count == 0) {
            if (_action == 0) {
                _alpha *= 0.9;
                if (_alpha < 100) {
                    _action = 1;
                }
            } else if (_action == 1) {
                _alpha *= 1.1;
                if (_alpha > 200) {
                    _action = 0;
                }
            }
        } else {
            _alpha = 255;
            _action = 0;
        }
        _mPaint.setAlpha(_alpha);
    }

    public void recycle() {
        for (int i = 0; i < _fames.length; i++) {
            _fames[i].recycle();
        }
    }
}
