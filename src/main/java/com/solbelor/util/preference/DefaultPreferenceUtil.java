/*
 * Each call fetches the default preferences afresh, and each setter commits only its one key, so
 * the next get sees the new value.
 */
package com.solbelor.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class DefaultPreferenceUtil
{
	private static SharedPreferences prefs(Context ctx)
	{
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static String getString(Context ctx, String key, String defValue)
	{
		return prefs(ctx).getString(key, defValue);
	}

	public static void setString(Context ctx, String key, String value)
	{
		// commit writes to storage on the calling thread before it returns; its success result is
		// ignored.
		prefs(ctx).edit().putString(key, value).commit();
	}

	public static int getInt(Context ctx, String key, int defValue)
	{
		// The default comes back when the key is absent; a key stored as another type throws
		// ClassCastException.
		return prefs(ctx).getInt(key, defValue);
	}

	public static void setInt(Context ctx, String key, int value)
	{
		prefs(ctx).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue)
	{
		return prefs(ctx).getBoolean(key, defValue);
	}

	public static void setBoolean(Context ctx, String key, boolean value)
	{
		prefs(ctx).edit().putBoolean(key, value).commit();
	}
}
