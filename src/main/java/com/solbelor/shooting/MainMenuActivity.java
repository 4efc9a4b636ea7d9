/*
 * A full-screen activity hosting MainMenuView. Its lifecycle callbacks drive the shared background
 * music, effect and vibration managers and the Vungle SDK. The back key shows an exit ad whose
 * quit callback ends the process. The native library loads in the static initializer before any
 * instance exists, and jniPassHander hands the activity to native code after the view and paint
 * setup.
 */
package com.solbelor.shooting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.solbelor.bannerad.BannerAd;
import com.solbelor.bannerad.QuitEvent;
import com.solbelor.shooting.effect.BgMusicManager;
import com.solbelor.shooting.effect.EffectMusicManager;
import com.solbelor.shooting.effect.VibrateManager;
import com.solbelor.shooting.util.FontUtil;
import com.solbelor.util.BuildUtil;
import com.vungle.publisher.VunglePub;

public class MainMenuActivity extends Activity {
    public static final int SHOW_USERENABLE_DIALOG = 1;
    private MainMenuView _mmv;
    
    final VunglePub vunglePub = VunglePub.getInstance();

    class FlurryQuitEvent implements QuitEvent {
        public void quit() {
            // System.exit ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    protected Handler _handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        vunglePub.init(this, "com.solbelor.shooting");
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this._mmv = new MainMenuView(this);
        setContentView(this._mmv);
        BannerAd.batchInit(this);
        FontUtil.initPaint(this);

        jniPassHander(this);

    }

    private void showUserEnableDialog() {
        if (!BuildUtil.isPaidMode()) {
            this._handler.sendEmptyMessage(1);
        }
    }

    public void onResume() {
        super.onResume();
        // The managers are initialised again on every resume, before background music starts.
        BgMusicManager.init(this);
        EffectMusicManager.init(this);
        VibrateManager.init(this);
        BgMusicManager.start();
        vunglePub.onResume();
        this._mmv.resume();
    }

    public void onPause() {
        super.onPause();
        BgMusicManager.pause();
        vunglePub.onPause();
        this._mmv.pause();
    }

    public void onDestroy() {
        super.onDestroy();
        BgMusicManager.release();
        System.gc();
        System.gc();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the search key.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        // Volume keys are not consumed, so after setVolume they fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            EffectMusicManager.setVolume();
        }
        // Back is consumed here, and leaving the app is left to the exit ad's quit callback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BannerAd.showExitAd(new FlurryQuitEvent());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onStart() {
        super.onStart();
    }

    private native void jniPassHander(Activity activity);

    static {
        // Runs once when the class loads. A missing library throws UnsatisfiedLinkError, and the
        // class cannot be used.
        System.loadLibrary("feelingtouchshooting");
    }
}
