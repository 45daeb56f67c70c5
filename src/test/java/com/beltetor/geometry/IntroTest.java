/*
 * Drives the intro screens and the options name change under Robolectric, following each screen's
 * started intent into the next screen built from it. An age typed on the on-screen keypad is
 * checked in the application and in the saved player file. The device and how-to screens then lead
 * to the main menu. Invalid ages keep the user on the age screen with a toast. The view and press
 * helpers are shared with other tests in the package.
 */
package com.beltetor.geometry;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beltetor.geometry.intro.IntroAge;
import com.beltetor.geometry.intro.IntroDevice;
import com.beltetor.geometry.intro.IntroHowToPlay;
import com.beltetor.geometry.intro.IntroName;
import com.beltetor.geometry.play.PlayQuestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * Resolves an id by its resource name through getIdentifier, so callers can name views as
     * strings, e.g. view(age, "next") for R.id.next.
     */
    static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /** The keypad button showing this text. */
    static void press(Activity a, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches any view whose text contains the argument, ignoring case. The
        // loop therefore keeps only a Button whose whole text equals it, so pressing "1" cannot
        // hit a key whose label merely contains it.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
                v.performClick();
                return;
            }
        }
        // Naming the missing text makes an absent key fail loudly instead of passing as a no-op.
        throw new AssertionError("no button " + text);
    }

    /**
     * Pops the next started activity and asserts its class, returning the intent so the next
     * screen can be built with the same extras.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the saved player file whole as UTF-8, for substring checks on its JSON fields.
     */
    private static String infoFile(WIGApplication app) throws Exception {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "player-info.json").toPath()), "UTF-8");
    }

    @Test
    public void typedAgeIsSavedAndIntroEndsInMainMenu() throws Exception {
        WIGApplication app = (WIGApplication) RuntimeEnvironment.getApplication();
        IntroAge age = Robolectric.buildActivity(IntroAge.class).setup().get();
        press(age, "4");
        press(age, "2");
        assertEquals("42", ((TextView) view(age, "introedittext")).getText().toString());
        view(age, "next").performClick();
        assertEquals(42, app.getAge());
        // The age is saved as a JSON string, so the check looks for the quoted value.
        assertTrue(infoFile(app).contains("\"age\":\"42\""));
        assertTrue(age.isFinishing());

        Intent i = next(age, IntroDevice.class);
        IntroDevice device = Robolectric.buildActivity(IntroDevice.class, i).setup().get();
        assertTrue(((TextView) view(device, "introtext1")).getText().toString().contains("Player"));
        view(device, "next").performClick();

        i = next(device, IntroHowToPlay.class);
        IntroHowToPlay howTo = Robolectric.buildActivity(IntroHowToPlay.class, i).setup().get();
        String text = ((TextView) view(howTo, "question")).getText().toString();
        // The #player# placeholder must be replaced by the player name, here the default.
        assertTrue(text.startsWith("Player") && !text.contains("#player#"));
        view(howTo, "next").performClick();
        next(howTo, MainMenuActivity.class);
    }

    @Test
    public void howToPlayHandsAGivenQuestionOnToPlayQuestion() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), IntroHowToPlay.class);
        // With question extras, the how-to screen hands on to PlayQuestion instead of the main
        // menu. Id 0 of easy polygons is the triangle question asserted below.
        i.putExtra("question_id", 0);
        i.putExtra("question_difficulty", "easy");
        i.putExtra("question_topic", "polygons");
        IntroHowToPlay howTo = Robolectric.buildActivity(IntroHowToPlay.class, i).setup().get();
        view(howTo, "next").performClick();

        i = next(howTo, PlayQuestion.class);
        PlayQuestion question = Robolectric.buildActivity(PlayQuestion.class, i).setup().get();
        assertEquals("Draw an equilateral triangle.", ((TextView) view(question, "question")).getText().toString());
    }

    @Test
    public void emptyZeroAndTooHighAgesStayOnIntroAge() {
        WIGApplication app = (WIGApplication) RuntimeEnvironment.getApplication();
        IntroAge age = Robolectric.buildActivity(IntroAge.class).setup().get();
        TextView field = (TextView) view(age, "introedittext");
        String error = age.getString(R.string.intro_age_error);

        view(age, "next").performClick();
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        press(age, "0");
        // Each reset clears the earlier toast, so every assertion sees the toast from that click
        // alone.
        ShadowToast.reset();
        view(age, "next").performClick();
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        press(age, "Delete");
        // This second Delete runs on an already empty field and must leave it empty.
        press(age, "Delete");
        assertEquals("", field.getText().toString());
        // A fourth digit is ignored: the field holds at most three.
        for (String d : new String[]{"1", "3", "0", "5"}) press(age, d);
        assertEquals("130", field.getText().toString());
        ShadowToast.reset();
        view(age, "next").performClick();
        // 130 is rejected just as the empty field and zero were.
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        // None of the three attempts stored an age, finished the screen or started another.
        assertFalse(app.hasAge());
        assertFalse(age.isFinishing());
        assertNull(shadowOf(age).getNextStartedActivity());
    }

    @Test
    public void optionsChangesTheNameThroughIntroName() throws Exception {
        WIGApplication app = (WIGApplication) RuntimeEnvironment.getApplication();
        app.setAge(30);
        Options options = Robolectric.buildActivity(Options.class).setup().get();
        view(options, "ButtonName").performClick();

        Intent i = next(options, IntroName.class);
        IntroName name = Robolectric.buildActivity(IntroName.class, i).setup().get();
        ((TextView) view(name, "introedittext")).setText("Ann");
        view(name, "next").performClick();
        assertEquals("Ann", app.getPlayer());
        assertTrue(infoFile(app).contains("\"name\":\"Ann\""));

        // With an age stored, the age screen is skipped.
        i = next(name, IntroDevice.class);
        IntroDevice device = Robolectric.buildActivity(IntroDevice.class, i).setup().get();
        assertTrue(((TextView) view(device, "introtext1")).getText().toString().contains("Ann"));
    }
}
