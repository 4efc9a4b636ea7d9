/*
 * Spawns, moves, scores and draws every target across three depth layers, all through static
 * state. init builds six templates (duck and pigeon for front, middle and back) that the spawn
 * methods copy. Per frame, the caller runs createNewDuck, getMovements and the two draw methods;
 * taps go to hit, which updates score, combo and difficulty notices. Live lists, combo count and
 * templates are shared by all callers, and init must come before any other method.
 */
package com.solbelor.shooting.target;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.solbelor.shooting.R;
import com.solbelor.shooting.score.Combo;
import com.solbelor.shooting.score.Score;
import com.solbelor.shooting.util.FontUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

/**
 * Static owner of all live targets. obj guards the three lists across createNewDuck, hit,
 * getMovements, the draw calls and clear.
 */
public class DuckManager {
    /**
     * Per-layer time of the last spawn; 0 means not yet stamped.
     */
    private static long _lastFrontCreationTime;
    private static long _lastMiddleCreationTime;
    private static long _lastBackCreationTime;

    private static Random _random = new Random();

    /**
     * Templates copied by the spawn methods; init owns and recycles them.
     */
    private static Duck _duckFt;
    private static Duck _duckMd;
    private static Duck _duckBk;

    private static Duck _pigeonsFt;
    private static Duck _pigeonsMd;
    private static Duck _pigeonsBk;


    /**
     * Live targets per layer, each capped at four by the spawn methods.
     */
    private static LinkedList<Duck> _duckFront = new LinkedList<Duck>();
    private static LinkedList<Duck> _duckMiddle = new LinkedList<Duck>();
    private static LinkedList<Duck> _duckBack = new LinkedList<Duck>();

    /**
     * Screen scale factors from init, applied to each spawned copy.
     */
    private static float _perX;
    private static float _perY;

    private static Object obj = new Object();
    private static int _difficultyTier = 0;

    private static Combo _comboAnime;

    /**
     * Consecutive duck hits; any pigeon hit or clear() resets it.
     */
    private static int _combo = 0;

    /**
     * Rebuilds all templates, recycling any previous ones, resets the spawn timers and empties the
     * lists.
     */
    public static void init(Resources res, int sw, int sh, float scaleX,
                            float scaleY) {

        _perX = scaleX;
        _perY = scaleY;

        _comboAnime = new Combo(res);

        //duck
        if (_duckFt != null) {
            _duckFt.recycle();
        }
        _duckFt = new Duck(sw, sh, res, R.drawable.duck, 106, 0, 4, 4, 4);
        _duckFt.layer = 1;
        _duckFt.type = 1;


        if (_duckMd != null) {
            _duckMd.recycle();
        }
        // The copy is made while _duckFt is still layer 1, and the layer is overwritten
        // afterwards. Spawned copies take their layer from this template, so this assignment
        // decides where they appear.
        _duckMd = new Duck(_duckFt);
        _duckMd.layer = 2;
        _duckMd.type = 1;

        if (_duckBk != null) {
            _duckBk.recycle();
        }
        _duckBk = new Duck(_duckFt);
        _duckBk.layer = 3;
        _duckBk.type = 1;

        //pigeons
        if (_pigeonsFt != null) {
            _pigeonsFt.recycle();
        }
        _pigeonsFt = new Duck(sw, sh, res, R.drawable.pigeons, 78, 0, 4, 4, 4);
        _pigeonsFt.layer = 1;
        _pigeonsFt.type = 2;


        if (_pigeonsMd != null) {
            _pigeonsMd.recycle();
        }
        _pigeonsMd = new Duck(_pigeonsFt);
        _pigeonsMd.layer = 2;
        _pigeonsMd.type = 2;

        if (_pigeonsBk != null) {
            _pigeonsBk.recycle();
        }
        _pigeonsBk = new Duck(_pigeonsFt);
        _pigeonsBk.layer = 3;
        _pigeonsBk.type = 2;

        // Zero makes the next spawn call only stamp the time instead of spawning.
        _lastFrontCreationTime = 0;
        _lastMiddleCreationTime = 0;
        _lastBackCreationTime = 0;

        clear();
    }

    /**
     * _difficultyTier remembers the current tier so the speed-up notice appears once per tier
     * entered, not on every hit.
     */
    private static void changeDifficulty() {
        // A drop back to 20 or below resets the tier silently, so climbing into tier 1 again shows
        // the notice again.
        if (Score.currentScore <= 20) {
            _difficultyTier = 0;
        } else if (Score.currentScore <= 100) {
            if (_difficultyTier != 1) {
                _difficultyTier = 1;
                FontUtil.showSpeedUp();
            }
        } else if (Score.currentScore <= 200) {
            if (_difficultyTier != 2) {
                _difficultyTier = 2;
                FontUtil.showSpeedUp();
            }
        } else if (Score.currentScore <= 350) {
            if (_difficultyTier != 3) {
                _difficultyTier = 3;
                FontUtil.showSpeedUp();
            }
        } else if (Score.currentScore <= 500) {
            if (_difficultyTier != 4) {
                _difficultyTier = 4;
                FontUtil.showSpeedUp();
            }
        }  else if (Score.currentScore <= 650) {
            if (_difficultyTier != 5) {
                _difficultyTier = 5;
                FontUtil.showSpeedUp();
            }
        } else if (Score.currentScore <= 750) {
            if (_difficultyTier != 6) {
                _difficultyTier = 6;
                FontUtil.showSpeedUp();
            }
        } else {
            if (_difficultyTier != 7) {
                _difficultyTier = 7;
                FontUtil.showSpeedUp();
            }

        }
    }

    /**
     * Scans all three lists, so one tap on overlapping targets scores each of them. A duck is
     * worth +1 front, +2 middle and +3 back; a pigeon costs 2, 2 and 1.
     */
    public static void hit(int x, int y) {
        synchronized (obj) {
            Iterator<Duck> iterator = _duckFront.iterator();
            while (iterator.hasNext()) {
                Duck duck = iterator.next();

                if (duck.getDestRect().contains(x, y) && duck.canBeAttacked) {
                    duck.hit();

                    // Runs before the score change, so the tier reflects the score from before
                    // this hit.
                    changeDifficulty();

                    if (duck.type == 1) {
                        Score.plusScore(1);
                        FontUtil.dynamicScore("+1", x, y);

                        _combo++;
                    } else {
                        // The penalty applies only if the score stays non-negative; the combo
                        // resets either way.
                        if (Score.currentScore - 2 >= 0) {
                            Score.minusSocre(2);
                            FontUtil.dynamicScore("-2", x, y);
                        }
                        _combo = 0;
                    }
                }
            }

            iterator = _duckMiddle.iterator();
            while (iterator.hasNext()) {
                Duck duck = iterator.next();

                if (duck.getDestRect().contains(x, y) && duck.canBeAttacked) {
                    duck.hit();

                    changeDifficulty();

                    if (duck.type == 1) {
                        Score.plusScore(2);
                        FontUtil.dynamicScore("+2", x, y);

                        _combo++;
                    } else {
                        if (Score.currentScore - 2 >= 0) {
                            Score.minusSocre(2);
                            FontUtil.dynamicScore("-2", x, y);
                        }
                        _combo = 0;
                    }
                }
            }

            iterator = _duckBack.iterator();
            while (iterator.hasNext()) {
                Duck duck = iterator.next();

                if (duck.getDestRect().contains(x, y) && duck.canBeAttacked) {
                    duck.hit();

                    changeDifficulty();

                    if (duck.type == 1) {
                        Score.plusScore(3);
                        FontUtil.dynamicScore("+3", x, y);

                        _combo++;
                    } else {
                        if (Score.currentScore - 1 >= 0) {
                            Score.minusSocre(1);
                            FontUtil.dynamicScore("-1", x, y);
                        }
                        _combo = 0;
                    }
                }
            }

            // The bonus is added on every tap once the streak reaches 5, even taps that hit
            // nothing. Example: _combo 12 adds 2 points; 150 or more adds 7.
            if (_combo < 5) {

            } else if (_combo < 10) {
                Score.plusScore(1);
            } else if (_combo < 30){
                Score.plusScore(2);
            } else if (_combo < 50) {
                Score.plusScore(3);
            } else if (_combo < 70) {
                Score.plusScore(4);
            } else if (_combo < 100) {
                Score.plusScore(5);
            } else if (_combo < 150){
                Score.plusScore(6);
            } else {
                Score.plusScore(7);
            }
        }
    }


    private static void createNewFrontDuck(long curTime) {
        // Spawns at most one target per 80 units of curTime while the layer holds fewer than four.
        if (_duckFront.size() < 4) {
            if (_lastFrontCreationTime == 0) {
                _lastFrontCreationTime = curTime;
            }
            if (curTime > _lastFrontCreationTime + 80) {
                _lastFrontCreationTime = curTime;
                // Picks a duck when the first roll beats the second: 1935 of 2400 equally likely
                // pairs, about 81%.
                if (_random.nextInt(80) > _random.nextInt(30)) {
                    Duck tempDuck = new Duck(_duckFt);
                    tempDuck.scale(_perX, _perY);
                    _duckFront.add(tempDuck);

                } else {
                    Duck tempDuck = new Duck(_pigeonsFt);
                    tempDuck.scale(_perX, _perY);
                    _duckFront.add(tempDuck);
                }
            }
        }
    }

    private static void createNewMiddleDuck(long curTime) {
        if (_duckMiddle.size() < 4) {
            if (_lastMiddleCreationTime == 0) {
                _lastMiddleCreationTime = curTime;
            }
            if (curTime > _lastMiddleCreationTime + 80) {
                _lastMiddleCreationTime = curTime;
                if (_random.nextInt(80) > _random.nextInt(30)) {
                    Duck tempDuck = new Duck(_duckMd);

                    // Middle copies are drawn at 0.7 of full scale, back copies at 0.5.
                    tempDuck.scale(_perX * 0.7f, _perY * 0.7f);
                    _duckMiddle.add(tempDuck);

                } else {
                    Duck tempDuck = new Duck(_pigeonsMd);

                    tempDuck.scale(_perX * 0.7f, _perY * 0.7f);
                    _duckMiddle.add(tempDuck);
                }
            }
        }
    }

    private static void createNewBackDuck(long curTime) {
        if (_duckBack.size() < 4) {
            if (_lastBackCreationTime == 0) {
                _lastBackCreationTime = curTime;
            }
            if (curTime > _lastBackCreationTime + 80) {
                _lastBackCreationTime = curTime;
                // Back layer odds: 1580 of 2400 pairs, about 66% ducks.
                if (_random.nextInt(60) > _random.nextInt(40)) {
                    Duck tempDuck = new Duck(_duckBk);
                    tempDuck.scale(_perX * 0.5f, _perY * 0.5f);
                    _duckBack.add(tempDuck);

                } else {
                    Duck tempDuck = new Duck(_pigeonsBk);
                    tempDuck.scale(_perX * 0.5f, _perY * 0.5f);
                    _duckBack.add(tempDuck);
                }
            }
        }
    }

    /**
     * Each layer keeps its own timer, so all three can spawn on the same call.
     */
    public static void createNewDuck(long curTime) {
        synchronized (obj) {
            createNewFrontDuck(curTime);
            createNewMiddleDuck(curTime);
            createNewBackDuck(curTime);
        }
    }

    /**
     * Moves each target, then asks canDelete. Removing through the iterator immediately after a
     * true result applies canDelete's Score.life change exactly once.
     */
    public static void getMovements(long time) {
        synchronized (obj) {
            Iterator<Duck> iterator = _duckFront.iterator();
            while (iterator.hasNext()) {
                Duck duck = iterator.next();
                duck.calculateNextPosition(time);
                if (duck.canDelete()) {
                    iterator.remove();
                }
            }

            iterator = _duckMiddle.iterator();
            while (iterator.hasNext()) {
                Duck duck = iterator.next();
                duck.calculateNextPosition(time);
                if (duck.canDelete()) {
                    iterator.remove();
                }
            }

            iterator = _duckBack.iterator();
            while (iterator.hasNext()) {
                Duck duck = iterator.next();
                duck.calculateNextPosition(time);
                if (duck.canDelete()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Front is drawn before middle, so middle paints over front, and the combo overlay comes last.
     * The back layer is drawn separately by drawBackDuck.
     */
    public static void drawDuck(Canvas c) {
        synchronized (obj) {
            for (Duck d : _duckFront) {
                d.draw(c, true);

            }
            for (Duck d : _duckMiddle) {
                d.draw(c, true);

            }
            _comboAnime.draw(c, _perX, _perY, _combo);
        }
    }

    public static void drawBackDuck(Canvas c) {
        synchronized (obj) {
            for (Duck d : _duckBack) {
                d.draw(c, true);
            }
        }
    }


    /**
     * Keeps the templates and spawn timers.
     */
    public static void clear() {
        synchronized (obj) {
            _combo = 0;

            _duckFront.clear();
            _duckMiddle.clear();
            _duckBack.clear();
        }
    }

    /**
     * Not synchronized, and assumes init has run; before that the template fields are null.
     */
    public static void recycle() {
        _duckFt.recycle();
        _duckMd.recycle();
        _duckBk.recycle();

        _pigeonsFt.recycle();
        _pigeonsMd.recycle();
        _pigeonsBk.recycle();

        _comboAnime.recycle();

    }
}
