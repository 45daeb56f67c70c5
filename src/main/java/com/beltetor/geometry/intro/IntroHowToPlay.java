/*
 * Shows how-to-play text personalized with the player name, then continues either to the main menu
 * or straight into a question. When launched with a "question_id" extra it keeps the difficulty,
 * topic and play mode from that intent and forwards them to PlayQuestion on next; otherwise it
 * leads to MainMenuActivity.
 */
package com.beltetor.geometry.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.beltetor.geometry.MainMenuActivity;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.play.PlayQuestion;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;

public class IntroHowToPlay extends Activity{

	WIGApplication app;
	
	private String difficulty;
	private String topic;
	private int mode;
	private String text;
	
	private static final String TAG = "general.IntroHowToPlay";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG,"onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro_how_to_play);
		app = (WIGApplication) getApplicationContext();
		Intent intent = getIntent();
		// Only the presence of "question_id" is checked; the other extras are read as given, and a
		// missing play_mode falls back to SINGLE.
		if(intent.hasExtra("question_id")) {
			difficulty = intent.getStringExtra("question_difficulty");
			topic = intent.getStringExtra("question_topic");
			mode = intent.getIntExtra("play_mode", WIGApplication.SINGLE);
		}
		
		String name = app.getPlayer();
        
        ChalkTextView player = (ChalkTextView)this.findViewById(R.id.question);
        String newS = player.getText().toString().replace("#player#", name);
        player.setText(newS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.intro3, menu);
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
	
    public void next(View view){
    	Intent i;
    	// A null difficulty selects the main menu, which covers both the plain intro path and an
    	// intent without question_difficulty.
    	if(difficulty == null) {
    		i = new Intent(this, MainMenuActivity.class);
    	}else {
	    	i = new Intent(this, PlayQuestion.class);
	    	i.putExtra("question_difficulty", difficulty);
	    	i.putExtra("question_topic", topic);
	    	i.putExtra("play_mode", mode);
    	}
    	startActivity(i);
    	finish();
    }

    @Override
    public void onBackPressed(){
		finishAffinity();
    }
}
