/*
 * Draws and runs the game's main menu on a SurfaceView. surfaceChanged decodes every bitmap,
 * scales it by the ratio between the screen and the background image, and works out the button
 * positions and hit rectangles. It then sets _isInitFinished, which lets the render thread started
 * in surfaceCreated begin drawing. Each frame, that thread paints the background, the social
 * icons, the sliding play button, the press overlays and the profile panel. On the UI thread,
 * onTouchEvent sets pressed flags on ACTION_DOWN and acts on ACTION_UP, and showDialog opens the
 * profile panel, which slides in and out over several frames.
 */
package com.solbelor.shooting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.solbelor.age.util.AgeUtil;
import com.solbelor.logger.LoggerFactory;
import com.solbelor.shooting.bg.MissionDoor;
import com.solbelor.shooting.effect.EffectMusicManager;
import com.solbelor.shooting.effect.StampAnimation;
import com.solbelor.shooting.score.Score;
import com.solbelor.shooting.util.FontUtil;
import com.solbelor.shooting.util.ShootingUtil;
import com.solbelor.util.AndroidUtil;
import com.solbelor.util.BuildUtil;
import com.solbelor.util.StringUtil;
import com.solbelor.util.ToastUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;
import com.vungle.publisher.VunglePub;

/**
 * Fields are written by the UI thread (touches, dialog callbacks, surface callbacks) and read by
 * the render thread. Only _isPaused, _isInitFinished and the runnable's run flag are volatile.
 */
public class MainMenuView extends SurfaceView implements
        SurfaceHolder.Callback
{

	/**
	 * Preference key for the chosen portrait index, 1 to 3. It is written only when the profile is
	 * confirmed during first setup.
	 */
	public static final String PROFILE_ID = "PROFILE_ID";
	/**
	 * Preference key for the player name. An empty stored value means no profile exists yet, which
	 * makes _firstInit true.
	 */
	public static final String PROFILE_NAME = "profile_name";

	/**
	 * Platform thread that executes _menuThread's run loop. surfaceCreated makes a new one
	 * whenever this is null or no longer alive.
	 */
	private Thread thread = null;

	/**
	 * Draw loop object, created once per view and reused across surface lifecycles. The surface
	 * callbacks switch its run flag on and off.
	 */
	private MenuThread _menuThread;

	private Context _ctx;

	/* mainmenu background bitmap */
	private Bitmap _bg = null;

	/* bullet hole bitmap */
	private Bitmap _bulletHole = null;
	/**
	 * Button images scaled by _perX and _perY in surfaceChanged. Each press variant is drawn over
	 * the background only while its matching pressed flag is set.
	 */
	private Bitmap _playBtn = null;
	private Bitmap _playBtnPress = null;
	private Bitmap _profileBtnPress = null;
	private Bitmap _moreBtnPress = null;
	private Bitmap _moreBtn = null;
	private Bitmap _settingBtnPress = null;
	private Bitmap _gameBoxBtnPress = null;
	private Bitmap _feedBackBtnPress = null;
	private Bitmap _aboutBtnPress = null;
	/**
	 * Social icons are scaled to 80 percent of their decoded size, not by the screen ratio, so
	 * their size does not follow the screen.
	 */
	private Bitmap _facebook = null;
	private Bitmap _twitter = null;
	/**
	 * Baseline time for the play-button slide. 0 means not started, and the first frame stores the
	 * current time. It is never moved afterwards, so once 20 ms have passed every frame advances
	 * the slide.
	 */
	private long _playBtnAnimTime = 0;

	/**
	 * Pressed flags are set on ACTION_DOWN inside a button rect and all cleared on ACTION_UP. The
	 * render thread reads them to draw the press images.
	 */
	private boolean _isPlayPressed = false;
	private boolean _isProfilePressed = false;
	private boolean _isMorePressed = false;
	private boolean _isSettingPressed = false;
	private boolean _isGameBoxPressed = false;
	private boolean _isFeedbackPressed = false;
	private boolean _isAboutPressed = false;

	/**
	 * While true, the render loop keeps spinning but draws nothing. Set by pause and cleared by
	 * resume.
	 */
	private volatile boolean _isPaused = false;

	/**
	 * Hit rectangles in screen pixels, built in surfaceChanged from the scaled positions and the
	 * scaled bitmap sizes.
	 */
	private Rect _btnPlayRect;
	private Rect _btnProfileRect;
	private Rect _btnMoreRect;
	private Rect _btnSettingRect;
	private Rect _btnGameBoxRect;
	private Rect _btnFeedBackRect;
	private Rect _btnAboutRect;
	private Rect _btnTwitterRect;
	private Rect _btnFaceBookRect;

	/**
	 * Start gate for the render thread. It is false while surfaceChanged rebuilds images and true
	 * once every image and rect has been assigned.
	 */
	private volatile boolean _isInitFinished = false;

	/**
	 * Scale from the background's decoded size to the screen size. Every design coordinate is
	 * multiplied by it. For example, if the background decodes at 800x480 on a 1600x960 surface,
	 * both are 2.0, and a design x of 440 becomes 880.
	 */
	private float _perX;
	private float _perY;

	private int _scrWidth;
	private int _scrHeight;

	/**
	 * Play-button slide: x stays fixed, y starts at the screen's bottom edge and moves up to
	 * _endY.
	 */
	private int _startX;
	private int _startY;
	private int _endY;

	/**
	 * Where the play press overlay is drawn. This is separate from the resting place of the normal
	 * play image at _startX, _endY.
	 */
	private int _playX;
	private int _playY;

	private int _profileX;
	private int _profileY;

	private int _moreX;
	private int _moreY;

	private int _settingX;
	private int _settingY;

	private int _gameBoxX;
	private int _gameBoxY;

	private int _feedbackX;
	private int _feedbackY;

	private int _aboutX;
	private int _aboutY;

	/**
	 * Ad library singleton. The More and Game Box buttons play an ad through it, but only when it
	 * reports an ad is playable.
	 */
	final VunglePub vunglePub = VunglePub.getInstance();

	/**
	 * State for the bullet-hole sequence stepped by shootAnimation. One more hole appears every
	 * 300 ms until four are shown.
	 */
	private boolean _isShootAnimShow = true;
	private long _shootTimer = 0;
	private int _bulletHoleCount = 0;
	private boolean _showBulletHole01 = false;
	private boolean _showBulletHole02 = false;
	private boolean _showBulletHole03 = false;
	private boolean _showBulletHole04 = false;

	/**
	 * Hosting activity, used to launch other screens. It is the same object as _ctx.
	 */
	private MainMenuActivity _mmactivity;

	/**
	 * True while the play button is sliding in. Every touch is ignored until it lands.
	 */
	private boolean _isPlayBtnAnimShow;

	/* profile layout */
	private boolean _firstInit = true;
	/**
	 * Panel state: _openProfile asks for a slide in, _isProfileOpen marks it fully shown, and
	 * _closeProfile asks for a slide out.
	 */
	private boolean _isProfileOpen = false;
	private boolean _openProfile = false;
	private boolean _closeProfile = false;
	private Bitmap _profileBg;
	private Bitmap _btnOkNormal;
	private Bitmap _btnOkPressed;
	private Bitmap _prevNormal;
	private Bitmap _prevPressed;
	private Bitmap _nextNormal;
	private Bitmap _nextPressed;
	/**
	 * True only while the panel is fully open. Touches then reach OK, previous and next instead of
	 * the menu buttons.
	 */
	private boolean _btnOkClickable = false;
	private boolean _isBtnOkPressed = false;
	private boolean _isBtnPrevPressed = false;
	private boolean _isBtnNextPressed = false;
	/**
	 * Panel button rects. surfaceChanged sets top and bottom, and each frame recomputes left and
	 * right from _profileViewX.
	 */
	private Rect _btnOkRect = new Rect();
	private Rect _prevRect = new Rect();
	private Rect _nextRect = new Rect();

	/**
	 * Portrait index, kept within 1 to 3 by the previous and next buttons. It selects _profile01,
	 * _profile02 or _profile03 when drawing.
	 */
	private int _profileId = 1;
	private Bitmap _profile01;
	private Bitmap _profile02;
	private Bitmap _profile03;

	/**
	 * Horizontal limits of the panel slide and its current position. The y position is fixed once
	 * surfaceChanged sets it.
	 */
	private int _moveStartX;
	private int _moveEndX;
	private int _profileViewX;
	private int _profileViewY = 0;

	/**
	 * Panel layout offsets in scaled pixels. The x values are added to _profileViewX when drawn;
	 * the y values are used as absolute screen positions.
	 */
	private int _btnOkX;
	private int _btnOkY;
	private int _profilePicX;
	private int _profilePicY;
	private int _prevX;
	private int _prevY;
	private int _nextX;
	private int _nextY;
	private int _nameX;
	private int _nameY;
	private int _scoreX;
	private int _scoreY;
	private int _rankX;
	private int _rankY;
	private int _levelX;
	private int _levelY;

	/**
	 * Profile stats read from preferences. _level is the RANK value, shown both as an insignia and
	 * as the text in _rank. _score is the GROWTHVALUE value as text.
	 */
	private int _level;
	private String _score;
	private String _rank;
	private String _profileName;

	/**
	 * Constructor used when inflating from layout. It registers this view for surface callbacks
	 * and builds the draw loop without starting a thread.
	 */
	public MainMenuView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		setKeepScreenOn(true);
		this._ctx = context;
		// Requires the context to be a MainMenuActivity; any other context makes this cast throw
		// ClassCastException.
		this._mmactivity = (MainMenuActivity) context;
		// create thread only; it's started in surfaceCreated()
		this._menuThread = new MenuThread(holder);
	}

	/**
	 * Constructor for code-created views, with the same setup as the layout constructor.
	 */
	public MainMenuView(Context context)
	{
		super(context);

		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		setKeepScreenOn(true);
		this._ctx = context;
		this._mmactivity = (MainMenuActivity) context;

		// create thread only; it's started in surfaceCreated()
		this._menuThread = new MenuThread(holder);
	}

	/**
	 * Rebuilds every bitmap and layout value for the new surface size. _isInitFinished is cleared
	 * first and set again last. The render thread only waits on it before its first frame.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{

		this._isInitFinished = false;

		this._scrWidth = width;
		this._scrHeight = height;

		Bitmap b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.mainmenu_background);
		this._bg = ShootingUtil.createScaledBitmap(b, this._scrWidth,
				this._scrHeight, true);
		// Ratio of scaled to original background size. It must be read before b is recycled below.
		this._perX = (float) this._bg.getWidth() / (float) b.getWidth();
		this._perY = (float) this._bg.getHeight() / (float) b.getHeight();

		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_btn_play_normal);
		// Each button keeps its design proportions: its original size times the background ratio,
		// truncated to int.
		this._playBtn = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_btn_profile_press);
		this._profileBtnPress = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_btn_play_press);
		this._playBtnPress = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_btn_more_normal);
		this._moreBtn = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_btn_more_press);
		this._moreBtnPress = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_btn_setting_press);
		this._settingBtnPress = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_btn_gamebox_press);
		this._gameBoxBtnPress = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_btn_feedback_press);
		this._feedBackBtnPress = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.menu_btn_about_press);
		this._aboutBtnPress = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.profilebg);
		this._profileBg = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.btn_ok_normal);
		this._btnOkNormal = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.btn_ok_down);
		this._btnOkPressed = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.prev_normal_btn);
		this._prevNormal = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.prev_down_btn);
		this._prevPressed = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.next_normal_btn);
		this._nextNormal = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.next_down_btn);
		this._nextPressed = ShootingUtil.createScaledBitmap(b,
				(int) (this._perX * b.getWidth()),
				(int) (this._perY * b.getHeight()), true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.profile_people);
		// The portrait sheet holds three frames, each 165 pixels wide, side by side at x 0, 165
		// and 330. Each frame is cut out and scaled on its own.
		Bitmap frame = Bitmap.createBitmap(b, 0, 0, 165, b.getHeight());
		this._profile01 = ShootingUtil.createScaledBitmap(frame,
				(int) (this._perX * 165), (int) (this._perY * b.getHeight()),
				true);
		AgeUtil.recycle(frame);

		frame = Bitmap.createBitmap(b, 165, 0, 165, b.getHeight());
		this._profile02 = ShootingUtil.createScaledBitmap(frame,
				(int) (this._perX * 165), (int) (this._perY * b.getHeight()),
				true);
		AgeUtil.recycle(frame);

		frame = Bitmap.createBitmap(b, 330, 0, 165, b.getHeight());
		this._profile03 = ShootingUtil.createScaledBitmap(frame,
				(int) (this._perX * 165), (int) (this._perY * b.getHeight()),
				true);
		AgeUtil.recycle(frame);

		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.facebook);
		this._facebook = Bitmap.createScaledBitmap(b,
				(int) (b.getWidth() * 0.8f), (int) (b.getHeight() * 0.8f),
				true);
		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.twitter);
		this._twitter = Bitmap.createScaledBitmap(b,
				(int) (b.getWidth() * 0.8f), (int) (b.getHeight() * 0.8f),
				true);
		ShootingUtil.recycle(b);

		// Stats shown on the panel are read here, and again in showDialog each time an existing
		// profile is opened.
		this._level = DefaultPreferenceUtil.getInt(this._ctx, "RANK", 0);
		this._score = String.valueOf(DefaultPreferenceUtil.getInt(this._ctx,
				"GROWTHVALUE", 0));
		this._rank = String.valueOf(this._level);

		this._profileId = DefaultPreferenceUtil.getInt(this._ctx, PROFILE_ID, 1);
		this._profileName = DefaultPreferenceUtil.getString(this.getContext(),
				PROFILE_NAME, "");
		// An empty stored name marks first setup. The panel then offers portrait selection, and
		// Play asks for a name.
		if (this._profileName.equals(""))
		{
			this._firstInit = true;
		} else
		{
			this._firstInit = false;
			// The stored name is shortened with FontUtil.subStr against the name paint and 60, and
			// the result is written back to preferences.
			this._profileName = FontUtil.subStr(this._profileName,
					FontUtil.namePaint, 60);
			DefaultPreferenceUtil.setString(this._ctx, PROFILE_NAME,
					this._profileName);
		}

		// Panel layout in design coordinates scaled to the screen. The x values are relative to
		// the panel's left edge.
		this._profilePicX = (int) (47 * this._perX);
		this._profilePicY = (int) (51 * this._perY);
		this._prevX = (int) (37 * this._perX);
		this._prevY = (int) (383 * this._perY);
		this._nextX = (int) (166 * this._perX);
		this._nextY = (int) (383 * this._perY);
		this._btnOkX = (int) (319 * this._perX);
		this._btnOkY = (int) (405 * this._perY);

		// The profile panel slides from fully off-screen on the left (minus its width) to x 0; a
		// panel that was open when the surface went stays at x 0. Everything drawn on the panel,
		// and its button rects, is offset by _profileViewX.
		this._moveStartX = -this._profileBg.getWidth();
		this._moveEndX = 0;
		this._profileViewX = this._isProfileOpen ? this._moveEndX : this._moveStartX;
		// Panel top sits 20 pixels down, unscaled.
		this._profileViewY = 20;

		// Only vertical bounds are set here. Horizontal bounds follow the sliding panel and are
		// updated every frame in drawProfileAnimation.
		this._btnOkRect.top = this._btnOkY;
		this._btnOkRect.bottom = this._btnOkY + this._btnOkPressed.getHeight();

		this._prevRect.top = this._prevY;
		this._prevRect.bottom = this._prevY + this._prevNormal.getHeight();

		this._nextRect.top = this._nextY;
		this._nextRect.bottom = this._nextY + this._nextNormal.getHeight();

		this._nameX = (int) (341 * this._perX);
		this._nameY = (int) (196 * this._perY);
		this._levelX = (int) (361 * this._perX);
		this._levelY = (int) (208 * this._perY);
		this._scoreX = (int) (361 * this._perX);
		this._scoreY = (int) (280 * this._perY);
		this._rankX = (int) (361 * this._perX);
		this._rankY = (int) (324 * this._perY);

		// Play button starts at y equal to the screen height, just out of view, and slides up to
		// the scaled design y 214.
		this._startX = (int) (225 * this._perX);
		this._startY = this._scrHeight;
		this._endY = (int) (214 * this._perY);

		this._playX = (int) (440 * this._perX);
		this._playY = (int) (255 * this._perY);
		// Play hit rect starts at _playX and the resting y _endY. It uses the pressed image's
		// width and the normal image's height.
		this._btnPlayRect = new Rect(
				this._playX,
				this._endY,
				this._playX + this._playBtnPress.getWidth(),
				this._endY + this._playBtn.getHeight());

		this._profileX = (int) (239 * this._perX);
		this._profileY = (int) (233 * this._perY);
		// Profile hit rect starts at the play image's x and shares its bottom edge with the play
		// rect.
		this._btnProfileRect = new Rect(
				this._startX,
				this._endY,
				this._startX + this._profileBtnPress.getWidth(),
				this._btnPlayRect.bottom);

		this._moreX = (int) (0 * this._perX);
		this._moreY = (int) (0 * this._perY);
		// More sits in the top-left corner, sized by its pressed image.
		this._btnMoreRect = new Rect(0,
				0,
				this._moreBtnPress.getWidth(),
				this._moreBtnPress.getHeight());

		this._settingX = (int) (620 * this._perX);
		this._settingY = (int) (169 * this._perY);
		this._btnSettingRect = new Rect(
				this._settingX,
				this._settingY,
				this._settingX + this._settingBtnPress.getWidth(),
				this._settingY + this._settingBtnPress.getHeight());

		// Twitter icon sits 10 px in from the top-right corner, and the Facebook icon sits 10 px
		// to its left. Both rects match where the frame draws them.
		this._btnTwitterRect = new Rect(this._scrWidth
				- 10
				- this._twitter.getWidth(),
				10,
				this._scrWidth - 10,
				this._twitter.getHeight() + 10);
		this._btnFaceBookRect = new Rect(this._btnTwitterRect.left
				- 10
				- this._facebook.getWidth(),
				10,
				this._btnTwitterRect.left - 10,
				this._facebook.getHeight() + 10);

		this._gameBoxX = (int) (658 * this._perX);
		this._gameBoxY = (int) (236 * this._perY);
		this._btnGameBoxRect = new Rect(
				this._gameBoxX,
				this._gameBoxY,
				this._gameBoxX + this._gameBoxBtnPress.getWidth(),
				this._gameBoxY + this._gameBoxBtnPress.getHeight());

		this._feedbackX = (int) (25 * this._perX);
		this._feedbackY = (int) (408 * this._perY);
		this._btnFeedBackRect = new Rect(
				this._feedbackX,
				this._feedbackY,
				this._feedbackX + this._feedBackBtnPress.getWidth(),
				this._feedbackY + this._feedBackBtnPress.getHeight());

		this._aboutX = (int) (746 * this._perX);
		this._aboutY = (int) (408 * this._perY);
		this._btnAboutRect = new Rect(
				this._aboutX,
				this._aboutY,
				this._aboutX + this._aboutBtnPress.getWidth(),
				this._aboutY + this._aboutBtnPress.getHeight());

		/* door picture */
		MissionDoor.initDoor(this.getResources(), width, height);

		/* Init the ready go picture */
		if (!StampAnimation.hasInit())
		{
			// Set up only when StampAnimation reports it is not initialised yet, centring the
			// image on this surface.
			Bitmap readyGo = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.go);
			StampAnimation.initPicture(readyGo,
					(this._scrWidth - readyGo.getWidth()) / 2,
					(this._scrHeight - readyGo.getHeight()) / 2);
		}

		// Rank images are scaled by the same ratios so drawMilitaryRanks lines up with the panel.
		Score.initMilitaryRanks(this.getResources(), this._perX, this._perY);

		// Turns the loop flag on and restarts the slide. _startY was reset to the screen bottom
		// above, so each surface change replays the play-button animation.
		this._menuThread.run = true;
		this._isPlayBtnAnimShow = true;

		// Set last, so a render thread still waiting on this flag starts only after every field
		// above is assigned.
		this._isInitFinished = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Reuses a thread that is still alive, for example when the surface is recreated before
		// the old loop has exited; otherwise starts a fresh one.
		if (this.thread != null && this.thread.isAlive())
		{
			LoggerFactory.logger.info(this.getClass(),
					"This Thread is already running.");
		} else
		{
			LoggerFactory.logger.info(this.getClass(),
					"Creating new thread for the runnable.");
			this._menuThread.run = true;
			this.thread = new Thread(this._menuThread);
			this.thread.start();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{

		boolean complete = false;

		// Stops the loop, then waits for the render thread to exit so it does not lock the canvas
		// after the surface is gone. An interrupt ends the wait after logging.
		this._menuThread.run = false;

		while (!complete)
		{
			try
			{
				this.thread.join();
				complete = true;
			} catch (InterruptedException e)
			{
				LoggerFactory.logger.error(this.getClass(),
						"Interrupted while waiting for thread to finish.", e);
				break;
			}

		}
	}

	/**
	 * Draw loop that reads the outer view's fields directly. It is used only as the Runnable of
	 * the thread made in surfaceCreated.
	 */
	class MenuThread extends Thread
	{

		SurfaceHolder surfaceHolder;
		/**
		 * Written by the UI thread in the surface callbacks and read on every pass of the loop,
		 * hence volatile.
		 */
		volatile boolean run = true;

		public MenuThread(SurfaceHolder surfaceHolder)
		{
			this.surfaceHolder = surfaceHolder;
		}

		@Override
		public void run()
		{

			Canvas c = null;

			// wait until surfaceChanged() has loaded the images
			while (!MainMenuView.this._isInitFinished)
			{
			}

			// Each pass either skips because the view is paused, or locks the canvas, draws a
			// whole frame and posts it.
			while (this.run)
			{
				if (MainMenuView.this._isPaused)
				{
					continue;
				}
				try
				{
					// Layers are drawn in order: white fill, background, More (free builds only),
					// social icons, play button and press overlays, and finally the profile panel
					// on top.
					synchronized (this.surfaceHolder)
					{
						c = this.surfaceHolder.lockCanvas();
						c.drawARGB(255, 255, 255, 255);
						c.drawBitmap(MainMenuView.this._bg, 0, 0, null);

						if (!BuildUtil.isPaidMode())
						{
							c.drawBitmap(MainMenuView.this._moreBtn, 0, 0, null);
						}
						c.drawBitmap(MainMenuView.this._facebook,
								MainMenuView.this._btnFaceBookRect.left,
								MainMenuView.this._btnFaceBookRect.top, null);
						c.drawBitmap(MainMenuView.this._twitter,
								MainMenuView.this._btnTwitterRect.left,
								MainMenuView.this._btnTwitterRect.top, null);

						MainMenuView.this
								.drawPlayBtnAnimation(c);

						MainMenuView.this
								.drawProfileAnimation(c);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					LoggerFactory.logger.error(this.getClass(), e);
				} finally
				{
					// Posts whatever was drawn even if drawing threw, so the canvas is not left
					// locked.
					if (c != null)
					{
						this.surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}

	}

	/**
	 * Halts drawing without stopping the thread; the loop keeps checking this flag.
	 */
	public void pause()
	{
		this._isPaused = true;

	}

	public void resume()
	{
		this._isPaused = false;

	}

	/**
	 * Two phases. ACTION_DOWN only records which button is under the finger, for highlighting.
	 * ACTION_UP clears every highlight and then acts on the button under the release point.
	 * Nothing reacts while the play button is sliding. Returning true keeps the rest of the
	 * gesture coming here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if (!this._isPlayBtnAnimShow)
				{
					// While the panel is fully open only its buttons respond; the menu underneath
					// does not react.
					if (this._btnOkClickable)
					{
						if (this._btnOkRect.contains(x, y))
						{
							this._isBtnOkPressed = true;
						}
						if (this._prevRect.contains(x, y))
						{
							this._isBtnPrevPressed = true;
						}
						if (this._nextRect.contains(x, y))
						{
							this._isBtnNextPressed = true;
						}
					} else
					{
						if (this._btnPlayRect.contains(x, y))
						{
							this._isPlayPressed = true;
						}
						if (this._btnProfileRect.contains(x, y))
						{
							this._isProfilePressed = true;
						}
						if (!BuildUtil.isPaidMode())
						{
							if (this._btnMoreRect.contains(x, y))
							{
								this._isMorePressed = true;

							}
						}
						if (this._btnSettingRect.contains(x, y))
						{
							this._isSettingPressed = true;
						}
						if (this._btnGameBoxRect.contains(x, y))
						{
							this._isGameBoxPressed = true;
						}
						if (this._btnFeedBackRect.contains(x, y))
						{
							this._isFeedbackPressed = true;
						}
						if (this._btnAboutRect.contains(x, y))
						{
							this._isAboutPressed = true;
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// Highlights are cleared before acting, so a release outside the pressed button
				// still un-presses it.
				this._isPlayPressed = false;
				this._isProfilePressed = false;
				this._isMorePressed = false;
				this._isSettingPressed = false;
				this._isGameBoxPressed = false;
				this._isFeedbackPressed = false;
				this._isAboutPressed = false;
				this._isBtnOkPressed = false;
				this._isBtnPrevPressed = false;
				this._isBtnNextPressed = false;

				if (!this._isPlayBtnAnimShow)
				{
					if (this._btnOkClickable)
					{
						if (this._btnOkRect.contains(x, y))
						{
							EffectMusicManager.playBtnClick();
							// The first confirmation stores the chosen portrait and ends first
							// setup. Later panels show the portrait without previous and next.
							if (this._firstInit)
							{
								DefaultPreferenceUtil.setInt(this._ctx, PROFILE_ID,
										this._profileId);
								this._firstInit = false;
							}
							this._closeProfile = true;
						}
						// The portrait can change only during first setup, and the index stays
						// within 1 to 3. Previous at 1 or next at 3 does nothing.
						if (this._firstInit)
						{
							if (this._prevRect.contains(x, y))
							{
								if (this._profileId - 1 > 0)
								{
									this._profileId--;
								}
							}
							if (this._nextRect.contains(x, y))
							{
								if (this._profileId + 1 <= 3)
								{
									this._profileId++;
								}
							}
						}
					} else
					{

						if (this._btnPlayRect.contains(x, y))
						{
							EffectMusicManager.playBtnClick();

							// Without a saved profile, Play opens the name dialog instead of
							// starting a mission.
							if (this._firstInit)
							{
								this.showDialog();
							} else
							{
								Intent intent = new Intent(this._mmactivity,
										MissionActivity.class);
								this._mmactivity.startActivity(intent);
							}
						}
						if (this._btnProfileRect.contains(x, y))
						{
							EffectMusicManager.playBtnClick();
							// Show profile screen
							this.showDialog();
						}
						// More works only in free builds, matching the condition under which it is
						// drawn.
						if (!BuildUtil.isPaidMode() && this._btnMoreRect.contains(x, y))
						{
							// More pressed.
							EffectMusicManager.playBtnClick();
							if (this.vunglePub.isAdPlayable())
							{
								this.vunglePub.playAd();
							}
						}
						if (this._btnSettingRect.contains(x, y))
						{
							// Setting pressed.

							EffectMusicManager.playBtnClick();

							Intent intent = new Intent(this._mmactivity,
									SettingPreferenceActivity.class);
							this._mmactivity.startActivity(intent);
						}
						if (this._btnGameBoxRect.contains(x, y))
						{
							EffectMusicManager.playBtnClick();
							if (this.vunglePub.isAdPlayable())
							{
								this.vunglePub.playAd();
							}
						}
						if (this._btnFeedBackRect.contains(x, y))
						{
							EffectMusicManager.playBtnClick();
							showFeedback(this._mmactivity);
						}
						if (this._btnAboutRect.contains(x, y))
						{
							// About pressed.
							EffectMusicManager.playBtnClick();

							Intent intent = new Intent(this._mmactivity,
									AboutActivity.class);
							this._mmactivity.startActivity(intent);
						}
						if (this._btnFaceBookRect.contains(x, y))
						{
							EffectMusicManager.playBtnClick();
							Uri uri = Uri
									.parse("http://www.facebook.com/pages/Sample-Studio/000000000000000");
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							this._mmactivity.startActivity(it);
						}
						if (this._btnTwitterRect.contains(x, y))
						{
							EffectMusicManager.playBtnClick();
							Uri uri = Uri
									.parse("http://twitter.com/samplestudio");
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							this._mmactivity.startActivity(it);
						}
					}
				}

				break;

			default:
		}

		return true;
	}

	/**
	 * Advances the bullet-hole sequence. The first call stores the time. After that, a frame
	 * arriving more than 300 ms after the last step raises the count, and counts 1 to 4 each
	 * switch on one more hole. For example, steps at 301, 602, 903 and 1204 ms show holes one to
	 * four, and the next step raises the count to 5, which ends the sequence.
	 */
	private void shootAnimation()
	{
		long time = System.currentTimeMillis();
		if (this._shootTimer == 0)
		{
			this._shootTimer = time;
		}

		if (this._isShootAnimShow)
		{
			if (time - this._shootTimer > 300)
			{
				this._shootTimer = time;
				this._bulletHoleCount++;
				if (this._bulletHoleCount > 4)
				{
					this._isShootAnimShow = false;
				}
			}

			switch (this._bulletHoleCount)
			{
				case 1:
					this._showBulletHole01 = true;
					break;

				case 2:
					this._showBulletHole02 = true;
					break;

				case 3:
					this._showBulletHole03 = true;
					break;

				case 4:
					this._showBulletHole04 = true;
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Holes are drawn at fixed, unscaled positions. Earlier holes stay visible as later ones
	 * appear, because nothing here clears their flags.
	 */
	private void drawShootAnimation(Canvas canvas)
	{
		this.shootAnimation();

		if (this._showBulletHole01)
		{
			canvas.drawBitmap(this._bulletHole, 180, 50, null);
		}

		if (this._showBulletHole02)
		{
			canvas.drawBitmap(this._bulletHole, 220, 30, null);
		}

		if (this._showBulletHole03)
		{
			canvas.drawBitmap(this._bulletHole, 330, 100, null);
		}

		if (this._showBulletHole04)
		{
			canvas.drawBitmap(this._bulletHole, 280, 40, null);
		}
	}

	/**
	 * Moves the play button up 8 px per tick while more than 8 px remain, then 1 px per tick, then
	 * snaps to _endY and ends the slide. For example, with 13 px left the remaining distance goes
	 * 5, 4, 3, 2, 1, then snaps to 0.
	 */
	private void playBtnAnimation()
	{
		long time = System.currentTimeMillis();
		if (this._playBtnAnimTime == 0)
		{
			this._playBtnAnimTime = time;
		}

		if (time - this._playBtnAnimTime > 20)
		{
			if (this._startY - 8 > this._endY)
			{
				this._startY -= 8;
			} else if (this._startY - 1 > this._endY)
			{
				this._startY--;
			} else
			{
				this._startY = this._endY;
				this._isPlayBtnAnimShow = false;
			}
		}
	}

	/**
	 * Draws the play image at its current slide position every frame, then overlays each pressed
	 * image at its own position. The slide advances only while _isPlayBtnAnimShow is set.
	 */
	private void drawPlayBtnAnimation(Canvas canvas)
	{

		if (this._isPlayBtnAnimShow)
		{
			this.playBtnAnimation();
		}
		canvas.drawBitmap(this._playBtn, this._startX, this._startY, null);

		if (this._isPlayPressed)
		{
			canvas.drawBitmap(this._playBtnPress, this._playX, this._playY, null);
		}

		if (this._isProfilePressed)
		{
			canvas.drawBitmap(this._profileBtnPress, this._profileX, this._profileY,
					null);
		}

		if (this._isMorePressed)
		{
			canvas.drawBitmap(this._moreBtnPress, this._moreX, this._moreY, null);
		}

		if (this._isSettingPressed)
		{
			canvas.drawBitmap(this._settingBtnPress, this._settingX,
					this._settingY, null);
		}

		if (this._isGameBoxPressed)
		{
			canvas.drawBitmap(this._gameBoxBtnPress, this._gameBoxX,
					this._gameBoxY, null);
		}

		if (this._isFeedbackPressed)
		{
			canvas.drawBitmap(this._feedBackBtnPress, this._feedbackX,
					this._feedbackY, null);
		}

		if (this._isAboutPressed)
		{
			canvas.drawBitmap(this._aboutBtnPress, this._aboutX, this._aboutY, null);
		}
	}

	/**
	 * Moves the panel 10 px per frame while more than 10 px remain, then 1 px, and changes state
	 * where the stepping stops. For example, opening from -400 steps through -390 to -10, then -9
	 * down to -1, where it is marked open and its buttons become active. Closing works the same
	 * way toward _moveStartX and turns the buttons off at the end.
	 */
	private void drawProfileAnimation(Canvas canvas)
	{
		if (!this._isProfileOpen)
		{
			if (this._openProfile)
			{
				if (this._profileViewX + 10 < this._moveEndX)
				{
					this._profileViewX += 10;
				} else if (this._profileViewX + 1 < this._moveEndX)
				{
					this._profileViewX++;
				} else
				{
					this._isProfileOpen = true;
					this._openProfile = false;

					this._btnOkClickable = true;

				}
			}
		} else
		{
			if (this._closeProfile)
			{
				if (this._profileViewX - 10 > this._moveStartX)
				{
					this._profileViewX -= 10;
				} else if (this._profileViewX - 1 > this._moveStartX)
				{
					this._profileViewX--;
				} else
				{
					this._isProfileOpen = false;
					this._closeProfile = false;
					if (this._btnOkClickable)
					{
						this._btnOkClickable = false;
					}
				}
			}
		}

		if (this._isProfileOpen || this._openProfile)
		{
			// Rects follow the panel every frame, so touches land where the buttons are drawn.
			this._btnOkRect.left = this._profileViewX + this._btnOkX;
			this._btnOkRect.right = this._btnOkRect.left
					+ this._btnOkNormal.getWidth();
			this._prevRect.left = this._profileViewX + this._prevX;
			this._prevRect.right = this._prevRect.left
					+ this._prevNormal.getWidth();
			this._nextRect.left = this._profileViewX + this._nextX;
			this._nextRect.right = this._nextRect.left
					+ this._nextNormal.getWidth();

			canvas.drawBitmap(this._profileBg, this._profileViewX,
					this._profileViewY, null);
			if (!this._isBtnOkPressed)
			{
				canvas.drawBitmap(this._btnOkNormal, this._btnOkRect.left,
						this._btnOkRect.top, null);
			} else
			{
				canvas.drawBitmap(this._btnOkPressed, this._btnOkRect.left,
						this._btnOkRect.top, null);
			}
			// Previous and next are drawn only during first setup, the same condition under which
			// onTouchEvent accepts them.
			if (this._firstInit)
			{
				if (!this._isBtnPrevPressed)
				{
					canvas.drawBitmap(this._prevNormal, this._prevRect.left,
							this._prevRect.top, null);
				} else
				{
					canvas.drawBitmap(this._prevPressed, this._prevRect.left,
							this._prevRect.top, null);
				}
				if (!this._isBtnNextPressed)
				{
					canvas.drawBitmap(this._nextNormal, this._nextRect.left,
							this._nextRect.top, null);
				} else
				{
					canvas.drawBitmap(this._nextPressed, this._nextRect.left,
							this._nextRect.top, null);
				}
			}

			// Only indexes 1 to 3 draw a portrait; any other value leaves the portrait area empty.
			switch (this._profileId)
			{
				case 1:
					canvas.drawBitmap(this._profile01, this._profileViewX
							+
							this._profilePicX, this._profilePicY, null);
					break;
				case 2:
					canvas.drawBitmap(this._profile02, this._profileViewX
							+
							this._profilePicX, this._profilePicY, null);
					break;
				case 3:
					canvas.drawBitmap(this._profile03, this._profileViewX
							+
							this._profilePicX, this._profilePicY, null);
					break;
			}

			canvas.drawText(this._profileName, this._profileViewX
					+
					this._nameX, this._nameY, FontUtil.namePaint);

			Score.drawMilitaryRanks(canvas, this._profileViewX + this._levelX,
					this._levelY, this._level);

			canvas.drawText(this._score, this._profileViewX + this._scoreX,
					this._scoreY, FontUtil.textPaint);
			canvas.drawText(this._rank, this._profileViewX + this._rankX,
					this._rankY, FontUtil.textPaint);
		}
	}

	/**
	 * With no saved name, shows an input dialog. Its OK button saves the shortened name and asks
	 * the panel to slide in; an empty entry only shows a toast, and cancel does nothing. With a
	 * saved name, it reloads RANK and GROWTHVALUE and opens the panel directly.
	 */
	private void showDialog()
	{
		LayoutInflater factory = (LayoutInflater) this._ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.gamebox_input_text, null);
		final EditText et = (EditText) view.findViewById(R.id.input);
		String defaultName = DefaultPreferenceUtil.getString(this.getContext(),
				PROFILE_NAME, "");
		if (defaultName.equals(""))
		{
			new AlertDialog.Builder(this._ctx)
					.setTitle(R.string.app_name)
					.setView(view)
					.setMessage(R.string.gamebox_input_name)
					.setPositiveButton(R.string.gamebox_ok,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton)
								{
									String name = et.getText().toString();
									if (StringUtil.isNotEmpty(name))
									{
										// Shortened the same way as a stored name in
										// surfaceChanged, so the saved and the shown name match.
										name = FontUtil.subStr(name, FontUtil.namePaint,
												60);
										DefaultPreferenceUtil.setString(
												MainMenuView.this._ctx, PROFILE_NAME, name);
										MainMenuView.this._profileName = name;
										// Set on the UI thread in the click handler; the render
										// thread starts the slide on its next frame.
										MainMenuView.this._openProfile = true;
									} else
									{
										ToastUtil.alertShort(
												MainMenuView.this._ctx,
												R.string.gamebox_name_empty);
									}
								}
							})
					.setNegativeButton(R.string.gamebox_cancel, null).show();
		} else
		{
			this._level = DefaultPreferenceUtil.getInt(this._ctx, "RANK", 0);
			this._score = String.valueOf(DefaultPreferenceUtil.getInt(this._ctx,
					"GROWTHVALUE", 0));
			this._rank = String.valueOf(this._level);

			this._profileName = defaultName;

			this._openProfile = true;
		}
	}

	/**
	 * Builds a feedback mail whose body starts with blank lines for the user's text. These are
	 * followed by a marked block with the hint, OS release, device model and app version string.
	 * The mail is handed to AndroidUtil.sendMail with a single recipient.
	 */
	private final static void showFeedback(Activity context)
	{
		String subject = "[EAGLE NEST] Feedback";
		String content = context.getString(R.string.feedback_hint);
		String androidVersion = Build.VERSION.RELEASE;
		String deviceModel = Build.MODEL;
		String softwareVersion = context.getString(R.string.version);
		String bodyFooter = "\n\n\n\n\n\n\n*************************\n"
				+ content + "\nOS version: " + androidVersion
				+ "\nDevice model: " + deviceModel + "\nSW version: "
				+ softwareVersion + "\n*************************\n\n";
		AndroidUtil.sendMail(context, new String[]{
			"feedback@samplestudio.example"
		}, subject, bodyFooter);
	}

	/**
	 * Recycles the background, the bullet-hole image, the normal play image and the press images
	 * through ShootingUtil.recycle.
	 */
	private void releaseImage()
	{
		ShootingUtil.recycle(this._bg);
		ShootingUtil.recycle(this._bulletHole);
		ShootingUtil.recycle(this._playBtn);
		ShootingUtil.recycle(this._playBtnPress);
		ShootingUtil.recycle(this._profileBtnPress);
		ShootingUtil.recycle(this._moreBtnPress);
		ShootingUtil.recycle(this._settingBtnPress);
		ShootingUtil.recycle(this._gameBoxBtnPress);
		ShootingUtil.recycle(this._feedBackBtnPress);
		ShootingUtil.recycle(this._aboutBtnPress);
	}
}
