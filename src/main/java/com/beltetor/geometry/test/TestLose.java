package com.beltetor.geometry.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.beltetor.geometry.R;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;

/**
 * Shows the chosen difficulty after a test is lost; the topic is read from the intent but not
 * displayed.
 */
public class TestLose extends Activity {
	private static final String TAG = "test.TestLose";

	String difficulty, topic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_lose);

		Intent intent = getIntent();
		ChalkTextView diff = (ChalkTextView) findViewById(R.id.difficulty);
		
		// Both extras come from TestMenu2 and can be null when the pressed button matched no case
		// there.
		difficulty = intent.getStringExtra("test_difficulty");
		topic = intent.getStringExtra("test_topic");
		
		diff.setText(difficulty);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.test_lose, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
