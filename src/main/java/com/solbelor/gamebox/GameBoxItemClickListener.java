package com.solbelor.gamebox;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class GameBoxItemClickListener implements AdapterView.OnItemClickListener {

	final GameBox gameBox;

	GameBoxItemClickListener(GameBox ctx) {
		this.gameBox = ctx;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// position indexes HighScore.cachedEntries directly, so the adapter must list the entries
		// in that same order.
		Uri uri = Uri.parse(
				"market://details?id=" + HighScore.cachedEntries.get(position).packageName);
		gameBox.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
