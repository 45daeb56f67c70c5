/*
 * Shows an invitation popup to a player invited to a multiplayer game and reports the choice back
 * through the application object. onCreate reads difficulty, topic and inviter from the launching
 * intent, sizes the window as a centred dialog and arms a 15-second timer. accept and decline
 * cancel that timer before sending their own message, so the timer cannot add a second reply after
 * a button press, and each path then finishes the activity.
 */
package com.beltetor.geometry.multi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.databases.Topics;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;

public class PlayMultiInvited extends Activity {

	private static final String TAG = "multi.PlayMultiInvited";
	private WIGApplication app;
	String difficulty;
	String topic;
	String text;
	Handler handler;
	Runnable run;
	/**
	 * Milliseconds before an unanswered invitation counts as declined: 15000 ms is 15 seconds.
	 */
	private static int TIME_OUT = 15000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		
		// Set difficulty, topic from invitation:
		Intent intent = getIntent();
		difficulty = intent.getStringExtra("question_difficulty");
		topic = intent.getStringExtra("question_topic");
		text = "Play "+Topics.getHumanText(topic);
		String inviter = intent.getStringExtra("inviter");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_multi_invited);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// The window takes 80% of the screen height and 90% of its width, so a 1920x1080 screen
		// gives a 1536x972 popup; the casts drop any fraction.
		params.height = (int)(metrics.heightPixels*0.8);
		params.width = (int)(metrics.widthPixels*0.9);
		getWindow().setAttributes(params);

		// Transparent window background
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		app = (WIGApplication) getApplication();
		String player = app.getPlayer();

		// Personalise text with player name
		ChalkTextView popuptext = (ChalkTextView) this.findViewById(R.id.invitetext);
		// The layout text carries #player# and #inviter# markers, which are swapped for the local
		// player's name and the inviting player's name.
		String newText = popuptext.getText().toString();
		newText = newText.replace("#player#", player);
		newText = newText.replace("#inviter#", inviter);
		popuptext.setText(newText);

		// Set inactivity timeout:
		handler = new Handler();
		// Runs only if neither button was pressed in time, and sends the same Declined reply as
		// decline().
		run = new Runnable() {
			public void run() {
				app.newLocalUserMessage("Declined<"+app.getPlayer());
				finish();
			}
		};
		handler.postDelayed(run, TIME_OUT);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.play_multi_invited, menu);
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
	
    public void accept(View view) {
    	// Cancelling first stops the timeout from also sending Declined after this acceptance.
    	handler.removeCallbacks(run);
    	app.playSound(R.raw.clicksound);
		// Accepted<Difficulty>Topic
		app.newLocalUserMessage("Accepted<" + difficulty + ">" + topic);
		this.finish();
	}

    public void decline(View view) {
    	handler.removeCallbacks(run);
    	app.playSound(R.raw.clicksound);
    	app.newLocalUserMessage("Declined<"+app.getPlayer());
		this.finish();
	}

	}
