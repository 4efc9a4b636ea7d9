/*
 * Sets up the shared sign-up screen with this app's name and icon and with the pay content hidden;
 * cancelling sign-up opens MainMenuActivity.
 */
package com.solbelor.shooting;

import android.content.Intent;

import com.solbelor.bannerad.signup.SignUpActivity;

public class SignupActivity extends SignUpActivity {

	@Override
	public final void initLayout() {

		showPayContent = false;

		userName = getString(R.string.app_name);
		iconRes = R.drawable.icon;

	}

	@Override
	public final void onSignUpCanceled() {
		Intent intent = new Intent(this, MainMenuActivity.class);
		startActivity(intent);
		finish();
	}

}
