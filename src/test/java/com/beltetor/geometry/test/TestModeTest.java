/*
 * Robolectric tests cover the test-mode menus and their stars. One walk goes from TestMenu (topic
 * circles) through TestMenu2 (difficulty hard) to TestLose, which shows the chosen difficulty.
 * Another marks questions answered in the "test" database before TestMenu is built. It then reads
 * back which star drawable each ImageView was created from.
 */
package com.beltetor.geometry.test;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.databases.Questions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestModeTest {

    @Test
    public void menuWalkShowsTheChosenDifficulty() {
        TestMenu menu = Robolectric.buildActivity(TestMenu.class).setup().get();
        menu.findViewById(R.id.buttoncircles).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(TestMenu2.class.getName(), next.getComponent().getClassName());
        assertEquals("circles", next.getStringExtra("test_topic"));

        TestMenu2 menu2 = Robolectric.buildActivity(TestMenu2.class, next).setup().get();
        menu2.findViewById(R.id.ButtonHard).performClick();
        Intent lose = shadowOf(menu2).getNextStartedActivity();
        assertEquals(TestLose.class.getName(), lose.getComponent().getClassName());
        // The difficulty is not checked on this intent; TestLose displaying hard below shows that
        // it arrives there.
        assertEquals("circles", lose.getStringExtra("test_topic"));

        TestLose testLose = Robolectric.buildActivity(TestLose.class, lose).setup().get();
        assertEquals("hard", ((TextView) testLose.findViewById(R.id.difficulty)).getText().toString());
    }

    /**
     * Looks the ImageView up by name and returns the drawable resource id it was created from, so
     * images compare as plain ints.
     */
    private static int star(TestMenu menu, String name) {
        int id = menu.getResources().getIdentifier(name, "id", menu.getPackageName());
        return shadowOf(((ImageView) menu.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fullyAnsweredListFillsItsStar() {
        WIGApplication app = (WIGApplication) RuntimeEnvironment.getApplication();
        Questions easy = app.getQuestionsDatabase("test").getTopics("en").getDifficulties("lines").getQuestions("easy");
        // Every question in the easy list is marked answered; an empty list would leave the loop
        // with nothing to do.
        for (int i = 0; i < easy.size(); i++) {
            easy.get(i).setAnswered(WIGApplication.SINGLE, "2024-05-01");
        }
        // one answer short of the whole list leaves the star empty
        Questions medium = app.getQuestionsDatabase("test").getTopics("en").getDifficulties("lines").getQuestions("medium");
        medium.get(0).setAnswered(WIGApplication.SINGLE, "2024-05-01");

        TestMenu menu = Robolectric.buildActivity(TestMenu.class).setup().get();
        // The empty star is looked up by name, like the star views.
        int empty = menu.getResources().getIdentifier("greenstarempty", "drawable", menu.getPackageName());
        assertEquals(R.drawable.greenstarfilled, star(menu, "linesstareasy"));
        assertEquals(empty, star(menu, "linesstarmedium"));
        // Circles was never touched, so its star stays empty; the fill depends on each topic's own
        // list.
        assertEquals(empty, star(menu, "circlesstareasy"));
    }
}
