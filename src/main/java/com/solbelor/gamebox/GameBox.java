/*
 * Lists the games in HighScore.cachedEntries with a shared default image and wires the list and
 * back button to their listeners. Tapping a row opens that game's store details page, and the back
 * button closes the screen. If no entries are cached, the list gets no adapter and onResume closes
 * the activity.
 */
package com.solbelor.gamebox;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.Button;

import com.solbelor.imagelazyload.ListImageActivity;
import com.solbelor.shooting.R;
import com.solbelor.util.ActivityInit;

import java.io.IOException;
import java.io.InputStream;

public class GameBox extends ListImageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamebox);
		ActivityInit.init(this);

		// The adapter and click listener depend on the cached entries, so both are skipped when
		// none are present.
		if (HighScore.cachedEntries != null) {
			InputStream is = getResources().openRawResource(
					R.drawable.gamebox_default_game);
			// This constructor decodes the whole stream at once, so the stream can be closed
			// straight after.
			BitmapDrawable defaultImage = new BitmapDrawable(is);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			setListAdapter(new GameBoxAdapter(this, HighScore.cachedEntries, this,
					defaultImage));

			getListView().setOnItemClickListener(
					new GameBoxItemClickListener(this));
		}

		Button backBtn = (Button) this.findViewById(R.id.back);
		backBtn.setOnClickListener(new GameBoxBackClickListener(this));
		System.gc();
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs right after onCreate as well, so a screen created without entries closes
		// before use.
		if(HighScore.cachedEntries == null){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		System.gc();
		System.gc();
	}
}
