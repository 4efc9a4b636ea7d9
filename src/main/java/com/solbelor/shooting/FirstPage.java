/*
 * A splash screen built on BannerFirstPage: it forces portrait, shows the banner_korea_age image
 * with the korea_12_age drawable, and then hands over to the main menu.
 */
package com.solbelor.shooting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.solbelor.bannerad.firstpage.BannerFirstPage;

public class FirstPage extends BannerFirstPage
{
	@Override
	public void concreteInit()
	{
	}

	@Override
	public void setScreenProtrait()
	{
		_isPortrait = true;
	}

	@Override
	public void startToGameActivity()
	{
		Intent i = new Intent(this, MainMenuActivity.class);
		startActivity(i);
		// Finishing removes the splash from the back stack, so Back from the menu does not return
		// here.
		finish();
	}

	@Override
	public void setKoreaImage()
	{
		ImageView korea = (ImageView) findViewById(R.id.banner_korea_age);
		korea.setVisibility(View.VISIBLE);
		korea.setBackgroundResource(R.drawable.korea_12_age);
	}
}
