/*
 * Shows a looping 12-frame loading animation and then launches the level activity chosen by the
 * "page" preference. surfaceChanged slices the frames, centres them, reads the level and finally
 * sets _isInitFinished. The render thread started in surfaceCreated spins until that flag is set.
 * On each tick it draws the current frame, steps the animation, and on the first tick with
 * _startActivity set starts the level for result. surfaceDestroyed clears the run flag and joins
 * the thread.
 */
package com.solbelor.shooting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solbelor.logger.LoggerFactory;
import com.solbelor.shooting.constant.Constant;
import com.solbelor.shooting.level.Level01Activity;
import com.solbelor.shooting.level.Level02Activity;
import com.solbelor.shooting.level.Level03Activity;
import com.solbelor.shooting.util.ShootingUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;

public class LoadingView extends SurfaceView implements SurfaceHolder.Callback
{
	class LoadingThread extends Thread
	{
		/**
		 * Volatile because surfaceCreated and surfaceDestroyed write it while the render loop
		 * reads it.
		 */
		volatile boolean run = true;

		SurfaceHolder surfaceHolder;

		public LoadingThread(SurfaceHolder surfaceHolder)
		{
			this.surfaceHolder = surfaceHolder;
		}

		@Override
		public void run()
		{
			long now = System.currentTimeMillis();
			long last = now;

			// refresh time
			long t = 0;

			// wait for the initial thread
			while (!_isInitFinished)
			{
			}

			Canvas c = null;

			while (run)
			{
				now = last;
				// Spins without sleeping until REFRESH_INTERVAL milliseconds have passed since the
				// previous tick.
				while (now < last + Constant.REFRESH_INTERVAL)
				{
					now = System.currentTimeMillis();
				}

				last = now;

				try
				{
					synchronized (surfaceHolder)
					{
						// get the canvas
						c = surfaceHolder.lockCanvas();
						c.drawARGB(255, 19, 12, 14);

						// Draw the current loading frame
						c.drawBitmap(_loading[_frameIndex], _picX, _picY, null);

						t += Constant.REFRESH_INTERVAL;

						// t adds up tick time, and the frame advances on the first tick that
						// pushes it past 100 ms. Any remainder is discarded when it resets to 0.
						if (t > 100)
						{
							t = 0;
							_frameIndex = _frameIndex + 1;

							if (_frameIndex == _loading.length)
							{
								_frameIndex = 0;
							}
						}

						// Jump to game
						if (_startActivity)
						{
							// Level 4 only clears the flag. Any value outside 1 to 4 launches
							// nothing and leaves the flag set, so the switch runs again on every
							// tick.
							switch (_level)
							{
								case 1:
								{
									Intent intent = new Intent(
									        _loadingActivity,
									        Level01Activity.class);
									_loadingActivity.startActivityForResult(
									        intent, Constant.INITFINISHED);

									// Cleared so the level activity is started only once for this
									// view.
									_startActivity = false;

									break;
								}

								case 2:
								{
									Intent intent = new Intent(
									        _loadingActivity,
									        Level02Activity.class);
									_loadingActivity.startActivityForResult(
									        intent, Constant.INITFINISHED);

									_startActivity = false;

									break;
								}

								case 3:
								{
									Intent intent = new Intent(
									        _loadingActivity,
									        Level03Activity.class);
									_loadingActivity.startActivityForResult(
									        intent, Constant.INITFINISHED);

									_startActivity = false;

									break;
								}

								case 4:

								{
									_startActivity = false;

									break;
								}
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					LoggerFactory.logger.error(getClass(), e);
				}
				finally
				{
					// Unlocking in finally posts the canvas even when drawing or the launch
					// throws.
					if (c != null)
					{
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}

	private LoadingThread _loadingThread;
	private Resources _res;

	private int _frameIndex = 0;
	private int _picX;
	private int _picY;

	/**
	 * Static, so the sliced frames outlive a single view and are sliced only while the array is
	 * still null.
	 */
	private static Bitmap[] _loading = null;

	/**
	 * Volatile because it is the handoff between the surface callback that loads the frames and
	 * the spinning render thread.
	 */
	private volatile boolean _isInitFinished = false;

	private int _level;

	private boolean _startActivity = true;

	public static final String PAGE = "page";

	private LoadingActivity _loadingActivity;

	private Thread thread = null;

	public LoadingView(Context context)
	{
		super(context);
		SurfaceHolder surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		setKeepScreenOn(true);

		_res = getResources();

		_loadingActivity = (LoadingActivity) context;

		_loadingThread = new LoadingThread(surfaceHolder);
	}

	/** surface changed. */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// Only a render thread that is still in its initial wait is held back by this reset.
		_isInitFinished = false;

		if (null == _loading)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(_res,
			        R.drawable.loading);

			_loading = new Bitmap[12];

			for (int i = 0; i < 12; i++)
			{
				// The frames sit side by side, 120 by 37 pixels each, so frame 3 starts at x = 360
				// and the sheet must be at least 1440 pixels wide.
				_loading[i] = Bitmap.createBitmap(bitmap, i * 120, 0, 120, 37);
			}

			ShootingUtil.recycle(bitmap);
		}

		// For a 480-pixel-wide surface this gives (480 - 120) / 2 = 180.
		_picX = (width - _loading[0].getWidth()) / 2;
		_picY = (height - _loading[0].getHeight()) / 2;

		_level = DefaultPreferenceUtil.getInt(getContext(), PAGE, 1);

		try
		{
			// Blocks the thread that delivers surface callbacks for half a second before the
			// render loop is allowed to draw.
			Thread.sleep(500);
		}
		catch (InterruptedException e)
		{
			LoggerFactory.logger.error(getClass(),
			        "Interrupted while doing initial sleeping.");
			e.printStackTrace();
		}

		_isInitFinished = true;
	}

	/** surface created. */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Prevents a second render thread from drawing to the same surface.
		if (null != thread && thread.isAlive())
		{
			LoggerFactory.logger.info(getClass(),
			        "This Thread is already running.");

			return;
		}

		_loadingThread.run = true;
		// The LoadingThread object serves only as a Runnable here. A new Thread runs its run
		// method, so the same loop body can be restarted after a destroy.
		thread = new Thread(_loadingThread);

		thread.start();
	}

	/** surface destroyed. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The join waits for the loop to exit so no canvas is locked after the surface is gone. An
		// interrupt breaks out without waiting.
		_loadingThread.run = false;
		boolean retry = true;
		while (retry)
		{
			try
			{
				thread.join();
				retry = false;
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				LoggerFactory.logger.error(getClass(), e);
				break;
			}
		}
	}

	private void releaseImage()
	{
		for (int i = 0; i < _loading.length; i++)
		{
			_loading[i].recycle();
		}
	}
}
