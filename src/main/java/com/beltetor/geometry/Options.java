/*
 * Options screen with two buttons. One opens IntroName so the player can change their name; the
 * other returns to MainMenuActivity. Both handlers first play the click sound through the
 * WIGApplication taken in onCreate, so that field must be set before any button can be pressed.
 */
package com.beltetor.geometry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.beltetor.geometry.intro.IntroName;
import com.beltetor.geometry.utility.MyLog;

/**
 * Options screen: the player's name is changed from here.
 */
public class Options extends Activity {

    private WIGApplication app;
    private static final String TAG = "gen.Options";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_options);
        app = (WIGApplication) getApplicationContext();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed here and nothing else happens; every other item goes to
        // the Activity default.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void name(View view) {
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(this, IntroName.class);
        startActivity(intent);
    }

    public void home(View view) {
        app.playSound(R.raw.clicksound);
        Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainMenuActivity in the task to the front and
        // finishes the activities above it, this one included, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
