package com.solbelor.shooting.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's surface: each SurfaceView gets a holder whose canvas draws on an 800x480 bitmap, so
 * the game's own render threads really draw, at the display's pace. A posted canvas becomes the
 * view's frame.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurfaceView extends ShadowSurfaceView {
	private final Surface holder = new Surface();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class Surface extends FakeSurfaceHolder {
		private final Bitmap drawing = Bitmap.createBitmap(Host.WIDTH, Host.HEIGHT, Bitmap.Config.ARGB_8888);
		private final Bitmap posted = Bitmap.createBitmap(Host.WIDTH, Host.HEIGHT, Bitmap.Config.ARGB_8888);
		private final Canvas canvas = new Canvas(drawing);
		private final Canvas screen = new Canvas(posted);
		private int frames;

		/** The next buffer comes with the display's refresh, about 60 times a second. */
		@Override
		public Canvas lockCanvas() {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return canvas;
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			screen.drawBitmap(drawing, 0, 0, null);
			frames++;
		}

		/** How many frames were posted so far. */
		public synchronized int frames() {
			return frames;
		}

		/** A copy of the last posted frame. */
		public synchronized Bitmap frame() {
			return posted.copy(Bitmap.Config.ARGB_8888, false);
		}
	}
}
