package com.solbelor.util;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityInit
{
	/**
	 * Shows the screen full size, like the game's own screens.
	 */
	public static void init(Activity activity)
	{
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
