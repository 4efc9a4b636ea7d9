package com.solbelor.shooting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Check boxes for background music, sound effects and vibration, stored in the default
 * preferences under Constant.PREF_*.
 */
public class SettingPreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
