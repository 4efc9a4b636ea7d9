/*
 * Runs level 2 of a frisbee-shooting game on a SurfaceView, split between a render thread and the
 * UI thread. Surface callbacks drive the lifecycle. surfaceCreated starts a thread around the
 * single GameThread runnable. surfaceChanged scales the background, sets up the static Score,
 * Shotgun, FrisbeeManager, MissionDoor and animation helpers, then sets isInitFinished, which the
 * thread waits on before its first frame. Each frame draws every layer, then advances gameState,
 * which onTouchEvent also writes when the player shoots, pauses or presses a door button.
 * surfaceDestroyed stops and joins the thread before recycling bitmaps.
 */
package com.solbelor.shooting.level;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solbelor.bannerad.BannerAd;
import com.solbelor.logger.LoggerFactory;
import com.solbelor.shooting.MissionActivity;
import com.solbelor.shooting.R;
import com.solbelor.shooting.bg.MissionDoor;
import com.solbelor.shooting.constant.Constant;
import com.solbelor.shooting.effect.EffectMusicManager;
import com.solbelor.shooting.effect.StampAnimation;
import com.solbelor.shooting.gun.Shotgun;
import com.solbelor.shooting.score.Score;
import com.solbelor.shooting.score.ScoreBar;
import com.solbelor.shooting.target.FrisbeeManager;
import com.solbelor.shooting.util.FontUtil;
import com.solbelor.shooting.util.ShootingUtil;
import com.vungle.publisher.VunglePub;

public class Level02view extends SurfaceView implements SurfaceHolder.Callback {
    private Context _context;
    private GameThread _gameThread;
    private Thread thread = null;
    /**
     * Frame period in milliseconds. The busy-wait in run() uses it, and both game clocks advance
     * by it on each resumed frame. changeDifficulty switches it between 50 and 60.
     */
    private int _refreshInterval = 50;
    /**
     * Volatile because the render thread spins on it while surfaceChanged sets it on the UI
     * thread.
     */
    public volatile boolean isInitFinished = false;
    // 1 ready, 2 started, 4 paused, 8 game over
    public int gameState = Constant.GAME_START;
    private Bitmap _bg = null;
    private int _scrHeight, _scrWidth;
    /**
     * Ratio of screen size to the background bitmap's own size. Helpers get it to scale their
     * source coordinates: a 480-pixel-wide bitmap on a 1080-pixel screen gives 2.25.
     */
    private float _perX, _perY;
    private Resources _res;
    /**
     * Number of frisbees the spawner keeps requesting until FrisbeeManager holds this many.
     */
    private int _numOfFrisbee = 2;

    private Level02Activity _level02Activity;

    private boolean _isSucceed = false;

    final VunglePub vunglePub = VunglePub.getInstance();

    /**
     * Only taps inside this rectangle count as shots. It spans the full width and the top 400
     * source pixels scaled by _perY, so _perY 2.0 gives 800 pixels.
     */
    private Rect _gameWindow;

    /**
     * Starts at -1 so the first changeDifficulty call always applies a tier's settings, whatever
     * the score.
     */
    private int _difficultyTier = -1;

    /**
     * The context is cast to Level02Activity, so the view only works when inflated by that
     * activity. The GameThread object is built once here and reused for every surface.
     */
    public Level02view(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        setKeepScreenOn(true);
        _res = getResources();
        _level02Activity = (Level02Activity) context;
        _gameThread = new GameThread(holder);
    }

    /**
     * Extends Thread but is only ever passed as a Runnable to new Thread in surfaceCreated. That
     * lets the same object run again after the surface is recreated.
     */
    class GameThread extends Thread {
        private SurfaceHolder surfaceHolder;
        /**
         * Cleared by surfaceDestroyed to end the frame loop, and set again by surfaceCreated
         * before a restart.
         */
        volatile boolean run = true;

        public GameThread(SurfaceHolder surfaceHolder) {
            this.surfaceHolder = surfaceHolder;
        }

        @Override
        public void run() {
            // Holds the timestamp of the latest frame, which the wait loop compares against.
            long time = System.currentTimeMillis();
            long lastFrame;
            long gameTime = 0;
            long spawnTimer = 0;
            // make sure init is finished
            while (!isInitFinished) {
            }
            Canvas c = null;
            while (run) {
                lastFrame = time;
                // Busy-waits until a full interval has passed. With lastFrame 1000 and an interval
                // of 50, it loops until the clock reads at least 1050.
                while (time < lastFrame + _refreshInterval) {
                    time = System.currentTimeMillis();
                }
                try {
                    lastFrame = time;
                    try {
                        synchronized (surfaceHolder) {
                            // If lockCanvas yields null, the drawBitmap call throws, the catch
                            // below logs it, and the finally block skips posting.
                            c = surfaceHolder.lockCanvas();
                            // Layers are painted in order, so later ones cover earlier ones. The
                            // door goes on after the frisbees, score bar and gun, so a closed door
                            // hides the play field.
                            c.drawBitmap(_bg, 0, 0, null);
                            FrisbeeManager.draw(c);
                            ScoreBar.drawScoreBar(c);
                            ScoreBar.drawPauseBtn(c);
                            FontUtil.drawDynamicScore(c);
                            Shotgun.draw(c);
                            StampAnimation.drawPicAnimation(c);
                            MissionDoor.drawDoor(c, 2);
                            FontUtil.drawSpeedUp(c);
                            switch (gameState) {
                                case Constant.GAME_START:
                                    // Ready state waits for the stamp animation to report its end.
                                    // It then clears that flag for the next round, reloads the gun
                                    // and starts play.
                                    if (StampAnimation.isShowAnimaEnd) {
                                        StampAnimation.isShowAnimaEnd = false;
                                        Shotgun.fillBullets();
                                        gameState = Constant.GAME_RESUME;
                                    }

                                    break;
                                case Constant.GAME_RESUME:
                                    // gameTime only grows while resumed, so time spent paused or
                                    // at the ready screen does not count toward frisbee motion.
                                    gameTime = gameTime + _refreshInterval;
                                    spawnTimer = spawnTimer + _refreshInterval;
                                    // spawnTimer counts ms since the last reset. At 50 ms per frame,
                                    // 40 frames reach 2000. From then on, one frisbee is requested
                                    // every frame until the manager holds _numOfFrisbee, and only
                                    // then does the counter reset.
                                    if (spawnTimer >= Constant.TWO_SECONDS) {
                                        FrisbeeManager.createNewFrisbee(gameTime);
                                        if (FrisbeeManager.getSize() >= _numOfFrisbee) {
                                            spawnTimer = 0;
                                        }
                                    }
                                    // Moves the frisbees according to the accumulated game time.
                                    FrisbeeManager.getMovements(gameTime);

                                    // Once the score's timer runs out, the next frame goes through
                                    // the GAME_STOP branch.
                                    if (Score.isTimeOut()) {
                                        gameState = Constant.GAME_STOP;
                                    }
                                    break;
                                case Constant.GAME_PAUSE:
                                    // Marks the door with the pause state and closes it. A later
                                    // release on button 1 then resumes through case 16 in
                                    // onTouchEvent.
                                    MissionDoor.state = 16;
                                    if (MissionDoor._isOpen) {
                                        MissionDoor.closeDoor();
                                    }
                                    break;
                                case Constant.GAME_STOP:
                                    if (Score.isSuccess()) {
                                        MissionDoor.state = 256;
                                        // _isSucceed is never cleared, so the skill bonus is
                                        // granted at most once per view instance, even though
                                        // GAME_STOP runs every frame.
                                        if (!_isSucceed) {
                                            _isSucceed = true;
                                            Score.plusSkilled(2);
                                        }
                                    } else {
                                        // The door state set here picks which restart branch
                                        // button 1 takes in onTouchEvent.
                                        MissionDoor.state = 4096;
                                    }
                                    // Game over first closes the door. Only once it reports closed
                                    // does the state drop back to GAME_START (ready).
                                    if (MissionDoor._isOpen) {
                                        MissionDoor.closeDoor();
                                    } else {
                                        gameState = Constant.GAME_START;
                                    }
                                    break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LoggerFactory.logger.error(getClass(), e);
                    }
                } finally {
                    if (c != null) {
                        surfaceHolder.unlockCanvasAndPost(c);
                    }
                }

            }
        }

    }

    /**
     * Rebuilds all level state for the new surface size. The render thread checks isInitFinished
     * only before its first frame, so clearing it here does not pause a thread already in its
     * loop.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        BannerAd.initBannerAdDialog(_context);
        isInitFinished = false;
        _scrWidth = width;
        _scrHeight = height;
        // Entry 1 of the background table is used for this level.
        Bitmap tmp = BitmapFactory.decodeResource(_res, Constant.LEVEL_BG_POINTER[1]);
        _bg = ShootingUtil.createScaledBitmap(tmp, _scrWidth, _scrHeight, true);
        // Scale factors come from the decoded bitmap's size and are taken before that bitmap is
        // recycled.
        _perX = _scrWidth / (float) tmp.getWidth();
        _perY = _scrHeight / (float) tmp.getHeight();
        ShootingUtil.recycle(tmp);

        _gameWindow = new Rect(0, 0, width, (int) (400 * _perY));

        // Door state 1 sends the first press of button 1 through the initial-start branch.
        MissionDoor.state = 1;
        Level.level = 2;
        Level.initLevel();
        Score.initScore(getContext(), Level.level);

        ScoreBar.initScoreBar(_res, width, height, _perX, _perY, 2);
        Shotgun.init(_res, width, height, _perX, _perY);
        FrisbeeManager.init(_res, _scrWidth, _scrHeight, _perX, _perY);
        MissionDoor.initDoor(getResources(), width, height);
        // The ready-go picture is loaded only once, even across views. It is centred: a 400-pixel
        // image on a 1080-pixel screen is drawn at x = 340.
        if (!StampAnimation.hasInit()) {
            Bitmap readyGoTmp = BitmapFactory.decodeResource(getResources(), R.drawable.go);
            StampAnimation.initPicture(readyGoTmp, (_scrWidth - readyGoTmp.getWidth()) / 2,
                    (_scrHeight - readyGoTmp.getHeight()) / 2);
        }

        // Speed-up text sits at source position 255, 200, scaled to the screen.
        FontUtil.initSpeedUp(_res, _perX, _perY, (int) (255 * _perX), (int) (200 * _perY));
        // Releases the render thread's startup spin now that every helper it draws is set up.
        isInitFinished = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A live thread from an earlier surface is left alone. Otherwise the run flag is reset and
        // a new thread starts around the same runnable.
        if (thread != null && thread.isAlive()) {
            LoggerFactory.logger.info(getClass(), "This Thread is already running.");
        } else {
            _gameThread.run = true;
            thread = new Thread(_gameThread);
            thread.start();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Closes the door at once, so the next surface starts with it shut.
        MissionDoor.setDoorClose();
        _gameThread.run = false;
        boolean retry = true;
        // join waits for the current frame to finish. An interrupt also ends the loop, so it runs
        // at most once.
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
                LoggerFactory.logger.error(getClass(), e);
                retry = false;
            }
        }
        // Reset so a new thread waits for the next surfaceChanged. Images are recycled only after
        // the join, so the thread cannot draw a recycled bitmap.
        isInitFinished = false;
        releaseImage();
    }

    /**
     * Called after each hit and on every restart from the door. It reads Score.currentScore to
     * pick a tier.
     */
    private void changeDifficulty() {
        // Tiers by score: for example, a score of 25 gives 4 frisbees at 50 ms. The speed-up text
        // shows only on entering tiers 1 to 4, once per change, thanks to _difficultyTier. Above
        // 60, nothing changes.
        if (Score.currentScore <= 10) {
            if (_difficultyTier != 0) {
                _difficultyTier = 0;
                _numOfFrisbee = 2;
                _refreshInterval = 50;
                FrisbeeManager.setFrameSize(2);

            }
        } else if (Score.currentScore <= 20) {
            if (_difficultyTier != 1) {
                _difficultyTier = 1;
                FontUtil.showSpeedUp();
                _numOfFrisbee = 3;
                _refreshInterval = 50;
                FrisbeeManager.setFrameSize(2);

            }
        } else if (Score.currentScore <= 30) {
            if (_difficultyTier != 2) {
                _difficultyTier = 2;
                FontUtil.showSpeedUp();
                _numOfFrisbee = 4;
                _refreshInterval = 50;
                FrisbeeManager.setFrameSize(2);
            }
        } else if (Score.currentScore <= 45) {
            if (_difficultyTier != 3) {
                _difficultyTier = 3;
                FontUtil.showSpeedUp();
                _numOfFrisbee = 4;
                _refreshInterval = 60;
                FrisbeeManager.setFrameSize(1);
            }
        } else if (Score.currentScore <= 60) {
            if (_difficultyTier != 4) {
                _difficultyTier = 4;
                FontUtil.showSpeedUp();
                _numOfFrisbee = 5;
                _refreshInterval = 60;
                FrisbeeManager.setFrameSize(1);
            }
        }
    }

    /**
     * ACTION_DOWN only sets pressed highlights and fires shots. ACTION_UP carries out button
     * actions. Returning true for every event keeps the UP events coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Door buttons respond only while MissionDoor.available is set.
                if (MissionDoor.available) {
                    if (MissionDoor.btn01Rect.contains(x, y)) {
                        MissionDoor.isBtn01Pressed = true;
                    } else if (MissionDoor.btn02Rect.contains(x, y)) {
                        MissionDoor.isBtn02Pressed = true;
                    }
                }

                if (gameState == Constant.GAME_RESUME) {
                    // A tap in the game window always calls shoot(). The hit test and difficulty
                    // update run only if Shotgun.AVAILABLE is still true afterwards.
                    if (_gameWindow.contains(x, y)) {
                        Shotgun.shoot();
                        if (Shotgun.AVAILABLE) {
                            FrisbeeManager.hit(x, y);
                            changeDifficulty();
                        }
                    } else if (Shotgun.isMagazinePressed(x, y)) {
                        Shotgun.fillBullets();
                    } else if (ScoreBar.pauseClicked(x, y)) {
                        ScoreBar.pauseBtnPressed = true;
                    }

                    // Checked apart from the branches above. Each tap flips the music button, and
                    // sound effects play only while it is not pressed.
                    if (ScoreBar.musicOnClicked(x, y)) {
                        ScoreBar.musicBtnPressed = !ScoreBar.musicBtnPressed;
                        EffectMusicManager.needPlayer = !ScoreBar.musicBtnPressed;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // Release clears every highlight, wherever the finger lifts.
                MissionDoor.isBtn01Pressed = false;
                MissionDoor.isBtn02Pressed = false;
                ScoreBar.pauseBtnPressed = false;

                if (gameState == Constant.GAME_RESUME) {
                    // Pause happens on release over the pause button. The render thread then sees
                    // GAME_PAUSE and closes the door with state 16.
                    if (ScoreBar.pauseClicked(x, y)) {
                        EffectMusicManager.playBtnClick();
                        Score.doPause(true);
                        gameState = Constant.GAME_PAUSE;
                    }
                }

                if (MissionDoor.available) {
                    // Button 1 acts only while the door is closed, and its action depends on the
                    // door state the render thread last set.
                    if (MissionDoor.btn01Rect.contains(x, y)) {
                        EffectMusicManager.playBtnClick();
                        // door states: 1 ready, 16 pause, 256 success, 4096 failure
                        switch (MissionDoor.state) {
                            case 1:
                                // First start: reset the score and difficulty, return to ready,
                                // open the door and replay the ready-go stamp, which the render
                                // thread waits on.
                                if (!MissionDoor._isOpen) {
                                    Score.reInitScore();
                                    changeDifficulty();
                                    gameState = Constant.GAME_START;
                                    MissionDoor.openDoor();
                                    StampAnimation.showPicAnimation();
                                }
                                break;
                            case 16:
                                if (!MissionDoor._isOpen) {
                                    // Resume skips the stamp and goes straight back to play with
                                    // the score timer unpaused.
                                    Score.doPause(false);
                                    gameState = Constant.GAME_RESUME;
                                    MissionDoor.openDoor();

                                }
                                break;
                            case 256:
                                // After success or failure, the score is saved, frisbees are
                                // cleared, and the round restarts the same way as a first start.
                                if (!MissionDoor._isOpen) {
                                    Score.saveScore(getContext());
                                    Score.reInitScore();
                                    changeDifficulty();
                                    FrisbeeManager.clear();
                                    gameState = Constant.GAME_START;
                                    MissionDoor.openDoor();
                                    StampAnimation.showPicAnimation();

                                }
                                break;

                            case 4096:
                                if (!MissionDoor._isOpen) {
                                    Score.saveScore(getContext());
                                    Score.reInitScore();
                                    changeDifficulty();
                                    FrisbeeManager.clear();
                                    gameState = Constant.GAME_START;
                                    MissionDoor.openDoor();
                                    StampAnimation.showPicAnimation();

                                }
                                break;
                        }
                    } else if (MissionDoor.btn02Rect.contains(x, y)) {
                        // Button 2 saves the score, starts MissionActivity, plays a Vungle ad if
                        // one is ready, and finishes this activity.
                        EffectMusicManager.playBtnClick();
                        Score.saveScore(getContext());
                        Intent i = new Intent(_level02Activity,
                                MissionActivity.class);
                        _level02Activity.startActivity(i);

                        if (vunglePub.isAdPlayable()) {
                            vunglePub.playAd();
                            Log.i("Vungle", "PlayVungle");
                        }

                        _level02Activity.finish();
                    }
                }
                break;
        }
        return true;

    }

    /**
     * Called from surfaceDestroyed after the render thread has been joined.
     */
    private void releaseImage() {
        ShootingUtil.recycle(_bg);
        Shotgun.recycle();
        FrisbeeManager.recycle();
    }

}
