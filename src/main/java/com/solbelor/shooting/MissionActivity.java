/*
 * Holds the mission screen's view from its layout and passes the activity's resume and pause on to
 * it.
 */
package com.solbelor.shooting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.solbelor.util.ActivityInit;

public class MissionActivity extends Activity {
	private MissionView _missionView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityInit.init(this);
		setContentView(R.layout.mission_view);
		// This lookup follows setContentView, since the view does not exist before it; onResume
		// then uses it.
		_missionView = (MissionView) findViewById(R.id.mission_view);
	}

	@Override
	public void onResume() {
		super.onResume();
		_missionView.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		_missionView.pause();
	}
}
