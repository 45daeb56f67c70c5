/*
 * Popup offering to rate the game. rate calls app.rateGame and closes; later just closes. The
 * popup sound plays when it opens, and both buttons play the click sound first.
 */
package com.beltetor.geometry.popups;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.utility.MyLog;

/**
 * Popup asking the player to rate the game now or later.
 */
public class RatePopup extends Activity {

	private static final String TAG = "popups.RatePopup";
	WIGApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popups_rate);
		app = (WIGApplication) getApplicationContext();
		app.playSound(R.raw.popupsound);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.rate_popup, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void rate(View view) {
		app.playSound(R.raw.clicksound);
		// rateGame runs before finish, while this popup is still the current activity.
		app.rateGame();
		finish();
	}

	public void later(View view) {
		app.playSound(R.raw.clicksound);
		finish();
	}

}
