/*
 * Holds the preference keys and result codes used for score submission. shootingSubmit reads the
 * stored profile name and either passes it to submiting with needCreateUser set to false, or shows
 * the gamebox_name_empty toast when the name is empty.
 */
package com.solbelor.shooting;

import android.content.Context;

import com.solbelor.util.StringUtil;
import com.solbelor.util.ToastUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;

public class GameboxUtil
{
	public final static int SUBMIT_SUCCESSFUL = 999;
	public final static int SUBMIT_FAILED = 998;

	public final static String NAME = "gamebox_name";
	public final static String HIGH_SCORE = "high_score";
	public final static String HIGH_SCORE_NAME = "high_score_name";
	public final static String PROFILE_NAME = "profile_name";
	public static boolean isTaskCanceled = false;

	public void shootingSubmit(Context context, int score)
	{
		// The literal matches PROFILE_NAME, and an empty string is the default when the key was
		// never stored, which sends control to the toast branch.
		String name = DefaultPreferenceUtil.getString(context, "profile_name",
		        "");
		if (StringUtil.isNotEmpty(name))
		{
			submiting(context, name, score, false);
		}
		else
		{
			ToastUtil.alertShort(context, R.string.gamebox_name_empty);
		}
	}

	public void submit(final Context context, final int score)
	{
	}

	private void submiting(final Context context, final String name,
	        final int score, final boolean needCreateUser)
	{
	}
}
