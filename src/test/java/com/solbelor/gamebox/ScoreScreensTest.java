/*
 * Each test writes a tab-separated table of games and scores into a temporary folder, points the
 * score.table property at it, and opens HighScore or GameBox through Host. waitFor steps Host
 * until a condition on the views holds. Blank PNGs of chosen widths tell a placeholder image from
 * a loaded one.
 */
package com.solbelor.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelor.shooting.R;
import com.solbelor.shooting.host.Host;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.function.BooleanSupplier;

/**
 * The high-score page and the game box, each started by an Intent, against the score server's
 * stand-in reading a table in a temporary folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreScreensTest {
	private static final String GAME = "com.solbelor.shooting";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Only writeTable writes this file, so a test that skips it sees a failed load.
	 */
	private File table;
	private HighScore highScore;

	@Before
	public void setUp() {
		table = new File(dir.getRoot(), "scores.tsv");
		System.setProperty("score.table", table.getPath());
		// This is cleared so that games cached by an earlier test cannot reach GameBox; the
		// nothing-cached test needs this.
		HighScore.cachedEntries = null;
	}

	@After
	public void tearDown() {
		Host.close();
		// System properties are global to the JVM, so the table path must not outlive the test.
		System.clearProperty("score.table");
	}

	/**
	 * Writes a blank PNG of the given size; its width then tells which image a view holds.
	 */
	private String image(String name, int w, int h) throws Exception {
		File file = new File(dir.getRoot(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.toURI().toString();
	}

	/** Ten scores of this game, 10 to 100 in no order, one of another game, and two games. */
	private void writeTable() throws Exception {
		String flag = image("flag", 30, 20);
		try (PrintWriter out = new PrintWriter(table)) {
			// Game rows hold package, label and icon link; score rows hold package, player name,
			// score and flag link.
			out.println("game\t" + GAME + "\tShooting Range\t" + image("shooting", 50, 50));
			out.println("game\tcom.example.golf\tGolf\t" + image("golf", 50, 50));
			// The scores go in shuffled, so the order shown must come from sorting; each name
			// P<score> makes that order readable.
			int[] order = { 30, 100, 10, 70, 50, 90, 20, 80, 40, 60 };
			for (int score : order) {
				out.println("score\t" + GAME + "\tP" + score + "\t" + score + "\t" + flag);
			}
			// Another game's higher score, which must stay off these pages.
			out.println("score\tcom.example.golf\tG\t1000\t" + flag);
		}
	}

	private static void waitFor(BooleanSupplier condition) {
		// Up to 250 steps of Host.run(20), ending early once the condition holds; the last check
		// makes a timeout fail.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Host.run(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private View view(int id) {
		return highScore.findViewById(id);
	}

	private void openHighScore() {
		highScore = Host.start(new Intent(ctx, HighScore.class).putExtra("package_name", GAME));
		waitForLoad();
	}

	private void waitForLoad() {
		// A load ends either with the loading text hidden or with retry shown, so this waits for
		// success and failure alike.
		waitFor(() -> view(R.id.loading).getVisibility() == View.GONE || view(R.id.retry).getVisibility() == View.VISIBLE);
	}

	private View row(ListAdapter adapter, int i) {
		return adapter.getView(i, null, highScore.getListView());
	}

	/**
	 * Joins rank:name pairs with spaces, for example 1:P100 2:P90.
	 */
	private String rows() {
		ListAdapter adapter = highScore.getListAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = row(adapter, i);
			b.append(((TextView) row.findViewById(R.id.rank)).getText()).append(':')
					.append(((TextView) row.findViewById(R.id.name)).getText()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void highScorePagesThroughTheScoresAndBackCloses() throws Exception {
		writeTable();
		openHighScore();
		// Ten scores at eight per page: the first page runs from 100 down to 30, prev is off and
		// next is on.
		assertEquals("1:P100 2:P90 3:P80 4:P70 5:P60 6:P50 7:P40 8:P30", rows());
		assertFalse(view(R.id.prev).isEnabled());
		assertTrue(view(R.id.next).isEnabled());
		assertEquals(View.GONE, view(R.id.your_rank).getVisibility());

		ImageView flag = (ImageView) row(highScore.getListAdapter(), 0).findViewById(R.id.flag);
		// The row starts with the 24-wide default flag, and then the 30-wide flag image replaces
		// it.
		assertEquals(24, ((BitmapDrawable) flag.getDrawable()).getBitmap().getWidth());
		waitFor(() -> ((BitmapDrawable) flag.getDrawable()).getBitmap().getWidth() == 30);

		view(R.id.next).performClick();
		waitForLoad();
		// The second page holds the last two of the ten scores, ranks 9 and 10, and next turns
		// off.
		assertEquals("9:P20 10:P10", rows());
		assertTrue(view(R.id.prev).isEnabled());
		assertFalse(view(R.id.next).isEnabled());

		view(R.id.prev).performClick();
		waitForLoad();
		assertEquals("1:P100 2:P90 3:P80 4:P70 5:P60 6:P50 7:P40 8:P30", rows());
		assertFalse(view(R.id.prev).isEnabled());

		highScore.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(highScore.isFinishing());
	}

	@Test
	public void aStoredHighScoreShowsYourRank() throws Exception {
		writeTable();
		// A stored 75 has 100, 90 and 80 above it, so the page shows rank 4.
		DefaultPreferenceUtil.setInt(ctx, "high_score", 75);
		openHighScore();
		assertEquals(View.VISIBLE, view(R.id.your_rank).getVisibility());
		assertEquals("4", ((TextView) view(R.id.myrank)).getText().toString());
	}

	@Test
	public void aFailedLoadOffersRetryWhichLoadsOnceTheTableIsThere() throws Exception {
		// No table file exists yet, so the load fails with the no-connection text and a retry
		// button.
		openHighScore();
		assertEquals(ctx.getString(R.string.gamebox_no_connection), ((TextView) view(R.id.loading)).getText());
		assertEquals(View.VISIBLE, view(R.id.retry).getVisibility());
		assertFalse(view(R.id.next).isEnabled());

		// Once the file exists, retry loads the first eight rows and hides itself.
		writeTable();
		view(R.id.retry).performClick();
		waitForLoad();
		assertEquals(View.GONE, view(R.id.retry).getVisibility());
		assertEquals(8, highScore.getListAdapter().getCount());
	}

	@Test
	public void gameBoxListsTheCachedGamesAndOpensTheirMarketPage() throws Exception {
		writeTable();
		// Opening HighScore first fills the game cache that GameBox lists: two game rows give two
		// entries.
		openHighScore();
		GameBox box = Host.start(GameBox.class);
		ListView list = box.getListView();
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		View golf = adapter.getView(1, null, list);
		assertEquals("Golf", ((TextView) golf.findViewById(R.id.name)).getText());
		ImageView icon = (ImageView) golf.findViewById(R.id.icon);
		// The 48-wide placeholder gives way to the 50-wide icon, and the progress bar hides.
		assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 50);
		assertEquals(View.GONE, golf.findViewById(R.id.progress_bar).getVisibility());

		// Clicking Golf opens its market page, keyed by its package name.
		list.performItemClick(golf, 1, 1);
		Intent market = shadowOf(box).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.golf", market.getDataString());

		box.findViewById(R.id.back).performClick();
		assertTrue(box.isFinishing());
	}

	@Test
	public void gameBoxWithNothingCachedClosesItself() {
		// setUp cleared the cache and no HighScore ran here, so GameBox closes at once.
		GameBox box = Host.start(GameBox.class);
		assertTrue(box.isFinishing());
	}
}
