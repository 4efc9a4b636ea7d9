package com.solbelor.gamebox;

/**
 * Package name sent with every score submission and every rank lookup.
 */
public class Constant
{
	/**
	 * For Gamebox submit
	 */
	public static final String PACKAGE_NAME    = "com.solbelor.shooting";
}
