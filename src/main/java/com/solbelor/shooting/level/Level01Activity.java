/*
 * Opens the first level full screen with no title bar, all from its layout.
 */
package com.solbelor.shooting.level;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.solbelor.shooting.R;
import com.solbelor.util.ActivityInit;

public class Level01Activity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// This must come before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityInit.init(this);
		setContentView(R.layout.level_01_view);
	}
}
