/*
 * Sign-up screen whose subclass supplies icon, user name and optional pay text through initLayout,
 * and which pre-fills the email from the device accounts. A valid email triggers a background
 * server signUp call with a blocking spinner, and the outcome is posted to handler as message 1 or
 * 2. The no-thanks button, the back key and the success dialog all leave through the subclass hook
 * onSignUpCanceled.
 */
package com.solbelor.bannerad.signup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelor.server.api.ServerApi;
import com.solbelor.server.error.ServerException;
import com.solbelor.shooting.R;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import java.util.Locale;

public abstract class SignUpActivity extends Activity {

	protected int iconRes;
	protected boolean showPayContent = false;
	protected String payContentText = "";
	protected String userName;

	EditText emailEdit;
	EditText firstNameEdit;
	EditText lastNameEdit;

	ProgressDialog progressDialog;
	Dialog invalidMailDialog;
	Handler handler;

	private Button noThanksButton;
	private Button signUpButton;
	private TextView payContentView;
	private TextView privacyLink;
	private TextView titleView;
	private ImageView iconView;

	private String accountEmail;

	public SignUpActivity() {
		this.handler = new SignUpHandler(this);
	}

	/**
	 * Called right after setContentView and before iconRes, userName, showPayContent and
	 * payContentText are read, so a subclass sets those fields here.
	 */
	public abstract void initLayout();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.banner_signup);
		this.initLayout();
		accountEmail = "";
		final AccountManager acmanager = AccountManager
				.get(getApplicationContext());
		// The first account whose name passes EmailValidator pre-fills the email field. If there
		// is none, the field stays empty.
		final Account[] accounts = acmanager.getAccounts();
		for (int i = 0; i < accounts.length; i++) {
			if (EmailValidator.isValid(accounts[i].name)) {
				accountEmail = accounts[i].name;
				break;
			}
		}

		iconView = (ImageView) findViewById(R.id.mail_game_icon);
		iconView.setImageResource(iconRes);

		titleView = (TextView) findViewById(R.id.mail_title);
		titleView.setText(getString(R.string.mail_welcome) + " " + userName);

		if (showPayContent) {
			payContentView = (TextView) findViewById(R.id.mail_pay_content);
			payContentView.setText(payContentText);
			payContentView.setVisibility(View.VISIBLE);
		}

		firstNameEdit = (EditText) findViewById(R.id.mail_edit_firstName);
		lastNameEdit = (EditText) findViewById(R.id.mail_edit_lastName);
		emailEdit = (EditText) findViewById(R.id.mail_edit_email);
		emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailEdit.setText(accountEmail);

		noThanksButton = (Button) findViewById(R.id.mail_no_thanks);
		signUpButton = (Button) findViewById(R.id.mail_sign_up);
		privacyLink = (TextView) findViewById(R.id.mail_privacy_policy);

		signUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String email = emailEdit.getText().toString();
				final String firstName = firstNameEdit.getText().toString();
				final String lastName = lastNameEdit.getText().toString();

				// Only the email is validated; first and last name are sent as typed, possibly
				// empty.
				if (!EmailValidator
						.isValid(email)) {
					// Both dialogs are built on first use and reused on later taps.
					if (invalidMailDialog == null) {
						invalidMailDialog = new AlertDialog.Builder(
								SignUpActivity.this)
								.setTitle(R.string.invalid_mail_title)
								.setMessage(R.string.invalid_mail_content)
								.setPositiveButton(
										getString(R.string.mail_ok_button),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													final DialogInterface dialog,
													final int which) {
												dialog.dismiss();
											}
										}).create();
					}
					invalidMailDialog.show();
				} else {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(
								SignUpActivity.this);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setTitle(R.string.mail_progress_title);
						progressDialog
								.setMessage(getString(R.string.mail_progress_content));
						// The spinner cannot be dismissed by the user. The thread below reports
						// its outcome to handler as 1 after signUp returns, or 2 on
						// ServerException.
						progressDialog.setCancelable(false);
					}
					progressDialog.show();

					final String packageName = getApplicationContext()
							.getPackageName();

					new Thread() {
						@Override
						public final void run() {
							try {
								final String country = Locale.getDefault()
										.getCountry();

								ServerApi.client
										.signUp(email, firstName,
												lastName, packageName,
												country);
								handler.sendEmptyMessage(1);
							} catch (final ServerException exception) {
								exception
										.printStackTrace();
								handler.sendEmptyMessage(2);
							}
						}
					}.start();

				}
			}

		});

		noThanksButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Only this button stores sign_up_canceled; the back key and the success dialog
				// call onSignUpCanceled without setting it.
				DefaultPreferenceUtil.setBoolean(
						SignUpActivity.this.getApplicationContext(),
						"sign_up_canceled", true);
				SignUpActivity.this.onSignUpCanceled();
			}
		});

		privacyLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SignUpActivity.this);
				// The dialog is titled with userName and shows the policy page in a WebView. OK
				// has no listener, so it just closes the dialog.
				builder.setTitle(userName);
				WebView web = new WebView(getApplicationContext());
				web.setBackgroundColor(Color.parseColor("#ffffffff"));
				web.loadUrl("http://cdn.example/privacy_policy.htm");
				builder.setView(web);
				builder.setPositiveButton(R.string.banner_ok, null);
				builder.show();

			}
		});

	}

	// Called from the handler once the sign-up request succeeded.
	void markSignUpSuccessful() {
		DefaultPreferenceUtil.setBoolean(getApplicationContext(), "has_sign_up_successful", true);
	}

	/**
	 * OK goes through SignUpSuccessListener, which ends in onSignUpCanceled, the same exit hook
	 * used for cancel and back.
	 */
	void showSignUpSuccessDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.mail_sign_up_success_title)
				.setMessage(R.string.mail_sign_up_success_content)
				.setPositiveButton(getString(R.string.mail_ok_button),
						new SignUpSuccessListener(this)).create().show();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Returning true consumes the back key, so the default back handling never runs and
		// leaving is left to onSignUpCanceled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onSignUpCanceled();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public abstract void onSignUpCanceled();
}
