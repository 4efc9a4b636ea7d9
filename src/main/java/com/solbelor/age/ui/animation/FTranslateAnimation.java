/*
 * Moves a target from one scaled point to another over time, either as a translation on an
 * FTransformation's matrix or by repositioning a Rect directly. Positions are multiplied by
 * FUIManager.RATE_X and RATE_Y and truncated to whole numbers when set. Both paths update the same
 * per-axis offsets, which reset() clears before the next run.
 */
package com.solbelor.age.ui.animation;

import android.graphics.Rect;

import com.solbelor.age.ui.FUIManager;

public class FTranslateAnimation extends FAnimation {

    /**
     * The four positions are stored already scaled, and the deltas hold the current offset from
     * the start on each axis.
     */
    private float _fromX = 0.0f;
    private float _toX = 0.0f;
    private float _fromY = 0.0f;
    private float _toY = 0.0f;
    private float _deltaX = 0.0f;
    private float _deltaY = 0.0f;

    public FTranslateAnimation(final float fromX, final float toX, final float fromY, final float toY) {
        setData(fromX, toX, fromY, toY);
    }


    public void setData(final float fromX, final float toX, final float fromY, final float toY) {
        // Each value is scaled and then truncated; for example fromX 10 at RATE_X 1.5 stores 15.0.
        _fromX = (int) (FUIManager.RATE_X * fromX);
        _toX = (int) (FUIManager.RATE_X * toX);
        _fromY = (int) (FUIManager.RATE_Y * fromY);
        _toY = (int) (FUIManager.RATE_Y * toY);
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final FTransformation transmation) {
        // Once start plus offset equals the end, the offset stops being recomputed on that axis.
        if (_fromX + _deltaX != _toX) {
            _deltaX = (_toX - _fromX) * interpolatedTime;
        }

        if (_fromY + _deltaY != _toY) {
            _deltaY = (_toY - _fromY) * interpolatedTime;
        }
        // The matrix carries only the offset, not the start position.
        transmation.getMatrix().setTranslate(_deltaX, _deltaY);
    }

    @Override
    protected void applyAnimationiResult() {

    }

    public boolean applyInnerTransformation(final long currentTime, final Rect rect) {
        // Keep the rect's size while it is moved
        final int width = rect.width();
        final int height = rect.height();
        final long elapsedTime = currentTime - _startTime;

        final float normalizedTime = (float) elapsedTime / _duration;
        // After the full duration the rect snaps to the end point, the animation stops, and true
        // reports completion.
        if (elapsedTime >= _duration) {
            rect.left = (int) _toX;
            rect.right = rect.left + width;
            rect.top = (int) _toY;
            rect.bottom = rect.top + height;
            _isStarted = false;

            if (_listener != null) {
                _listener.onAnimationEnd();
            }
            return true;
        } else {
            final float interpolatedTime = _interpolator.getInterpolation(normalizedTime);

            if (_fromX + _deltaX != _toX) {
                _deltaX = (_toX - _fromX) * interpolatedTime;
            }

            if (_fromY + _deltaY != _toY) {
                _deltaY = (_toY - _fromY) * interpolatedTime;
            }
            // For example, going from 0 to 100 at interpolated time 0.5 gives left 50, and the
            // width is kept.
            rect.left = (int) (_fromX + _deltaX);
            rect.right = rect.left + width;
            rect.top = (int) (_fromY + _deltaY);
            rect.bottom = rect.top + height;
            return false;
        }
    }

    @Override
    protected void reset() {
        // Zeroing the offsets lets the guards above update them again on the next run.
        _deltaX = 0.0f;
        _deltaY = 0.0f;
    }

}
