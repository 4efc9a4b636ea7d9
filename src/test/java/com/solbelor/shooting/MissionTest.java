/*
 * Drives the mission page under the Robolectric host the way a player reaches it. A profile name
 * is stored before each test, the main menu is started and tapped, and the page that the menu
 * starts is followed. Assertions read the page's private text fields by reflection, the stored
 * preferences, and the next activity that the page or the loading screen starts. Host.close after
 * each test destroys the surfaces and screens the test opened.
 */
package com.solbelor.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.solbelor.shooting.host.Host;
import com.solbelor.shooting.level.Level02Activity;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Level select and loading, from the main menu's Play with a saved name.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {
	/**
	 * Tap points of the Prev and Next arrows on the 800x480 surface that Host gives each
	 * SurfaceView.
	 */
	private static final int PREV_X = 290, NEXT_X = 750, ARROW_Y = 200;
	private final Context ctx = RuntimeEnvironment.getApplication();
	private MissionActivity mission;
	private SurfaceView view;

	@Before
	public void setUp() {
		DefaultPreferenceUtil.setString(ctx, MainMenuView.PROFILE_NAME, "Ann");
	}

	@After
	public void tearDown() {
		Host.close();
	}

	private void openMissions() {
		// Waits for five menu frames and 800 ms more before tapping. It then follows the activity
		// the menu started and waits for three of its frames, so the page has drawn before any
		// tap.
		MainMenuActivity menu = Host.start(MainMenuActivity.class);
		Host.waitFrames(Host.screen(menu), 5);
		Host.run(800);
		Host.tap(Host.screen(menu), 520, 320);
		mission = Host.follow(menu);
		view = Host.screen(mission);
		Host.waitFrames(view, 3);
	}

	private String shown(String field) throws Exception {
		// getDeclaredField finds only fields declared on MissionView itself, and the get fails
		// unless the screen found for the mission is a MissionView.
		Field f = MissionView.class.getDeclaredField(field);
		f.setAccessible(true);
		return (String) f.get(view);
	}

	private Intent started() {
		// Each call consumes the next started intent, so a second call sees the one after it, or
		// null.
		return shadowOf(mission).getNextStartedActivity();
	}

	@Test
	public void prevAndNextStopAtBothEndsAndShowGoalAndBestScore() throws Exception {
		DefaultPreferenceUtil.setInt(ctx, "LEVEL2_SCORE", 80);
		openMissions();
		// Prev on the first page leaves it there, so the goal still reads 110.
		Host.tap(view, PREV_X, ARROW_Y);
		assertEquals("110", shown("_goalScore"));
		// One Next reaches page 2, whose best score is the 80 stored as LEVEL2_SCORE.
		Host.tap(view, NEXT_X, ARROW_Y);
		assertEquals("65", shown("_goalScore"));
		assertEquals("80", shown("_myScore"));
		// From page 2, four Next taps would reach page 6. A goal of 30 with no best score shows
		// the page stopped at the last one, page 4.
		for (int i = 0; i < 4; i++) {
			Host.tap(view, NEXT_X, ARROW_Y);
		}
		assertEquals("30", shown("_goalScore"));
		assertEquals("0", shown("_myScore"));

		// page 4 starts nothing
		Host.tap(view, 520, 365);
		assertNull(started());
	}

	@Test
	public void playNowStoresThePageAndOpensLoadingWhichIsRemembered() {
		openMissions();
		Host.tap(view, NEXT_X, ARROW_Y);
		Host.tap(view, NEXT_X, ARROW_Y);
		Host.tap(view, 520, 365);
		// Two Next taps from page 1 give page 3, which Play Now stores under "page" along with
		// starting the loading screen.
		assertEquals(LoadingActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(3, DefaultPreferenceUtil.getInt(ctx, "page", 1));

		// After Prev the stored page reads 2 once Host.close has run, so the page kept in
		// preferences follows the one last shown.
		Host.tap(view, PREV_X, ARROW_Y);
		Host.close();
		assertEquals(2, DefaultPreferenceUtil.getInt(ctx, "page", 1));
	}

	@Test
	public void updateRecomputesTheGrowthValueAndBackOpensTheMenu() {
		DefaultPreferenceUtil.setInt(ctx, "LEVEL1_SCORE", 100);
		DefaultPreferenceUtil.setInt(ctx, "LEVEL2_SCORE", 50);
		DefaultPreferenceUtil.setInt(ctx, "SKILL", 10);
		openMissions();
		// This is set after the page opened, so the expected 220 includes a score the page did not
		// see when it opened; the update tap has to read it again.
		DefaultPreferenceUtil.setInt(ctx, "LEVEL3_SCORE", 50);
		Host.tap(view, 120, 430);
		assertEquals(220, DefaultPreferenceUtil.getInt(ctx, "GROWTHVALUE", 0));

		Host.tap(view, 772, 413);
		assertEquals(MainMenuActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void loadingAnimatesOpensTheStoredLevelAndClosesWhenItReturns() {
		// Page 2 is stored directly, so the loading screen is started on its own without passing
		// through the mission page.
		DefaultPreferenceUtil.setInt(ctx, "page", 2);
		LoadingActivity loading = Host.start(LoadingActivity.class);
		SurfaceView strip = Host.screen(loading);
		Host.waitFrames(strip, 2);
		// Up to twelve steps of 130 ms compare each posted frame with the first, and any pixel
		// difference counts as movement.
		Bitmap first = Host.surface(strip).frame();
		boolean moved = false;
		for (int i = 0; i < 12 && !moved; i++) {
			Host.run(130);
			moved = !first.sameAs(Host.surface(strip).frame());
		}
		assertTrue("the strip animates", moved);

		// The level is started for a result, and the loading screen stays open until that result
		// comes back.
		Intent level = shadowOf(loading).getNextStartedActivityForResult().intent;
		assertEquals(Level02Activity.class.getName(), level.getComponent().getClassName());
		assertTrue(!loading.isFinishing());
		shadowOf(loading).receiveResult(level, Activity.RESULT_CANCELED, null);
		assertTrue(loading.isFinishing());
	}
}
