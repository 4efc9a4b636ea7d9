/*
 * Builds a concrete page and checks that its web view last loaded a file URL inside the app's
 * files folder.
 */
package com.solbelor.bannerad.moregames;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solbelor.shooting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesPageTest {
	/**
	 * Fills in onStartClick so the page can be built.
	 */
	public static class Page extends MoreGamesPage {
		@Override
		public void onStartClick() {
		}
	}

	@Test
	public void thePagesWithTheirScriptsLoadFromTheAppsOwnFolder() {
		// setup runs create, start and resume.
		Page page = Robolectric.buildActivity(Page.class).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("file:///" + page.getFilesDir().getPath() + "/"));
	}
}
