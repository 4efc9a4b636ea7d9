/*
 * Sprite for a weapon image cut into frames of frameWidth pixels. One run of frames becomes the
 * sprite's regular animation, and a second run is kept apart for shoot to insert into the
 * animation on each shot. Drawing, scaling and frame playback come from the Sprite base class.
 */
package com.solbelor.shooting.gun;

import android.content.res.Resources;

import com.solbelor.age.sprite.FrameEntry;
import com.solbelor.age.sprite.FrameEntryFactory;
import com.solbelor.age.sprite.Sprite;

public class Gun extends Sprite {

	private FrameEntry[] _fireFrameEntry = null;

	public Gun(Resources res, int imageRes, int frameWidth, int repeatStartIndex, int repeatCount, int fireStartIndex,
			int fireCount) {
		initFrameEntry(res, imageRes, frameWidth, repeatStartIndex, repeatCount, fireStartIndex, fireCount);
		_x = 0;
		_y = 0;
	}

	private void initFrameEntry(Resources res, int imageRes, int frameWidth, int repeatStartIndex, int repeatCount,
			int fireStartIndex, int fireCount) {
		// The frames from repeatStartIndex, repeatCount long, are added as the regular animation
		// before setReversedFrames is applied.
		FrameEntry[] _staticFrameEntry = FrameEntryFactory.getFrameEntry(res, imageRes, frameWidth, repeatStartIndex,
				repeatCount, 1);
		this.addArrayFrameEntry(_staticFrameEntry);
		setReversedFrames();
		// The fire frames are loaded from the same image but kept out of the regular animation
		// until shoot inserts them.
		_fireFrameEntry = FrameEntryFactory.getFrameEntry(res, imageRes, frameWidth, fireStartIndex, fireCount, 1);
	}

	/**
	 * Always false, so the gun sprite is never removed.
	 */
	public boolean canDelete() {
		return false;
	}

	/**
	 * Empty because the gun only moves through setPosition.
	 */
	protected void nextPosition() {

	}

	public void shoot() {
		insertFrames(_fireFrameEntry);
	}

	public void setPosition(int x, int y) {
		_x = x;
		_y = y;
	}

	public void scale(float widthScale, float heightScale) {
		super.scale(widthScale, heightScale);
	}

	private void recycleEntries(FrameEntry[] entrys) {
		if (entrys == null) {
			return;
		} else {
			for (FrameEntry entry : entrys) {
				entry.recycle();
			}
		}
	}

	public void recycle() {
		// The fire frames are recycled here on top of super.recycle; recycleEntries skips a null array.
		super.recycle();
		recycleEntries(_fireFrameEntry);
	}
}
