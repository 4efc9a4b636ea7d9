/*
 * Holds bitmap helpers, a shuffle of the digits 0 to 9, and a table of integer values at 3-degree
 * steps read through two angle methods. initAngleValue must run first, since both angle methods
 * read the shared static table.
 */
package com.solbelor.shooting.util;

import android.graphics.Bitmap;

import java.util.Hashtable;
import java.util.Random;

public class ShootingUtil {

	public static void recycle(Bitmap b) {
		if (b != null) {
			b.recycle();
		}
	}

	/**
	 * Bitmap.createScaledBitmap, but always a new bitmap: at the source's own size Android hands
	 * back the source itself, which the callers recycle right after scaling.
	 */
	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
		if (src.getWidth() == dstWidth && src.getHeight() == dstHeight) {
			return src.copy(src.getConfig(), false);
		}
		return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
	}

	public static int[] getRandom(int size) {
		// seed[0] stays 0 by default, so the pool is 0 to 9. Each pass picks j among the first 10
		// - i unused entries and moves the last unused one into its slot, so no value repeats. A
		// size above 10 or below 0 makes the array code throw.
		int[] seed = new int[10];
		seed[1] = 1;
		seed[2] = 2;
		seed[3] = 3;
		seed[4] = 4;
		seed[5] = 5;
		seed[6] = 6;
		seed[7] = 7;
		seed[8] = 8;
		seed[9] = 9;
		int[] ranArr = new int[10];
		Random ran = new Random();
		for (int i = 0; i < seed.length; i++) {
			int j = ran.nextInt(seed.length - i);
			ranArr[i] = seed[j];
			seed[j] = seed[seed.length - 1 - i];
		}
		int[] ranArrPart = new int[size];
		System.arraycopy(ranArr, 0, ranArrPart, 0, size);
		return ranArrPart;
	}

	public static Hashtable<Integer, Integer> angleValue;

	public static void initAngleValue() {
		angleValue = new Hashtable<Integer, Integer>();
		angleValue.put(0, 0);
		angleValue.put(3, 5236);
		angleValue.put(6, 10453);
		angleValue.put(9, 15643);
		angleValue.put(12, 20791);
		angleValue.put(15, 25882);
		angleValue.put(18, 30902);
		angleValue.put(21, 35837);
		angleValue.put(24, 40674);
		angleValue.put(27, 45400);
		angleValue.put(30, 50000);
		angleValue.put(33, 54464);
		angleValue.put(36, 58779);
		angleValue.put(39, 62932);
		angleValue.put(42, 66913);
		angleValue.put(45, 70711);
		angleValue.put(48, 74314);
		angleValue.put(51, 77715);
		angleValue.put(54, 80902);
		angleValue.put(57, 83867);
		angleValue.put(60, 86603);
		angleValue.put(63, 89101);
		angleValue.put(66, 91355);
		angleValue.put(69, 93358);
		angleValue.put(72, 95106);
		angleValue.put(75, 96593);
		angleValue.put(78, 97815);
		angleValue.put(81, 98769);
		angleValue.put(84, 99452);
		angleValue.put(87, 99863);
		angleValue.put(90, 100000);
	}

	public static int getSinAngleValue(int angle) {
		// Angles above 90 are mirrored, so 120 reads key 60. Only multiples of 3 from 0 to 90 are
		// keys; any other key makes get return null and the unboxing throw NullPointerException.
		angle = angle > 90 ? 180 - angle : angle;
		return angleValue.get(angle);
	}

	public static int getCosAngleValue(int angle) {
		int tempValue = angle > 90 ? angleValue.get(angle - 90) : angleValue
				.get(90 - angle);
		// Above 90 the value for angle - 90 is negated: 120 reads key 30 and returns -50000.
		return angle > 90 ? -tempValue : tempValue;
	}
}
