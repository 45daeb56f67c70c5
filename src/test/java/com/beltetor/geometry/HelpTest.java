package com.beltetor.geometry;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beltetor.geometry.help.Help;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private static int marker(Help help, int n) {
        ImageButton b = (ImageButton) IntroTest.view(help, "circle" + n);
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void markersPageAndTitleFollowEachOther() {
        ((WIGApplication) RuntimeEnvironment.getApplication()).setPlayer("Ann");
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) IntroTest.view(help, "pager");
        TextView title = (TextView) IntroTest.view(help, "menu");

        String greeting = ((TextView) pager.findViewById(R.id.question)).getText().toString();
        assertTrue(greeting.contains("Ann") && !greeting.contains("#player#"));
        assertEquals("How to play", title.getText().toString());

        IntroTest.view(help, "circle3").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("More tips", title.getText().toString());
        assertEquals(R.drawable.pagemarkeractivewhite, marker(help, 3));
        assertEquals(R.drawable.pagemarkerwhite, marker(help, 1));

        // The last page's button rates the game in the store.
        IntroTest.view(help, "circle8").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rate us", title.getText().toString());
        assertEquals(R.drawable.pagemarkeractivewhite, marker(help, 8));
        assertEquals(R.drawable.pagemarkerwhite, marker(help, 3));
        shadowOf(help).clearNextStartedActivities();
        IntroTest.view(help, "ButtonRateIt").performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.beltetor.geometry", store.getDataString());
        // Started from the application context: a new task
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
