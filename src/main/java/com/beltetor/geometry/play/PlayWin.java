/*
 * Ends a played question: it shows the image saved at file_path and a win message, with a star
 * when the score equals the number of questions at this difficulty. onCreate stops the play state
 * started in PlayQuestion and looks up that question list by topic and difficulty. Most exits
 * (home, next question, learn, help, back) start another activity and finish this one. In MULTI
 * mode, every exit except next question sends EndSession and moves the user to a channel of their
 * own. Home, next question and back also call showPopups, which starts at most one of the rating,
 * fact or support popups.
 */
package com.beltetor.geometry.play;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.beltetor.geometry.MainMenuActivity;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.databases.Questions;
import com.beltetor.geometry.databases.QuestionsDatabase;
import com.beltetor.geometry.databases.Topics;
import com.beltetor.geometry.help.Help;
import com.beltetor.geometry.learn.LearnTopic;
import com.beltetor.geometry.popups.FunMathFact;
import com.beltetor.geometry.popups.InfoPopup;
import com.beltetor.geometry.popups.RatePopup;
import com.beltetor.geometry.popups.SupportUs;
import com.beltetor.geometry.utility.ChalkButton;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;

public class PlayWin extends Activity {
    private final static String TAG = "play.PlayWin";
    WIGApplication app;
    String mDifficulty;
    String mTopic;
    int mMode;
    String mLearnPage;
    /**
     * Uses the first language key the database yields, the same choice PlayQuestion makes, so both
     * screens read the same question list.
     */
    private String mLanguage;
    QuestionsDatabase playDatabase;
    Questions mQuestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_win);
        Intent intent = getIntent();

        mDifficulty = intent.getStringExtra("question_difficulty");
        mTopic = intent.getStringExtra("question_topic");
        mMode = intent.getIntExtra("play_mode", WIGApplication.SINGLE);
        String filePath = intent.getStringExtra("file_path");
        mLearnPage = intent.getStringExtra("learn_page");

        app = (WIGApplication)getApplicationContext();

        // Questions
        playDatabase = app.getQuestionsDatabase("play");
        mLanguage = playDatabase.keySet().iterator().next();
        mQuestions = playDatabase.getTopics(mLanguage).getDifficulties(mTopic).getQuestions(mDifficulty);

        // Pairs with startPlaying in PlayQuestion; the win screen is where playing ends.
        app.stopPlaying();

        // Log uncaught exceptions and exit
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                MyLog.e(TAG, "Uncaught Exception", throwable);
                System.exit(2);
            }
        });

        ChalkTextView menu = (ChalkTextView)findViewById(R.id.menu);
        menu.setText("Play " + Topics.getHumanText(mTopic));

        ChalkTextView difficulty = (ChalkTextView)findViewById(R.id.difficulty);
        difficulty.setText(mDifficulty);

        //show the saved image
        MyLog.v(TAG, "filePath: " + filePath);
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and the image
        // view then shows nothing.
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        ImageView winimg = (ImageView)findViewById(R.id.winimg);
        winimg.setImageBitmap(bm);

        int winMsgStringID;
        // The star appears only on a full score for this mode, e.g. 10 scored of 10 questions; 9
        // of 10 shows the point message instead.
        if (mQuestions.getScore(mMode) == mQuestions.size()) {
            winMsgStringID = R.string.win_star;
            findViewById(R.id.star).setVisibility(View.VISIBLE);
        } else {
            winMsgStringID = R.string.win_point;
            findViewById(R.id.star).setVisibility(View.GONE);
        }

        ChalkTextView winMessage = (ChalkTextView)findViewById(R.id.message);
        String winMsg = getString(winMsgStringID);
        // Placeholders are replaced in the raw string before Html.fromHtml parses it, so the
        // substituted player, difficulty and topic text is parsed as HTML too.
        winMsg = winMsg.replace("#player#", app.getPlayer());
        winMsg = winMsg.replace("#difficulty#", mDifficulty);
        winMsg = winMsg.replace("#topic#", Topics.getHumanText(mTopic));
        winMessage.setText(Html.fromHtml(winMsg) );

        if (mMode == WIGApplication.MULTI) {
            /* win invite */
            menu.setTextColor(getResources().getColor(R.color.blue));
            ChalkButton nextQButton = (ChalkButton)findViewById(R.id.nextquestion);
            // Only the inviter keeps the next question button, recoloured blue; the invitee's is
            // hidden.
            if (app.isInviter())
                nextQButton.setBackgroundResource(R.drawable.buttonblue);
            else
                nextQButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.play_win, menu);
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
        goToMainMenu();
    }

    public void goToMainMenu() {
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Popups are started after the main menu so they open on top of it.
        showPopups();
        if (mMode == WIGApplication.MULTI) {
            app.newLocalUserMessage("EndSession");
            app.useLeaveChannel();
            app.useSetChannelName(app.getPlayer() + "-" + app.getId());
            app.useJoinChannel();
        }
        finish();
    }

    public void nextQuestion(View v) {
        app.playSound(R.raw.clicksound);

        /* if mode = invite */
        if ( (!app.isInviter()) && (mMode != WIGApplication.SINGLE) ) {
            Intent intent = new Intent(this, InfoPopup.class);
            intent.putExtra("text", "Only the inviter can do this.");
            intent.putExtra("mode", "simple");
            startActivity(intent);
        }
        else {
            //play will restart using same mode
            Intent intent = new Intent(
                    this, PlayQuestion.class);
            intent.putExtra("question_difficulty", mDifficulty);
            intent.putExtra("question_topic", mTopic);
            intent.putExtra("play_mode", mMode);
            startActivity(intent);
            showPopups();
            finish();
        }
    }

    //Go to a text page with learning material for that topic
    public void learn(View v) {
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(this, LearnTopic.class);
        intent.putExtra("page", mLearnPage);
        startActivity(intent);
        if (mMode == WIGApplication.MULTI) {
            /* win invite */
            app.newLocalUserMessage("EndSession");
            app.useLeaveChannel();
            app.useSetChannelName(app.getPlayer() + "-" + app.getId());
            app.useJoinChannel();
        }
        finish();
    }

    public void help(View v) {
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(this, Help.class);
        startActivity(intent);
        if (mMode == WIGApplication.MULTI) {
            /* win invite */
            app.newLocalUserMessage("EndSession");
            app.useLeaveChannel();
            app.useSetChannelName(app.getPlayer() + "-" + app.getId());
            app.useJoinChannel();
        }
        finish();
    }

    /**
     * Checks are in priority order: rating first, then the fun fact, then donation, and only the
     * first one that passes starts.
     */
    private void showPopups() {
        if (app.canShowRating()) {
            Intent intent = new Intent(this, RatePopup.class);
            startActivity(intent);
        }
        else if (app.canShowAd()) {
            Intent intent = new Intent(this, FunMathFact.class);
            startActivity(intent);
        }
        else if (app.canShowDonation()) {
            Intent intent = new Intent(this, SupportUs.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, including one caused by starting another activity or popup, finishes this
        // screen, so it is never resumed.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Popups start before finish, so they appear over whichever screen is below this one.
        showPopups();
        // Going back also ends the invite session, since this screen finishes.
        if (mMode == WIGApplication.MULTI) {
            app.newLocalUserMessage("EndSession");
            app.useLeaveChannel();
            app.useSetChannelName(app.getPlayer() + "-" + app.getId());
            app.useJoinChannel();
        }
        finish();
    }
}
