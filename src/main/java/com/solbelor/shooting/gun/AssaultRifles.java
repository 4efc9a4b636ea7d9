/*
 * Static controller for the rifle, pairing a Gun sprite with a six-round Magazine drawn along the
 * bottom of the screen. Every shot plays the fire frames, sound and vibration, but only every
 * fifth shot removes a magazine bullet, so a full magazine gives 30 shots. When the magazine is
 * empty, shoot clears AVAILABLE and plays the empty sound until fillBullets is called.
 */
package com.solbelor.shooting.gun;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.solbelor.shooting.R;
import com.solbelor.shooting.effect.EffectMusicManager;
import com.solbelor.shooting.effect.VibrateManager;

public class AssaultRifles {

	private static Gun _gun;

	private static Magazine _magazine;

	private static int _bulletsNum = 6;

	public static boolean AVAILABLE = true;

	private static int _count = 0;

	public static void init(Resources res, int scrW, int scrH, float perX, float perY) {
		// Re-running init recycles the old bitmaps before loading new ones.
		if (_gun != null) {
			_gun.recycle();
		}
		_gun = new Gun(res, R.drawable.ak47, 250, 0, 1, 1, 1);
		_gun.scale(perX, perY);
		// The gun's right edge sits at 730 * perX and its bottom on the screen's bottom edge.
		_gun.setPosition((int) (730 * perX - _gun.getWidth()), scrH - _gun.getHeight());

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
		if (_magazine.isEmpty()) {
			AVAILABLE = false;
			EffectMusicManager.play(EffectMusicManager.SOUND_ID_EMPTY_SHOOT);
		} else {
			_gun.shoot();
			EffectMusicManager.play(EffectMusicManager.SOUND_ID_AK_FIRE);
			// _count counts shots since the last bullet was removed; fillBullets resets it so a
			// partial count doesn't carry over into a new magazine.
			_count++;
			if (_count == 5) {
				_magazine.shoot();
				_count = 0;
			}
			VibrateManager.vibrateHandGun();
		}
	}

	public static void fillBullets() {
		_count = 0;
		_magazine.fillBullets();
		EffectMusicManager.play(EffectMusicManager.SOUND_ID_LOAD_BULLETS);
		AVAILABLE = true;
	}

	/**
	 * After recycle, draw and shoot need another init.
	 */
	public static void recycle() {
		_gun.recycle();
		_magazine.recycle();
	}
}
