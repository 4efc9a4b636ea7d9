package com.solbelor.imagelazyload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solbelor.logger.LoggerFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at its URL off the UI thread for one ImageView. When the image arrives the
 * callback is told, and show() puts it in the view and hides the progress bar; if it fails, the
 * view keeps what it showed.
 */
public class ImageReceiver
{
	private final ImageView _view;
	private final ProgressBar _progressBar;
	private Bitmap _image;

	public ImageReceiver(final String url, final ImageReceivedCallback callback, ImageView view,
		ProgressBar progressBar)
	{
		_view = view;
		_progressBar = progressBar;
		new Thread()
		{
			@Override
			public void run()
			{
				try (InputStream in = new URL(url).openStream())
				{
					_image = BitmapFactory.decodeStream(in);
				}
				catch (Exception e)
				{
					LoggerFactory.logger.error(ImageReceiver.class, "no image at ", url, e);
				}
				if (_image != null)
				{
					callback.onImageReceived(ImageReceiver.this);
				}
			}
		}.start();
	}

	/**
	 * Shows the received image; call it on the UI thread.
	 */
	public void show()
	{
		_view.setImageBitmap(_image);
		if (_progressBar != null)
		{
			_progressBar.setVisibility(View.GONE);
		}
	}
}
