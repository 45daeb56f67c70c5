/*
 * Opens its layout, asks the application object to check camera permissions, then at once hands
 * off to DoctoreActivity in single-player test mode with a fixed question and closes itself, so it
 * is on screen only briefly.
 */
package com.beltetor.geometry.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.play.DoctoreActivity;

@SuppressWarnings("all")
public class DetectionTest extends Activity {

	WIGApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detection_test);
		
		app = (WIGApplication) getApplicationContext();
		
		app.checkCameraPermissions(this);

		// Fixed request: topic "symmetry", difficulty "easy", question index 0.
		goSearch(new String[]{"symmetry", "easy", "0"});
	}
	
	// what = {topic, difficulty, question index}
	private void goSearch(String[] what) {

		// The third element goes through Integer.parseInt, so it must hold digits or
		// NumberFormatException is thrown; calling finish() after startActivity drops this screen
		// from the back stack.
		Intent i = new Intent(this, DoctoreActivity.class);
		i.putExtra("play_mode", WIGApplication.SINGLE);
		i.putExtra("test", true);
		i.putExtra("question_topic", what[0]);
		i.putExtra("question_difficulty", what[1]);
		i.putExtra("question_index", Integer.parseInt(what[2]));
		startActivity(i);
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detection_test, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
