/*
 * True only for a non-null string that the platform's email pattern matches in full.
 */
package com.solbelor.bannerad.signup;

import android.util.Patterns;

final class EmailValidator {

	static boolean isValid(final String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
