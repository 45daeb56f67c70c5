/*
 * Shows one question and then hands that same question on to DoctoreActivity. onCreate picks the
 * question in one of two ways: by an index received from the inviter, or by asking the play
 * database for the next one. It then fills in the topic, difficulty and solving time, and in MULTI
 * mode the inviter announces its choice. A Handler posts run to call nextActivity after TIME_OUT.
 * Outside MULTI mode a touch calls it at once, and back, home, learn and help cancel it first.
 * nextActivity forwards topic, difficulty, mode and question index only when the camera permission
 * check passes.
 */
package com.beltetor.geometry.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.beltetor.geometry.MainMenuActivity;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.databases.Question;
import com.beltetor.geometry.databases.Questions;
import com.beltetor.geometry.databases.QuestionsDatabase;
import com.beltetor.geometry.databases.Topics;
import com.beltetor.geometry.help.Help;
import com.beltetor.geometry.learn.LearnTopic;
import com.beltetor.geometry.utility.ChalkButton;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;

import java.util.Arrays;
import java.util.List;

public class PlayQuestion extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "play.PlayQuestionActivity";
    private static final long TIME_OUT = 5000; //play doctore after 5 secs in case no press
    WIGApplication app;
    /**
     * run and handler are kept as fields so that each early exit (touch, back, home, learn, help)
     * can cancel the pending automatic advance with removeCallbacks before leaving.
     */
    Runnable run;
    Handler handler;
    String mTopic;
    String mDifficulty;
    int mMode;
    String text;

    QuestionsDatabase playDatabase;
    Questions questions;
    Question currQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_question);

        Intent intent = getIntent();
        ChalkTextView difficulty = (ChalkTextView)findViewById(R.id.difficulty);
        ChalkTextView menu = (ChalkTextView)findViewById(R.id.menu);

        //play question based on difficulty, topic and mode
        mDifficulty  = intent.getStringExtra("question_difficulty");
        mTopic       = intent.getStringExtra("question_topic");
        mMode        = intent.getIntExtra("play_mode", WIGApplication.SINGLE);

        app = (WIGApplication)getApplicationContext() ;
        app.startPlaying();

        //prepare all questions
        //if language gets changed by user, then will have to update
        playDatabase = app.getQuestionsDatabase("play");
        // Takes whichever language key the database's key set yields first; both the list lookup
        // and getNextQuestion below use this same key.
        String language = playDatabase.keySet().iterator().next(); //default
        questions = playDatabase.getTopics(language).getDifficulties(mTopic).getQuestions(mDifficulty);

        //if coming from inviter
        int question_index = intent.getIntExtra("question_index", -1);
        // A non-negative index means the inviter chose the question and sent its position; the
        // default of -1 means this side picks its own question.
        if (question_index >= 0)
            currQuestion = questions.get(question_index);
        else {
            //TODO: consider reaching end without finding question -> check size
            currQuestion = playDatabase.getNextQuestion(language, mMode, mTopic, mDifficulty);
            // The returned question may sit in a different list than the one looked up above, so
            // questions, difficulty and topic are reset from its parent chain; later indexOf calls
            // then give its position in the right list.
            questions = currQuestion.parent;
            mDifficulty = questions.difficulty;
            mTopic = questions.parent.topic;
        }

        text = "Play "+ Topics.getHumanText(mTopic);
        menu.setText(text);
        difficulty.setText(mDifficulty);

        //determine time to solve question
        String[] diffTexts = {"easy", "medium", "hard"};
        List<String> diffList = Arrays.asList(diffTexts);
        // Maps the difficulty to a position in times, e.g. "medium" gives index 1 and a shown time
        // of 120.
        int diffIndex = diffList.indexOf(mDifficulty);
        int[] times  = {300, 120, 30};
        int play_time = times[diffIndex];
        ChalkTextView timer = (ChalkTextView) findViewById(R.id.Time);
        timer.setText(Long.toString(play_time));

        // message to invitee
        if (mMode == WIGApplication.MULTI) {
            // In MULTI mode the learn and help buttons are removed and the title turns blue.
            ChalkButton btnLearn = (ChalkButton)findViewById(R.id.ButtonLearn);
            btnLearn.setVisibility(View.GONE);
            ImageButton btnHelp = (ImageButton)findViewById(R.id.buttonHelp);
            btnHelp.setVisibility(View.GONE);
            menu.setTextColor(getResources().getColor(R.color.blue));

            // Only the inviter sends the question, Question<Difficulty>Topic<Question index; the
            // other side reads the index back as question_index.
            if (app.isInviter())
                app.newLocalUserMessage("Question<" + mDifficulty + ">" + mTopic + "<"
                    + questions.indexOf(currQuestion));
        }
            
        //Question
        ChalkTextView question = (ChalkTextView) findViewById(R.id.question);
        question.setText(currQuestion.getQuestion());

        //automatically continue to DoctoreActivity after TIME_OUT
        handler = new Handler();
        run = new Runnable() {
            public void run() {
                nextActivity();
            }
        };
        // The advance is scheduled once here; paths that leave early remove this same run so
        // nextActivity does not also fire later.
        handler.postDelayed(run, TIME_OUT);

        //touch screen for next activity
        View playquestion = findViewById(R.id.playquestion);
        playquestion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean result = false;
                final int action = event.getActionMasked();
                // Only ACTION_DOWN counts, and in MULTI mode touches are ignored so the screen
                // advances only on the timer; returning false leaves other events unhandled.
                if ((action == MotionEvent.ACTION_DOWN) && (mMode != WIGApplication.MULTI)) {
                    //you were too quick for me :)
                    handler.removeCallbacks(run);
                    nextActivity();
                    result = true;
                }
                return result;
            }
        });
    }

    /*
        Continue to DoctoreActivity if the camera permissions are granted
    */
    private void nextActivity() {
        // If checkCameraPermissions returns false, no activity starts and no new advance is
        // scheduled here; permission results are passed on in onRequestPermissionsResult.
        if (app.checkCameraPermissions(PlayQuestion.this)) {
            Intent intent = new Intent(
                    PlayQuestion.this, DoctoreActivity.class);
            intent.putExtra("question_difficulty", mDifficulty);
            intent.putExtra("question_topic", mTopic);
            intent.putExtra("play_mode", mMode);
            // Sends the position inside questions so DoctoreActivity can look up the same question
            // again.
            intent.putExtra("question_index",
                    questions.indexOf(currQuestion));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving during a MULTI session sends EndSession, leaves the shared channel, joins a
        // channel named player-id, and returns to the main menu with activities above it cleared.
        if (mMode == WIGApplication.MULTI) {
            app.newLocalUserMessage("EndSession");
            app.useLeaveChannel();
            app.useSetChannelName(app.getPlayer() + "-" + app.getId());
            app.useJoinChannel();
            //take users to main menu
            Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Cancelled before finishing so the timer cannot start DoctoreActivity after the user has
        // gone back.
        handler.removeCallbacks(run);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.play_question, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void home(View v) {
        // Cancels the advance but does not call finish; FLAG_ACTIVITY_CLEAR_TOP removes this
        // screen only when MainMenuActivity is already below it in the task.
        handler.removeCallbacks(run);
        app.playSound(R.raw.clicksound);
		Intent intent = new Intent(getApplicationContext(),
                MainMenuActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
	}

    public void learn(View v) {
        // The screen is not finished, so returning from LearnTopic shows the question again with
        // no advance pending.
        handler.removeCallbacks(run);
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(this, LearnTopic.class);
        intent.putExtra("page", currQuestion.getLearnPage());
        startActivity(intent);
    }

    public void help(View v) {
        handler.removeCallbacks(run);
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(this, Help.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Results are handed unchanged to WIGApplication, the same object that ran the permission
        // check.
        app.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
