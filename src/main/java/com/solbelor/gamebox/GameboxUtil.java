/*
 * Submits a game score to the game-box service and reports the result through a Handler supplied
 * by ISubmitScore. shootingSubmit sends under the stored profile name without prompting, while
 * submit asks for a name in a dialog prefilled with the stored game-box name. Both paths end in
 * submiting, which needs an IMEI and then runs the network steps inside a ProgressableTask. Those
 * steps optionally create the user, submit the score, raise the locally stored high score, fetch
 * the rank, and send SUBMIT_SUCCESSFUL with the rank or SUBMIT_FAILED. isTaskCanceled is static
 * state shared by all instances, reset at each submission and set on cancel.
 */
package com.solbelor.gamebox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.solbelor.rpc.exception.RpcException;
import com.solbelor.rpc.gamebox.GameBoxTransport;
import com.solbelor.shooting.R;
import com.solbelor.util.AndroidUtil;
import com.solbelor.util.ProgressableRunnable;
import com.solbelor.util.ProgressableTask;
import com.solbelor.util.StringUtil;
import com.solbelor.util.ToastUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import java.util.Locale;

public class GameboxUtil
{
	/**
	 * Preference keys; NAME holds the name last typed into the dialog, while PROFILE_NAME is the
	 * separate key read by shootingSubmit.
	 */
	public static final String   NAME                = "gamebox_name";
	public static final String   HIGH_SCORE          = "high_score";
	public static final String   PROFILE_NAME   = "profile_name";
	public static final String   HIGH_SCORE_NAME     = "high_score_name";

	/**
	 * Message codes sent to the handler; a success message carries the rank as its obj, a failure
	 * carries nothing.
	 */
	public static final int SUBMIT_SUCCESSFUL = 999;
	public static final int	SUBMIT_FAILED     = 998;

	public static       boolean  isTaskCanceled   = false;

	private             ISubmitScore _iSubmitScore   = null;

	public GameboxUtil(ISubmitScore iSubmitScore)
	{
		_iSubmitScore = iSubmitScore;
	}

	public void shootingSubmit(final Context ctx, final int score)
	{
		// With no stored profile name only a toast is shown; this path passes false, so it never
		// creates a user.
		String defaultName = DefaultPreferenceUtil.getString(ctx, PROFILE_NAME, "");

		if (StringUtil.isNotEmpty(defaultName))
		{
			submiting(ctx, defaultName, score, false);
		}
		else
		{
			ToastUtil.alertShort(ctx, R.string.gamebox_name_empty);
		}
	}

	public void submit(final Context ctx, final int score)
	{
		LayoutInflater factory = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = factory.inflate(R.layout.gamebox_input_text, null);
		final EditText et = (EditText) view.findViewById(R.id.input);
		// The stored name prefills the field and is compared with the typed name on OK.
		final String defaultName = DefaultPreferenceUtil.getString(ctx, NAME, "");
		if (StringUtil.isNotEmpty(defaultName))
		{
			et.setText(defaultName);
		}
		new AlertDialog.Builder(ctx).setTitle(R.string.gamebox_input_name).setView(view)
			.setPositiveButton(R.string.gamebox_ok, new DialogInterface.OnClickListener()
            {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					String name = et.getText().toString();

					if (StringUtil.isNotEmpty(name))
					{
						// A user is created only when the typed name differs from the stored one,
						// e.g. stored "" and typed "Ann" gives true, stored "Ann" and typed "Ann"
						// gives false.
						submiting(ctx, name, score, !defaultName.equals(name));
					}
					else
					{
						ToastUtil.alertShort(ctx, R.string.gamebox_name_empty);
					}
				}
			}).setNegativeButton(R.string.gamebox_cancel, null).show();
	}

	private void submiting(final Context ctx, final String name, final int score,
		final boolean needCreateUser)
	{
		// An empty IMEI stops the submission with a toast and starts no task.
		final String imei = AndroidUtil.getIMEI(ctx);

		if (StringUtil.isEmpty(imei))
		{
			ToastUtil.alertShort(ctx, R.string.gamebox_get_imei_error);
		}
		else
		{
			if (needCreateUser)
			{
				// The new name is stored before any network call, so it stays stored even if
				// createUser later fails.
				DefaultPreferenceUtil.setString(ctx, NAME, name);
			}
			isTaskCanceled = false;
			ProgressableRunnable runnable = new ProgressableRunnable()
			{

				@Override
				public void run()
				{
					try
					{
						if (needCreateUser)
						{
							// If createUser throws, the score is not submitted and SUBMIT_FAILED
							// is sent.
							GameBoxTransport.INSTANCE.createUser(imei, name);
						}

						Locale locale = ctx.getResources().getConfiguration().locale;
						GameBoxTransport.INSTANCE.submitGameScores(name, Constant.PACKAGE_NAME,
							score, locale.getLanguage(), imei);

						// The local high score changes only after submitScores returned; the
						// strict comparison keeps the earlier name on a tie, e.g. stored 120 with
						// score 150 stores 150 and this name.
						int highscore = DefaultPreferenceUtil.getInt(ctx, HIGH_SCORE, 0);
						if (score > highscore)
						{
							DefaultPreferenceUtil.setInt(ctx, HIGH_SCORE, score);
							DefaultPreferenceUtil.setString(ctx, HIGH_SCORE_NAME, name);
						}

						// The rank int is boxed into the message's obj for the handler.
						int rank =
							GameBoxTransport.INSTANCE.getRankByScore(Constant.PACKAGE_NAME, score);
						Message message =
							_iSubmitScore.getHandler().obtainMessage(SUBMIT_SUCCESSFUL, rank);
						_iSubmitScore.getHandler().sendMessage(message);

					}
					catch (RpcException e)
					{
						// Any step's RpcException lands here; if getRankByScore failed, the local
						// high score may already have been raised.
						_iSubmitScore.getHandler().sendEmptyMessage(SUBMIT_FAILED);
					}
				}

				@Override
				public void onCancel()
				{
					// Cancel only sets the shared flag; run itself never reads it.
					isTaskCanceled = true;
				}
			};
			ProgressableTask task = new ProgressableTask(ctx, runnable, R.string.gamebox_submit,
				R.string.gamebox_submitting, R.string.gamebox_cancel);
			task.start();
		}
	}
}
