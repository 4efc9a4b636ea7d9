package com.solbelor.shooting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;

import com.solbelor.shooting.util.FontUtil;
import com.solbelor.util.ActivityInit;

/**
 * Shows the loading strip while LoadingView opens the chosen level, and closes when that level
 * returns.
 */
public class LoadingActivity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityInit.init(this);
		// The score digits of every level: twelve 20x30 cells, minus, plus, then 0 to 9.
		FontUtil.initNumber(BitmapFactory.decodeResource(getResources(), R.drawable.font), 20, 30);
		setContentView(new LoadingView(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
}
