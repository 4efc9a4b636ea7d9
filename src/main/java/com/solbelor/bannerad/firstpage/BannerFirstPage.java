package com.solbelor.bannerad.firstpage;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.solbelor.shooting.R;

import java.util.Locale;

/**
 * The first page: shown for a short pause, then the game's own activity is started. A device set
 * to Korea also shows the age mark.
 */
public abstract class BannerFirstPage extends Activity {
	private static final long PAUSE = 2000;

	protected boolean _isPortrait = false;

	public abstract void concreteInit();

	public abstract void setScreenProtrait();

	public abstract void startToGameActivity();

	public abstract void setKoreaImage();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setScreenProtrait();
		setRequestedOrientation(_isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.banner_first_page);
		concreteInit();
		if (Locale.KOREA.getCountry().equals(Locale.getDefault().getCountry())) {
			setKoreaImage();
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startToGameActivity();
			}
		}, PAUSE);
	}
}
