package com.solbelor.imagelazyload;

/**
 * Told, off the UI thread, when an ImageReceiver has its image.
 */
public interface ImageReceivedCallback
{
	void onImageReceived(ImageReceiver receiver);
}
