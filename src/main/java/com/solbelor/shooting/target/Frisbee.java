/*
 * Flying target sprite launched from the bottom of the screen along a path stepped by a discrete
 * time counter. init places it at its launch point and derives x and y velocity components from
 * angle and speed. calculateNextPosition advances the counter once every _frameSize calls and asks
 * gameRun for the offsets, mirroring x for leftward flights. hit starts a hit animation and marks
 * the frisbee dead, and canDelete reports when it is off screen or that animation is over.
 */
package com.solbelor.shooting.target;

import android.content.res.Resources;
import android.graphics.Rect;

import com.solbelor.age.sprite.FrameEntry;
import com.solbelor.age.sprite.FrameEntryFactory;
import com.solbelor.age.sprite.Sprite;
import com.solbelor.shooting.util.ShootingUtil;

public class Frisbee extends Sprite
{
	public static final int COLOR_GREEN=1;
	public static final int COLOR_RED=2;
	private int _x0;
	private int _launchY;
	private int _angle;
	private int _v0;
	private int _vx;
	private int _vy;
	/**
	 * Time step fed to gameRun; it starts at zero and grows by one per _frameSize calls of
	 * calculateNextPosition.
	 */
	private int _t;
	/**
	 * Number of calculateNextPosition calls per time step; FrisbeeManager overwrites it on its
	 * template frisbees.
	 */
	protected int _frameSize = 3;
	
	protected FrameEntry[] _frameEntrys = null;
	protected FrameEntry[] _hitFrameEntry = null;
	protected FrameEntry[] _reversedHitFrameEntry = null;
	
	protected boolean _isDied = false;
	
	protected int _screenWidth;
	protected int _screenHeight;
	
	protected boolean canBeAttacked=false;
	
	protected int color;
	
	public Frisbee(int screenWidth,int screenHeight,Resources resources, int imageResourceId,
					int width, int staticStartFrame, int staticFrameCount,
					int hitStartFrame, int hitFrameCount,int color)
	{
		_screenWidth=screenWidth;
		
		_screenHeight=screenHeight;
		
		this.color=color;
		
		initFrameEntry(resources, imageResourceId, width, staticStartFrame,
				staticFrameCount, hitStartFrame, hitFrameCount);
	}

	/**
	 * Copies share the source's hit frame arrays instead of loading new ones; motion state is left
	 * for init to set.
	 */
	public Frisbee(Frisbee frisbee)
	{
		super(frisbee);
		_hitFrameEntry=frisbee._hitFrameEntry;
		_reversedHitFrameEntry=frisbee._reversedHitFrameEntry;
		_screenWidth=frisbee._screenWidth;
		_screenHeight=frisbee._screenHeight;
		color=frisbee.color;
		_frameSize=frisbee._frameSize;
	}
	
	private int _tempFrame = 0;

	private void initFrameEntry(Resources resources, int imageResourceId,
			int width, int staticStartFrame, int staticFrameCount,
			int hitStartFrame, int hitFrameCount)
	{
		_frameEntrys = FrameEntryFactory.getFrameEntry(resources,
				imageResourceId, width, staticStartFrame, staticFrameCount, 1);

		addArrayFrameEntry(_frameEntrys);
		setReversedFrames();

		_hitFrameEntry = FrameEntryFactory.getFrameEntry(resources,
				imageResourceId, width, hitStartFrame, hitFrameCount,new int[]{2,2,1});
		
		_reversedHitFrameEntry = FrameEntryFactory
				.getReversedFrameEntry(_hitFrameEntry);
	}

	public void init(final float perX, final float perY, int angle, int v0,
			boolean direction, int x)
	{
		// Scaling comes first because the launch coordinates below depend on the scaled width and
		// height.
		scale(perX, perY);

		_launchY = _screenHeight - getHeight();
		_angle = angle;
		_v0 = v0;
		_direction = direction;
		_x0 = x;
		// For a leftward flight the sprite moves one width left, so its right edge rather than its
		// left edge starts at x.
		if(!_direction)
		{
			_x0 -= getWidth();
		}
		_x=_x0;
		_y=_launchY;
		
		_vx = ShootingUtil.getCosAngleValue(_angle) * _v0;
		_vy = ShootingUtil.getSinAngleValue(_angle) * _v0;
		
		canBeAttacked=true;
	}

	@Override
	public boolean canDelete()
	{
		int width = getWidth();
		int height = getHeight();
		// Because && binds tighter than ||, a leftward frisbee is removed once it is two widths
		// past the left edge or two heights above the top, a rightward one two widths past the
		// right edge or two heights below the bottom, and a hit one once its inserted frames are
		// used up.
		if (_x < width * -2 && _direction == false
				|| _x > _screenWidth + width * 2 && _direction == true
				|| _y < height * -2 && _direction == false
				|| _y > _screenHeight + height * 2 && _direction == true|| (_isDied&&getInsertFrameSize()==0))
			return true;

		return false;
	}

	@Override
	protected void nextPosition()
	{

	}

	public void calculateNextPosition()
	{
		if(canDelete())
		{
			return;
		}
		// With _frameSize 3, the first and second calls only count; the third resets the counter,
		// advances _t and moves the sprite.
		_tempFrame++;
		if(_tempFrame==_frameSize)
		{
			_t++;
			_tempFrame=0;
			int[] values = gameRun(_vx, _vy, _t, _launchY);
			_x = _x0 + values[0];
			if (!_direction)
			{
				_x= _x0 - values[0];
			}

			_y = values[1];
		}
	}
	
	@Override
	public Rect getDestRect()
	{
		return super.getDestRect();
	}
	
	public void hit()
	{
		// Clearing canBeAttacked keeps a later tap from scoring this frisbee again, and _isDied
		// lets canDelete drop it after the hit frames play.
		if (_direction)
		{
			insertFrames(_hitFrameEntry);
		} else
		{
			insertFrames(_reversedHitFrameEntry);
		}
		
		canBeAttacked=false;
		_isDied=true;
	}

	private static native int caculategameRunY(int y1, int vy, int t);

	/**
	 * The x offset is vx*t reduced by integer division by 100000, so vx 400000 at t 3 gives 12; y
	 * comes from the native routine and is used as an absolute coordinate.
	 */
	public static int[] gameRun(int vx, int vy, int t, int y1)
	{
		int[] values = new int[2];
		int x = (vx * t) / 100000;
		int y = caculategameRunY(y1, vy, t);
		values[0] = x;
		values[1] = y;
		return values;
	}
	
	private void recycleEntries(FrameEntry[] entries)
	{
		if(entries!=null)
		{
			for(FrameEntry entry:entries)
			{
				entry.recycle();
			}
		}
		else
		{
			return;
		}
	}
	
	@Override
	public void recycle()
	{
		super.recycle();
		recycleEntries(_hitFrameEntry);
		recycleEntries(_reversedHitFrameEntry);
		recycleEntries(_frameEntrys);
	}
}
