package com.solbelor.bannerad.moregames.zip;

import android.os.Environment;

/**
 * Where the more-games pages are unpacked.
 */
public class ZipState {
	public static String sdcardPath = Environment.getExternalStorageDirectory().getPath();
}
