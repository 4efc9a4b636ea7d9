/*
 * Defines one flying target, a duck (type 1) or pigeon (type 2), that acts both as a template
 * built from resources and as live copies spawned from it. The copy constructor sets the copy's
 * speed and frame sizes from the current score and places it according to its layer. Each frame,
 * calculateNextPosition moves the target, and canDelete decides whether it can be removed,
 * changing Score.life as it does. hit() switches the target to its hit animation and marks it
 * dead.
 */
package com.solbelor.shooting.target;

import android.content.res.Resources;
import android.graphics.Rect;

import com.solbelor.age.sprite.FrameEntry;
import com.solbelor.age.sprite.FrameEntryFactory;
import com.solbelor.age.sprite.Sprite;
import com.solbelor.shooting.constant.Constant;
import com.solbelor.shooting.score.Score;

import java.util.Random;

public class Duck extends Sprite {
    protected int _dx = 0;
    protected int _dy = 0;
    /**
     * Base speeds per layer: _baseX/_baseY serve layer 1, the 2 and 3 suffixes serve layers 2 and
     * 3. difficulty() sets them from the score tier.
     */
    private int _baseX;
    private int _baseY;
    private int _baseX2;
    private int _baseY2;
    private int _baseX3;
    private int _baseY3;

    protected int _xSpeed = 0;
    protected int _ySpeed = 0;

    /**
     * Only the resource constructor fills _frameEntrys; copies leave it null, which recycleEntries
     * tolerates.
     */
    protected FrameEntry[] _frameEntrys = null;
    protected FrameEntry[] _hitFrameEntry = null;
    protected FrameEntry[] _reversedHitFrameEntry = null;

    protected int _screenWidth;
    protected int _screenHeight;

    protected Random _random = new Random();

    protected boolean _isDied = false;
    /**
     * Stays false for templates built from resources; only copies become hittable.
     */
    protected boolean canBeAttacked = false;

    // 1-front 2-middle 3-back
    protected int layer;

    // 1 duck, 2 pigeons
    protected int type;

    /**
     * _line and _ud are competing rolls, and the larger becomes _action, choosing level or
     * vertical flight. _up and _down then choose the vertical sense.
     */
    private int _line;
    private int _ud;
    private int _up;
    private int _down;

    private int _action;
    /**
     * Starts at 0, so the first calculateNextPosition call with time beyond Constant.ONE_SECOND
     * rerolls at once.
     */
    private long _updateTimer;

    /**
     * Builds a template: it loads frames but leaves position, speed, layer and type unset, and
     * callers assign layer and type afterwards.
     */
    public Duck(int sw, int sh, Resources res, int normalDraw, int frameSize,
                int startRepeatIndex, int repeatFrameSize, int startHitIndex,
                int hitFrameSize) {

        _line = _random.nextInt(90);
        _ud = _random.nextInt(60);
        _up = _random.nextInt(50);
        _down = _random.nextInt(50);

        if (_line > _ud) {
            _action = _line;
        } else {
            _action = _ud;
        }

        _screenWidth = sw;
        _screenHeight = sh;
        initFrameEntry(res, normalDraw, frameSize, startRepeatIndex,
                repeatFrameSize, startHitIndex, hitFrameSize);
    }

    /**
     * Turns a template into a live target: layer and type come from the template, speeds and frame
     * sizes from the current score, and position from the layer.
     */
    public Duck(final Duck duck) {
        super(duck);

        _line = _random.nextInt(90);
        _ud = _random.nextInt(60);
        _up = _random.nextInt(50);
        _down = _random.nextInt(50);

        if (_line > _ud) {
            _action = _line;
        } else {
            _action = _ud;
        }

        // Hit arrays are shared with the template by reference, not rebuilt.
        _hitFrameEntry = duck._hitFrameEntry;
        _reversedHitFrameEntry = duck._reversedHitFrameEntry;

        _screenWidth = duck._screenWidth;
        _screenHeight = duck._screenHeight;

        layer = duck.layer;
        type = duck.type;       //1-duck, 2-pigeons

        // Must run before the layer branches, which read the _base fields it sets.
        difficulty();

        // Layer 1 example: score 50 gives _baseX 2; nextInt(6) returning 3 makes t 5, and flying
        // left makes _xSpeed -5. _ySpeed is then 1 or 2.
        if (layer == 1) {
            // randomly init x
            if (_random.nextBoolean()) {
                _direction = true;
                // Starts one width past the left edge when flying right, or at the right edge when
                // flying left.
                _x = -getWidth();
            } else {
                _direction = false;
                _x = _screenWidth;
            }

            // y
            _y = _random.nextInt(170);

            //init speed
            int t = _random.nextInt(6);
            t += _baseX;
            _xSpeed = t * (_direction ? 1 : -1);

            _ySpeed = _random.nextInt(2) + _baseY;

        } else if (layer == 2) {
            _direction = true;
            // Positions come from an 854x485 reference grid scaled to the screen: with width 1708
            // the factor is 2, so a roll of 100 gives x = 336.
            _x = (int) ((_random.nextInt(348) + 68) * (_screenWidth * 1f / 854));
            _y = (int) ((_random.nextInt(99) + 181) * (_screenHeight * 1f / 485));

            _xSpeed = (_random.nextInt(6) + _baseX2) * (_direction ? 1 : -1);
            // nextInt(1) is always 0, so layers 2 and 3 use exactly the tier's base vertical
            // speed.
            _ySpeed = _random.nextInt(1) + _baseY2;
        } else if (layer == 3) {
            _direction = true;
            _x = (int) ((_random.nextInt(348) + 68) * (_screenWidth * 1f / 854));
            _y = (int) ((_random.nextInt(99) + 181) * (_screenHeight * 1f / 485));

            _xSpeed = (_random.nextInt(6) + _baseX3) * (_direction ? 1 : -1);
            _ySpeed = _random.nextInt(1) + _baseY3;
        }

        canBeAttacked = true;
    }

    //difficulty
    private void difficulty() {
        // Tiers match DuckManager.changeDifficulty. Each tier writes four frame sizes, and these
        // shrink from 7,4,4,7 to 2,2,2,2 as the score rises.
        if (Score.currentScore <= 20) {
            _baseX = 1;
            _baseY = 1;

            _baseX2 = 1;
            _baseY2 = 1;

            _baseX3 = 1;
            _baseY3 = 1;

            setFrameEntry(new int[] {7, 4, 4, 7});
        } else if (Score.currentScore <= 100) {
            _baseX = 2;
            _baseY = 1;

            _baseX2 = 2;
            _baseY2 = 1;

            _baseX3 = 2;
            _baseY3 = 1;

            setFrameEntry(new int[] {6, 3, 3, 6});
        } else if (Score.currentScore <= 200) {
            _baseX = 3;
            _baseY = 2;

            _baseX2 = 3;
            _baseY2 = 1;

            _baseX3 = 3;
            _baseY3 = 1;

            setFrameEntry(new int[] {5, 3, 3, 5});
        } else if (Score.currentScore <= 350) {
            _baseX = 4;
            _baseY = 2;

            _baseX2 = 3;
            _baseY2 = 2;

            _baseX3 = 3;
            _baseY3 = 2;

            setFrameEntry(new int[] {4, 2, 2, 4});
        } else if (Score.currentScore <= 500) {
            _baseX = 5;
            _baseY = 2;

            _baseX2 = 4;
            _baseY2 = 2;

            _baseX3 = 4;
            _baseY3 = 2;

            setFrameEntry(new int[] {3, 2, 2, 3});
        } else if (Score.currentScore <= 650) {
            _baseX = 6;
            _baseY = 3;

            _baseX2 = 5;
            _baseY2 = 2;

            _baseX3 = 4;
            _baseY3 = 2;

            setFrameEntry(new int[] {3, 2, 2, 3});
        } else if (Score.currentScore <= 750) {
            _baseX = 7;
            _baseY = 3;

            _baseX2 = 5;
            _baseY2 = 2;

            _baseX3 = 5;
            _baseY3 = 2;

            setFrameEntry(new int[] {2, 2, 2, 2});
        } else {
            _baseX = 8;
            _baseY = 5;

            _baseX2 = 6;
            _baseY2 = 3;

            _baseX3 = 5;
            _baseY3 = 3;

            setFrameEntry(new int[] {2, 2, 2, 2});
        }
    }

    /**
     * frameSizes needs at least as many entries as _frames and _reversedFrames; otherwise the loop
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setFrameEntry(int[] frameSizes) {
        for (int i = 0; i < _frames.size(); i++) {
            FrameEntry fe = _frames.get(i);
            fe.frameSize = frameSizes[i];
        }

        // Mirrored frames receive the same sizes, index by index.
        for (int i = 0; i < _reversedFrames.size(); i++) {
            FrameEntry fe = _reversedFrames.get(i);
            fe.frameSize = frameSizes[i];
        }
    }

    /**
     * Queues the hit frames facing the current direction; canDelete waits for that inserted
     * animation to drain before allowing removal.
     */
    public void hit() {
        if (_direction) {
            insertFrames(_hitFrameEntry);
        } else {
            insertFrames(_reversedHitFrameEntry);
        }
        canBeAttacked = false;
        _isDied = true;
    }

    private void initFrameEntry(Resources res, int normalDraw, int frameSize,
                                int startRepeatIndex, int repeatFrameSize, int startHitIndex,
                                int hitFrameSize) {
        // Normal frames start with sizes 4,2,2,4; on copies, difficulty() overwrites them.
        _frameEntrys = FrameEntryFactory.getFrameEntry(res, normalDraw,
                frameSize, startRepeatIndex, repeatFrameSize, new int[] {4, 2, 2, 4});
        addArrayFrameEntry(_frameEntrys);
        setReversedFrames();

        _hitFrameEntry = FrameEntryFactory.getFrameEntry(res, normalDraw,
                frameSize, startHitIndex, hitFrameSize, new int[] {2, 2, 2, 1});
        _reversedHitFrameEntry = FrameEntryFactory
                .getReversedFrameEntry(_hitFrameEntry);
    }

    /**
     * Returns true when the target has flown more than twice its own size past the edge it heads
     * toward, or has died and finished its hit animation. Each true result also changes
     * Score.life, so callers must remove the target right away.
     */
    @Override
    public boolean canDelete() {

        int w = getWidth();
        int h = getHeight();

        // Example: a target 100 wide flying left is removed once _x < -200. An escaping duck costs
        // a life (never below 0), and an escaping pigeon gives one (stopping at 100).
        if (_x < -2 * w && !_direction) {
            if (type == 1) {
                if (Score.life != 0) {
                    Score.life--;
                }
            } else {
                if (Score.life != 100) {
                    Score.life++;
                }
            }
            return true;
        } else if (_x > _screenWidth + 2 * w && _direction) {
            if (type == 1) {
                if (Score.life != 0) {
                    Score.life--;
                }
            } else {
                if (Score.life != 100) {
                    Score.life++;
                }
            }
            return true;
        } else if (_y < -2 * h && !_direction) {
            if (type == 1) {
                if (Score.life != 0) {
                    Score.life--;
                }
            } else {
                if (Score.life != 100) {
                    Score.life++;
                }
            }
            return true;
        } else if (_y > _screenHeight + 2 * h && _direction) {
            if (type == 1) {
                if (Score.life != 0) {
                    Score.life--;
                }
            } else {
                if (Score.life != 100) {
                    Score.life++;
                }
            }
            return true;
        } else if (_isDied) {
            // A dead target lingers until the inserted hit frames are used up; a shot pigeon costs
            // a life only at that point.
            if (getInsertFrameSize() == 0) {
                if (type == 2) {
                    if (Score.life != 0) {
                        Score.life--;
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Left empty; calculateNextPosition, driven by DuckManager, advances the position instead.
     */
    @Override
    protected void nextPosition() {

    }

    @Override
    public Rect getDestRect() {
        return super.getDestRect();
    }

    @Override
    public void scale(float perW, float perH) {
        super.scale(perW, perH);
    }

    /**
     * Copies pass a null _frameEntrys here.
     */
    private void recycleEntries(FrameEntry[] fes) {
        if (fes == null) {
            return;
        }
        for (FrameEntry fe : fes) {
            fe.recycle();
        }
    }

    @Override
    public void recycle() {
        // Releases the base sprite first, then this instance's own arrays.
        super.recycle();

        recycleEntries(_frameEntrys);
        recycleEntries(_hitFrameEntry);
        recycleEntries(_reversedHitFrameEntry);
    }

    private void rollAction() {

        // Layers 2 and 3 roll wider vertical ranges, so they choose vertical moves, and climbing,
        // more often than layer 1.
        if (layer == 2 || layer == 3) {
            _line = _random.nextInt(80);
            _ud = _random.nextInt(75);
            _up = _random.nextInt(70);
            _down = _random.nextInt(50);
        } else {
            _line = _random.nextInt(90);
            _ud = _random.nextInt(60);
            _up = _random.nextInt(50);
            _down = _random.nextInt(50);
        }

        // Ties go to _line, so level flight wins equal rolls.
        if (_line > _ud) {
            _action = _line;
        } else {
            _action =  _ud;
        }
    }

    /**
     * Rerolls the behaviour at most once per Constant.ONE_SECOND, then sets _dx and _dy. Example:
     * _line 40 and _ud 55 make _action equal _ud; _up 30 > _down 10 gives _dy = -_ySpeed, upward
     * on the canvas.
     */
    public void calculateNextPosition(long time) {

        if (time - _updateTimer > Constant.ONE_SECOND) {
            _updateTimer = time;
        /* random the direction of the Action  */
            rollAction();
        }

        if (_action == _line) {
            _dy = 0;
        } else if (_action == _ud) {
            if (_up > _down) {
                _dy = -_ySpeed;
            } else {
                // Only layer 1 descends. Elsewhere _dy keeps its previous value, which is only
                // ever 0 or -_ySpeed, so layers 2 and 3 either climb or hold level.
                if (layer == 1) {
                    _dy = _ySpeed;
                }
            }
        }
        _dx = _xSpeed;

        // Dead targets stay in place while the hit animation plays, though _dx and _dy still
        // update.
        if (!_isDied) {
            _x += _dx;
            _y += _dy;
        }
    }
}
