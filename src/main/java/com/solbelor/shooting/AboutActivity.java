/*
 * Shows the about screen from its layout and does nothing else.
 */
package com.solbelor.shooting;

import android.app.Activity;
import android.os.Bundle;

public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.about);
	}
}
