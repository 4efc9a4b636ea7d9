/*
 * Static controller for the handgun, pairing a Gun sprite with a six-round Magazine. Each
 * successful shoot inserts the fire frames, removes one bullet, plays the shot sound and vibrates.
 * An empty magazine sets AVAILABLE to false and plays the empty sound until fillBullets, and init
 * must run before draw or shoot.
 */
package com.solbelor.shooting.gun;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.solbelor.shooting.R;
import com.solbelor.shooting.effect.EffectMusicManager;
import com.solbelor.shooting.effect.VibrateManager;

public class Handgun {

	private static Gun _gun;

	private static Magazine _magazine;

	private static int _bulletsNum = 6;

	public static boolean AVAILABLE = true;

	public static void init(Resources res, int scrW, int scrH, float perX, float perY) {
		if (_gun != null) {
			_gun.recycle();
		}
		_gun = new Gun(res, R.drawable.gun, 160, 0, 1, 1, 1);
		_gun.scale(perX, perY);
		// The gun's right edge sits at 630 * perX and its bottom on the screen's bottom edge; the
		// magazine sits 338 * perX from the left, 5 px above the bottom.
		_gun.setPosition((int) (630 * perX - _gun.getWidth()), scrH - _gun.getHeight());

		if (_magazine != null) {
			_magazine.recycle();
		}
		_magazine = new Magazine(res, R.drawable.magazine, _bulletsNum);
		_magazine.scale(perX, perY);
		_magazine.setPosition((int) (338 * perX - _magazine.getWidth()), scrH - _magazine.getHeight() - 5);
	}

	public static void draw(Canvas c) {
		_gun.draw(c, true);
		_magazine.draw(c);
	}

	public static boolean isMagazinePressed(int x, int y) {
		return _magazine.getDestRect().contains(x, y);
	}

	public static void shoot() {
		// An empty shot shows no fire frames and gives no vibration.
		if (_magazine.isEmpty()) {
			AVAILABLE = false;
			EffectMusicManager.play(EffectMusicManager.SOUND_ID_EMPTY_SHOOT);
		} else {
			_gun.shoot();
			_magazine.shoot();
			EffectMusicManager.play(EffectMusicManager.SOUND_ID_SHOOT);
			VibrateManager.vibrateHandGun();
		}
	}

	public static void fillBullets() {
		_magazine.fillBullets();
		EffectMusicManager.play(EffectMusicManager.SOUND_ID_LOAD_BULLETS);
		AVAILABLE = true;
	}

	/**
	 * Bitmaps are unusable afterwards until init runs again.
	 */
	public static void recycle() {
		_gun.recycle();
		_magazine.recycle();
	}

}
