/*
 * Each test opens the menu through Host, taps fixed screen points, and checks what follows in
 * stored preferences, started intents, dialogs, toasts or drawn frames. The points are (300, 300)
 * for the profile, (520, 320) for play, (60, 400) and (190, 400) for the previous and next
 * picture, (360, 430) for the panel's OK, (690, 200) for settings, (45, 430) for feedback and
 * (768, 430) for about.
 */
package com.solbelor.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelor.shooting.effect.BgMusicManager;
import com.solbelor.shooting.effect.EffectMusicManager;
import com.solbelor.shooting.effect.VibrateManager;
import com.solbelor.shooting.host.Host;
import com.solbelor.shooting.util.FontUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The main menu's jobs, run as a player runs them: taps on MainMenuView at the coded places, keys
 * on MainMenuActivity, dialogs answered through their buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Set by openMenu; view is the menu's SurfaceView, which receives the taps and draws the
	 * frames.
	 */
	private MainMenuActivity menu;
	private SurfaceView view;

	@After
	public void tearDown() {
		Host.close();
	}

	/** The main menu is up and its play board has risen, so taps count. */
	private void openMenu() {
		menu = Host.start(MainMenuActivity.class);
		view = Host.screen(menu);
		Host.waitFrames(view, 5);
		Host.run(800);
	}

	private Intent started() {
		// Robolectric pops each started intent once, so calls in a row return successive starts,
		// and null when none is left.
		return shadowOf(menu).getNextStartedActivity();
	}

	/** Whether the profile panel is drawn over the menu, judged from the posted frames. */
	private boolean panelShown(boolean expected) {
		// The panel image's pixel at (450, 380) is looked for at (450, 400) of the posted frame.
		int panel = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.profilebg).getPixel(450, 380);
		Host.run(1000);
		// After Host.run(1000), up to 40 more steps of 100 run until the frame matches expected;
		// the return is the real state, so a panel that never changes fails the caller's assert.
		for (int i = 0; i < 40 && (Host.surface(view).frame().getPixel(450, 400) == panel) != expected; i++) {
			Host.run(100);
		}
		return Host.surface(view).frame().getPixel(450, 400) == panel;
	}

	private AlertDialog nameDialog(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("asks for a name", dialog);
		((EditText) dialog.findViewById(R.id.input)).setText(name);
		return dialog;
	}

	private void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the button posted before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void profileAsksForANameThenPicksAPicture() {
		openMenu();
		Host.tap(view, 300, 300);
		// An empty name is refused with a toast; nothing is stored and the panel stays closed.
		ok(nameDialog(""));
		assertEquals(ctx.getString(R.string.gamebox_name_empty), ShadowToast.getTextOfLatestToast());
		assertEquals("", DefaultPreferenceUtil.getString(ctx, MainMenuView.PROFILE_NAME, ""));
		assertFalse(panelShown(false));

		Host.tap(view, 300, 300);
		ok(nameDialog("Sergeant Johnson"));
		String saved = DefaultPreferenceUtil.getString(ctx, MainMenuView.PROFILE_NAME, "");
		// The stored name may be shortened to fit, so only a prefix is required.
		assertTrue(saved.length() > 0 && "Sergeant Johnson".startsWith(saved));
		assertTrue(panelShown(true));

		// prev stops at picture 1, next at picture 3; OK saves the picture and closes the panel
		Host.tap(view, 60, 400);
		Host.tap(view, 190, 400);
		Host.tap(view, 190, 400);
		Host.tap(view, 190, 400);
		Host.tap(view, 190, 400);
		Host.tap(view, 360, 430);
		// Trace: prev at 1 stays at 1, then next gives 2, 3, 3 and 3, and OK stores 3.
		assertEquals(3, DefaultPreferenceUtil.getInt(ctx, MainMenuView.PROFILE_ID, 0));
		assertFalse(panelShown(false));
	}

	@Test
	public void prevStopsAtTheFirstPicture() {
		openMenu();
		Host.tap(view, 300, 300);
		ok(nameDialog("Ann"));
		panelShown(true);
		Host.tap(view, 190, 400);
		Host.tap(view, 60, 400);
		Host.tap(view, 60, 400);
		Host.tap(view, 360, 430);
		// Next gives 2, prev gives 1, a second prev stays at 1, so OK stores 1.
		assertEquals(1, DefaultPreferenceUtil.getInt(ctx, MainMenuView.PROFILE_ID, 0));
	}

	@Test
	public void aNameIsShortenedToTheLongestPrefixThatFits() {
		openMenu();
		String name = "Private First Class Wojciechowski";
		Host.tap(view, 300, 300);
		ok(nameDialog(name));
		String saved = DefaultPreferenceUtil.getString(ctx, MainMenuView.PROFILE_NAME, "");
		assertTrue(name.startsWith(saved));
		// The stored prefix fits within 60 by namePaint and one more character does not, so it is
		// the longest prefix that fits.
		assertTrue(FontUtil.namePaint.measureText(saved) <= 60);
		assertTrue(FontUtil.namePaint.measureText(name.substring(0, saved.length() + 1)) > 60);
		// a name whose full width is just over the limit loses its last character only
		String edge = name.substring(0, saved.length() + 1);
		assertEquals(saved, FontUtil.subStr(edge, FontUtil.namePaint, 60));
		// A name that already fits comes back whole.
		assertEquals("Ann", FontUtil.subStr("Ann", FontUtil.namePaint, 60));
	}

	@Test
	public void withASavedNameTheProfileOpensAtOnceAndPlayOpensTheMissions() {
		DefaultPreferenceUtil.setString(ctx, MainMenuView.PROFILE_NAME, "Ann");
		DefaultPreferenceUtil.setInt(ctx, "RANK", 4);
		openMenu();
		Host.tap(view, 300, 300);
		// With a name stored, the profile tap shows no dialog and opens the panel straight away.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(panelShown(true));
		Host.tap(view, 190, 400);
		Host.tap(view, 360, 430);
		assertFalse(panelShown(false));
		// With RANK set to 4 before the menu opened, one next and an OK leave the picture id
		// reading 0.
		assertEquals(0, DefaultPreferenceUtil.getInt(ctx, MainMenuView.PROFILE_ID, 0));

		// With a name stored, play starts the mission screen.
		Host.tap(view, 520, 320);
		assertEquals(MissionActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void thePlayerLeavesWithThePanelOpenAndComesBack() throws Exception {
		DefaultPreferenceUtil.setString(ctx, MainMenuView.PROFILE_NAME, "Ann");
		openMenu();
		Host.tap(view, 300, 300);
		assertTrue(panelShown(true));
		// Leaving is replayed in order: pause, destroy the surface, create and size it again, then
		// resume.
		menu.onPause();
		Host.run(1000);
		MainMenuView mmv = (MainMenuView) view;
		Thread leave = new Thread(() -> mmv.surfaceDestroyed(view.getHolder()));
		leave.start();
		// The destroy runs on its own thread with a 5000 ms join, so a render thread that never
		// lets go fails the test instead of hanging it.
		leave.join(5000);
		assertFalse("the paused render thread lets the surface go", leave.isAlive());
		mmv.surfaceCreated(view.getHolder());
		mmv.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, Host.WIDTH, Host.HEIGHT);
		menu.onResume();
		// The panel is still open after the return, and OK still closes it.
		assertTrue(panelShown(true));
		Host.tap(view, 360, 430);
		assertFalse(panelShown(false));
	}

	@Test
	public void playWithoutANameAsksForOne() {
		openMenu();
		// Play with no name asks for one and starts nothing.
		Host.tap(view, 520, 320);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(started());
	}

	@Test
	public void moreGameBoxAndTapsOutsideEveryButtonStartNothing() {
		openMenu();
		// Four points, none of which starts an activity or a dialog.
		Host.tap(view, 50, 25);
		Host.tap(view, 720, 265);
		Host.tap(view, 100, 250);
		Host.tap(view, 790, 470);
		assertNull(started());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void settingStoresTheCheckBoxesWhichTheManagersFollow() {
		openMenu();
		Host.tap(view, 690, 200);
		SettingPreferenceActivity settings = Host.follow(menu);
		ListView list = settings.getListView();
		// populateItems lays out the list rows so that the first three children exist to click.
		shadowOf(list).populateItems();
		for (int i = 0; i < 3; i++) {
			// One click on each of the three check boxes leaves each one stored as false.
			list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
		}
		assertFalse(DefaultPreferenceUtil.getBoolean(ctx, "bgMusic", true));
		assertFalse(DefaultPreferenceUtil.getBoolean(ctx, "effectMusic", true));
		assertFalse(DefaultPreferenceUtil.getBoolean(ctx, "vibration", true));

		Host.returnTo(menu);
		// Back on the menu, each manager's flag follows the stored setting.
		assertFalse(BgMusicManager.needPlayer);
		assertFalse(EffectMusicManager.needPlayer);
		assertFalse(VibrateManager.needVibrate);
	}

	@Test
	public void feedbackSendsAMailWithTheDeviceFooter() {
		openMenu();
		Host.tap(view, 45, 430);
		// The chooser's EXTRA_INTENT holds the mail itself.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("[EAGLE NEST] Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body carries a footer with the OS version, the device model and the app's version.
		assertTrue(body.contains("OS version: " + Build.VERSION.RELEASE));
		assertTrue(body.contains("Device model: " + Build.MODEL));
		assertTrue(body.contains("SW version: " + ctx.getString(R.string.version)));
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() {
		openMenu();
		Host.tap(view, 768, 430);
		AboutActivity about = Host.follow(menu);
		assertEquals(ctx.getString(R.string.app_name), ((TextView) about.findViewById(R.id.appname)).getText());
		assertEquals(ctx.getString(R.string.version), ((TextView) about.findViewById(R.id.verson)).getText());
	}

	@Test
	public void facebookAndTwitterOpenTheirPages() {
		openMenu();
		Host.tap(view, 708, 34);
		// Each tap's intent is popped right after the tap, so the two cannot be confused.
		Intent facebook = started();
		Host.tap(view, 766, 34);
		Intent twitter = started();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertTrue(facebook.getDataString().contains("facebook.com"));
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertTrue(twitter.getDataString().contains("twitter.com"));
	}

	@Test
	public void backAsksToQuitAndYesEndsTheGameThroughTheQuitEvent() {
		openMenu();
		// Back is consumed and asks the quit question; No dismisses it and the menu stays open.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.banner_quit_question), shadowOf(question).getMessage());
		question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(question.isShowing());
		assertFalse(menu.isFinishing());

		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		SecurityManager before = System.getSecurityManager();
		// Yes ends the process through System.exit; this manager allows every permission but turns
		// the exit into an exception carrying the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ok(ShadowAlertDialog.getLatestAlertDialog());
			// Reaching this line means Yes never tried to exit.
			throw new AssertionError("Yes did not end the game");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The previous manager comes back whatever happened.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void volumeKeysRereadTheVolumeAndSearchIsConsumed() throws Exception {
		openMenu();
		// The manager's private static context reaches the same AudioManager that the manager
		// reads.
		Field field = EffectMusicManager.class.getDeclaredField("_context");
		field.setAccessible(true);
		AudioManager audio = (AudioManager) ((Context) field.get(null)).getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		Field volume = EffectMusicManager.class.getDeclaredField("_streamVolume");
		volume.setAccessible(true);
		// After volume up, the manager's stored volume matches the 7 set just before, which shows
		// it was read again.
		assertEquals(7, volume.getInt(null));

		// Search is consumed, so onKeyDown returns true.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
	}
}
