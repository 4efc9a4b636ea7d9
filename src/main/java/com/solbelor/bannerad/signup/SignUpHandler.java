package com.solbelor.bannerad.signup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solbelor.shooting.R;
import com.solbelor.util.ToastUtil;

/**
 * Hears from the sign-up thread: message 1 when the server took the sign-up, 2 when it failed.
 */
final class SignUpHandler extends Handler {

	final SignUpActivity activity;

	SignUpHandler(final SignUpActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		activity.progressDialog.dismiss();
		if (msg.what == 1) {
			activity.markSignUpSuccessful();
			activity.showSignUpSuccessDialog();
		} else if (msg.what == 2) {
			ToastUtil.alertShort(activity, R.string.mail_sign_up_fail);
		}
	}
}
