package com.beltetor.geometry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Splash screen.
 */
public class SplashActivity extends Activity {

    private static final String TAG = "gen.SplashActivity";

    // Set the duration of the splash screen
    private static int SPLASH_TIME_OUT = 3000;

    private Handler handler;
    private Runnable run;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_splash);

        // Size the logo relative to the screen size
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Logo image
        ImageView iv = (ImageView) findViewById(R.id.imgLogo);
        ViewGroup.LayoutParams lp;
        lp = iv.getLayoutParams();
        lp.height = (int) (h * 0.6);
        lp.width = (int) (w * 0.6);
        iv.setLayoutParams(lp);
        iv.requestLayout();

        // Handler is bound to the main thread, so startGame runs there after the delay.
        handler = new Handler();
        run = new Runnable() {
            @Override
            public void run() {
                startGame();
            }
        };
        // This method will be executed once the timer is over
        // Start warning message screen
        handler.postDelayed(run, SPLASH_TIME_OUT);
        // If the screen is touched jump directly to the warning screen
        View v = findViewById(R.id.splash);
        // The first ACTION_DOWN removes the pending timer so the warning screen is not started
        // twice; later touches before the transition find it on top (single top).
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                boolean consumed = false;
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Cancel the timer and continue.
                        handler.removeCallbacks(run);
                        startGame();
                        consumed = true;
                        break;
                    }
                }
                return consumed;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the timer is over cancels the warning screen
        handler.removeCallbacks(run);
        super.onDestroy();
    }

    /**
     * The splash is not finished, so it stays on the back stack until finishAffinity in the main
     * menu.
     */
    public void startGame() {
        Intent i = new Intent(this, WarningActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }
}
