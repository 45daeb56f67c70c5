/*
 * Shows the loss screen of a multiplayer round and offers the ways out of it. onCreate reads the
 * round's difficulty, topic, play mode and learn page from the launching intent. It then stops
 * play through the application object and hides the next-question button unless this player sent
 * the invitation. home, learn, help and back each send EndSession and move the player back to a
 * channel of their own before the next screen starts. nextQuestion keeps the session, so the
 * inviter can go on with the same settings.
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
import com.beltetor.geometry.databases.Topics;
import com.beltetor.geometry.help.Help;
import com.beltetor.geometry.learn.LearnTopic;
import com.beltetor.geometry.play.PlayQuestion;
import com.beltetor.geometry.popups.InfoPopup;
import com.beltetor.geometry.utility.ChalkButton;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;

public class PlayMultiLose extends Activity {

	private static final String TAG = "multi.PlayMultiLose";
	String difficulty;
	WIGApplication app;
	String topic;
	String text;
	String learnPage;
	int mode;
	int questionIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_lose);

		Intent intent = getIntent();
		ChalkTextView menuText = (ChalkTextView) this.findViewById(R.id.menu);
		difficulty = intent.getStringExtra("question_difficulty");
		topic = intent.getStringExtra("question_topic");
		// Without a play_mode extra, the mode falls back to single play.
		mode = intent.getIntExtra("play_mode", WIGApplication.SINGLE);
		text = "Play "+Topics.getHumanText(topic);
		questionIndex = intent.getIntExtra("question_index", 0);
		learnPage = intent.getStringExtra("learn_page");
		menuText.setText(text);
		app = (WIGApplication) getApplicationContext();
		app.stopPlaying();
		// Only the inviter may start another question, so the invited player loses the button
		// entirely.
		if (!app.isInviter()) {
			ChalkButton nextQuestion = (ChalkButton) this.findViewById(R.id.nextquestion);
			nextQuestion.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.play_multi_lose, menu);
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
		// Ending the session, leaving its channel and then rejoining a channel named player-id
		// sends this player back to their own channel.
		app.newLocalUserMessage("EndSession");
		app.useLeaveChannel();
		// The channel name joins the player name and id with a hyphen, so name P and id X give
		// P-X.
		app.useSetChannelName(app.getPlayer()+"-"+app.getId());
		app.useJoinChannel();
		Intent intent = new Intent(getApplicationContext(),MainMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void nextQuestion(View view) {
		app.playSound(R.raw.clicksound);
		// Anyone who is not the inviter gets a simple info popup instead of a new question.
		if (app.isInviter()) {
			Intent i = new Intent(getApplicationContext(), PlayQuestion.class);
			i.putExtra("question_difficulty", difficulty);
			i.putExtra("question_topic", topic);
			i.putExtra("play_mode", mode);
			startActivity(i);
		} else {
			Intent intent = new Intent(this, InfoPopup.class);
			intent.putExtra("text","Only the inviter can do this.");
			intent.putExtra("mode","simple");
			startActivity(intent);
		}
		// Both branches finish this screen, so it is not waiting underneath the next one.
		finish();
	}

	public void learn(View view) {
		app.playSound(R.raw.clicksound);
		// This is the same session teardown as home(); LearnTopic then opens at the page passed in
		// as learn_page.
		app.newLocalUserMessage("EndSession");
		app.useLeaveChannel();
		app.useSetChannelName(app.getPlayer()+"-"+app.getId());
		app.useJoinChannel();
		Intent intent = new Intent(this, LearnTopic.class);
		intent.putExtra("page",learnPage);
		startActivity(intent);
		finish();
	}

	public void help(View view) {
		app.playSound(R.raw.clicksound);
		app.newLocalUserMessage("EndSession");
		app.useLeaveChannel();
		app.useSetChannelName(app.getPlayer()+"-"+app.getId());
		app.useJoinChannel();
		Intent intent = new Intent(this, Help.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The default back action is replaced without calling super, so the activity is not
		// finished here; it closes in onPause once the main menu covers it.
		app.newLocalUserMessage("EndSession");
		app.useLeaveChannel();
		app.useSetChannelName(app.getPlayer()+"-"+app.getId());
		app.useJoinChannel();
		Intent intent = new Intent(getApplicationContext(),MainMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Finishing on every pause keeps this screen from being resumed later, whichever way the
		// user leaves.
		finish();
	}

}
