package com.solbelor.util;

public class BuildUtil
{
	/**
	 * This is the free, ad-supported build.
	 */
	private static final boolean PAID_MODE = false;

	public static boolean isPaidMode()
	{
		return PAID_MODE;
	}
}
