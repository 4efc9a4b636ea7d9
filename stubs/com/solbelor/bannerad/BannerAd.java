package com.solbelor.bannerad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the banner-ad service, which can't be had here: it shows no ads. Its exit question
 * is real: Yes hands over to the QuitEvent, No keeps the game.
 */
public class BannerAd {
	private static Activity _activity;

	public static void batchInit(Activity activity) {
		_activity = activity;
	}

	public static void initBannerAdDialog(Context context) {
	}

	public static void showBannerAd() {
	}

	public static void showExitAd(final QuitEvent quitEvent) {
		new AlertDialog.Builder(_activity).setMessage(R.string.banner_quit_question)
				.setPositiveButton(R.string.banner_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						quitEvent.quit();
					}
				}).setNegativeButton(R.string.banner_no, null).show();
	}
}
