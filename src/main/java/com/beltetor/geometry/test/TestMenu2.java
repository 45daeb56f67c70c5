/*
 * Takes the topic passed in the "test_topic" extra, lets the user pick easy, medium or hard, and
 * starts TestLose with both values. The topic is read once in onCreate and kept in a field until a
 * difficulty button is pressed. Home and help are handled the same way as in TestMenu, with a
 * click sound first.
 */
package com.beltetor.geometry.test;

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
import com.beltetor.geometry.utility.MyLog;

public class TestMenu2 extends Activity {
	private static final String TAG = "test.TestMenu2";

	private String topic;
	private WIGApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_menu2);
		
		app = (WIGApplication) getApplicationContext();
		Intent intent = getIntent();
		// The value is null if the extra is missing, and it is passed on unchanged.
		topic = intent.getStringExtra("test_topic");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.test_menu2, menu);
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
	
	public void test(View view) {
		app.playSound(R.raw.clicksound);
		Intent intent = new Intent(this, TestLose.class);
		String difficulty = null;
		// A view id not listed here leaves difficulty null, and it is still sent.
		switch(view.getId()){
		case R.id.ButtonEasy:
			difficulty = "easy";
			break;
		case R.id.ButtonMedium:
			difficulty = "medium";
			break;
		case R.id.ButtonHard:
			difficulty = "hard";
			break;
		}
		intent.putExtra("test_difficulty", difficulty);
		intent.putExtra("test_topic", topic);
		// NEW_TASK with CLEAR_TASK removes every activity of the current task, so Back from
		// TestLose does not return to these menus.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
	
	public void home(View view) {
		app.playSound(R.raw.clicksound);
		Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
		// CLEAR_TOP returns to an existing MainMenuActivity and finishes the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void help(View view) {
		app.playSound(R.raw.clicksound);
		Intent intent = new Intent(this, Help.class);
		startActivity(intent);
	}
}
