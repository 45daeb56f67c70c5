package com.beltetor.geometry;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensWarning() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.startGame();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WarningActivity.class.getName(), next.getComponent().getClassName());
        WIGApplication app = (WIGApplication) RuntimeEnvironment.getApplication();
        assertEquals("Player", app.getPlayer());
    }
}
