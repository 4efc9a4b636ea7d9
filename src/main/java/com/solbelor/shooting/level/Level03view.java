/*
 * Runs the third shooting level on a SurfaceView. surfaceChanged scales every bitmap to the screen
 * and initialises the shared static game modules, surfaceCreated starts a render thread, and
 * surfaceDestroyed stops that thread and recycles the images. Each frame, the render thread draws
 * the layers from back to front and advances a state machine held in gameState. onTouchEvent runs
 * on the UI thread and changes the same gameState and the static MissionDoor, ScoreBar and Score
 * flags. The numeric door state set by the render thread decides what the first door button does
 * when it is released.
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
import com.solbelor.shooting.gun.AssaultRifles;
import com.solbelor.shooting.score.Score;
import com.solbelor.shooting.score.ScoreBar;
import com.solbelor.shooting.target.DuckManager;
import com.solbelor.shooting.util.FontUtil;
import com.solbelor.shooting.util.ShootingUtil;
import com.vungle.publisher.VunglePub;

public class Level03view extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * Heights in pixels of the filled part of the 81 px blood bag for each life bucket; for
	 * example, a life of 50 falls in the "<= 60" bucket and shows the bottom 40 px.
	 */
	private static final int PER_100 = 65;
	private static final int PER_80 = 50;
	private static final int PER_60 = 40;
	private static final int PER_40 = 30;
	private static final int PER_20 = 20;
	private static final int PER_0 = 10;

	private Thread thread = null;
	private GameThread _gameThread;

	/**
	 * The render thread spins on this flag before drawing its first frame, so it must only become
	 * true once every bitmap exists.
	 */
	public volatile boolean isInitFinished = false;

	private int _scrWidth;
	private int _scrHeight;

	/**
	 * Read and written by both the render thread and the UI touch handler.
	 */
	public int gameState = Constant.GAME_START;

	private Bitmap _bg = null;
	private Bitmap _bg2 = null;
	private Bitmap _bloodBagFull;
	private Bitmap _bloodBagNull;
	private int _bloodPicW;
	private int _bloodPicH;
	private int _perBlood;

	private int _bloodX;
	private int _bloodY;
	private int _bg2X;
	private int _bg2Y;

	/**
	 * Screen size divided by the background resource size; layout numbers written in background
	 * pixels are multiplied by these, e.g. a 1600 px screen over an 800 px background gives 2.0,
	 * so _bloodX becomes 1510.
	 */
	private float _perX;
	private float _perY;

	/**
	 * Time of the last shot, used to allow at most one shot per 100 ms.
	 */
	private long _shootTime = System.currentTimeMillis();

	private Context _context;
	private Level03Activity _level03Activity;
	private Resources _res;
	private boolean _isSucceed = false;

	/**
	 * Only touches inside this strip, 400 background pixels tall, count as shots.
	 */
	private Rect _gameWindow;

	final VunglePub vunglePub = VunglePub.getInstance();

	public Level03view(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		_context = context;

		final SurfaceHolder surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		setKeepScreenOn(true);
		_res = getResources();

		// The context must be a Level03Activity or this cast throws; the activity is later used to
		// start the mission screen and finish itself.
		_level03Activity = (Level03Activity) context;

		// Created once as a Runnable; each surfaceCreated wraps it in a fresh Thread rather than
		// starting it directly.
		_gameThread = new GameThread(surfaceHolder);
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format,
			final int width, final int height) {

		BannerAd.initBannerAdDialog(_context);

		isInitFinished = false;

		_scrWidth = width;
		_scrHeight = height;

		Bitmap b = BitmapFactory.decodeResource(_res,
				Constant.LEVEL_BG_POINTER[2]);

		_bg = ShootingUtil.createScaledBitmap(b, _scrWidth, _scrHeight, true);
		// The scale factors come from the unscaled decode, so they must be read before b is
		// recycled.
		_perX = (float) _scrWidth / b.getWidth();
		_perY = (float) _scrHeight / b.getHeight();

		ShootingUtil.recycle(b);

		b = BitmapFactory.decodeResource(_res, R.drawable.level03_bg2);
		_bg2 = ShootingUtil.createScaledBitmap(b, (int) (b.getWidth() * _perX),
				(int) (b.getHeight() * _perY), true);
		_bg2X = (int) (55 * _perX);
		_bg2Y = (int) (93 * _perY);

		ShootingUtil.recycle(b);

		_gameWindow = new Rect(0, 0, width, (int) (400 * _perY));

		b = BitmapFactory.decodeResource(_res, R.drawable.blood_bag);
		// The sheet holds an empty bag (left) and a full bag (right), each 45x81 in decoded
		// pixels; these crops are not scaled by _perX/_perY.
		_bloodBagNull = Bitmap.createBitmap(b, 0, 0, 45, 81);
		_bloodBagFull = Bitmap.createBitmap(b, 45, 0, 45, 81);
		ShootingUtil.recycle(b);

		_bloodPicW = _bloodBagFull.getWidth();
		_bloodPicH = _bloodBagFull.getHeight();

		_bloodX = (int) (_perX * 755);
		_bloodY = (int) (_perY * 9);

		// Door state 1 makes the first door button start a new game; Level.level must be set
		// before initLevel and Score.initScore read it.
		MissionDoor.state = 1;
		Level.level = 3;
		Level.initLevel();
		Score.initScore(getContext(), Level.level);

		ScoreBar.initScoreBar(_res, width, height, _perX, _perY, 3);

		AssaultRifles.init(_res, width, height, _perX, _perY);
		DuckManager.init(_res, width, height, _perX, _perY);

		_perBlood = PER_100;

		MissionDoor.initDoor(getResources(), width, height);

		//show ready go
		if (!StampAnimation.hasInit()) {
			final Bitmap readyGo = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.go);
			StampAnimation.initPicture(readyGo,
					(_scrWidth - readyGo.getWidth()) / 2,
					(_scrHeight - readyGo.getHeight()) / 2);
		}

		FontUtil.initSpeedUp(_res, _perX, _perY, (int) (255 * _perX),
				(int) (200 * _perY));

		isInitFinished = true;
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {

		// Prevents a second render loop when the surface is recreated while the old thread still
		// runs.
		if (thread != null && thread.isAlive()) {
			LoggerFactory.logger.info(getClass(),
					"This Thread is already running.");
		} else {
			// The run flag is reset here because surfaceDestroyed clears it.
			_gameThread.run = true;
			thread = new Thread(_gameThread);
			thread.start();
		}
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		MissionDoor.setDoorClose();

		// Waits for the render thread to exit before its bitmaps are recycled; if interrupted, it
		// logs the interruption and stops waiting.
		boolean retry = true;
		_gameThread.run = false;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (final InterruptedException e) {
				e.printStackTrace();
				LoggerFactory.logger.error(getClass(), e);
				break;
			}
		}

		isInitFinished = false;
		releaseImage();
	}

	class GameThread extends Thread {
		/** Handle to the surface manager object we interact with */
		private SurfaceHolder surfaceHolder;
		/** Run flag */
		volatile boolean run = true;

		public GameThread(final SurfaceHolder surfaceHolder) {
			this.surfaceHolder = surfaceHolder;
		}

		@Override
		public void run() {

			long lastFrame = System.currentTimeMillis();
			// Game time that only advances in GAME_RESUME, so pausing freezes duck spawning and
			// movement timing.
			long refreshTime = 0;
			// busy-wait until the surface has been initialised
			while (!isInitFinished) {
			}

			Canvas c = null;
			while (run) {// 如果线程在运行状态
				long time;
				// busy-wait for the next 40 ms frame
				for (time = lastFrame; time < lastFrame + Constant.REFRESH_INTERVAL; time = System
						.currentTimeMillis()) {
				}

				try {
					lastFrame = time;
					try {
						synchronized (surfaceHolder) {
							c = surfaceHolder.lockCanvas();
							c.drawBitmap(_bg, 0, 0, null);

							c.drawBitmap(_bloodBagNull, _bloodX, _bloodY, null);
							// The source is the bottom _perBlood rows of the full bag, drawn at
							// the same offset over the empty bag so the level rises from the
							// bottom; with PER_40 (30) rows 51 to 81 are copied to _bloodY + 51.
							c.drawBitmap(_bloodBagFull, new Rect(0, _bloodPicH
									- _perBlood, _bloodPicW, _bloodPicH),
									new Rect(_bloodX, _bloodY + _bloodPicH
											- _perBlood, _bloodX + _bloodPicW,
											_bloodY + _bloodPicH), null);

							ScoreBar.drawScoreBar(c);
							ScoreBar.drawPauseBtn(c);

							// Back ducks are drawn before _bg2 so the foreground covers them;
							// front ducks are drawn after it.
							DuckManager.drawBackDuck(c);

							c.drawBitmap(_bg2, _bg2X, _bg2Y, null);

							DuckManager.drawDuck(c);

							FontUtil.drawDynamicScore(c);

							AssaultRifles.draw(c);

							StampAnimation.drawPicAnimation(c);

							MissionDoor.drawDoor(c, 3);

							FontUtil.drawSpeedUp(c);

							switch (gameState) {
							case Constant.GAME_START:

								// Waits for the "go" stamp to finish, then refills the rifle and
								// starts play; the flag is cleared so the next start waits again.
								if (StampAnimation.isShowAnimaEnd) {
									StampAnimation.isShowAnimaEnd = false;
									AssaultRifles.fillBullets();
									gameState = Constant.GAME_RESUME;
								}

								break;
							case Constant.GAME_RESUME:
								refreshTime += Constant.REFRESH_INTERVAL;
								DuckManager.createNewDuck(refreshTime);
								DuckManager.getMovements(refreshTime);

								// Maps life onto the bag buckets; zero life also ends the round
								// below.
								if (Score.life == 0) {
									_perBlood = PER_0;
								} else if (Score.life <= 20) {
									_perBlood = PER_20;
								} else if (Score.life <= 40) {
									_perBlood = PER_40;
								} else if (Score.life <= 60) {
									_perBlood = PER_60;
								} else if (Score.life <= 80) {
									_perBlood = PER_80;
								} else {
									_perBlood = PER_100;
								}

								if (Score.life == 0) {
									gameState = Constant.GAME_STOP;
								}

								break;
							case Constant.GAME_PAUSE:
								// Door state 16 makes the first button resume the paused game.
								MissionDoor.state = 16;
								if (MissionDoor._isOpen) {
									MissionDoor.closeDoor();
								}
								break;
							case Constant.GAME_STOP:

								// 256 marks success and 4096 failure; _isSucceed is never reset in
								// this view, so the skill bonus is granted at most once per view
								// instance.
								if (Score.isSuccess()) {
									MissionDoor.state = 256;

									if (!_isSucceed) {
										_isSucceed = true;
										Score.plusSkilled(2);
									}
								} else {
									MissionDoor.state = 4096;
								}
								// The door is closed before the state falls back to GAME_START, which waits
								// for the first door button.
								if (MissionDoor._isOpen) {
									MissionDoor.closeDoor();
								} else {
									gameState = Constant.GAME_START;
								}
								break;
							default:
								break;
							}

						}
					} catch (final Exception e) {
						e.printStackTrace();
						LoggerFactory.logger.error(getClass(), e);
					}
				} finally {
					// Posting in finally keeps the surface from staying locked when drawing
					// throws.
					if (c != null)
						surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Press flags let the door draw its buttons as held down until ACTION_UP clears them.
			if (MissionDoor.available) {
				if (MissionDoor.btn01Rect.contains(x, y)) {
					MissionDoor.isBtn01Pressed = true;
				} else if (MissionDoor.btn02Rect.contains(x, y)) {
					MissionDoor.isBtn02Pressed = true;
				}
			}

			if (gameState == Constant.GAME_RESUME) {
				// Magazine, pause and music are checked in that order, so one press triggers at
				// most one of them.
				if (AssaultRifles.isMagazinePressed(x, y)) {
					AssaultRifles.fillBullets();

				} else if (ScoreBar.pauseClicked(x, y)) {
					ScoreBar.pauseBtnPressed = true;
				} else if (ScoreBar.musicOnClicked(x, y)) {
					ScoreBar.musicBtnPressed = !ScoreBar.musicBtnPressed;
					EffectMusicManager.needPlayer = !ScoreBar.musicBtnPressed;
				}
			}

			if (gameState == Constant.GAME_RESUME
					&& _gameWindow.contains(x, y)) {
				// Throttled to one shot per 100 ms; the hit test runs only when
				// AssaultRifles.AVAILABLE is true after shoot().
				if (System.currentTimeMillis() - _shootTime > 100) {
					AssaultRifles.shoot();
					_shootTime = System.currentTimeMillis();

					if (AssaultRifles.AVAILABLE) {
						DuckManager.hit(x, y);
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:

			// Dragging fires repeatedly under the same throttle as a tap.
			if (gameState == Constant.GAME_RESUME
					&& _gameWindow.contains(x, y)) {
				if (System.currentTimeMillis() - _shootTime > 100) {
					AssaultRifles.shoot();
					_shootTime = System.currentTimeMillis();

					if (AssaultRifles.AVAILABLE) {
						DuckManager.hit(x, y);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:

			// Any release clears every press highlight, wherever the finger lifts.
			MissionDoor.isBtn01Pressed = false;
			MissionDoor.isBtn02Pressed = false;
			ScoreBar.pauseBtnPressed = false;

			if (gameState == Constant.GAME_RESUME) {
				// Pause takes effect on release over the button, and the door state 16 set by the
				// render thread then lets button 1 resume.
				if (ScoreBar.pauseClicked(x, y)) {
					EffectMusicManager.playBtnClick();
					Score.doPause(true);
					gameState = Constant.GAME_PAUSE;
				}
			}

			if (MissionDoor.available) {
				if (MissionDoor.btn01Rect.contains(x, y)) {
					EffectMusicManager.playBtnClick();

					// Every door state acts only while the door is closed and then opens it; 1
					// starts fresh, 16 resumes, and 256 and 4096 save the score, reset it and
					// clear the ducks before restarting.
					switch (MissionDoor.state) {
					case 1:
						if (!MissionDoor._isOpen) {
							Score.reInitScore();
							gameState = Constant.GAME_START;
							MissionDoor.openDoor();
							StampAnimation.showPicAnimation();

						}
						break;
					case 16:
						if (!MissionDoor._isOpen) {
							Score.doPause(false);
							gameState = Constant.GAME_RESUME;
							MissionDoor.openDoor();
						}
						break;
					case 256:
						if (!MissionDoor._isOpen) {
							Score.saveScore(getContext());
							Score.reInitScore();
							DuckManager.clear();
							gameState = Constant.GAME_START;
							MissionDoor.openDoor();
							StampAnimation.showPicAnimation();

							// The banner ad is shown only after a successful round.
							BannerAd.showBannerAd();
						}
						break;
					case 4096:
						if (!MissionDoor._isOpen) {
							Score.saveScore(getContext());
							Score.reInitScore();
							DuckManager.clear();
							gameState = Constant.GAME_START;

							MissionDoor.openDoor();
							StampAnimation.showPicAnimation();

						}
						break;
					}
				} else if (MissionDoor.btn02Rect.contains(x, y)) {
					EffectMusicManager.playBtnClick();
					// Button 2 saves the score, opens the mission screen, plays a Vungle ad if one
					// is ready, and closes this activity.
					Score.saveScore(getContext());

					final Intent intent = new Intent(_level03Activity,
							MissionActivity.class);
					_level03Activity.startActivity(intent);
					if (vunglePub.isAdPlayable()) {
						vunglePub.playAd();
						Log.i("Vungle", "PlayVungle");
					}
					_level03Activity.finish();
				}
			}

			break;
		}
		// Returning true consumes ACTION_DOWN, which is what lets this view receive the later MOVE
		// and UP events.
		return true;
	}

	/**
	 * Recycles this view's bitmaps and those of the static rifle and duck modules; the next
	 * surfaceChanged reloads all of them.
	 */
	private void releaseImage() {
		ShootingUtil.recycle(_bg);
		ShootingUtil.recycle(_bg2);
		ShootingUtil.recycle(_bloodBagFull);
		ShootingUtil.recycle(_bloodBagNull);
		AssaultRifles.recycle();
		DuckManager.recycle();
	}

}
