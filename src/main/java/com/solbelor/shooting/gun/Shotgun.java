/*
 * Static controller for the shotgun: a Gun sprite and a seven-round Magazine cut from its own
 * strip image, drawn along the bottom of the screen. Each successful shoot inserts the fire
 * frames, removes one bullet, plays the shotgun sound and gives the longer shotgun vibration. An
 * empty magazine clears AVAILABLE and plays the empty sound until fillBullets refills it. init
 * must run before draw, shoot or recycle.
 */
package com.solbelor.shooting.gun;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.solbelor.shooting.R;
import com.solbelor.shooting.effect.EffectMusicManager;
import com.solbelor.shooting.effect.VibrateManager;

public class Shotgun {
    private static Gun _gun;
    private static Magazine _magazine;
    //the bullets number in magazine
    private static int _bulletsNum = 7;
    public static boolean AVAILABLE = true;


    public static void init(Resources res, int scrW, int scrH, float perX, float perY) {
        if (_gun != null) {
            _gun.recycle();
        }
        // Frames are 353 px wide, with frame 0 as the idle frame and frame 1 as the single fire
        // frame.
        _gun = new Gun(res, R.drawable.shotgun, 353, 0, 1, 1, 1);
        _gun.scale(perX, perY);
        // The gun's right edge sits at 680 * perX, further right than the handgun's 630.
        _gun.setPosition((int) (680 * perX - _gun.getWidth()), scrH - _gun.getHeight());

        if (_magazine != null) {
            _magazine.recycle();
        }
        _magazine = new Magazine(res, R.drawable.magazine02, _bulletsNum);
        _magazine.scale(perX, perY);
        _magazine.setPosition((int) (338 * perX - _magazine.getWidth()), scrH - _magazine.getHeight() - 5);

    }

    public static void draw(Canvas c) {
        _gun.draw(c, true);
        _magazine.draw(c);
    }

    /**
     * Hits are tested against the magazine's padded touch box, not just the drawn image.
     */
    public static boolean isMagazinePressed(int x, int y) {
        return _magazine.getDestRect().contains(x, y);
    }

    public static void shoot() {
        if (_magazine.isEmpty()) {
            AVAILABLE = false;
            EffectMusicManager.play(EffectMusicManager.SOUND_ID_EMPTY_SHOOT);
        } else {
            _gun.shoot();
            _magazine.shoot();
            EffectMusicManager.play(EffectMusicManager.SOUND_ID_SHOTGUN_FIRE);
            VibrateManager.vibrateShotGun();
        }
    }

    /**
     * Refilling always restores all seven rounds and makes the gun available again.
     */
    public static void fillBullets() {
        _magazine.fillBullets();
        EffectMusicManager.play(EffectMusicManager.SOUND_ID_LOAD_BULLETS);
        AVAILABLE = true;
    }

    public static void recycle() {
        _gun.recycle();
        _magazine.recycle();
    }


}
