package com.solbelor.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.SurfaceView;

import com.solbelor.shooting.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: FirstPage hands over to the main menu, whose own render thread draws its frame. Run
 * alone (see README), this is how the game is started; the frame goes to target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGameTest {

	@After
	public void tearDown() {
		Host.close();
	}

	@Test
	public void firstPageHandsOverToTheMainMenuWhichDraws() throws Exception {
		FirstPage first = Host.start(FirstPage.class);
		Host.run(2500);
		assertTrue(first.isFinishing());

		Activity showing = Host.follow(first);
		assertEquals(MainMenuActivity.class, showing.getClass());
		SurfaceView menu = Host.screen(showing);
		Host.waitFrames(menu, 20);
		Host.run(1000);
		Host.writePng(menu, "target/main-menu.png");
		System.out.println("Showing: " + showing.getClass().getName() + ", frame in target/main-menu.png");
	}
}
