/*
 * Shows a level-selection screen drawn on a SurfaceView. surfaceChanged decodes each drawable and
 * scales it by the ratio between the background's scaled size and its decoded size. It places each
 * image at fixed design coordinates multiplied by the same ratios. A MissionThread, started from
 * surfaceCreated, repaints the whole screen in a loop while its run flag is set and the view is
 * not paused. On each pass it reads state that onTouchEvent changes on the UI thread: the pressed
 * flags, the selected page and the score strings. The selected page is read from preferences in
 * the constructor, and written back before a level is started and when the surface is destroyed.
 */
package com.solbelor.shooting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solbelor.logger.LoggerFactory;
import com.solbelor.shooting.constant.Constant;
import com.solbelor.shooting.effect.EffectMusicManager;
import com.solbelor.shooting.score.Score;
import com.solbelor.shooting.util.FontUtil;
import com.solbelor.shooting.util.ShootingUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;

public class MissionView extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * Thread that executes _missionThread; surfaceCreated makes a new one only when this is null
     * or no longer alive, and surfaceDestroyed joins it.
     */
    private Thread                         thread                 = null;

    /**
     * Preference key for the selected page; the constructor reads it with a default of 1, and
     * surfaceDestroyed and the play button write it.
     */
    private static final String            PAGE                   = "page";
    /**
     * Obtained by casting the view's context, so the view must be inflated inside a
     * MissionActivity or the constructor throws ClassCastException.
     */
    private MissionActivity                _mActivity;
    /**
     * this variable tells if the app is being used or not
     */
    private volatile boolean               _isPaused              = false;

    /**
     * tell if the instance if our view is initialized
     */
    private volatile boolean               _isInitFinished        = false;

    /**
     * Created once in the constructor with this view's holder and reused as the Runnable for every
     * thread that surfaceCreated starts.
     */
    private MissionThread                  _missionThread;

    private Bitmap                         _bg                    = null;

    /**
     * The one picture drawn in the panel, chosen from the four below according to _page by
     * drawMissionPanel.
     */
    private Bitmap                         _levelPicture          = null;
    private Bitmap                         _levelPic01            = null;
    private Bitmap                         _levelPic02            = null;
    private Bitmap                         _levelPic03            = null;
    private Bitmap                         _levelPic04            = null;
    /**
     * Top-left corner of the level picture: design point (374, 89) multiplied by _perX and _perY.
     */
    private int                            _levelPicX, _levelPicY;

    /**
     * this variable indicates the current level
     */
    private int                            _page                  = 1;
    /**
     * Normal and pressed images share one position; the pressed image is drawn only while
     * _isPrevBtnPressed is set.
     */
    private Bitmap                         _prevBtn               = null;
    private Bitmap                         _prevBtnPress          = null;
    private int                            _prevBtnX, _prevBtnY;
    /**
     * Hit area for the previous arrow, padded by 10 pixels on every side of the scaled bitmap.
     */
    private Rect                           _prevBtnRect;

    private Bitmap                         _nextBtn               = null;
    private Bitmap                         _nextBtnPress          = null;
    private int                            _nextBtnX, _nextBtnY;
    /**
     * Hit area for the next arrow, padded like _prevBtnRect.
     */
    private Rect                           _nextBtnRect;

    private Bitmap                         _playNowBtn            = null;
    private Bitmap                         _playNowBtnPress       = null;
    private int                            _playNowBtnX, _playNowBtnY;
    /**
     * Hit area equal to the scaled play-now bitmap's bounds, with no padding.
     */
    private Rect                           _playNowBtnRect;

    /**
     * Pressed flags are written by onTouchEvent on the UI thread and read by the render thread to
     * pick the normal or pressed bitmap.
     */
    private boolean                        _isPlayNowPressed      = false;
    private boolean                        _isPrevBtnPressed      = false;
    private boolean                        _isNextBtnPressed      = false;

    private Bitmap                         _missionBack           = null;
    private Bitmap                         _missionBackPress      = null;
    private int                            _backBtnX, _backBtnY;
    /**
     * Hit area equal to the scaled back bitmap's bounds.
     */
    private Rect                           _backBtnRect;
    private boolean                        _isbackBtnPressed      = false;

    private Bitmap                         _updateBtn             = null;
    private Bitmap                         _updateBtnPress        = null;
    private int                            _updateBtnX, _updateBtnY;
    /**
     * Hit area equal to the scaled update bitmap's bounds.
     */
    private Rect                           _updateBtnRect;
    private boolean                        _isUpdateBtnPressed    = false;

    private Resources                      _res;
    private Context                        _ctx;

    /**
     * scale factors and screen size
     */
    private float                          _perX, _perY;
    /**
     * Surface size from the last surfaceChanged; the background is scaled to exactly these values.
     */
    private int                            _scrWidth, _scrHeight;

    /**
     * this array holds one avatar image for each profile
     */
    private Bitmap[]                       _profileAvator         = new Bitmap[3];
    /**
     * One-based profile number from the PROFILE_ID preference (default 1); the render loop draws
     * _profileAvator[_profileId - 1], so only 1 to 3 index the array.
     */
    private int                            _profileId;
    private String                         _profileName;
    private int                            _profileAvatorX, _profileAvatorY;

    /**
     * this variable is used to hold the player' skill strings to be drawn on
     * the screen
     */
    public int                             level;
    /**
     * Growth value as text: it comes from the GROWTHVALUE preference in surfaceChanged, and from
     * Score.growthValue after the update button is released.
     */
    private String                         _score;
    /**
     * Decimal string of level, drawn in the rank slot.
     */
    public String                          rank;
    private int                            _nameX, _nameY;
    private int                            _levelX, _levelY;
    private int                            _scoreX, _scoreY;
    private int                            _rankX, _rankY;

    /**
     * Goal for the selected page, taken from Constant.GOAL_SCORE at index _page - 1, so page 1
     * reads entry 0.
     */
    private String                         _goalScore;
    /**
     * Saved score for the selected page from the preference key "LEVEL" + _page + "_SCORE"; page 2
     * reads LEVEL2_SCORE, and 0 is used when nothing is stored.
     */
    private String                         _myScore;
    private int                            _goalScoreX, _goalScoreY;
    private int                            _myScoreX, _myScoreY;

    /**
     * this variable is 0 when first entering the activity interface and after
     * each surfaceChanged,it's used to draw the levelButtons image for the used pass
     */
    private int                            _cPage                 = 0;

    /**
     * class constructor
     * 
     * @param context
     * @param attrs
     */
    public MissionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        SurfaceHolder holder = getHolder();
        // Registers this view so the holder calls surfaceCreated, surfaceChanged and
        // surfaceDestroyed below; the drawing thread is created and stopped only from those
        // callbacks.
        holder.addCallback(this);
        this.setKeepScreenOn(true);
        _res = getResources();
        _ctx = context;
        _mActivity = (MissionActivity) context;
        // The drawing runnable is built here, but it is started only when the surface exists, in
        // surfaceCreated.
        _missionThread = new MissionThread(holder);
        // Restores the last selected page, defaulting to page 1 when none was saved.
        _page = DefaultPreferenceUtil.getInt(context, PAGE, 1);
    }

    /**
     * Rebuilds every scaled bitmap, hit rectangle, text position and displayed value for the new
     * surface size, so the layout follows the surface however often the size changes.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height)
    {
        /**
         * stop all thread updates temporarily :) !!
         */
        _isInitFinished = false;

        // Kept as the target size for the background; all other sizes follow from the background's
        // scale ratios.
        _scrWidth = width;
        _scrHeight = height;

        /**
         * loading game resources
         */
        Bitmap bItem = BitmapFactory.decodeResource(_res,
                R.drawable.mission_bg);
        _bg = ShootingUtil.createScaledBitmap(bItem, _scrWidth, _scrHeight, true);
        // The ratios are read from the decoded source before it is passed to ShootingUtil.recycle
        // on the next lines. For example, if mission_bg decodes at 800x480 and the surface is
        // 1280x720, then _perX is 1.6 and _perY is 1.5.
        _perX = (float) _bg.getWidth() / bItem.getWidth();
        _perY = (float) _bg.getHeight() / bItem.getHeight();

        // load update buttom
        ShootingUtil.recycle(bItem);
        // Each button image follows the same steps: decode it, scale both sides by the background
        // ratios, then recycle the decoded source once the scaled copy exists.
        bItem = BitmapFactory.decodeResource(_res,
                R.drawable.mission_update_btn_normal);
        _updateBtn = ShootingUtil.createScaledBitmap(bItem,
                (int) (bItem.getWidth() * _perX),
                (int) (bItem.getHeight() * _perY), true);
        ShootingUtil.recycle(bItem);

        bItem = BitmapFactory.decodeResource(_res,
                R.drawable.mission_update_btn_down);
        _updateBtnPress = ShootingUtil.createScaledBitmap(bItem,
                (int) (bItem.getWidth() * _perX),
                (int) (bItem.getHeight() * _perY), true);
        ShootingUtil.recycle(bItem);
        // With the example ratios 1.6 and 1.5, the design point (64, 405) becomes (102, 607) after
        // the int cast truncates.
        _updateBtnX = (int) (64.0f * _perX);
        _updateBtnY = (int) (405.0f * _perY);
        // Built after scaling, so the rectangle's size matches the bitmap that is actually drawn.
        _updateBtnRect = new Rect(_updateBtnX, _updateBtnY, _updateBtnX
                + _updateBtn.getWidth(), _updateBtnY + _updateBtn.getHeight());

        // load prev btn
        bItem = BitmapFactory.decodeResource(_res, R.drawable.prev_normal_btn);
        _prevBtn = ShootingUtil.createScaledBitmap(bItem,
                (int) (bItem.getWidth() * _perX),
                (int) (bItem.getHeight() * _perY), true);
        ShootingUtil.recycle(bItem);

        bItem = BitmapFactory.decodeResource(_res, R.drawable.prev_down_btn);
        _prevBtnPress = ShootingUtil.createScaledBitmap(bItem,
                (int) (bItem.getWidth() * _perX),
                (int) (bItem.getHeight() * _perY), true);
        ShootingUtil.recycle(bItem);
        // The arrow rectangles are built further down, once both arrow bitmaps have their scaled
        // sizes.
        _prevBtnX = (int) (270.0f * _perX);
        _prevBtnY = (int) (173.0f * _perY);

        // load next Btn
        bItem = BitmapFactory.decodeResource(_res, R.drawable.next_normal_btn);
        _nextBtn = ShootingUtil.createScaledBitmap(bItem,
                (int) (bItem.getWidth() * _perX),
                (int) (bItem.getHeight() * _perY), true);
        ShootingUtil.recycle(bItem);

        bItem = BitmapFactory.decodeResource(_res, R.drawable.next_down_btn);
        _nextBtnPress = ShootingUtil.createScaledBitmap(bItem,
                (int) (bItem.getWidth() * _perX),
                (int) (bItem.getHeight() * _perY), true);
        ShootingUtil.recycle(bItem);
        // Same design y as the previous arrow, so the two arrows sit level on either side of the
        // level picture.
        _nextBtnX = (int) (731.0f * _perX);
        _nextBtnY = (int) (173.0f * _perY);

        // load playNow btn
        bItem = BitmapFactory.decodeResource(_res,
                R.drawable.play_now_normal_btn);
        _playNowBtn = ShootingUtil.createScaledBitmap(bItem,
                (int) (bItem.getWidth() * _perX),
                (int) (bItem.getHeight() * _perY), true);
        ShootingUtil.recycle(bItem);

        bItem = BitmapFactory.decodeResource(_res, R.drawable.play_now_down_btn);
        _playNowBtnPress = ShootingUtil.createScaledBitmap(bItem,
                (int) (bItem.getWidth() * _perX),
                (int) (bItem.getHeight() * _perY), true);
        ShootingUtil.recycle(bItem);
        _playNowBtnX = (int) (443.0f * _perX);
        _playNowBtnY = (int) (338.0f * _perY);
        // Play-now is tested with the bitmap's exact bounds, unlike the padded arrows.
        _playNowBtnRect = new Rect(_playNowBtnX, _playNowBtnY, _playNowBtnX
                + _playNowBtn.getWidth(), _playNowBtnY + _playNowBtn.getHeight());

        // get the region arrowButtons can touch
        _prevBtnRect = new Rect(_prevBtnX - 10, _prevBtnY - 10, _prevBtnX
                + _prevBtn.getWidth() + 10, _prevBtnY + _prevBtn.getHeight()
                + 10);
        // With ratios 1.6 and 1.5, the next arrow lands at (1169, 259); if its scaled bitmap is
        // 40x60, the hit area spans x 1159 to 1219 and y 249 to 329.
        _nextBtnRect = new Rect(_nextBtnX - 10, _nextBtnY - 10, _nextBtnX
                + _nextBtn.getWidth() + 10, _nextBtnY + _nextBtn.getHeight()
                + 10);

        // load levelPicture
        bItem = BitmapFactory.decodeResource(_res, Constant.LEVEL_PIC_POINTER[0]);
        // LEVEL_PIC_POINTER entries 0 to 3 become the pictures that drawMissionPanel shows for
        // pages 1 to 4.
        _levelPic01 = ShootingUtil.createScaledBitmap(bItem,
                (int) (bItem.getWidth() * _perX),
                (int) (bItem.getHeight() * _perY), true);
        ShootingUtil.recycle(bItem);

        bItem = BitmapFactory.decodeResource(_res, Constant.LEVEL_PIC_POINTER[1]);
        _levelPic02 = ShootingUtil.createScaledBitmap(bItem,
                (int) (bItem.getWidth() * _perX),
                (int) (bItem.getHeight() * _perY), true);
        ShootingUtil.recycle(bItem);

        bItem = BitmapFactory.decodeResource(_res, Constant.LEVEL_PIC_POINTER[2]);
        _levelPic03 = ShootingUtil.createScaledBitmap(bItem,
                (int) (bItem.getWidth() * _perX),
                (int) (bItem.getHeight() * _perY), true);
        ShootingUtil.recycle(bItem);

        bItem = BitmapFactory.decodeResource(_res, Constant.LEVEL_PIC_POINTER[3]);
        _levelPic04 = ShootingUtil.createScaledBitmap(bItem,
                (int) (bItem.getWidth() * _perX),
                (int) (bItem.getHeight() * _perY), true);
        ShootingUtil.recycle(bItem);
        _levelPicX = (int) (374.0f * _perX);
        _levelPicY = (int) (89.0f * _perY);
        // Cleared because _levelPicture still refers to a bitmap made for the previous size; this
        // makes the next frame reassign it from the bitmaps just built.
        _cPage = 0;

        // load back buttom picture
        bItem = BitmapFactory.decodeResource(_res,
                R.drawable.mission_back_normal);
        _missionBack = ShootingUtil.createScaledBitmap(bItem,
                (int) (bItem.getWidth() * _perX),
                (int) (bItem.getHeight() * _perY), true);
        ShootingUtil.recycle(bItem);
        _backBtnX = (int) (750.0f * _perX);
        _backBtnY = (int) (391.0f * _perY);
        // Built from the normal back image; the pressed image is drawn at the same place.
        _backBtnRect = new Rect(_backBtnX, _backBtnY, _backBtnX
                + _missionBack.getWidth(), _backBtnY + _missionBack.getHeight());
        bItem = BitmapFactory.decodeResource(_res,
                R.drawable.mission_back_pressed);
        _missionBackPress = ShootingUtil.createScaledBitmap(bItem,
                (int) (bItem.getWidth() * _perX),
                (int) (bItem.getHeight() * _perY), true);
        ShootingUtil.recycle(bItem);

        // load profileAvator
        Bitmap bitmap = null;
        // The avatar drawable holds three 115-pixel-wide strips side by side. They are cut at x 0,
        // 115 and 230, so the decoded image must be at least 345 pixels wide, or
        // Bitmap.createBitmap throws IllegalArgumentException.
        bItem = BitmapFactory.decodeResource(_res, R.drawable.profile_avator);
        bitmap = Bitmap.createBitmap(bItem, 0, 0, 115, bItem.getHeight());
        // Each strip is scaled to 115 * _perX wide and to the full sheet height * _perY.
        _profileAvator[0] = Bitmap.createScaledBitmap(bitmap,
                (int) (115.0f * _perX),
                (int) (bItem.getHeight() * _perY), true);
        bitmap = Bitmap.createBitmap(bItem, 115, 0, 115, bItem.getHeight());
        _profileAvator[1] = Bitmap.createScaledBitmap(bitmap,
                (int) (115.0f * _perX),
                (int) (bItem.getHeight() * _perY), true);
        bitmap = Bitmap.createBitmap(bItem, 230, 0, 115, bItem.getHeight());
        _profileAvator[2] = Bitmap.createScaledBitmap(bitmap,
                (int) (115.0f * _perX),
                (int) (bItem.getHeight() * _perY), true);
        // Read here rather than in the constructor, so a profile change is picked up at the next
        // surface change.
        _profileId = DefaultPreferenceUtil.getInt(_ctx, "PROFILE_ID", 1);
        // Recycled only after all three strips have been cut from it.
        ShootingUtil.recycle(bItem);
        _profileAvatorX = (int) (62.0f * _perX);
        _profileAvatorY = (int) (32.0f * _perY);

        // init player's skill values
        _profileName = DefaultPreferenceUtil.getString(_ctx, "profile_name",
                "");
        // The RANK preference, default 0, feeds both the rank-insignia drawing and the rank text.
        level = DefaultPreferenceUtil.getInt(_ctx, "RANK", 0);
        // Score is prepared from the context before the growth value is computed; _score below is
        // then read from the GROWTHVALUE preference.
        Score.initSkill(_ctx);
        Score.calculateGrowthValue(getContext());
        _score = String
                .valueOf(DefaultPreferenceUtil.getInt(_ctx, "GROWTHVALUE", 0));
        rank = String.valueOf(level);
        // Gives Score the scale ratios so the insignia drawn later by drawMilitaryRanks match this
        // layout.
        Score.initMilitaryRanks(getResources(), _perX, _perY);

        // set the position of each of the skill string to be displayed
        _nameX = (int) (114.0f * _perX);
        // Text anchors are baseline points for Canvas.drawText, scaled like the bitmap positions.
        _nameY = (int) (285.0f * _perY);
        _levelX = (int) (131.0f * _perX);
        _levelY = (int) (300.0f * _perY);
        _scoreX = (int) (131.0f * _perX);
        _scoreY = (int) (359.0f * _perY);
        _rankX = (int) (131.0f * _perX);
        _rankY = (int) (397.0f * _perY);

        // get the score to be displayed
        _goalScore = String.valueOf(Constant.GOAL_SCORE[_page - 1]);
        // Recomputed for the current _page, because surfaceChanged rebuilds every displayed
        // string.
        _myScore = String.valueOf(DefaultPreferenceUtil.getInt(_ctx, "LEVEL"
                + _page + "_SCORE", 0));
        _goalScoreX = (int) (475.0f * _perX);
        _goalScoreY = (int) (335.0f * _perY);
        _myScoreX = (int) (675.0f * _perX);
        _myScoreY = (int) (335.0f * _perY);

        /**
         * make sure thread keeps updating :)
         */
        _missionThread.run = true;
        // Set last, after every bitmap and position above is assigned. The render thread's first
        // wait ends on this flag and then dereferences all of these fields.
        _isInitFinished = true;
    }

    /**
     * function that gets called when our view is created
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // A thread that is still alive is kept. Otherwise run is set again and _missionThread is
        // executed as a Runnable on a fresh Thread.
        if ((thread != null) && thread.isAlive())
        {
            LoggerFactory.logger
                    .info(getClass(), "This Thread is already running.");
        }
        else
        {
            LoggerFactory.logger.info(getClass(),
                    "Creating new thread for the runnable.");
            // we have to tell thread to run
            _missionThread.run = true;
            thread = new Thread(_missionThread);
            thread.start();
        }
    }

    /**
     * function that gets called when our view is destroyed
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // this will stop our infinite loop
        _missionThread.run = false;

        // Clearing run above lets the render loop end, and join waits for it. Both the normal path
        // and the interrupted path break after one pass, so an interruption is logged and the
        // method goes on.
        while (true)
        {
            try
            {
                thread.join();
                break;
            }
            catch (InterruptedException e)
            {
                LoggerFactory.logger.error(getClass(),
                        "Interrupted while waiting for thread to finish.", e);
            }
            break;
        }
        // save the used level pass into the preference
        DefaultPreferenceUtil.setInt(_ctx, PAGE, _page);
    }

    /**
     * While paused, the render loop keeps spinning but skips locking and drawing.
     */
    public void pause()
    {
        _isPaused = true;
    }

    public void resume()
    {
        _isPaused = false;
    }

    /**
     * thread for managing screen updates
     * 
     */
    class MissionThread extends Thread
    {
        /**
         * Written from the UI thread in surfaceCreated, surfaceChanged and surfaceDestroyed, and
         * read by the render loop each pass.
         */
        volatile boolean run          = true;

        /**
         * The holder whose canvas is locked and posted each frame; it also serves as the lock
         * object around drawing.
         */
        SurfaceHolder  surfaceHolder;

        public MissionThread(SurfaceHolder surfaceHolder)
        {
            this.surfaceHolder = surfaceHolder;
        }

        @Override
        public void run()
        {
            // Left with the last locked canvas between passes; the finally block posts it whenever
            // it is not null.
            Canvas c = null;

            /**
             * wait for the screen to be initialized
             */
            while (!_isInitFinished)
            {
            }

            // Each unpaused pass repaints the full frame in layers: white fill, background,
            // avatar, back and update buttons, the mission panel, then the profile text. Later
            // draws cover earlier ones.
            while (run)
            {
                if (!_isPaused)
                {
                    try
                    {
                        synchronized (surfaceHolder)
                        {
                            c = surfaceHolder.lockCanvas();
                            // set the clear color
                            c.drawARGB(0xff, 0xff, 0xff, 0xff);
                            // draw background
                            c.drawBitmap(_bg, 0, 0, null);
                            // draw personal data
                            c.drawBitmap(_profileAvator[_profileId - 1],
                                    _profileAvatorX, _profileAvatorY, null);
                            if (!_isbackBtnPressed)
                            {
                                // draw back button state based on if the
                                // user pressed it or not
                                c.drawBitmap(_missionBack, _backBtnX, _backBtnY,
                                        null);
                            }
                            else
                            {
                                c.drawBitmap(_missionBackPress, _backBtnX,
                                        _backBtnY, null);
                            }
                            if (!_isUpdateBtnPressed)
                            {
                                // draw update button state based on if it the
                                // user pressed it or not
                                c.drawBitmap(_updateBtn, _updateBtnX,
                                        _updateBtnY, null);
                            }
                            else
                            {
                                c.drawBitmap(_updateBtnPress, _updateBtnX,
                                        _updateBtnY, null);
                            }
                            /*
                             * draw levelButtons based on states they are at
                             * currently
                             */
                            drawMissionPanel(c);
                            // draw inner part of the panel
                            drawText(c);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure in one frame is printed and logged, and the loop carries on
                        // with the next pass.
                        e.printStackTrace();
                        LoggerFactory.logger.error(getClass(), e);
                    }
                    finally
                    {
                        // unlockCanvasAndPost shows the frame; it is reached whenever lockCanvas
                        // returned a canvas, even if drawing threw.
                        if (c != null)
                        {
                            // Do this in a finally so that if an exception is
                            // thrown during the
                            // above, we don't leave the Surface in an
                            // inconsistent state.
                            surfaceHolder.unlockCanvasAndPost(c);
                        }
                    }
                }
            }
        }
    }

    /**
     * touch event manager
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Coordinates are truncated to whole pixels before being tested against the hit
        // rectangles.
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Only ACTION_DOWN and ACTION_UP are handled; every other action falls through and changes
        // nothing.
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        {
            // Each rectangle is tested on its own, so a touch inside two overlapping areas marks
            // both buttons pressed.
            if (_backBtnRect.contains(x, y))
            {
                _isbackBtnPressed = true;
            }
            if (_prevBtnRect.contains(x, y))
            {
                _isPrevBtnPressed = true;
            }
            if (_nextBtnRect.contains(x, y))
            {
                _isNextBtnPressed = true;
            }
            if (_playNowBtnRect.contains(x, y))
            {
                _isPlayNowPressed = true;
            }
            if (_updateBtnRect.contains(x, y))
            {
                _isUpdateBtnPressed = true;
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        {
            // All pressed images are cleared on release. The action then depends only on where the
            // finger is lifted, not on where it went down.
            _isbackBtnPressed = false;
            _isPrevBtnPressed = false;
            _isNextBtnPressed = false;
            _isPlayNowPressed = false;
            _isUpdateBtnPressed = false;
            if (_backBtnRect.contains(x, y))
            {
                EffectMusicManager.playBtnClick();
                Intent i = new Intent(_mActivity, MainMenuActivity.class);
                // Opens the main menu from the hosting activity; this view's own state is left as
                // it is.
                _mActivity.startActivity(i);
            }
            if (_prevBtnRect.contains(x, y))
            {
                EffectMusicManager.playBtnClick();
                // Stops at page 1. Going from page 2 to page 1 shows GOAL_SCORE[0] and the
                // LEVEL1_SCORE preference.
                if (_page > 1)
                {
                    _page--;
                    _goalScore = String.valueOf(Constant.GOAL_SCORE[_page - 1]);
                    _myScore = String.valueOf(DefaultPreferenceUtil.getInt(_ctx,
                            "LEVEL" + _page + "_SCORE", 0));
                }
            }
            if (_nextBtnRect.contains(x, y))
            {
                EffectMusicManager.playBtnClick();
                // Stops at Constant.TOTAL_LEVEL. Each step refreshes both score strings for the
                // new page.
                if (_page < Constant.TOTAL_LEVEL)
                {
                    _page++;
                    _goalScore = String.valueOf(Constant.GOAL_SCORE[_page - 1]);
                    _myScore = String.valueOf(DefaultPreferenceUtil.getInt(_ctx,
                            "LEVEL" + _page + "_SCORE", 0));
                }
            }
            if (_playNowBtnRect.contains(x, y))
            {
                EffectMusicManager.playBtnClick();
                // Pages 1 to 3 store the page and open LoadingActivity; page 4 and any other value
                // do nothing.
                switch (_page)
                {
                case 1:
                    // The page is stored before starting the activity, so the saved preference
                    // already names the chosen level.
                    DefaultPreferenceUtil.setInt(_ctx, PAGE, _page);
                    _mActivity.startActivity(new Intent(_mActivity, LoadingActivity.class));
                    break;
                case 2:
                    DefaultPreferenceUtil.setInt(_ctx, PAGE, _page);
                    _mActivity.startActivity(new Intent(_mActivity, LoadingActivity.class));
                    break;
                case 3:
                    DefaultPreferenceUtil.setInt(_ctx, PAGE, _page);
                    _mActivity.startActivity(new Intent(_mActivity, LoadingActivity.class));
                    break;
                case 4:
                    break;
                }
            }
            if (_updateBtnRect.contains(x, y))
            {
                EffectMusicManager.playBtnClick();
                // Recomputes the growth value and shows Score.growthValue instead of the
                // preference value read in surfaceChanged.
                Score.calculateGrowthValue(getContext());
                _score = String.valueOf(Score.growthValue);
            }
        }
        }
        // Always claims the event, so the view keeps receiving the rest of each gesture, including
        // ACTION_UP.
        return true;
    }

    /**
     * function to draw the missionPanel level pass
     * 
     * @param c
     */
    private void drawMissionPanel(Canvas c)
    {
        // Each button shows its pressed image only while onTouchEvent holds its flag.
        if (!_isPrevBtnPressed)
        {
            c.drawBitmap(_prevBtn, _prevBtnX, _prevBtnY, null);
        }
        else
        {
            c.drawBitmap(_prevBtnPress, _prevBtnX, _prevBtnY, null);
        }
        if (!_isNextBtnPressed)
        {
            c.drawBitmap(_nextBtn, _nextBtnX, _nextBtnY, null);
        }
        else
        {
            c.drawBitmap(_nextBtnPress, _nextBtnX, _nextBtnY, null);
        }
        if (!_isPlayNowPressed)
        {
            c.drawBitmap(_playNowBtn, _playNowBtnX, _playNowBtnY, null);
        }
        else
        {
            c.drawBitmap(_playNowBtnPress, _playNowBtnX, _playNowBtnY, null);
        }
        // _cPage is 0 at the start and after each surfaceChanged, and _page is at least 1, so the
        // first frame after either selects a picture. Otherwise the picture is swapped only when
        // the page changes. A page outside 1 to 4 leaves _levelPicture unchanged.
        if (_cPage != _page)
        {
            _cPage = _page;
            switch (_page)
            {
            case 1:
                _levelPicture = _levelPic01;
                break;
            case 2:
                _levelPicture = _levelPic02;
                break;
            case 3:
                _levelPicture = _levelPic03;
                break;
            case 4:
                _levelPicture = _levelPic04;
                break;
            }
        }
        // The level picture is drawn first, then the goal and saved-score strings at their anchors
        // with the shared text paint.
        c.drawBitmap(_levelPicture, _levelPicX, _levelPicY, null);
        c.drawText(_goalScore, _goalScoreX, _goalScoreY, FontUtil.textPaint);
        c.drawText(_myScore, _myScoreX, _myScoreY, FontUtil.textPaint);
    }

    /**
     * function to draw the inner panel part
     * 
     * @param c
     */
    private void drawText(Canvas c)
    {
        // draw the name
        c.drawText(_profileName, _nameX, _nameY, FontUtil.namePaint);
        // draw military ranks
        Score.drawMilitaryRanks(c, _levelX, _levelY, level);
        // draw the score
        c.drawText(_score, _scoreX, _scoreY, FontUtil.textPaint);
        // draw the rank
        c.drawText(rank, _rankX, _rankY, FontUtil.textPaint);
    }

    /**
     * recycling function
     */
    private void releaseImage()
    {
        // Recycles the background and the ten button bitmaps through ShootingUtil. The level
        // pictures are left as they are.
        ShootingUtil.recycle(_bg);
        ShootingUtil.recycle(_prevBtn);
        ShootingUtil.recycle(_prevBtnPress);
        ShootingUtil.recycle(_nextBtn);
        ShootingUtil.recycle(_nextBtnPress);
        ShootingUtil.recycle(_playNowBtn);
        ShootingUtil.recycle(_playNowBtnPress);
        ShootingUtil.recycle(_missionBack);
        ShootingUtil.recycle(_missionBackPress);
        ShootingUtil.recycle(_updateBtn);
        ShootingUtil.recycle(_updateBtnPress);
        
        // Drops the reference to the avatar array rather than recycling each avatar.
        _profileAvator=null;
    }
}
