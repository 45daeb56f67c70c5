package com.beltetor.geometry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.beltetor.geometry.intro.IntroAge;
import com.beltetor.geometry.utility.MyLog;

public class WarningActivity extends Activity {

    private static final String TAG = "gen.WarningActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_warning);

        // If the screen is touched continue to the next screen
        View v = findViewById(R.id.warning);
        // Each ACTION_DOWN starts the next screen; repeated taps find it on top (single top).
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                boolean consumed = false;
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        startGame();
                        consumed = true;
                        break;
                    }
                }
                return consumed;
            }
        });
    }

    /**
     * Age decides the route: without it the user goes to IntroAge, otherwise straight to the main
     * menu.
     */
    public void startGame() {
        WIGApplication app = (WIGApplication) getApplicationContext();
        Intent i;
        if (!app.hasAge()) {
            // No age set - ask for it
            i = new Intent(this, IntroAge.class);
        } else {
            // Go to main menu
            MyLog.d(TAG, "age: " + app.getAge());
            i = new Intent(this, MainMenuActivity.class);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

}
