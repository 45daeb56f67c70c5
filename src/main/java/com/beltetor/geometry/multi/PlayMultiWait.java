/*
 * Shows a waiting screen to the inviting player while the invited player decides, with the invited
 * name put into the layout text in place of other player. home, help and back only start other
 * screens; none of them sends a message or changes channel.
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

public class PlayMultiWait extends Activity {

	private static final String TAG = "multi.PlayMultiWait";
	private WIGApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_multi_wait);

		app = (WIGApplication) getApplicationContext();

		Intent intent = getIntent();
		String invited = intent.getStringExtra("invited");

		ChalkTextView popuptext = (ChalkTextView) this.findViewById(R.id.waittext);
		// The text is read back from the layout so that only the placeholder phrase changes.
		String newText = popuptext.getText().toString();
		newText = newText.replace("other player", invited);
		popuptext.setText(newText);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.play_multi_wait, menu);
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

	@Override
	public void onBackPressed() {
		// Back replaces the default action with a return to the main menu, clearing any activities
		// above it.
		Intent intent = new Intent(getApplicationContext(),MainMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}	
	@Override
	public void onPause() {
		super.onPause();
		// Finishing on pause means the screen goes away as soon as anything covers it, including
		// the help screen.
		finish();
	}
}
