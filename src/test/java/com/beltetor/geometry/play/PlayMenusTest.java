/*
 * Robolectric tests walk the play menus and the question screen, handing each captured launch
 * intent to the next activity as navigation would. A topic button opens PlayMenuQuestions with
 * question_topic. A difficulty button then opens PlayQuestion in single mode, or PlayMultiFind1
 * when play_mode is MULTI. PlayQuestion shows the question and its time, and starts
 * DoctoreActivity after five seconds or on a tap; home, learn and help cancel that timed start.
 * Questions answered beforehand move the shown question up a difficulty. The question() helper
 * builds the PlayQuestion intent used by several tests.
 */
package com.beltetor.geometry.play;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.databases.Questions;
import com.beltetor.geometry.multi.PlayMultiFind1;
import com.beltetor.geometry.multi.PlayMultiMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayMenusTest {
    private WIGApplication app;

    @Before
    public void setUp() {
        // Activities built in these tests use this same application object, so state set through
        // app is what they read.
        app = (WIGApplication) RuntimeEnvironment.getApplication();
        // Granted on the shadow application before any activity is built, so permission checks
        // made by these activities see CAMERA as granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Carries only the topic and difficulty extras, not play_mode, so PlayQuestion is exercised
     * without a mode extra.
     */
    static Intent question(String topic, String difficulty) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayQuestion.class);
        intent.putExtra("question_topic", topic);
        intent.putExtra("question_difficulty", difficulty);
        return intent;
    }

    @Test
    public void topicsThenDifficultyOpenTheQuestion() {
        // setup() takes the activity through create, start and resume to visible, so performClick
        // reaches its listeners.
        PlayMenuTopics topics = Robolectric.buildActivity(PlayMenuTopics.class).setup().get();
        topics.findViewById(R.id.buttonpolygons).performClick();
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // recorded start, or null when none is left.
        Intent next = shadowOf(topics).getNextStartedActivity();
        assertEquals(PlayMenuQuestions.class.getName(), next.getComponent().getClassName());
        assertEquals("polygons", next.getStringExtra("question_topic"));

        // The topic reaches the difficulty menu only through the extras of the intent captured
        // above.
        PlayMenuQuestions difficulties = Robolectric.buildActivity(PlayMenuQuestions.class, next).setup().get();
        difficulties.findViewById(R.id.ButtonMedium).performClick();
        Intent play = shadowOf(difficulties).getNextStartedActivity();
        assertEquals(PlayQuestion.class.getName(), play.getComponent().getClassName());
        assertEquals("medium", play.getStringExtra("question_difficulty"));
        assertEquals("polygons", play.getStringExtra("question_topic"));
        // The default of -1 makes a missing extra fail the check instead of matching a mode
        // constant.
        assertEquals(WIGApplication.SINGLE, play.getIntExtra("play_mode", -1));

        // The multiplayer button, and the difficulty menu in multi play, lead to finding a friend.
        // A layout-only id, so it is found by name.
        topics.findViewById(topics.getResources().getIdentifier("ButtonMultiplayer", "id", topics.getPackageName())).performClick();
        assertEquals(PlayMultiMenu.class.getName(), shadowOf(topics).getNextStartedActivity().getComponent().getClassName());
        // The same intent, still holding topic polygons, now also asks for multi play, so a fresh
        // difficulty menu is built in that mode.
        next.putExtra("play_mode", WIGApplication.MULTI);
        difficulties = Robolectric.buildActivity(PlayMenuQuestions.class, next).setup().get();
        difficulties.findViewById(R.id.ButtonHard).performClick();
        Intent find = shadowOf(difficulties).getNextStartedActivity();
        assertEquals(PlayMultiFind1.class.getName(), find.getComponent().getClassName());
        assertEquals("hard", find.getStringExtra("question_difficulty"));
        assertEquals("polygons", find.getStringExtra("question_topic"));
    }

    @Test
    public void questionOpensThePlayScreenOnTapOrAfterFiveSeconds() {
        PlayQuestion waiting = Robolectric.buildActivity(PlayQuestion.class, question("polygons", "easy")).setup().get();
        assertEquals("Draw an equilateral triangle.", ((TextView) waiting.findViewById(R.id.question)).getText().toString());
        assertEquals("300", ((TextView) waiting.findViewById(R.id.Time)).getText().toString());
        // The main looper clock moves 4900 ms without reaching the timed start; the next 100 ms
        // brings it to 5000 ms, where the start fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(waiting).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent doctore = shadowOf(waiting).getNextStartedActivity();
        assertEquals(DoctoreActivity.class.getName(), doctore.getComponent().getClassName());
        // No question has been answered in this fresh application, so the first question, index 0,
        // is the one played.
        assertEquals(0, doctore.getIntExtra("question_index", -1));
        assertEquals("easy", doctore.getStringExtra("question_difficulty"));
        assertEquals("polygons", doctore.getStringExtra("question_topic"));

        PlayQuestion tapped = Robolectric.buildActivity(PlayQuestion.class, question("circles", "hard")).setup().get();
        // The time text depends on the question: 30 here, against 300 for easy polygons.
        assertEquals("30", ((TextView) tapped.findViewById(R.id.Time)).getText().toString());
        // The looper is never idled here, so this one ACTION_DOWN at (10, 10) on the root layout
        // starts the play screen by itself.
        tapped.findViewById(R.id.playquestion).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        doctore = shadowOf(tapped).getNextStartedActivity();
        assertEquals(DoctoreActivity.class.getName(), doctore.getComponent().getClassName());
        assertEquals("circles", doctore.getStringExtra("question_topic"));
    }

    @Test
    public void homeLearnAndHelpCancelTheAutomaticStart() {
        // Each name is a click handler on PlayQuestion, called by reflection with a null View as
        // its only argument.
        for (String leave : new String[] { "home", "learn", "help" }) {
            PlayQuestion waiting = Robolectric.buildActivity(PlayQuestion.class, question("polygons", "easy")).setup().get();
            ReflectionHelpers.callInstanceMethod(waiting, leave, ReflectionHelpers.ClassParameter.from(View.class, null));
            // Five seconds is exactly the point where the timed start would fire if it had not
            // been cancelled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The first recorded start is whatever the handler opened; it must not be
            // DoctoreActivity.
            assertNotEquals(DoctoreActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
            // Nothing else may follow in the queue, so the timed start never ran; the message
            // names the handler that failed.
            assertNull(leave, shadowOf(waiting).getNextStartedActivity());
        }
    }

    @Test
    public void aQuestionOfTheNextDifficultyShowsItsOwnTime() {
        // The lookup chain is database "play", language "en", topic shapes, difficulty easy.
        Questions easy = app.getQuestionsDatabase("play").getTopics("en").getDifficulties("shapes").getQuestions("easy");
        // After the first two easy questions are answered in single mode, asking for easy shows a
        // medium question whose time is 120.
        app.setQuestionAnswered(easy.get(0), WIGApplication.SINGLE, "20240101_120000");
        app.setQuestionAnswered(easy.get(1), WIGApplication.SINGLE, "20240101_120100");
        PlayQuestion asked = Robolectric.buildActivity(PlayQuestion.class, question("shapes", "easy")).setup().get();
        assertEquals("medium", ((TextView) asked.findViewById(R.id.difficulty)).getText().toString());
        assertEquals("120", ((TextView) asked.findViewById(R.id.Time)).getText().toString());
    }
}
