/*
 * Base for an animated on-screen object: it holds a list of FrameEntry frames and their reversed
 * copies, a mapping from animation tick to frame, and a position, and each draw call advances one
 * tick. Subclasses supply nextPosition, which draw calls at the start of each tick, and canDelete.
 * While the queue of inserted frames is non-empty it overrides the normal cycle, showing each
 * inserted entry for its frameSize ticks. Flash mode hides the sprite in alternating runs of ticks
 * for a set time. Width and height are worked out lazily from the first frame times the scale
 * factors.
 */
package com.solbelor.age.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solbelor.age.util.AgeUtil;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class Sprite {
	protected int _x = 0;
	protected int _y = 0;
	/**
	 * Multiplies each frame's frameSize when the tick mapping is built: factor 2 and frameSize 3
	 * hold that frame for 6 ticks.
	 */
	protected int _factor = 1;
	protected ArrayList<FrameEntry> _frames = new ArrayList<FrameEntry>();
	protected ArrayList<FrameEntry> _reversedFrames = new ArrayList<FrameEntry>();
	/**
	 * One entry per tick, each an index into _frames or _reversedFrames; frames of size 2 and 1
	 * give [0,0,1].
	 */
	protected ArrayList<Integer> _framesMapping = new ArrayList<Integer>();
	/**
	 * -1 means not yet worked out; getWidth and getHeight fill both values from the first frame.
	 */
	protected int _width = -1;
	protected int _height = -1;
	protected float _widthScale = 1;
	protected float _heightScale = 1;
	protected LinkedList<FrameEntry> _insertFrames = new LinkedList<FrameEntry>();

	/**
	 * True draws from _frames, false from _reversedFrames, using the same mapping index.
	 */
	protected boolean _direction = true;
	protected int _currentFrameIndex = 0;
	protected Rect destRect = new Rect();
	private boolean _doNotDraw = false;
	private boolean _isFlash = false;
	private long _flashStartTime;
	private long _flashTotalTime;
	private int _flashIntelvalFrameSize;
	private int _flashStartFrameIndex;
	protected Paint _paint;

	public Rect getDestRect() {
		return destRect;
	}

	public abstract boolean canDelete();

	protected abstract void nextPosition();

	public Sprite() {
		_paint = new Paint();
		_paint.setAntiAlias(true);
		_paint.setFilterBitmap(true);
	}

	public Sprite(int factor) {
		_factor = factor;
		_paint = new Paint();
		_paint.setAntiAlias(true);
		_paint.setFilterBitmap(true);
	}

	/**
	 * The copy shares the source's frame lists and mapping as the same objects, so adding frames
	 * through one sprite changes the other; position, factor, scale and insert queue start fresh.
	 */
	public Sprite(Sprite s) {
		_frames = s._frames;
		_reversedFrames = s._reversedFrames;
		_framesMapping = s._framesMapping;
		_paint = new Paint();
		_paint.setAntiAlias(true);
		_paint.setFilterBitmap(true);
	}

	/**
	 * intelvalFrameSize sets how many ticks each hidden or visible run lasts; it must not be zero,
	 * because draw takes the tick offset modulo it.
	 */
	public void setFlash(long flashTime, int intelvalFrameSize) {
		_flashTotalTime = flashTime;
		_flashIntelvalFrameSize = intelvalFrameSize;
		_flashStartTime = System.currentTimeMillis();
		_flashStartFrameIndex = _currentFrameIndex;
		_isFlash = true;
		_doNotDraw = false;
	}

	public boolean isFlashing() {
		return _isFlash;
	}

	// convert the other direction and put it in the list
	// You need call setReversedFrames() after call addFrameEntry
	protected void setReversedFrames() {
		// Builds reversed copies of the current _frames in the same order, so one mapping index
		// serves both directions.
		_reversedFrames = FrameEntryFactory.getReversedFrameEntry(_frames);
	}

	public void setReversedFrames(ArrayList<FrameEntry> reversedFrames) {
		_reversedFrames = reversedFrames;
	}

	protected void reversedDirection() {
		_direction = !_direction;
	}

	// use it to replace the current pictures
	protected void insertFrames(FrameEntry[] frameEntrys) {
		synchronized (_insertFrames) {
			_insertFrames.clear();
			for (FrameEntry entry : frameEntrys) {
				// Each entry's countdown restarts at its frameSize, so an entry reused from an
				// earlier insert plays in full again.
				entry.remainFrameSize = entry.frameSize;
				_insertFrames.add(entry);
			}
		}
	}

	protected int getInsertFrameSize() {
		synchronized (_insertFrames) {
			return _insertFrames.size();
		}
	}

	public void draw(Canvas canvas) {
		draw(canvas, null);
	}

	public void draw(Canvas canvas, boolean isAntiAlias) {
		Paint paint = null;
		if (isAntiAlias) {
			paint = _paint;
		}
		draw(canvas, paint);
	}

	private void draw(Canvas canvas, Paint paint) {
		// Until some frame exists, draw does nothing at all, not even advancing the tick or
		// calling nextPosition.
		if (_frames.size() != 0 || _insertFrames.size() != 0) {
			Bitmap currentImage = null;
			nextPosition();

			if (_isFlash) {
				long currentTime = System.currentTimeMillis();
				if (currentTime - _flashStartTime > _flashTotalTime) {
					_isFlash = false;
				} else {
					// Example: interval 3 and start index 10 toggle at ticks 10, 13, 16 and so on,
					// so the sprite hides for three ticks, shows for three, and repeats; hidden
					// ticks still advance the index.
					if ((_currentFrameIndex - _flashStartFrameIndex)
							% _flashIntelvalFrameSize == 0) {
						_doNotDraw = !_doNotDraw;
					}

					if (_doNotDraw) {
						_currentFrameIndex++;
						return;
					}
				}
			}

			int width = getWidth();
			int height = getHeight();

			destRect.left = _x;
			destRect.top = _y;
			destRect.right = _x + width;
			destRect.bottom = _y + height;

			synchronized (_insertFrames) {
				if (_insertFrames.size() == 0) {
					// Tick 7 with a mapping of length 3 shows the frame at mapping[1]; the modulo
					// repeats the cycle indefinitely.
					int index = _currentFrameIndex % _framesMapping.size();
					int imageIndex = _framesMapping.get(index);

					if (_direction) {
						currentImage = _frames.get(imageIndex).imageBitmap;
						AgeUtil.draw(canvas, currentImage, null, destRect, paint);
					} else {
						currentImage = _reversedFrames.get(imageIndex).imageBitmap;
						AgeUtil.draw(canvas, currentImage, null, destRect, paint);
					}
				} else {
					// The head entry is drawn and its countdown drops, and it goes back to the
					// front only while ticks remain, so each entry shows for frameSize ticks
					// before the next; the normal cycle's tick still advances meanwhile.
					FrameEntry entry = _insertFrames.removeFirst();
					currentImage = entry.imageBitmap;
					AgeUtil.draw(canvas, currentImage, null, destRect, paint);
					entry.remainFrameSize--;
					if (entry.remainFrameSize > 0) {
						_insertFrames.addFirst(entry);
					}
				}
			}

			_currentFrameIndex++;
		}
	}

	protected void addFrameEntry(FrameEntry entry) {
		_frames.add(entry);
		// Appends the new frame's index repeat times; a frameSize of 0 adds the frame but never
		// shows it in the cycle.
		int repeat = entry.frameSize * _factor;
		for (int i = 0; i < repeat; i++) {
			_framesMapping.add(_frames.size() - 1);
		}
	}

	public void setFrameEntry(FrameEntry[] arrayEntrys) {
		// Builds new lists instead of clearing the old ones, so a sprite made by the copy
		// constructor stops sharing them; _reversedFrames is left as is and must be rebuilt with
		// setReversedFrames.
		_currentFrameIndex = 0;
		_frames = new ArrayList<FrameEntry>();
		_framesMapping = new ArrayList<Integer>();
		for (FrameEntry entry : arrayEntrys) {
			addFrameEntry(entry);
		}
	}

	protected void addArrayFrameEntry(FrameEntry[] arrayEntrys) {
		for (FrameEntry entry : arrayEntrys) {
			addFrameEntry(entry);
		}
	}

	/**
	 * Calls recycle on every entry in all three lists, including entries that other sprites or
	 * FrameEntryFactory's cache may share.
	 */
	protected void recycle() {
		for (FrameEntry entry : _frames) {
			entry.recycle();
		}

		for (FrameEntry entry : _reversedFrames) {
			entry.recycle();
		}

		for (FrameEntry entry : _insertFrames) {
			entry.recycle();
		}
	}

	public void setX(int x) {
		_x = x;
	}

	public void setY(int y) {
		_y = y;
	}

	public int getX() {
		return _x;
	}

	public int getY() {
		return _y;
	}

	protected void scale(float widthScale, float heightScale) {
		_widthScale = widthScale;
		_heightScale = heightScale;
		// If use other method to set width and height. scale is unnecessary
		_width = -1;
		_height = -1;
	}

	public int getWidth() {
		// Both dimensions are set together: a 100x40 frame at scales 0.5 and 2 gives 50x80; with
		// no frames the result stays -1.
		if (_width == -1 && _frames.size() > 0) {
			Bitmap b = _frames.get(0).imageBitmap;
			_width = (int) (b.getWidth() * _widthScale);
			_height = (int) (b.getHeight() * _heightScale);
		}
		return _width;
	}

	public int getHeight() {
		if (_height == -1 && _frames.size() > 0) {
			Bitmap b = _frames.get(0).imageBitmap;
			_width = (int) (b.getWidth() * _widthScale);
			_height = (int) (b.getHeight() * _heightScale);
		}
		return _height;
	}

	public void resetInsertFrameWidthSize() {
		if (_insertFrames.size() > 0) {
			// Sizes the drawn rect from the first inserted frame, so an insert of a different size
			// is not stretched; a later call to scale returns to the first normal frame.
			Bitmap b = _insertFrames.get(0).imageBitmap;
			_width = (int) (b.getWidth() * _widthScale);
			_height = (int) (b.getHeight() * _heightScale);
		}

	}

	public void clearFrames() {
		// Empties the lists in place, so a sprite sharing them through the copy constructor loses
		// its frames too.
		synchronized (_frames) {
			if (_frames != null) {
				_frames.clear();
				_framesMapping.clear();
			}
		}
	}

	public void clearInsertFrames() {
		synchronized (_insertFrames) {
			if (_insertFrames != null) {
				_insertFrames.clear();
			}
		}
	}
}
