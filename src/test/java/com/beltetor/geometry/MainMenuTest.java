/*
 * Builds the main menu, checks that it asks for the camera permission, then clicks each button in
 * turn. Each started intent's class is matched against a parallel array of screens. The web button
 * is checked on its own for a VIEW intent with an http address.
 */
package com.beltetor.geometry;

import android.Manifest;
import android.content.Intent;

import com.beltetor.geometry.help.Help;
import com.beltetor.geometry.learn.LearnMenuTopics;
import com.beltetor.geometry.play.PlayMenuTopics;
import com.beltetor.geometry.test.TestMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void eachButtonOpensItsScreen() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);

        // The two arrays are paired by index, so they must keep the same length and order.
        String[] buttons = {"ButtonPlay", "ButtonLearn", "ButtonTest", "ButtonHelp", "ButtonOptions"};
        Class<?>[] screens = {PlayMenuTopics.class, LearnMenuTopics.class, TestMenu.class, Help.class, Options.class};
        // Drops intents started during setup, so the first getNextStartedActivity in the loop
        // belongs to the first button.
        shadowOf(menu).clearNextStartedActivities();
        for (int i = 0; i < buttons.length; i++) {
            IntroTest.view(menu, buttons[i]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }

        IntroTest.view(menu, "ButtonWeb").performClick();
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http", web.getData().getScheme());
    }
}
