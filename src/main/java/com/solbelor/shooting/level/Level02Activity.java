/*
 * Opens the second level full screen with no title bar, from its layout.
 */
package com.solbelor.shooting.level;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.solbelor.shooting.R;
import com.solbelor.shooting.util.ShootingUtil;
import com.solbelor.util.ActivityInit;

public class Level02Activity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityInit.init(this);
		// The sine table that the frisbees' flights are computed from.
		ShootingUtil.initAngleValue();
		// The sine table is filled first, so it is ready before the layout builds the level's
		// views.
		setContentView(R.layout.level_02_view);
	}
}
