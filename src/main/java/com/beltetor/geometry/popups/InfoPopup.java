package com.beltetor.geometry.popups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.beltetor.geometry.MainMenuActivity;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;

/**
 * Popup showing the "text" extra with one OK button. With action "EndSession" (the other player
 * left) OK also ends the session and goes to the main menu.
 */
public class InfoPopup extends Activity {

	private static final String TAG = "popups.InfoPopup";
	WIGApplication app;
	String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popups_info);
		app = (WIGApplication) getApplicationContext();
		app.playSound(R.raw.popupsound);

		Intent intent = getIntent();
		// Null when absent, in which case OK only closes the popup.
		action = intent.getStringExtra("action");
		ChalkTextView text = (ChalkTextView) this.findViewById(R.id.message);
		text.setText(intent.getStringExtra("text"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.info_popup, menu);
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

	public void ok(View view) {
		app.playSound(R.raw.clicksound);
		// Calling equals on the literal handles a null action.
		if ("EndSession".equals(action)) {
			// Leaves the shared channel and rejoins this player's own channel, named player-id.
			app.useLeaveChannel();
			app.useSetChannelName(app.getPlayer()+"-"+app.getId());
			// The leave and join requests are queued in this order, so the service leaves before
			// joining. The channel name is set before the join, because the join request reads it.
			app.useJoinChannel();
			Intent intent = new Intent(getApplicationContext(),MainMenuActivity.class);
			// CLEAR_TOP drops the game screens that sit above the main menu.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back acts as OK, so the EndSession steps cannot be skipped.
		ok(null);
	}

}
