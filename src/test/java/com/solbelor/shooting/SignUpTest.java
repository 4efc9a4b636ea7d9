/*
 * Checks the sign-up screen under the Robolectric host. Accounts placed in the shadow
 * AccountManager decide which address is filled in. A sign-up is checked through the server
 * client's record of sign-ups, the stored preferences, the dialogs and toasts shown, and the
 * activity started next. The answer arrives from a sign-up thread, so each test waits for the
 * progress dialog to close before asserting. Host.close after each test destroys the screens it
 * opened.
 */
package com.solbelor.shooting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelor.server.api.ServerApi;
import com.solbelor.shooting.host.Host;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private SignupActivity signUp;

	@After
	public void tearDown() {
		Host.close();
	}

	private void open(String... accounts) {
		for (String name : accounts) {
			// Every account is added with the same type; only the names differ, and the screen
			// picks among them.
			shadowOf(AccountManager.get(ctx)).addAccount(new Account(name, "com.example"));
		}
		signUp = Host.start(SignupActivity.class);
	}

	/**
	 * Casts the view with that id to EditText, so it throws if the id names another kind of view.
	 */
	private EditText field(int id) {
		return (EditText) signUp.findViewById(id);
	}

	/**
	 * Fills both names and the address, then clicks the sign-up button. Nothing reaches the server
	 * unless the address passes the screen's check, as the invalid-email test shows.
	 */
	private void signUpAs(String email) {
		field(R.id.mail_edit_firstName).setText("Ann");
		field(R.id.mail_edit_lastName).setText("Lee");
		field(R.id.mail_edit_email).setText(email);
		signUp.findViewById(R.id.mail_sign_up).performClick();
	}

	/** Waits for the sign-up thread's answer to close the progress shown for it. */
	private void awaitAnswer(Dialog progress) {
		// The latest dialog must be the progress one, so this is only called right after a sign-up
		// that got past the address check. Up to 100 polls of 20 ms give the answer two seconds of
		// device time.
		assertTrue(progress instanceof ProgressDialog);
		for (int i = 0; i < 100 && progress.isShowing(); i++) {
			Host.run(20);
		}
		assertFalse(progress.isShowing());
	}

	private String startedActivity() {
		// Consumes the next started intent and returns its class name, or null when nothing was
		// started.
		Intent next = shadowOf(signUp).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void aValidSignUpReachesTheServerAndItsSuccessOpensTheMainMenu() {
		// Of the two accounts, only the one shaped like an address is filled into the email field.
		open("someone", "ann.lee@example.com");
		assertEquals(ctx.getString(R.string.mail_welcome) + " " + ctx.getString(R.string.app_name),
				((TextView) signUp.findViewById(R.id.mail_title)).getText().toString());
		assertEquals(R.drawable.icon,
				shadowOf(((ImageView) signUp.findViewById(R.id.mail_game_icon)).getDrawable()).getCreatedFromResId());
		assertEquals("ann.lee@example.com", field(R.id.mail_edit_email).getText().toString());

		// Counting before and after keeps the test from depending on sign-ups that earlier tests
		// left in the shared client.
		int before = ServerApi.client.signUps().size();
		signUpAs("ann.lee@example.com");
		awaitAnswer(ShadowDialog.getLatestDialog());
		List<String[]> signUps = ServerApi.client.signUps();
		assertEquals(before + 1, signUps.size());
		// Each recorded sign-up holds the address, first name, last name, package name and default
		// locale's country, in that order.
		assertArrayEquals(new String[] { "ann.lee@example.com", "Ann", "Lee", "com.solbelor.shooting",
				Locale.getDefault().getCountry() }, signUps.get(signUps.size() - 1));
		assertTrue(DefaultPreferenceUtil.getBoolean(ctx, "has_sign_up_successful", false));

		AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.mail_sign_up_success_title), shadowOf(success).getTitle());
		// The main menu is only started from the success dialog's positive button. The main looper
		// is idled so the click's work runs before the check.
		success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainMenuActivity.class.getName(), startedActivity());
		assertTrue(signUp.isFinishing());
	}

	@Test
	public void anInvalidEmailShowsTheDialogAndSendsNothing() {
		open("not-an-address");
		// An account name that is not an address leaves the email field empty.
		assertEquals("", field(R.id.mail_edit_email).getText().toString());
		int before = ServerApi.client.signUps().size();
		signUpAs("ann@");
		AlertDialog invalid = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.invalid_mail_title), shadowOf(invalid).getTitle());
		// 200 ms of device time would let a sign-up thread reach the server if one had been
		// started, so an unchanged count shows none was.
		Host.run(200);
		assertEquals(before, ServerApi.client.signUps().size());
	}

	@Test
	public void aFailedSignUpTellsTheUser() {
		open();
		// The same address is sent twice. The test relies on the answer to the repeat being a
		// failure, which shows the fail toast and starts nothing.
		signUpAs("twice@example.com");
		awaitAnswer(ShadowDialog.getLatestDialog());
		signUpAs("twice@example.com");
		awaitAnswer(ShadowDialog.getLatestDialog());
		assertEquals(ctx.getString(R.string.mail_sign_up_fail), ShadowToast.getTextOfLatestToast());
		assertNull(startedActivity());
	}

	@Test
	public void noThanksIsStoredWhileBackOnlyOpensTheMainMenu() {
		open();
		// Back starts the main menu without storing the cancel flag; with a false default, the
		// assertion holds whether the key is absent or false.
		signUp.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainMenuActivity.class.getName(), startedActivity());
		assertFalse(DefaultPreferenceUtil.getBoolean(ctx, "sign_up_canceled", false));

		// No Thanks also starts the main menu, and additionally stores sign_up_canceled as true.
		signUp.findViewById(R.id.mail_no_thanks).performClick();
		assertEquals(MainMenuActivity.class.getName(), startedActivity());
		assertTrue(DefaultPreferenceUtil.getBoolean(ctx, "sign_up_canceled", false));
	}

	@Test
	public void thePrivacyLinkShowsThePolicy() {
		open();
		signUp.findViewById(R.id.mail_privacy_policy).performClick();
		AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(policy.isShowing());
		assertEquals(ctx.getString(R.string.app_name), shadowOf(policy).getTitle());
	}
}
