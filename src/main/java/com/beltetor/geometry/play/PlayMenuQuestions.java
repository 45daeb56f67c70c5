/*
 * Difficulty menu for one topic. The topic and play mode arrive as extras. play maps the pressed
 * button to "easy", "medium" or "hard", then starts PlayMultiFind1 in MULTI mode or PlayQuestion
 * in any other mode, passing the difficulty and topic on. home and help leave for the main menu or
 * the help screen.
 */
package com.beltetor.geometry.play;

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
import com.beltetor.geometry.multi.PlayMultiFind1;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;

/**
 * Difficulty menu of a topic. Single play goes on to the question; multi play (from
 * PlayMultiMenu) goes on to finding the other player.
 */
public class PlayMenuQuestions extends Activity {
    private static final String TAG = "play.PlayMenuQuestions";
    private WIGApplication app;
    private String mTopic;
    private int mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_menu_questions);
        app = (WIGApplication) getApplicationContext();

        Intent intent = getIntent();
        mTopic = intent.getStringExtra("question_topic");
        // Without the extra, the screen behaves as single play.
        mMode = intent.getIntExtra("play_mode", WIGApplication.SINGLE);

        ChalkTextView menu = (ChalkTextView) findViewById(R.id.menu);
        menu.setText("Play " + Topics.getHumanText(mTopic));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.play_menu_difficulty, menu);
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
        String difficulty = null;
        // The button id picks the difficulty. A view with any other id leaves it null, and null is
        // still passed on.
        switch (view.getId()) {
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
        Intent intent;
        // Example: with mode MULTI, PlayMultiFind1 gets only difficulty and topic. With SINGLE,
        // PlayQuestion also gets play_mode, since only that branch adds the mode extra.
        if (mMode == WIGApplication.MULTI) {
            intent = new Intent(this, PlayMultiFind1.class);
        } else {
            intent = new Intent(this, PlayQuestion.class);
            intent.putExtra("play_mode", mMode);
        }
        intent.putExtra("question_difficulty", difficulty);
        intent.putExtra("question_topic", mTopic);
        startActivity(intent);
    }

    public void home(View view) {
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP reuses an existing main menu and finishes the screens above it.
        startActivity(intent);
    }

    public void help(View view) {
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(this, Help.class);
        startActivity(intent);
    }
}
