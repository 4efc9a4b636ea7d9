package com.solbelor.logger;

import android.util.Log;

public class LoggerFactory
{
	public static final Logger logger = new Logger();

	/**
	 * Writes to the Android log, tagged with the caller's class.
	 */
	public static class Logger
	{
		public void info(Class<?> c, String msg)
		{
			Log.i(c.getSimpleName(), msg);
		}

		/**
		 * Joins the message parts; a Throwable among them is logged with its stack trace.
		 */
		public void error(Class<?> c, Object... parts)
		{
			StringBuilder msg = new StringBuilder();
			Throwable t = null;
			for (Object part : parts)
			{
				if (part instanceof Throwable)
				{
					t = (Throwable) part;
				}
				else
				{
					msg.append(part);
				}
			}
			Log.e(c.getSimpleName(), msg.toString(), t);
		}
	}
}
