package com.solbelor.shooting.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays Android's part for the game under Robolectric and no more: it builds the activity that an
 * Intent names, gives each SurfaceView an 800x480 surface, lets the device clock run, delivers
 * touches, tells MediaPlayer the raw sounds can be played, and at the end destroys the surfaces and
 * closes the screens.
 */
public class Host {
	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;

	private static final List<SurfaceView> surfaces = new ArrayList<SurfaceView>();
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	/** Builds, creates and resumes the activity that the Intent names, and gives it its surfaces. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		// Ten minutes a sound: no run reaches the end of the looping music, whose restart doubles
		// Robolectric's pending playback events every round.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
			T activity = controller.get();
			controllers.put(activity, controller);
			giveSurfaces(activity.getWindow().getDecorView());
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
	}

	/** Starts the activity that the given one asked for last, as Android would. */
	public static <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return start(next);
	}

	/** The player comes back to the activity from another screen: it is paused and resumed. */
	public static void returnTo(Activity activity) {
		controllers.get(activity).pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void giveSurfaces(View view) {
		if (view instanceof SurfaceView) {
			SurfaceHolder holder = ((SurfaceView) view).getHolder();
			for (SurfaceHolder.Callback callback : callbacks(holder)) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
			}
			surfaces.add((SurfaceView) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				giveSurfaces(group.getChildAt(i));
			}
		}
	}

	private static List<SurfaceHolder.Callback> callbacks(SurfaceHolder holder) {
		return new ArrayList<SurfaceHolder.Callback>(((ShadowGameSurfaceView.Surface) holder).getCallbacks());
	}

	/** Lets ms of device time pass in real time: the clock moves and the main looper runs. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** A finger goes down at x,y and up again. */
	public static void tap(View view, int x, int y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		run(50);
		touch(view, MotionEvent.ACTION_UP, x, y);
		run(50);
	}

	public static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The activity's SurfaceView, the game's screen. */
	public static SurfaceView screen(Activity activity) {
		for (SurfaceView view : surfaces) {
			if (view.getContext() == activity) {
				return view;
			}
		}
		throw new AssertionError(activity.getClass().getSimpleName() + " has no surface");
	}

	public static ShadowGameSurfaceView.Surface surface(SurfaceView view) {
		return (ShadowGameSurfaceView.Surface) view.getHolder();
	}

	/** Runs until the view has posted at least the given number of frames more. */
	public static void waitFrames(SurfaceView view, int count) {
		int target = surface(view).frames() + count;
		for (int i = 0; i < 3000 && surface(view).frames() < target; i++) {
			run(10);
		}
		if (surface(view).frames() < target) {
			throw new AssertionError(view.getClass().getSimpleName() + " posted no frames");
		}
	}

	public static void writePng(SurfaceView view, String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			surface(view).frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The game ends: the surfaces go away, then the screens are closed. */
	public static void close() {
		for (SurfaceView view : surfaces) {
			SurfaceHolder holder = view.getHolder();
			for (SurfaceHolder.Callback callback : callbacks(holder)) {
				callback.surfaceDestroyed(holder);
			}
		}
		surfaces.clear();
		for (ActivityController<?> controller : controllers.values()) {
			controller.pause().stop().destroy();
		}
		controllers.clear();
	}
}
