/*
 * Plays the game's levels end to end under the Robolectric host, reaching each one through the
 * main menu, the mission page, Play Now and the loading screen, as openLevel does. Many assertions
 * read static state kept by Score, MissionDoor, Handgun and ScoreBar, and private fields of level
 * views and sprite managers by reflection. Tests write the score, timer or lives directly to end a
 * round quickly. They then use waitFor, which lets device time run until a condition holds, before
 * reading the door state.
 */
package com.solbelor.shooting.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solbelor.age.sprite.Sprite;
import com.solbelor.shooting.LoadingActivity;
import com.solbelor.shooting.MainMenuActivity;
import com.solbelor.shooting.MainMenuView;
import com.solbelor.shooting.MissionActivity;
import com.solbelor.shooting.bg.MissionDoor;
import com.solbelor.shooting.effect.EffectMusicManager;
import com.solbelor.shooting.gun.Handgun;
import com.solbelor.shooting.host.Host;
import com.solbelor.shooting.effect.BgMusicManager;
import com.solbelor.shooting.score.Score;
import com.solbelor.shooting.score.ScoreBar;
import com.solbelor.shooting.target.DuckManager;
import com.solbelor.shooting.target.FrisbeeManager;
import com.solbelor.shooting.target.Target;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The three levels, each reached as a player reaches it: main menu Play, the mission page, Play
 * Now, and the loading screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private Activity level;
	private SurfaceView view;

	@After
	public void tearDown() {
		// the door finishes its move, as a player would wait for it
		Host.run(1500);
		Host.close();
	}

	/**
	 * getDeclaredField looks only at the class passed in, not its superclasses, so callers name
	 * the declaring class such as Sprite or Level01view. A null owner reads a static field, and
	 * any reflection failure becomes an AssertionError.
	 */
	private static Object field(Object owner, Class<?> cls, String name) {
		try {
			Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Lets up to 1000 steps of 20 ms pass, twenty seconds of device time, and then fails with the
	 * given message if the condition still does not hold.
	 */
	private static void waitFor(String what, BooleanSupplier condition) {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Host.run(20);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	/**
	 * Reads the view's private gameState; go() treats 2 together with an open door as play
	 * running.
	 */
	private int state() {
		return (Integer) field(view, view.getClass(), "gameState");
	}

	/** From the main menu to the given level's door. */
	private void openLevel(int page) {
		DefaultPreferenceUtil.setString(ctx, MainMenuView.PROFILE_NAME, "Ann");
		MainMenuActivity menu = Host.start(MainMenuActivity.class);
		Host.waitFrames(Host.screen(menu), 5);
		Host.run(800);
		Host.tap(Host.screen(menu), 520, 320);
		MissionActivity mission = Host.follow(menu);
		SurfaceView missionView = Host.screen(mission);
		Host.waitFrames(missionView, 3);
		// The mission page opens on page 1, so page n takes n - 1 Next taps; level 3 takes two.
		for (int i = 1; i < page; i++) {
			Host.tap(missionView, 750, 200);
		}
		Host.tap(missionView, 520, 365);
		LoadingActivity loading = Host.follow(mission);
		// peekNextStartedActivity leaves the intent in place, so Host.follow can still consume it
		// after the wait.
		waitFor("the level is opened", () -> shadowOf(loading).peekNextStartedActivity() != null);
		level = Host.follow(loading);
		view = Host.screen(level);
		// MissionDoor.available is static, so this waits on state the level's running threads
		// change.
		waitFor("the door can be pressed", () -> MissionDoor.available);
	}

	private void tap(Rect r) {
		Host.tap(view, r.centerX(), r.centerY());
	}

	/** The door's first button: the "Go" stamp, then play with a full magazine. */
	private void go() {
		// The first door button is only tapped once the door is available; the wait that follows
		// covers the stamp and the door opening.
		tap(MissionDoor.btn01Rect);
		waitFor("play starts", () -> state() == 2 && MissionDoor._isOpen);
	}

	private void timeOut(int score) {
		// The score and timer are written straight into Score's static fields, so the round ends
		// without being played out. The door becoming available again marks its end, which callers
		// then read as a win or a lose.
		Score.currentScore = score;
		Score.timer = 40;

		waitFor("the door closes", () -> MissionDoor.available);
	}

	private Target attackableTarget() {
		// Reads the target array through Level01view, so this applies only to views of a class
		// that declares _target there.
		Target[] targets = (Target[]) field(view, Level01view.class, "_target");
		for (Target t : targets) {
			// early in its turn to the front, so it stays up while the finger comes down
			if (t.canBeAttacked && ((List<?>) field(t, Sprite.class, "_insertFrames")).size() >= 2) {
				return t;
			}
		}
		return null;
	}

	private int points(Target t) {
		Target[] targets = (Target[]) field(view, Level01view.class, "_target");
		int i = java.util.Arrays.asList(targets).indexOf(t);
		// Gives the expected points by the target's place in the array: indexes 4 and 5 give 2,
		// index 6 gives 3, and the rest give 1. For example, a hit on index 5 at a score of 10
		// should leave 12.
		return i == 4 || i == 5 ? 2 : i == 6 ? 3 : 1;
	}

	private void shootATarget() {
		waitFor("a target flips to the front", () -> attackableTarget() != null);
		Target t = attackableTarget();
		int before = Score.currentScore;
		Host.tap(view, t.getDestRect().centerX(), t.getDestRect().centerY());
		// The exact sum assumes no combo bonus. The combo test shows that the fifth hit in a row
		// earns one more point, so callers use this for at most four hits in a row.
		assertEquals(before + points(t), Score.currentScore);
	}

	@Test
	public void levelOnePlaysFromTheDoorToAStoredBestScore() throws Exception {
		// A stored skill of 4 becomes 6 after the win below, both in Score.skill and in
		// preferences.
		DefaultPreferenceUtil.setInt(ctx, "SKILL", 4);
		openLevel(1);
		assertEquals(Level01Activity.class, level.getClass());
		go();
		shootATarget();
		Host.run(200);
		// Writes the last posted frame as a PNG; FileOutputStream throws if the target directory
		// does not exist.
		Host.writePng(view, "target/level-01.png");

		timeOut(Level.goalScore);
		assertEquals(MissionDoor.STATE_WIN, MissionDoor.state);
		assertEquals(6, Score.skill);
		// After a win, the second door button stores the best score and skill, starts the mission
		// page and finishes the level.
		tap(MissionDoor.btn02Rect);
		assertEquals(Level.goalScore, DefaultPreferenceUtil.getInt(ctx, "LEVEL1_SCORE", 0));
		assertEquals(6, DefaultPreferenceUtil.getInt(ctx, "SKILL", 0));
		assertEquals(MissionActivity.class.getName(),
				shadowOf(level).getNextStartedActivity().getComponent().getClassName());
		assertTrue(level.isFinishing());
	}

	@Test
	public void belowTheGoalTheLoseDoorShowsAndReplayKeepsTheBestScore() {
		DefaultPreferenceUtil.setInt(ctx, "LEVEL1_SCORE", 100);
		openLevel(1);
		go();
		// 50 is below the goal, and the stored best of 100 is kept when replay is pressed; replay
		// also resets the current score to 0.
		timeOut(50);
		assertEquals(MissionDoor.STATE_LOSE, MissionDoor.state);
		assertEquals(0, Score.skill);
		tap(MissionDoor.btn01Rect);
		assertEquals(100, DefaultPreferenceUtil.getInt(ctx, "LEVEL1_SCORE", 0));
		assertEquals(0, Score.currentScore);
		waitFor("play starts again", () -> state() == 2 && MissionDoor._isOpen);

		// a new best saved on replay stays against a lower score in the next round
		timeOut(150);
		tap(MissionDoor.btn01Rect);
		waitFor("play starts again", () -> state() == 2 && MissionDoor._isOpen);
		timeOut(120);
		tap(MissionDoor.btn01Rect);
		assertEquals(150, DefaultPreferenceUtil.getInt(ctx, "LEVEL1_SCORE", 0));
	}

	@Test
	public void levelOneWaitsForItsNewSurfaceWhenThePlayerComesBack() {
		openLevel(1);
		SurfaceHolder holder = view.getHolder();
		// The level view is its own surface callback. Destroying and recreating the surface mimics
		// leaving and coming back, with 200 ms between creation and the size arriving.
		SurfaceHolder.Callback callback = (SurfaceHolder.Callback) view;
		callback.surfaceDestroyed(holder);
		callback.surfaceCreated(holder);
		Host.run(200);
		callback.surfaceChanged(holder, PixelFormat.RGBA_8888, Host.WIDTH, Host.HEIGHT);
		Host.waitFrames(view, 3);
		// Any GameThread log entry that carries a throwable fails the test and prints it.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameThread")) {
			assertTrue(String.valueOf(item.throwable), item.throwable == null);
		}
	}

	@Test
	public void anEmptyMagazineDoesNotFireUntilReloaded() {
		openLevel(1);
		go();
		for (int i = 0; i < 6; i++) {
			// Taps at 30,300 act as shots that hit nothing; the combo test uses the same point for
			// its miss.
			Host.tap(view, 30, 300);
		}
		assertTrue(Handgun.AVAILABLE);
		// After six shots the gun still reads available, and the seventh tap is the one that turns
		// it off.
		Host.tap(view, 30, 300);
		assertFalse(Handgun.AVAILABLE);
		waitFor("a target flips to the front", () -> attackableTarget() != null);
		Target t = attackableTarget();
		// A tap on an attackable target while the gun is unavailable leaves the score at 0.
		Host.tap(view, t.getDestRect().centerX(), t.getDestRect().centerY());
		assertEquals(0, Score.currentScore);

		// The tap at 278,455 reloads, after which a hit scores again.
		Host.tap(view, 278, 455);
		assertTrue(Handgun.AVAILABLE);
		shootATarget();
	}

	@Test
	public void comboAndSpeedUpBandsFollowTheHits() {
		openLevel(1);
		go();
		// Starting at 20, one hit moves the score into the band where the spawn rate reads 1500.
		Score.currentScore = 20;
		shootATarget();
		assertEquals(1500, field(view, Level01view.class, "_targetSpawnRate"));
		// the fifth hitting shot in a row earns one more point
		for (int i = 0; i < 3; i++) {
			shootATarget();
		}
		waitFor("a target flips to the front", () -> attackableTarget() != null);
		Target t = attackableTarget();
		int before = Score.currentScore;
		Host.tap(view, t.getDestRect().centerX(), t.getDestRect().centerY());
		assertEquals(before + points(t) + 1, Score.currentScore);
		// a miss ends the run: the next hit earns no bonus
		Host.tap(view, 30, 300);
		// Five hits and a miss have used six shots, and a seventh tap would not fire, so the gun
		// is reloaded first. shootATarget then checks that the hit scores with no bonus.
		Host.tap(view, 278, 455);
		shootATarget();
	}

	@Test
	public void pauseHoldsTheClockAndResumeReopensTheDoor() {
		openLevel(1);
		go();
		// 32,447 is the pause button, and the pause door must close before the state is read.
		Host.tap(view, 32, 447);
		waitFor("the pause door closes", () -> MissionDoor.available);
		assertEquals(MissionDoor.STATE_PAUSE, MissionDoor.state);
		// The timer is held across 500 ms while paused, and it falls within 500 ms after the first
		// door button resumes play.
		long held = Score.timer;
		Host.run(500);
		assertEquals(held, Score.timer);
		tap(MissionDoor.btn01Rect);
		assertEquals(2, state());
		Host.run(500);
		assertTrue(Score.timer < held);
	}

	@Test
	public void theMusicButtonMutesAndStoresIt() {
		openLevel(1);
		go();
		// each tap toggles the button; pressed means muted, and both choices are stored
		for (int i = 0; i < 2; i++) {
			boolean pressed = ScoreBar.musicBtnPressed;
			Host.tap(view, 32, 372);
			assertEquals(!pressed, ScoreBar.musicBtnPressed);
			assertEquals(pressed, EffectMusicManager.needPlayer);
			assertEquals(pressed, BgMusicManager.needPlayer);
			// Each default is the opposite of the expected value, so these assertions only pass
			// when the key was actually written.
			assertEquals(pressed, DefaultPreferenceUtil.getBoolean(ctx, "bgMusic", !pressed));
			assertEquals(pressed, DefaultPreferenceUtil.getBoolean(ctx, "effectMusic", !pressed));
		}
	}

	@Test
	public void levelTwoShootsFrisbeesWithTheShotgun() throws Exception {
		openLevel(2);
		assertEquals(Level02Activity.class, level.getClass());
		go();
		// A static field read with a null owner; later checks look in this same list object.
		List<?> frisbees = (List<?>) field(null, FrisbeeManager.class, "_frisbeeList");
		waitFor("a green frisbee flies", () -> greenFrisbee(frisbees) != null);
		// The frisbee is fetched again for its rect, and a hit on it adds one point.
		Rect r = rect(greenFrisbee(frisbees));
		Host.tap(view, r.centerX(), r.centerY());
		assertEquals(1, Score.currentScore);
		Host.writePng(view, "target/level-02.png");

		boolean pressed = ScoreBar.musicBtnPressed;
		// In level 2 the music tap sets EffectMusicManager.needPlayer to the button's previous
		// state, as in level 1.
		Host.tap(view, 32, 372);
		assertEquals(pressed, EffectMusicManager.needPlayer);
		timeOut(Level.goalScore);
		assertEquals(MissionDoor.STATE_WIN, MissionDoor.state);
	}

	private static Rect rect(Object sprite) {
		return (Rect) field(sprite, Sprite.class, "destRect");
	}

	private static boolean attackable(Object sprite) {
		return (Boolean) field(sprite, sprite.getClass(), "canBeAttacked");
	}

	/** An attackable sprite of the kind wanted, in the game window, whose centre no other covers. */
	private static Object alone(Object lock, String kind, int wanted, List<?>... lists) {
		// Holds the manager's obj while walking the lists, so the scan is excluded from any code
		// that synchronizes on the same object.
		synchronized (lock) {
			// Candidates come only from the first list, but every list is checked for cover.
			for (Object s : lists[0]) {
				Rect r = rect(s);
				// Skips sprites of another kind, sprites that cannot be attacked, and those whose
				// centre lies outside x 70 to 730 or y 10 to 380.
				if ((Integer) field(s, s.getClass(), kind) != wanted || !attackable(s) || r.centerX() < 70
						|| r.centerX() > 730 || r.centerY() < 10 || r.centerY() > 380) {
					continue;
				}
				boolean covered = false;
				for (List<?> list : lists) {
					for (Object other : list) {
						// Another attackable sprite covers the candidate when its rect contains
						// the candidate's centre; the candidate itself is skipped by identity.
						covered |= other != s && attackable(other) && rect(other).contains(r.centerX(), r.centerY());
					}
				}
				if (!covered) {
					return s;
				}
			}
		}
		return null;
	}

	private static Object greenFrisbee(List<?> frisbees) {
		// Wants color 1, searched only among the frisbees.
		return alone(field(null, FrisbeeManager.class, "obj"), "color", 1, frisbees);
	}

	@Test
	public void levelThreeShootsDucksAndEndsWithTheLastLife() throws Exception {
		openLevel(3);
		assertEquals(Level03Activity.class, level.getClass());
		go();
		List<?> ducks = (List<?>) field(null, DuckManager.class, "_duckFront");
		waitFor("a duck flies in", () -> duck(ducks) != null);
		Rect r = rect(duck(ducks));
		Host.tap(view, r.centerX(), r.centerY());
		assertEquals(1, Score.currentScore);
		Host.writePng(view, "target/level-03.png");

		// With one life left, the next lost life ends the round and shows the lose door.
		Score.life = 1;
		waitFor("the last life is lost", () -> MissionDoor.available);
		assertEquals(MissionDoor.STATE_LOSE, MissionDoor.state);
	}

	private static Object duck(List<?> ducks) {
		// Ducks in all three rows can cover a candidate, but only front-row ducks of type 1 are
		// chosen.
		return alone(field(null, DuckManager.class, "obj"), "type", 1, ducks,
				(List<?>) field(null, DuckManager.class, "_duckMiddle"), (List<?>) field(null, DuckManager.class, "_duckBack"));
	}
}
