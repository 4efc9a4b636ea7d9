/*
 * Pop-up target sprite that stays where setPosition puts it and shows a static frame until told to
 * animate. flipToFront plays a flip, front and flip sequence during which the target can be shot,
 * and hit plays a hit frame followed by a flip frame. nextPosition clears canBeAttacked once the
 * inserted frames run out. Copies share the source's frame arrays, so setFrameEntry on one
 * instance changes the timing for every copy.
 */
package com.solbelor.shooting.target;

import android.content.res.Resources;
import android.graphics.Rect;

import com.solbelor.age.sprite.FrameEntry;
import com.solbelor.age.sprite.FrameEntryFactory;
import com.solbelor.age.sprite.Sprite;

public class Target extends Sprite
{	
	protected FrameEntry[] _flipFrameEntry = null;
	protected FrameEntry[] _hitFrameEntry = null;
	protected FrameEntry[] _frontFrameEntry = null;
	
	/**
	 * Fixed-length sequences built from single entries: flip, front, flip for turning to face the
	 * player, and hit then flip for the hit reaction.
	 */
	protected FrameEntry[] _flipToFron=new FrameEntry[3];
	protected FrameEntry[] _hit=new FrameEntry[2];
	public boolean canBeAttacked=false;
	
	public Target(Resources resources, int imageResourceId,
					int width, int staticStartFrame, int staticFrameCount,
					int flipStartFrame,int flipFrameCount,int frontToStartFrame,int frontToFrameCount,int hitStartFrame, int hitFrameCount)
	{
		initFrameEntry(resources, imageResourceId, width, staticStartFrame,
				staticFrameCount, flipStartFrame,flipFrameCount,frontToStartFrame,frontToFrameCount,
				hitStartFrame, hitFrameCount);

		_x = 0;
		_y = 0;
	}
	
	public Target(Target target)
	{
		super(target);
		_flipFrameEntry=target._flipFrameEntry;
		_hitFrameEntry=target._hitFrameEntry;
		_frontFrameEntry=target._frontFrameEntry;
		_flipToFron=target._flipToFron;
		_hit=target._hit;
	}
	
	public void setPosition(int x,int y)
	{
		_x=x;
		_y=y;
	}

	public void flipToFront()
	{
		insertFrames(_flipToFron);
		// The target stays attackable until it is hit or until nextPosition finds no inserted
		// frames left.
		canBeAttacked=true;
	}

	public void hit()
	{
		insertFrames(_hit);
		canBeAttacked=false;
	}

	private void initFrameEntry(Resources resources, int imageResourceId,
			int width, int staticStartFrame, int staticFrameCount,
			int flipStartFrame,int flipFrameCount,int frontToStartFrame,int frontToFrameCount,int hitStartFrame, int hitFrameCount)
	{
		FrameEntry[] _staticFrameEntry = FrameEntryFactory.getFrameEntry(
				resources, imageResourceId, width, staticStartFrame,
				staticFrameCount, 1);

		addArrayFrameEntry(_staticFrameEntry);

		_flipFrameEntry = FrameEntryFactory.getFrameEntry(resources,
				imageResourceId, width, flipStartFrame,flipFrameCount,4);

		_frontFrameEntry=FrameEntryFactory.getFrameEntry(resources, 
				imageResourceId, width, frontToStartFrame, frontToFrameCount,30);

		_hitFrameEntry=FrameEntryFactory.getFrameEntry(resources, 
				imageResourceId, width, hitStartFrame, hitFrameCount,15);
		
		// Each copy takes only the first entry of its source array, so the sequences use only the
		// first frame of the flip, front and hit strips.
		System.arraycopy(_flipFrameEntry, 0, _flipToFron, 0, 1);
		System.arraycopy(_frontFrameEntry, 0, _flipToFron, 1, 1);
		System.arraycopy(_flipFrameEntry, 0, _flipToFron, 2, 1);
		
		System.arraycopy(_hitFrameEntry, 0, _hit, 0, 1);
		System.arraycopy(_flipFrameEntry, 0, _hit, 1, 1);
	}

	public void setFrameEntry(int frontFrameSize,int hitFrameSize)
	{
		// remainFrameSize is set along with frameSize so the counter matches the new length.
		for(FrameEntry entry:_frontFrameEntry)
		{
			entry.frameSize=frontFrameSize;
			entry.remainFrameSize=frontFrameSize;
		}
		
		for(FrameEntry entry:_hitFrameEntry)
		{
			entry.frameSize=hitFrameSize;
			entry.remainFrameSize=hitFrameSize;
		}
		
		// The sequence arrays already hold these same entry objects, so these copies store the
		// same references again.
		System.arraycopy(_flipFrameEntry, 0, _flipToFron, 0, 1);
		System.arraycopy(_frontFrameEntry, 0, _flipToFron, 1, 1);
		System.arraycopy(_flipFrameEntry, 0, _flipToFron, 2, 1);
		
		System.arraycopy(_hitFrameEntry, 0, _hit, 0, 1);
		System.arraycopy(_flipFrameEntry, 0, _hit, 1, 1);
	}
	
	@Override
	public boolean canDelete()
	{
		return false;
	}

	@Override
	protected void nextPosition()
	{
		// Checked on every frame: once the inserted animation is used up, the target can no longer
		// be hit.
		int size=getInsertFrameSize();
		if(size==0)
		{
			canBeAttacked=false;
		}
	}
	
	@Override
	public Rect getDestRect()
	{
		return super.getDestRect();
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
		recycleEntries(_flipFrameEntry);
		recycleEntries(_hitFrameEntry);
		recycleEntries(_frontFrameEntry);
		recycleEntries(_flipToFron);
		recycleEntries(_hit);
	}
}
