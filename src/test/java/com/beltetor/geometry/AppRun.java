package com.beltetor.geometry;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example run of the README (not part of `mvn -B test`): the application from the manifest,
 * SplashActivity launched, its timer run, and each screen reached printed with its text.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    private static void text(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append("  | ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                text(((ViewGroup) v).getChildAt(i), out);
    }

    private static Activity show(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        text(activity.getWindow().getDecorView(), out);
        System.out.print(out);
        return activity;
    }

    private static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return show(Robolectric.buildActivity(loadClass(intent), intent).setup().get());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void run() {
        Activity splash = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity warning = follow(splash);
        long t = SystemClock.uptimeMillis();
        warning.findViewById(R.id.warning).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        follow(warning);
    }
}
