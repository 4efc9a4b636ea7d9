/*
 * On each broadcast it receives, it starts an Airpush client when the parsed SDK level is above 3.
 */
package com.solbelor.shooting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.airpush.android.Airpush;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Integer.parseInt(Build.VERSION.SDK) > 3){
			new Airpush(context, "YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", false);
		}
	}
}
