package com.solbelor.imagelazyload;

import android.app.ListActivity;

/**
 * A list screen whose rows load their images with ImageReceiver; each image is shown on the UI
 * thread when it arrives.
 */
public class ListImageActivity extends ListActivity implements ImageReceivedCallback
{
	@Override
	public void onImageReceived(final ImageReceiver receiver)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				receiver.show();
			}
		});
	}
}
