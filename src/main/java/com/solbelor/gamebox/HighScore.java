/*
 * Shows one page of online high scores, with the player's own rank, and pages through them eight
 * at a time. onCreate wires the views, adds a loading header to the list and starts a
 * LoadScoresTask. The task fetches the page at the current offset on a background thread and reads
 * the stored high score and its rank. It then posts message 1 with a ScoreResult, or message 2 on
 * any exception. The handler runs on the UI thread: it appends the entries to rows, rebuilds the
 * adapter and sets the paging buttons. The fields entries, offset and rows are shared between the
 * task, the handler and the click listeners.
 */
package com.solbelor.gamebox;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solbelor.imagelazyload.ListImageActivity;
import com.solbelor.logger.LoggerFactory;
import com.solbelor.net.score.ScoreService;
import com.solbelor.net.score.model.ScoreEntry;
import com.solbelor.net.score.model.ScoreRecord;
import com.solbelor.shooting.R;
import com.solbelor.util.preference.DefaultPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HighScore extends ListImageActivity{

	private String packageName;

	TextView yourRankView;
	TextView rankView;
	private View loadingHeader;
	ProgressBar progressBar;
	TextView loadingText;
	Button retryButton;
	Button prevButton;
	Button nextButton;

	List<ScoreEntry> entries = null;
	/**
	 * Static, so it is shared by every instance in the process; it is fetched only while still
	 * null.
	 */
	public static List<ScoreRecord> cachedEntries = null;

	/**
	 * Each map holds the keys rank, name, score and flag_link for one list row; the handler
	 * appends to it and the paging buttons clear it.
	 */
	ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
	
	
	/**
	 * Index of the first entry on the current page, moved in steps of 8 and kept at zero or above.
	 */
	int offset = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
      super.onCreate(savedInstanceState);
      try{

		setContentView(R.layout.gamebox_highscore);
		packageName = this.getIntent().getStringExtra("package_name");
		File dir = new File("/sdcard/.gamebox/");
		dir.mkdirs();

		prevButton = (Button) findViewById(R.id.prev);
		nextButton = (Button) findViewById(R.id.next);
		
		// Both buttons stay off until the handler finishes a load, so no second page request can
		// start mid-load.
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
		
		yourRankView = (TextView) findViewById(R.id.your_rank);
		rankView = (TextView) findViewById(R.id.myrank);

		loadingHeader = LayoutInflater.from(this).inflate(
				R.layout.gamebox_loading, null);
		// The header is added before bindAdapter sets the list adapter, which older platform
		// versions require.
		getListView().addHeaderView(loadingHeader);
		progressBar = (ProgressBar) loadingHeader.findViewById(R.id.progress);
		loadingText = (TextView) loadingHeader.findViewById(R.id.loading);
		retryButton = (Button) loadingHeader.findViewById(R.id.retry);
		retryButton.setOnClickListener(new View.OnClickListener() {

			public final void onClick(View v) {
				retryButton.setVisibility(View.GONE);
				loadingText.setText(R.string.gamebox_loading);
				progressBar.setVisibility(View.VISIBLE);
				// Retry reloads the same offset, because offset is not changed here.
				new LoadScoresTask().execute((Void) null);
			}
		});
		bindAdapter();
		new LoadScoresTask().execute((Void) null);
		
		
		prevButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// a page holds 8 entries
				offset = offset - 8;
				// For example, offset 8 becomes 0; the clamp keeps a press at offset 0 from
				// producing -8.
				if(offset < 0){
					offset = 0;
				}
				// Clearing rows and rebinding empties the list at once, while the header shows
				// progress for the new page.
				rows.clear();
				bindAdapter();
				loadingText.setVisibility(View.VISIBLE);
				loadingText.setText(R.string.gamebox_loading);
				progressBar.setVisibility(View.VISIBLE);
				prevButton.setEnabled(false);
				nextButton.setEnabled(false);
				new LoadScoresTask().execute((Void) null);
			}});
		
		
		
		nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// There is no upper bound here; next is only enabled after a page came back with
				// at least 8 entries.
				offset = offset + 8;
				rows.clear();
				bindAdapter();
				loadingText.setVisibility(View.VISIBLE);
				loadingText.setText(R.string.gamebox_loading);
				progressBar.setVisibility(View.VISIBLE);
				prevButton.setEnabled(false);
				nextButton.setEnabled(false);
				new LoadScoresTask().execute((Void) null);
			}});
		
		System.gc();
		System.gc();
      }catch(OutOfMemoryError err){
    	  // If memory runs out during setup, the screen closes instead of showing partly built
    	  // views.
    	  finish();
      }
	}

	  /**
	   * Rebuilds the adapter over rows. If the default flag cannot be decoded for lack of memory,
	   * defaultFlag stays null and is passed on as null.
	   */
	  final void bindAdapter() {

		  BitmapDrawable defaultFlag = null;
		  
		  try{
			  InputStream in = getResources().openRawResource(R.drawable.gamebox_default_flag);
		      defaultFlag = new BitmapDrawable(in);
		      in.close();
		  }catch(OutOfMemoryError e){
			  e.printStackTrace();
		  }catch(IOException e){
			  e.printStackTrace();
		  }
		  
		  
		  // A new adapter is built on each call, over the same rows list.
		  ListAdapter adapter = new HighScoreAdapter(
				  this, rows, defaultFlag, this);
		  setListAdapter(adapter);
		  
	  }	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back closes this screen; every other key gets the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * The handler is created on the UI thread as a field, so handleMessage runs there and can
	 * touch views.
	 */
	protected Handler handler = new Handler() {
		public final void handleMessage(Message msg) {
			ScoreResult result = (ScoreResult) msg.obj;
			if (msg.what == 1) {
				for (int i = 0; i < entries.size(); i++) {
					HashMap<String, Object> row = new HashMap<String, Object>();
					// Ranks are global positions: with offset 16, the first entry (i = 0) gets
					// rank 17.
					row.put("rank", i + 1 + offset);
					row.put("name", entries.get(i).player_name);
					row.put("score", entries.get(i).score);
					row.put("flag_link", entries.get(i).flagUrl);
					rows.add(row);
				}
				// A highScore of 0 means no positive high score was stored, so the rank views are
				// hidden.
				if (result.highScore != 0) {
					yourRankView.setVisibility(View.VISIBLE);
					rankView.setVisibility(View.VISIBLE);
					rankView.setText("" + result.rank);
				} else {
					yourRankView.setVisibility(View.GONE);
					rankView.setVisibility(View.GONE);
				}
				bindAdapter();
				retryButton.setVisibility(View.GONE);
				loadingText.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				if (offset == 0) {
					prevButton.setEnabled(false);
				} else {
					prevButton.setEnabled(true);
				}
				// a full page means there may be more entries
				if (entries.size() < 8) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}
			} else if (msg.what == 2) {
				// On failure the rows are left as they were, and retry is shown in place of the
				// progress bar.
				retryButton.setVisibility(View.VISIBLE);
				loadingText.setText(R.string.gamebox_no_connection);
				progressBar.setVisibility(View.GONE);
			}
		}
	};

	final class LoadScoresTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected final Object doInBackground(Object... params) {
			try {
				// Reads offset when the task runs, so it uses the value set by the click that
				// started it.
				entries = ScoreService.instance.getTopScores(packageName, offset);
				
				int highScore = DefaultPreferenceUtil.getInt(
						HighScore.this,
						"high_score",
						0);
				
				ScoreResult result = new ScoreResult();
				// A rank is only looked up for a positive stored score; the query uses
				// Constant.PACKAGE_NAME, not packageName.
				if (highScore > 0) {
					
					result.highScore = highScore;
					result.rank = ScoreService.instance.getRank(Constant.PACKAGE_NAME, highScore);
					result.highScoreName = DefaultPreferenceUtil
							.getString(HighScore.this,
									"high_score_name",
									"");
				}
				
				if(cachedEntries == null){
				    cachedEntries = ScoreService.instance.getRecords();
				}
				
				Message msg = handler.obtainMessage(1, result);
		
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				    LoggerFactory.logger.error(HighScore.this.getClass(), e
							.getMessage());
				if (handler != null) {
					handler.sendEmptyMessage(2);
				}
			}
			return null;
		}
	}

	final class ScoreResult {
		String highScoreName;
		int rank = 0;
		int highScore = 0;
	}
	
	   @Override
	   protected void onDestroy() {
        super.onDestroy();
        System.gc();
        System.gc();
        System.gc();
       }
}
