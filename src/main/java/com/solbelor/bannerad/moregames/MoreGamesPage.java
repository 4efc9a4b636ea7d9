/*
 * Shows a start button with a bitmap supplied by the subclass, plus a JavaScript-enabled WebView
 * that loads the index.html DefaultPage checks for in the files folder. A tap on the button goes
 * to onStartClick, and back finishes the activity.
 */
package com.solbelor.bannerad.moregames;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solbelor.shooting.R;

public abstract class MoreGamesPage extends Activity {
	/**
	 * Read only once in onCreate, so a subclass must assign it before calling super.onCreate. It
	 * is recycled in onDestroy and cannot be drawn afterwards.
	 */
	protected Bitmap startBitmap;

	private ImageView startButton;
	private WebView webView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.moregames);

		startButton = (ImageView) findViewById(R.id.start);

		startButton.setImageBitmap(startBitmap);

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				MoreGamesPage.this.onStartClick();
			}
		});

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Object(), "bannerAd");
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setSupportZoom(false);

		// The pages run scripts, so they come from the app's own folder, where no other app writes.
		String url = "file:///" + getFilesDir().getPath()
				+ "/.solbelor/moregames/index.html";
		System.err.println("[ZIP]webview url= " + url);
		webView.loadUrl(url);
		webView.requestFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check keeps the bitmap from being recycled twice.
		if (startBitmap != null && !startBitmap.isRecycled()) {
			startBitmap.recycle();
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	public abstract void onStartClick();
}
