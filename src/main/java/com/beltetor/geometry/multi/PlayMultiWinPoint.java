/*
 * Shows the result screen after a point in multiplayer play. onCreate reads the difficulty, topic,
 * mode and learn page from the launching intent, calls stopPlaying on the application, picks a
 * face image, puts the player's name into the win text, and hides the next-question button unless
 * this device is the inviter. The home, nextQuestion, learn and help handlers each play a click
 * sound and start their activity, then call showPopups.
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
import com.beltetor.geometry.databases.Topics;
import com.beltetor.geometry.help.Help;
import com.beltetor.geometry.learn.LearnTopic;
import com.beltetor.geometry.play.PlayQuestion;
import com.beltetor.geometry.popups.RatePopup;
import com.beltetor.geometry.popups.SupportUs;
import com.beltetor.geometry.utility.ChalkButton;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;

public class PlayMultiWinPoint extends Activity {

	private static final String TAG = "play.PlayWinPoint";
	/**
	 * Kept from the intent so nextQuestion can pass the same difficulty, topic and mode on to
	 * PlayQuestion.
	 */
	String difficulty;
	String topic;
	int mode;
	String text;
	String learnPage;
	WIGApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_win_point);
		
		Intent intent=getIntent();
		ImageView face=(ImageView)findViewById(R.id.faceimg);
		difficulty=intent.getStringExtra("question_difficulty");
		topic=intent.getStringExtra("question_topic");
		// Falls back to WIGApplication.SINGLE when the launching intent has no play_mode extra.
		mode=intent.getIntExtra("play_mode", WIGApplication.SINGLE);
		text="Play "+Topics.getHumanText(topic);
		learnPage=intent.getStringExtra("learn_page");

		app = (WIGApplication) getApplicationContext();
		app.stopPlaying();
		
		// difficulty must not be null here; any value other than "medium" or "hard" keeps the
		// layout's default face image.
		if(difficulty.equals("medium")){
			face.setImageResource(R.drawable.facemedium);
		}else if(difficulty.equals("hard")){
			face.setImageResource(R.drawable.facehard);
		}
		
		ChalkTextView menuText=(ChalkTextView)findViewById(R.id.menu);
		menuText.setText(text);

		
		String name = app.getPlayer();
		ChalkTextView player = (ChalkTextView) findViewById(R.id.singlewin);
		// Replaces every literal "Player" in the layout text, so "Player wins" becomes "Sam wins"
		// for the name "Sam".
		String newS = player.getText().toString().replace("Player", name);
		player.setText(newS);
		

		// Only the inviter may move on to the next question; on other devices GONE removes the
		// button and leaves no gap in the layout.
		if(!app.isInviter()){
			ChalkButton next=(ChalkButton)findViewById(R.id.nextquestion);
			next.setVisibility(View.GONE);
		}
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.play_win_point, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void home(View v){
		app.playSound(R.raw.clicksound);
		
		Intent intent =new Intent(getApplicationContext(), MainMenuActivity.class);
		// If MainMenuActivity is already in the back stack, the activities above it are cleared
		// rather than a second menu being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);      
		startActivity(intent);
		
		// RATING POPUP
		showPopups();
		
	}
	
	public void nextQuestion(View v){
		app.playSound(R.raw.clicksound);
		
		Intent i=new Intent(this, PlayQuestion.class);
		i.putExtra("question_difficulty", difficulty);
		i.putExtra("question_topic", topic);
		i.putExtra("play_mode", mode);
		
		startActivity(i);
		
		// RATING POPUP
		showPopups();
		
		// Finishing after the launches takes this screen off the back stack, so Back from the new
		// question does not come back here.
		finish();
		
	}
	
	public void learn(View v){
		app.playSound(R.raw.clicksound);
		
		Intent intent=new Intent(this, LearnTopic.class);
		// learnPage is passed on as the "page" extra and is null when the launching intent had no
		// learn_page.
		intent.putExtra("page", learnPage);
		startActivity(intent);
		
		// RATING POPUP
		showPopups();
		
	}
	
	public void help(View v){
		app.playSound(R.raw.clicksound);
		
		Intent intent=new Intent(this, Help.class);
		
		
		startActivity(intent);
		
		// RATING POPUP
		showPopups();
		
	}

	/**
	 * Started after the target activity so that the popup opens on top of it. The rating popup
	 * comes first, the support popup only when rating is not allowed, and nothing opens when both
	 * checks are false.
	 */
	private void showPopups(){
		if(app.canShowRating()){
			// Show rating popup
			Intent intent=new Intent(this, RatePopup.class);
			startActivity(intent);
		} else if(app.canShowAd()){
			// Show support popup instead
			Intent intent=new Intent(this, SupportUs.class);
			startActivity(intent);
		}
	}

}
