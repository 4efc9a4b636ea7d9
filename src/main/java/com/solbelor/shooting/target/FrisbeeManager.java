/*
 * Holds one static set of live frisbees, the two launchers and the combo counter for the game
 * loop. init must run first: it loads the red and green template frisbees and both launchers,
 * recycling any earlier ones, then empties the list. createNewFrisbee copies a template and
 * launches it from a random side, getMovements advances and prunes the list, hit scores a tap and
 * tracks the combo, and draw paints everything. Methods that read or change the list and combo
 * take one shared lock.
 */
package com.solbelor.shooting.target;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.solbelor.shooting.R;
import com.solbelor.shooting.score.Combo;
import com.solbelor.shooting.score.Score;
import com.solbelor.shooting.util.FontUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public class FrisbeeManager
{
	private static int _scrWidth;
	private static int _scrHeight;

	private static float _perX;
	private static float _perY;

	private static Frisbee _frisbeeRed;
	private static Frisbee _frisbeeGreen;

	private static long _lastCreationTime;

	private static Random _random = new Random();
	
	private static LinkedList<Frisbee> _frisbeeList = new LinkedList<Frisbee>();
	
	private static Launcher _leftLauncher;

	private static Launcher _rightLauncher;
	
	private static Object obj=new Object();
	
	private static int _combo=0;
	
	private static Combo _comboAnime;
	
	public static void init(Resources resources, int screenWidth,
			int screenHeight, float perX, float perY)
	{
		_scrWidth = screenWidth;
		_scrHeight = screenHeight;

		_perX = perX;
		_perY = perY;
		
		_comboAnime=new Combo(resources);
		
		if(_leftLauncher!=null)
		{
			_leftLauncher.recycle();
		}
		
		if(_rightLauncher!=null)
		{
			_rightLauncher.recycle();
		}
		
		_leftLauncher = new Launcher(resources, R.drawable.launcher, 150, 0, 1, 1,
				1);
		_rightLauncher = new Launcher(_leftLauncher);
		
		// Launchers are scaled before setPosition because positioning uses the scaled size.
		_leftLauncher.scale(0.8f*perX, 0.8f*perY);
		_rightLauncher.scale(0.8f*perX, 0.8f*perY);
		
		_leftLauncher.setPosition(true, 0, screenHeight);
		_rightLauncher.setPosition(false, screenWidth, screenHeight);
		
		if(_frisbeeRed!=null)
		{
			_frisbeeRed.recycle();
		}
		if(_frisbeeGreen!=null)
		{
			_frisbeeGreen.recycle();
		}
		_frisbeeRed = new Frisbee(screenWidth,screenHeight,resources, R.drawable.frisbee_red, 150, 0, 1, 1,
				3,Frisbee.COLOR_RED);

		_frisbeeGreen = new Frisbee(screenWidth,screenHeight,resources, R.drawable.frisbee, 150, 0, 1,
				1, 3,Frisbee.COLOR_GREEN);
		clear();
	}

	public static void hit(int x, int y)
	{
		synchronized (obj)
		{
			// Counts frisbees that are not green hits: ones missed or not attackable, plus red
			// ones that were hit.
			int notGreenHitCount=0;
			
			for(Frisbee f:_frisbeeList)
			{
				if(f.getDestRect().contains(x, y)&&f.canBeAttacked)
				{
					f.hit();
					if(f.color==Frisbee.COLOR_GREEN)
					{
						Score.plusScore(1);
						FontUtil.dynamicScore("+1", x, y);
					}
					else
					{
						// A red hit only costs a point while the score would stay at zero or
						// above, but it always counts against the combo.
						if(Score.currentScore -1 >=0)
						{
							Score.minusSocre(1);
							FontUtil.dynamicScore("-1", x, y);
						}
						notGreenHitCount++;
					}
				}
				else
				{
					notGreenHitCount++;
				}
			}
			
			// The combo grows only if at least one green frisbee was hit; with an empty list both
			// counts are zero, so the combo resets.
			if(notGreenHitCount!=_frisbeeList.size())
			{
				_combo++;
				// This bonus is added on top of the per-frisbee points: a combo of 5 to 9 adds 1,
				// 10 to 19 adds 2, 20 to 29 adds 3, 30 to 39 adds 4, and 40 or more adds 5, so a
				// 12th straight green hit scores 1 plus 2.
				if(_combo>=5)
				{
					if(_combo<10)
					{
						Score.plusScore(1);
					}
					else if(_combo<20)
					{
						Score.plusScore(2);
					}
					else if(_combo<30)
					{
						Score.plusScore(3);
					}
					else if(_combo<40)
					{
						Score.plusScore(4);
					}
					else
					{
						Score.plusScore(5);
					}
				}
			}
			else
			{
				_combo=0;
			}
		}
	}

	public static int getSize()
	{
		synchronized (obj)
		{
			return _frisbeeList.size();
		}
	}

	public static void createNewFrisbee(long currentTime)
	{
		synchronized (obj)
		{
			
			// The first call after clear only records the time, so the first frisbee comes more
			// than 500 ms later and then at most one per 500 ms.
			if (_lastCreationTime == 0)
			{
				_lastCreationTime = currentTime;
			}
			if (currentTime > _lastCreationTime + 500L)
			{
				_lastCreationTime = currentTime;
				
				// v0 is one of 30, 33 ... 54 and angle one of 30, 33 ... 60.
				int v0 = _random.nextInt(9)*3 + 30;

				int angle = _random.nextInt(11)*3 + 30;
				
				// Green is chosen when a draw below 70 beats a draw below 40, which favours green.
				if(_random.nextInt(70)>_random.nextInt(40))
				{
					Frisbee f=new Frisbee(_frisbeeGreen);
					if (_random.nextBoolean())
					{
						_leftLauncher.launch();
						// Left launches start 10 pixels in and fly right; right launches start 10
						// pixels from the right edge and fly left.
						f.init(_perX, _perY, angle, v0, true, 10);
						_frisbeeList.add(f);
					}
					else
					{
						_rightLauncher.launch();
						f.init(_perX, _perY, angle, v0, false, _scrWidth - 10);
						_frisbeeList.add(f);
					}
				}
				else
				{
					Frisbee f=new Frisbee(_frisbeeRed);
					if (_random.nextBoolean())
					{
						_leftLauncher.launch();
						f.init(_perX, _perY, angle, v0, true, 10);
						_frisbeeList.add(f);
					}
					else
					{
						_rightLauncher.launch();
						f.init(_perX, _perY, angle, v0, false, _scrWidth - 10);
						_frisbeeList.add(f);
					}
				}
			}
		}
	}

	public static void draw(Canvas canvas)
	{
		synchronized (obj)
		{
			// Frisbees are painted first so the launchers and combo display are drawn over them.
			for (Frisbee frisbee : _frisbeeList)
			{
				frisbee.draw(canvas, true);
			}
			
			_leftLauncher.draw(canvas, true);
			_rightLauncher.draw(canvas, true);
			_comboAnime.draw(canvas, _perX, _perY, _combo);
		}
	}

	// 计算移动
	public static void getMovements(long currentTime)
	{
		synchronized (obj)
		{
			// Removing through the iterator lets dead or off-screen frisbees be dropped during the
			// walk without a ConcurrentModificationException.
			Iterator<Frisbee> it = _frisbeeList.iterator();
			
			while(it.hasNext())
			{
				Frisbee frisbee = it.next();
				frisbee.calculateNextPosition();
				if (frisbee.canDelete())
				{
					it.remove();
				}
			}
		}
	}

	public static void setFrameSize(int frameSize)
	{
		// Only the templates change, so the new step length applies to frisbees created after this
		// call.
		_frisbeeRed._frameSize=frameSize;
		_frisbeeGreen._frameSize=frameSize;
	}
	
	public static void clear()
	{
		synchronized (obj)
		{
			_combo=0;
			_frisbeeList.clear();
			_lastCreationTime=0;
		}
	}
	
	public static void recycle()
	{
		_leftLauncher.recycle();
		_rightLauncher.recycle();
		_frisbeeRed.recycle();
		_frisbeeGreen.recycle();
		_comboAnime.recycle();
	}
}
