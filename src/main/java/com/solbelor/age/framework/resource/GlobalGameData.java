package com.solbelor.age.framework.resource;

/**
 * Scale from the design space to the screen, used by AgeUtil.scaleBitmap.
 */
public class GlobalGameData {
	public static float rateX = 1f;
	public static float rateY = 1f;
}
