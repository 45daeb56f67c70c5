/*
 * Tells the inviting player that their invitation was rejected and offers ways back. The name
 * passed as invited replaces the words other player in the layout text. end and back leave the
 * current channel and rejoin one named from the player name and id before opening the main menu.
 * home and help only open their screens and leave the channel as it is.
 */
package com.beltetor.geometry.multi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.beltetor.geometry.MainMenuActivity;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.help.Help;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;

public class PlayMultiRejected extends Activity {

	private static final String TAG = "multi.PlayMultiRejected";
	WIGApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_rejected);

		Intent intent = getIntent();
		String invited = intent.getStringExtra("invited");

		ChalkTextView popuptext = (ChalkTextView) this.findViewById(R.id.rejecttext);
		String newText = popuptext.getText().toString();
		// Only the exact phrase other player is replaced; layout text without it is shown
		// unchanged.
		newText = newText.replace("other player", invited);
		popuptext.setText(newText);
		
		app = (WIGApplication) getApplicationContext();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.play_multi_rejected, menu);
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

	public void home(View view) {
		app.playSound(R.raw.clicksound);
		Intent intent = new Intent(getApplicationContext(),MainMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void help(View view) {
		app.playSound(R.raw.clicksound);
		Intent intent = new Intent(this, Help.class);
		startActivity(intent);
	}
	
	public void end(View view) {
		app.playSound(R.raw.clicksound);
		// Unlike on the loss screens, no EndSession message is sent before the channel is left.
		app.useLeaveChannel();
		app.useSetChannelName(app.getPlayer()+"-"+app.getId());
		app.useJoinChannel();
		Intent intent = new Intent(getApplicationContext(),MainMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Back skips the default handling and, like end(), returns the player to their own channel
		// and then to the main menu.
		app.useLeaveChannel();
		app.useSetChannelName(app.getPlayer()+"-"+app.getId());
		app.useJoinChannel();
		Intent intent = new Intent(getApplicationContext(),MainMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}	
	
}
