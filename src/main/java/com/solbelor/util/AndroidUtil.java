/*
 * Starts a chooser for a mail with the given recipients, subject and body.
 */
package com.solbelor.util;

import android.app.Activity;
import android.content.Intent;

public class AndroidUtil
{
	/**
	 * Hands a mail to the device's mail app.
	 */
	public static void sendMail(Activity activity, String[] to, String subject, String body)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		// This type asks for apps that send mail messages rather than any share target.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(Intent.createChooser(intent, subject));
	}
}
