/*
 * Menu of Learn topics. Each topic button calls learn, which opens LearnTopic with that button's
 * tag as the "page" extra. home returns to the main menu. The WIGApplication taken in onCreate is
 * used only to play the click sound.
 */
package com.beltetor.geometry.learn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.beltetor.geometry.MainMenuActivity;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.utility.MyLog;

/**
 * Menu of the Learn topics. Each topic button's tag is the LearnTopic page it opens.
 */
public class LearnMenuTopics extends Activity {

    private static final String TAG = "learn.LearnMenuTopics";

    private WIGApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_menu_topics);

        app = (WIGApplication) getApplicationContext();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.learn_sub_menu, menu);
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

    public void learn(View view) {
        app.playSound(R.raw.clicksound);

        Intent intent = new Intent(this, LearnTopic.class);
        // The tag comes from the layout, and toString on a missing tag throws a
        // NullPointerException. So every button wired to learn must carry a tag. The string is
        // passed on unchanged.
        intent.putExtra("page", view.getTag().toString());
        startActivity(intent);
    }

    public void home(View view) {
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
        // CLEAR_TOP reuses an existing main menu and finishes the screens above it instead of
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
