package com.solbelor.age.sprite;

import android.graphics.Bitmap;

import com.solbelor.age.util.AgeUtil;

/**
 * One animation frame: its bitmap and how many draw ticks it is shown.
 */
public class FrameEntry {
	public Bitmap imageBitmap;
	public int frameSize;
	/**
	 * Ticks left while the frame plays as an inserted frame.
	 */
	public int remainFrameSize;

	public FrameEntry(Bitmap imageBitmap, int frameSize) {
		this.imageBitmap = imageBitmap;
		this.frameSize = frameSize;
		this.remainFrameSize = frameSize;
	}

	public void recycle() {
		AgeUtil.recycle(imageBitmap);
	}
}
