/*
 * Handles the success dialog's button by dismissing the dialog, then handing control to the
 * activity's onSignUpCanceled exit hook.
 */
package com.solbelor.bannerad.signup;

import android.content.DialogInterface;

final class SignUpSuccessListener implements DialogInterface.OnClickListener {

	final SignUpActivity activity;

	SignUpSuccessListener(final SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		this.activity.onSignUpCanceled();
	}
}
