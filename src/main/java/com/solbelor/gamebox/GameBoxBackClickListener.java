/*
 * Closes the GameBox activity it was built with whenever the back button is clicked.
 */
package com.solbelor.gamebox;

import android.view.View;

final class GameBoxBackClickListener implements View.OnClickListener {

	final GameBox gameBox;

	GameBoxBackClickListener(GameBox ctx) {
		this.gameBox = ctx;
	}

	@Override
	public final void onClick(View v) {
		gameBox.finish();
	}
}
