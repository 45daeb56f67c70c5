/*
 * Shows the multiplayer topic menu and marks with a filled blue star each topic and difficulty
 * whose multiplayer score is complete. The chosen topic is sent on to the question menu in
 * multiplayer mode. The question database named play is fetched and the stars are redrawn in both
 * onCreate and onResume, so scores earned in a game show up when the player returns here.
 */
package com.beltetor.geometry.multi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.beltetor.geometry.MainMenuActivity;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.databases.Difficulties;
import com.beltetor.geometry.databases.Questions;
import com.beltetor.geometry.databases.QuestionsDatabase;
import com.beltetor.geometry.databases.Topics;
import com.beltetor.geometry.help.Help;
import com.beltetor.geometry.play.PlayMenuQuestions;
import com.beltetor.geometry.utility.MyLog;

import java.util.Iterator;

public class PlayMultiMenu extends Activity {

	private static final String TAG = "multi.PlayMultiMenu";
	private WIGApplication app;
	QuestionsDatabase playDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_menu);
		app = (WIGApplication) getApplicationContext();
		playDatabase = app.getQuestionsDatabase("play");
		updateStars();
	}

	/**
	 * Only the first language is used. The for loops count topics and difficulties while the
	 * iterators supply their keys, and each inner pass moves on to the next difficulty key. A star
	 * view must exist for every topic and difficulty pair with a full score, because its id is
	 * looked up by name.
	 */
	private void updateStars() {

		// Find first keys:
		String language = playDatabase.keySet().iterator().next();
		Topics topics = playDatabase.getTopics(language);
		Iterator<String> topicIt = topics.keySet().iterator();
		String topic = topicIt.next();
		Difficulties difficulties = topics.getDifficulties(topic);
		Iterator<String> difficultyIt = difficulties.keySet().iterator();
		String difficulty = difficultyIt.next();
		Questions questions;

		// Go through the topics/difficulties:
		for (int topici = 0; topici<topics.size(); topici++) {
			for (int difficultyi = 0; difficultyi<difficulties.size(); difficultyi++) {
				questions = difficulties.getQuestions(difficulty);
				// A star is earned only when the multiplayer score equals the number of questions,
				// so a score of 5 against 5 questions earns one and 4 against 5 does not.
				if (questions.getScore(WIGApplication.MULTI) == questions.size()) {
					// Topic angles with difficulty D maps to the view id anglesmultistarD, which
					// is resolved by name at run time.
					String id = topic + "multistar" + difficulty;
					int viewID = getResources().getIdentifier(id, "id", getPackageName());
					ImageView star = (ImageView) findViewById(viewID);
					star.setImageResource(R.drawable.bluestarfilled);
				}
				// At the last difficulty, hasNext is false and the key simply stays as it is while
				// the loop ends.
				if (difficultyIt.hasNext()) {
					difficulty = difficultyIt.next();
				}			
			}
			// Moving to the next topic also swaps in its difficulties, so the inner loop bound
			// uses that topic's own size.
			if (topicIt.hasNext()) {
				topic = topicIt.next();
				difficulties = topics.getDifficulties(topic);
				difficultyIt = difficulties.keySet().iterator();
				difficulty = difficultyIt.next();
			}
		}

	}

	@Override
	public void onResume() {
		MyLog.v(TAG, "onResume()");
		super.onResume();
		// Fetching again on resume picks up scores changed while another screen was in front.
		playDatabase = app.getQuestionsDatabase("play");
		updateStars();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.play_menu_topic, menu);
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

	public void play(View view) {
		app.playSound(R.raw.clicksound);
		Intent intent = new Intent(this, PlayMenuQuestions.class);
		String topic = null;
		// Each topic button maps to one topic key; a view with no match leaves topic null, and it
		// is still sent.
		switch(view.getId()) {
		case R.id.buttonangles1:
			topic = "angles";
			break;
		case R.id.buttonangles2:
			topic = "angles2";
			break;
		case R.id.buttoncircles:
			topic = "circles";
			break;
		case R.id.buttonlines:
			topic = "lines";
			break;
		case R.id.buttonpolygons:
			topic = "polygons";
			break;
		case R.id.buttonshapes:
			topic = "shapes";
			break;
		case R.id.buttonsymmetry:
			topic = "symmetry";
			break;
		case R.id.buttonverticesedges:
			topic = "verticesedges";
			break;
		}
		intent.putExtra("question_topic", topic);
		intent.putExtra("play_mode", WIGApplication.MULTI);
		startActivity(intent);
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

}
