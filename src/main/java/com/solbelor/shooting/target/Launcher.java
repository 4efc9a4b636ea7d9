/*
 * Sprite for a frisbee launcher that sits at a bottom corner of the screen and shows a static
 * frame until launch inserts a short animation. The right-hand launcher is a copy of the left one
 * and shares its launch frames; its direction flag selects the mirrored set.
 */
package com.solbelor.shooting.target;

import android.content.res.Resources;

import com.solbelor.age.sprite.FrameEntry;
import com.solbelor.age.sprite.FrameEntryFactory;
import com.solbelor.age.sprite.Sprite;

public class Launcher extends Sprite
{
	private FrameEntry[] _launchFrameEntry = null;
	private FrameEntry[] _reversedLaunchFrameEntry = null;
	
	public boolean available;
	
	public Launcher(Resources resources, int imageResourceId,
			int width, int staticStartFrame, int staticFrameCount,
			int launchStartFrame, int launchFrameCount)
	{
		initFrameEntry(resources, imageResourceId, width, staticStartFrame,
				staticFrameCount, launchStartFrame, launchFrameCount);
		
		_x = 0;
		_y = 0;
	}
	
	/**
	 * Shares the source's launch frame arrays instead of loading them again.
	 */
	public Launcher(Launcher launcher)
	{
		super(launcher);
		_launchFrameEntry=launcher._launchFrameEntry;
		_reversedLaunchFrameEntry=launcher._reversedLaunchFrameEntry;
	}
	
	

	private void initFrameEntry(Resources resources, int imageResourceId,
			int width, int staticStartFrame, int staticFrameCount,
			int launchStartFrame, int launchFrameCount)
	{
		FrameEntry[] _staticFrameEntry = FrameEntryFactory.getFrameEntry(
				resources, imageResourceId, width, staticStartFrame,
				staticFrameCount, 1);

		addArrayFrameEntry(_staticFrameEntry);
		setReversedFrames();

		_launchFrameEntry = FrameEntryFactory.getFrameEntry(resources,
				imageResourceId, width, launchStartFrame, launchFrameCount,3);

		_reversedLaunchFrameEntry = FrameEntryFactory
				.getReversedFrameEntry(_launchFrameEntry);
	}
	
	/**
	 * Launchers are never removed from the scene.
	 */
	@Override
	public boolean canDelete()
	{
		return false;
	}

	@Override
	protected void nextPosition()
	{
	}
	
	public void launch()
	{
		// The mirrored launch frames are used for the right-hand launcher, whose _direction
		// setPosition sets to false.
		if (_direction)
		{
			insertFrames(_launchFrameEntry);
		}
		else
		{
			insertFrames(_reversedLaunchFrameEntry);
		}
	}
	
	/**
	 * Call this after scale, because the right-hand offset and the bottom alignment use the
	 * current size: the left launcher gets x 0, the right one screen width minus its width.
	 */
	public void setPosition(boolean isLeft,int scrWith,int scrHeight)
	{
		_x=scrWith;
		if(!isLeft)
		{
			_x-=getWidth();
		}
		
		_y=scrHeight-getHeight();
		_direction=isLeft;
	}

	@Override
	public void scale(float x, float y)
	{
		super.scale(x, y);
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
		recycleEntries(_launchFrameEntry);
		recycleEntries(_reversedLaunchFrameEntry);
	}
	
}
