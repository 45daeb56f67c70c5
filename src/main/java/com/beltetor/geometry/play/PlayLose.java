/*
 * Shown when a single-play question is lost. It calls app.stopPlaying, labels the screen with the
 * given topic and difficulty, and offers four ways on. Each button plays the click sound, starts
 * the next screen and then finishes this one, so the loss screen does not stay on the back stack.
 * Try again sends the same difficulty, topic, mode and question index back to PlayQuestion.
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
import com.beltetor.geometry.learn.LearnTopic;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;

/**
 * Loss screen for a single play question that ran out of time; try again plays the same question.
 */
public class PlayLose extends Activity {
    private static final String TAG = "play.PlayLose";
    WIGApplication app;
    String mDifficulty;
    String mTopic;
    String mLearnPage;
    int mMode;
    int mQuestionIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_lose);

        Intent intent = getIntent();
        mDifficulty = intent.getStringExtra("question_difficulty");
        mTopic = intent.getStringExtra("question_topic");
        // A missing mode extra defaults to SINGLE and a missing index to 0. Missing string extras
        // stay null.
        mMode = intent.getIntExtra("play_mode", WIGApplication.SINGLE);
        mQuestionIndex = intent.getIntExtra("question_index", 0);
        // learn_page is used only by the learn button; without it, LearnTopic gets a null page.
        mLearnPage = intent.getStringExtra("learn_page");

        app = (WIGApplication) getApplicationContext();
        app.stopPlaying();

        ChalkTextView menu = (ChalkTextView) findViewById(R.id.menu);
        menu.setText("Play " + Topics.getHumanText(mTopic));
        ChalkTextView difficulty = (ChalkTextView) findViewById(R.id.difficulty);
        difficulty.setText(mDifficulty);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.play_lose, menu);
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

    public void tryagain(View view) {
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(this, PlayQuestion.class);
        intent.putExtra("question_difficulty", mDifficulty);
        intent.putExtra("question_topic", mTopic);
        intent.putExtra("play_mode", mMode);
        // Passing the same four extras back has PlayQuestion show the question just lost. finish
        // removes this screen, so pressing back does not return here.
        intent.putExtra("question_index", mQuestionIndex);
        startActivity(intent);
        finish();
    }

    public void learn(View view) {
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(this, LearnTopic.class);
        // The page comes from the learn_page extra given to this screen, not from the topic.
        intent.putExtra("page", mLearnPage);
        startActivity(intent);
        finish();
    }

    public void home(View view) {
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
        // CLEAR_TOP returns to an existing main menu; finish closes this screen even if it was not
        // above that menu.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void help(View view) {
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(this, Help.class);
        startActivity(intent);
        finish();
    }
}
