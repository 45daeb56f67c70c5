/*
 * Topic menu for single play. play turns the pressed button's id into a topic key and starts
 * PlayMenuQuestions with it. No play_mode extra is sent, so that screen falls back to its default
 * mode. multiplayer opens PlayMultiMenu; home and help leave for the main menu or help.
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
import com.beltetor.geometry.help.Help;
import com.beltetor.geometry.multi.PlayMultiMenu;
import com.beltetor.geometry.utility.MyLog;

/**
 * Topic menu for single play; the multiplayer button leads to the multiplayer topic menu.
 */
public class PlayMenuTopics extends Activity {
    private static final String TAG = "play.PlayMenuTopics";
    private WIGApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_menu_topics);
        app = (WIGApplication) getApplicationContext();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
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
        // Topic keys are fixed strings tied to button ids; angles has two keys, "angles" and
        // "angles2". Any view not listed leaves topic null, and null is still sent.
        switch (view.getId()) {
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
        // The extra name must match the "question_topic" that PlayMenuQuestions reads.
        intent.putExtra("question_topic", topic);
        startActivity(intent);
    }

    public void multiplayer(View view) {
        app.playSound(R.raw.clicksound);
        // PlayMultiMenu is the route into multi play; this screen never sends a mode itself.
        Intent intent = new Intent(this, PlayMultiMenu.class);
        startActivity(intent);
    }

    public void home(View view) {
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void help(View view) {
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(this, Help.class);
        startActivity(intent);
    }
}
