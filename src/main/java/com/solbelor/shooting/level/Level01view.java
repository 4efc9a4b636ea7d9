/*
 * Runs the first shooting level on a SurfaceView, with two threads sharing state. surfaceChanged
 * scales the background and targets to the screen and sets up the static game objects (Score,
 * ScoreBar, Handgun, MissionDoor, StampAnimation), then raises isInitFinished. A GameThread
 * started in surfaceCreated waits for that flag, then draws one frame per refresh interval and
 * advances gameState. onTouchEvent runs on the UI thread and handles shots, scoring, combos,
 * pause, music and the door buttons. Both threads share gameState, _combo and the static fields of
 * those classes. surfaceDestroyed stops and joins the thread before the bitmaps are recycled.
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
import com.solbelor.shooting.effect.BgMusicManager;
import com.solbelor.shooting.effect.EffectMusicManager;
import com.solbelor.shooting.effect.StampAnimation;
import com.solbelor.shooting.gun.Handgun;
import com.solbelor.shooting.score.Combo;
import com.solbelor.shooting.score.Score;
import com.solbelor.shooting.score.ScoreBar;
import com.solbelor.shooting.target.Target;
import com.solbelor.shooting.util.FontUtil;
import com.solbelor.shooting.util.ShootingUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;
import com.vungle.publisher.VunglePub;

import java.util.Random;

public class Level01view extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Written by surfaceChanged and spun on by GameThread.run, so it is volatile to make the
	 * change visible across threads.
	 */
	public volatile boolean isInitFinished = false;
	private Thread thread = null;

	private Random _random = new Random();
	// 1 = show animation, 2 = playing, 4 = paused, 8 = game over
	public int gameState = Constant.GAME_START;

	/**
	 * Sets the milliseconds between random target flips. changeDifficulty lowers it from 2000 down
	 * to 920 as the score climbs.
	 */
	private int _targetSpawnRate = 2000;
	/**
	 * Scale factors from the background bitmap's own size to the screen. Every hard-coded
	 * coordinate here is in background pixels times these. For example, a 800-pixel-wide
	 * background on a 1600-pixel screen gives 2.0, which puts target 0 at x = 278.
	 */
	private float _perX;
	private float _perY;

	private Bitmap _bg = null;

	/**
	 * Holds ten targets. Scoring depends on the index: 4 and 5 are worth 2, 6 is worth 3, and the
	 * rest are worth 1.
	 */
	private Target[] _target = new Target[10];

	private int _scrWidth;
	private int _scrHeight;
	/**
	 * Counts consecutive hitting shots. A shot that hits no target resets it to 0.
	 */
	private int _combo;

	/**
	 * Marks the strip where a tap counts as a shot, from the top down to row 355 in background
	 * space. Taps below it fall through to the magazine and pause checks.
	 */
	private Rect _gameWindow;
	private Combo _comboAnime;

	private Context _context;
	private Resources _res;
	private boolean _isSucceed = false;
	private Level01Activity _level01Activity;

	private GameThread _gameThread;
	final VunglePub vunglePub = VunglePub.getInstance();

	public Level01view(Context context, AttributeSet attrs) {
		super(context, attrs);
		final SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		setKeepScreenOn(true);
		_context = context;
		_res = getResources();
		// The context must be a Level01Activity, or this cast throws ClassCastException.
		_level01Activity = (Level01Activity) _context;
		// Created once. Each surfaceCreated wraps this same runnable in a new Thread, so the run
		// flag is reset there before starting.
		_gameThread = new GameThread(holder);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		BannerAd.initBannerAdDialog(_context);
		// Lowered first so a running GameThread does not draw while the bitmaps and objects below
		// are rebuilt.
		isInitFinished = false;
		_scrWidth = width;
		_scrHeight = height;

		// Init _bg
		Bitmap bg = BitmapFactory
				.decodeResource(_res, Constant.LEVEL_BG_POINTER[0]);
		_bg = ShootingUtil.createScaledBitmap(bg, _scrWidth, _scrHeight, true);

		// Init Per_X_Y
		_perX = (float) _scrWidth / (float) bg.getWidth();
		_perY = (float) _scrHeight / (float) bg.getHeight();
		ShootingUtil.recycle(bg);

		_gameWindow = new Rect(0, 0, width, (int) (355 * _perY));

		// Init _target[]
		initTarget();

		// Init Game Objects
		MissionDoor.state = 1;
		// Must be set before initLevel, which indexes the Constant tables with level - 1.
		Level.level = 1;
		Level.initLevel();
		Score.initScore(getContext(), Level.level);
		ScoreBar.initScoreBar(_res, width, height, _perX, _perY, Level.level);
		Handgun.init(_res, width, height, _perX, _perY);
		MissionDoor.initDoor(getResources(), width, height);
		// init Ani
		if (!StampAnimation.hasInit()) {
			final Bitmap readyGo = BitmapFactory.decodeResource(getResources(),
					R.drawable.go);
			StampAnimation.initPicture(readyGo, (_scrWidth - readyGo.getWidth())
					/ 2, (_scrHeight - readyGo.getHeight()) / 2);
		}

		FontUtil.initSpeedUp(_res, _perX, _perY, (int) (255 * _perX),
				(int) (200 * _perY));
		_comboAnime = new Combo(_res);

		// End init.
		isInitFinished = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (thread != null && thread.isAlive() == true) {
			LoggerFactory.logger.info(getClass(),
					"This Thread is already running.");
		} else {
			// Reset here because surfaceDestroyed set it to false for the previous thread.
			_gameThread.run = true;
			thread = new Thread(_gameThread);
			thread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		MissionDoor.setDoorClose();
		// The loop ends after its current frame. join then waits for it, so the thread cannot draw
		// bitmaps that releaseImage recycles.
		_gameThread.run = false;
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (final InterruptedException e) {
				e.printStackTrace();
				LoggerFactory.logger.error(getClass(), e);
				// On interrupt, the loop gives up waiting and the bitmaps are still released.
				break;
			}
		}
		isInitFinished = false;
		releaseImage();
	}

	private void initTarget() {
		// 0
		_target[0] = new Target(_res, R.drawable.target, 76, 0, 1, 1, 1, 2, 1,
				3, 1);
		// Each copy is rescaled separately. Targets 4 to 7 get extra factors such as 0.632 ×
		// _perX, which makes them smaller or larger than the base image.
		_target[0].scale(_perX, _perY);
		// 1
		_target[1] = new Target(_target[0]);
		_target[1].scale(_perX, _perY);
		// 2
		_target[2] = new Target(_target[0]);
		_target[2].scale(_perX, _perY);
		// 3
		_target[3] = new Target(_target[0]);
		_target[3].scale(_perX, _perY);
		// 4
		_target[4] = new Target(_target[0]);
		_target[4].scale(0.632f * _perX, 0.472f * _perY);
		// 5
		_target[5] = new Target(_res, R.drawable.target2, 82, 0, 1, 1, 1, 2, 1,
				3, 1);
		_target[5].scale(0.585f * _perX, 0.609f * _perY);
		// 6
		_target[6] = new Target(_target[0]);
		_target[6].scale(0.474f * _perX, 0.352f * _perY);
		// 7
		_target[7] = new Target(_target[5]);
		_target[7].scale(1.207f * _perX, 1.317f * _perY);
		// 8
		_target[8] = new Target(_res, R.drawable.target3, 83, 0, 1, 1, 1, 2, 1,
				3, 1);
		_target[8].scale(_perX, _perY);

		// 9
		_target[9] = new Target(_res, R.drawable.target4, 88, 0, 1, 1, 1, 2, 1,
				3, 1);
		_target[9].scale(_perX, _perY);

		// Target Position
		final int lineHigh = (int) (100 * _perY);
		_target[0].setPosition((int) (139 * _perX), lineHigh);
		_target[1].setPosition((int) (238 * _perX), lineHigh);
		_target[2].setPosition((int) (492 * _perX), lineHigh);
		_target[3].setPosition((int) (572 * _perX), lineHigh);
		_target[4].setPosition((int) (333 * _perX), (int) (122 * _perY));
		_target[5].setPosition((int) (390 * _perX), (int) (112 * _perY));
		_target[6].setPosition((int) (450 * _perX), (int) (124 * _perY));
		_target[7].setPosition((int) (716 * _perX), (int) (-60 * _perY));
		_target[8].setPosition((int) (461 * _perX), (int) (244 * _perY));
		_target[9].setPosition((int) (640 * _perX), (int) (163 * _perY));
	}

	private void drawTarget(Canvas c) {
		// The count of 10 must match _target's length.
		for (int i = 0; i < 10; i++) {
			_target[i].draw(c);
		}
	}

	/**
	 * Maps the score to a speed band. A band change only happens when the rate differs from the
	 * band's value, so showSpeedUp fires once per band rather than on every hit. For example, a
	 * score of 20 sets 1500 ms with setFrameEntry(25, 12). A score of 15 or less restores 2000 ms
	 * without the banner, and any score above 90 leaves the last band in place.
	 */
	private void changeDifficulty() {
		if (Score.currentScore <= 15) {
			if (_targetSpawnRate != 2000) {
				_targetSpawnRate = 2000;
				for (int i = 0; i < 10; i++) {
					_target[i].setFrameEntry(30, 15);
				}
			}
		} else if (Score.currentScore <= 25) {
			if (_targetSpawnRate != 1500) {
				_targetSpawnRate = 1500;
				FontUtil.showSpeedUp();
				for (int i = 0; i < 10; i++) {
					_target[i].setFrameEntry(25, 12);
				}
			}
		} else if (Score.currentScore <= 35) {
			if (_targetSpawnRate != 1300) {
				_targetSpawnRate = 1300;
				FontUtil.showSpeedUp();
				for (int i = 0; i < 10; i++) {
					_target[i].setFrameEntry(23, 10);
				}
			}
		} else if (Score.currentScore <= 50) {
			if (_targetSpawnRate != 1100) {
				_targetSpawnRate = 1100;
				FontUtil.showSpeedUp();
				for (int i = 0; i < 10; i++) {
					_target[i].setFrameEntry(20, 8);
				}
			}
		} else if (Score.currentScore <= 65) {
			if (_targetSpawnRate != 1000) {
				_targetSpawnRate = 1000;
				FontUtil.showSpeedUp();
				for (int i = 0; i < 10; i++) {
					_target[i].setFrameEntry(17, 7);
				}
			}
		} else if (Score.currentScore <= 75) {
			if (_targetSpawnRate != 950) {
				_targetSpawnRate = 950;
				FontUtil.showSpeedUp();
				for (int i = 0; i < 10; i++) {
					_target[i].setFrameEntry(15, 6);
				}
			}

		} else if (Score.currentScore <= 90) {
			if (_targetSpawnRate != 920) {
				_targetSpawnRate = 920;
				FontUtil.showSpeedUp();
				for (int i = 0; i < 10; i++) {
					_target[i].setFrameEntry(15, 6);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// Returning true for every event keeps ACTION_UP coming after ACTION_DOWN, which the
		// button releases depend on.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (MissionDoor.available) {
				if (MissionDoor.btn01Rect.contains(x, y)) {
					// The pressed flags only record a press. The action itself fires on ACTION_UP
					// inside the same button.
					MissionDoor.isBtn01Pressed = true;
				} else if (MissionDoor.btn02Rect.contains(x, y)) {
					MissionDoor.isBtn02Pressed = true;
				}
			}
			if (gameState == Constant.GAME_RESUME) {
				if (_gameWindow.contains(x, y)) {
					Handgun.shoot();
					// Targets are only checked when AVAILABLE is true after shoot(). One tap can
					// hit several overlapping targets, and each of them scores.
					if (Handgun.AVAILABLE) {
						int count = 0;
						for (int i = 0; i < 10; i++) {
							if (_target[i].getDestRect().contains(x, y)
									&& _target[i].canBeAttacked) {
								_target[i].hit();
								if (i == 4 || i == 5) {
									Score.plusScore(2);
									FontUtil.dynamicScore("+2", x, y);
								} else if (i == 6) {
									Score.plusScore(3);
									FontUtil.dynamicScore("+3", x, y);
								} else {
									Score.plusScore(1);
									FontUtil.dynamicScore("+1", x, y);
								}

								changeDifficulty();
							} else {
								count++;
							}
						}

						// count tallies the targets that were not hit, so any value under 10 means
						// the shot hit something.
						if (count != 10) {
							_combo++;

							// Adds a bonus once the streak reaches 5, growing by one point per
							// ten-shot band up to 6. For example, the 12th hitting shot in a row
							// adds 2 on top of the target points.
							if (_combo >= 5) {
								if (_combo < 10) {
									Score.plusScore(1);
								} else if (_combo < 20) {
									Score.plusScore(2);
								} else if (_combo < 30) {
									Score.plusScore(3);
								} else if (_combo < 40) {
									Score.plusScore(4);
								} else if (_combo < 50) {
									Score.plusScore(5);
								} else {
									Score.plusScore(6);
								}

							}
						} else {
							_combo = 0;
						}
					}
				} else if (Handgun.isMagazinePressed(x, y)) {
					Handgun.fillBullets();
				} else if (ScoreBar.pauseClicked(x, y)) {
					ScoreBar.pauseBtnPressed = true;

				}
				// Checked separately from the shot chain, so the music toggle works wherever it
				// lies. The new setting is saved to preferences for both sound managers.
				if (ScoreBar.musicOnClicked(x, y)) {

					ScoreBar.musicBtnPressed = !ScoreBar.musicBtnPressed;
					BgMusicManager.needPlayer = !ScoreBar.musicBtnPressed;
					EffectMusicManager.needPlayer = !ScoreBar.musicBtnPressed;
					DefaultPreferenceUtil.setBoolean(_context, "bgMusic",
							BgMusicManager.needPlayer);
					DefaultPreferenceUtil.setBoolean(_context, "effectMusic",
							EffectMusicManager.needPlayer);

				}
			}

			break;

		case MotionEvent.ACTION_UP:
			MissionDoor.isBtn01Pressed = false;
			MissionDoor.isBtn02Pressed = false;
			ScoreBar.pauseBtnPressed = false;
			if (gameState == Constant.GAME_RESUME) {
				// Pause fires only when the release is still inside the button. The game thread
				// then sets door state 16 and closes the door.
				if (ScoreBar.pauseClicked(x, y)) {
					EffectMusicManager.playBtnClick();
					Score.doPause(true);
					gameState = Constant.GAME_PAUSE;
				}
			}
			if (MissionDoor.available) {

				/** REPLAY OR RESUME */
				if (MissionDoor.btn01Rect.contains(x, y)) {
					EffectMusicManager.playBtnClick();
					// The state is set by the game thread: 1 before the first start, 16 while
					// paused, 256 after a win and 4096 after a loss. Each case acts only once the
					// door has fully closed.
					switch (MissionDoor.state) {
					case 1:
						// 开始动画
						if (!MissionDoor._isOpen) {
							Score.reInitScore();
							// Runs after reInitScore, so the speed band matches the re-initialised
							// score.
							changeDifficulty();
							gameState = Constant.GAME_START;
							MissionDoor.openDoor();
							StampAnimation.showPicAnimation();

						}

						break;
					case 16:
						// 回复游戏
						if (!MissionDoor._isOpen) {
							Score.doPause(false);
							gameState = Constant.GAME_RESUME;
							MissionDoor.openDoor();
						}
						break;
					case 256:
						// 下一关流程
						if (!MissionDoor._isOpen) {
							// Clearing _isSucceed lets the next win award plusSkilled again.
							_isSucceed = false;
							_combo = 0;
							Score.saveScore(getContext());
							Score.reInitScore();
							changeDifficulty();
							gameState = Constant.GAME_START;
							MissionDoor.openDoor();
							StampAnimation.showPicAnimation();
						}
						break;
					case 4096:
						// 再来一局流程
						if (!MissionDoor._isOpen) {
							_isSucceed = false;
							_combo = 0;
							Score.saveScore(getContext());
							Score.reInitScore();
							changeDifficulty();
							gameState = Constant.GAME_START;
							MissionDoor.openDoor();
							StampAnimation.showPicAnimation();
						}
						break;
					default:
						break;
					}

				}
				/** SAVE AND SELECT LEVEL */
				else if (MissionDoor.btn02Rect.contains(x, y)) {
					EffectMusicManager.playBtnClick();
					Score.saveScore(getContext());
					final Intent intent = new Intent(_level01Activity,
							MissionActivity.class);
					_level01Activity.startActivity(intent);
					// The level activity is finished after starting MissionActivity, whether or
					// not an ad is played.
					if (vunglePub.isAdPlayable()) {
						vunglePub.playAd(); 
						Log.i("Vungle", "PlayVungle");
					}
					_level01Activity.finish();
				}

			}
			break;
		}
		return true;
	}

	/**
	 * Used only as a Runnable passed to a separate Thread, never started itself.
	 */
	class GameThread extends Thread {
		volatile boolean run = true;
		SurfaceHolder surfaceHolder;

		public GameThread(SurfaceHolder surfaceHolder) {
			this.surfaceHolder = surfaceHolder;
		}

		@Override
		public void run() {
			long time = 0;
			long lastFrame = System.currentTimeMillis();
			long timer = 0;
			// Busy-waits until surfaceChanged has built every bitmap and object the frame draws.
			while (!isInitFinished) {
			}
			Canvas c = null;
			while (run) {
				// Spins until REFRESH_INTERVAL ms have passed since the last frame. This paces
				// frames and also gives the time step the GAME_RESUME timer adds.
				while (time < lastFrame + Constant.REFRESH_INTERVAL) {
					time = System.currentTimeMillis();
				}
				try {
					lastFrame = time;
					try {
						synchronized (surfaceHolder) {
							// A null canvas makes the first draw throw. The catch below logs it
							// and the finally skips posting.
							c = surfaceHolder.lockCanvas();

							/** 背景 */
							c.drawBitmap(_bg, 0, 0, null);

							/** 计分板 */
							ScoreBar.drawScoreBar(c);
							// Draw order sets the layering: each later call paints over the
							// earlier ones, so the door drawn last covers everything.
							ScoreBar.drawPauseBtn(c);

							/** 标靶 */
							drawTarget(c);
							FontUtil.drawDynamicScore(c);
							/** 手枪 */
							Handgun.draw(c);

							/** 加速提醒 */
							FontUtil.drawSpeedUp(c);

							/** COMBO动画 */
							_comboAnime.draw(c, _perX, _perY, _combo);

							/** 开始画面 */
							StampAnimation.drawPicAnimation(c);

							/** 门 */
							MissionDoor.drawDoor(c, 1);

							switch (gameState) {
							case Constant.GAME_START:

								/** 开始动画显示结束 */
								if (StampAnimation.isShowAnimaEnd) {
									StampAnimation.isShowAnimaEnd = false;
									Handgun.fillBullets();
									EffectMusicManager.play(EffectMusicManager.SOUND_ID_TURN);
									gameState = Constant.GAME_RESUME;
								}
								break;

							case Constant.GAME_RESUME:

								timer += Constant.REFRESH_INTERVAL;
								// The timer adds one refresh interval per frame and flips 1 to 3
								// random targets on the first frame past the spawn rate. A faster
								// band therefore spawns more often.
								if (timer > _targetSpawnRate) {
									timer = 0;
									int ranSize = _random.nextInt(3) + 1;// 随机打开1-3个靶
									int[] ranArr = ShootingUtil
											.getRandom(ranSize);
									for (int i = 0; i < ranArr.length; i++) {
										_target[ranArr[i]].flipToFront();
									}
								}
								if(Score.isTimeOut()){
									gameState = Constant.GAME_STOP;
								
								}
								break;

							case Constant.GAME_PAUSE:
								// Runs every paused frame. It sets the door state so that btn01
								// resumes, and closes the door if it is still open.
								MissionDoor.state = 16;
								if (MissionDoor._isOpen) {
									MissionDoor.closeDoor();
								}
								break;
							case Constant.GAME_STOP:
								if (Score.isSuccess()) {
									MissionDoor.state = 256;

									// GAME_STOP runs every frame until the door closes. This flag
									// awards plusSkilled(2) once per win, and a replay clears it.
									if (!_isSucceed) {
										_isSucceed = true;
										Score.plusSkilled(2);
									}
								} else {
									MissionDoor.state = 4096;
								}
								// Stays in GAME_STOP while the door is closing. Once closed it drops
								// to GAME_START and waits for a button press to restart the stamp
								// animation.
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
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}

	}

	private void releaseImage() {
		// Recycles the background, all ten targets and the gun images. Only call it after the game
		// thread has stopped; surfaceChanged rebuilds them for the next surface.
		ShootingUtil.recycle(_bg);
		for (int i = 0; i < _target.length; i++) {
			_target[i].recycle();
		}
		Handgun.recycle();
	}

}
