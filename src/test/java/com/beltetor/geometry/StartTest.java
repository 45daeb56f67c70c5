/*
 * Covers start-up: the databases the application loads, the splash timer and tap leading to the
 * warning screen, and the warning tap choosing the age intro or the main menu. It also checks that
 * log lines reach Timber trees. Player data is tested across a simulated restart, including empty,
 * truncated or missing saved files. restart builds a second WIGApplication over the same base
 * context, so it reads the files the first one wrote.
 */
package com.beltetor.geometry;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.beltetor.geometry.intro.IntroAge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Returns null when nothing was started, so tests can assert that no screen opened.
     */
    private static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * A single ACTION_DOWN is all the tapped screens get, and the assertions after each tap show
     * it is enough to move on.
     */
    private static void tap(android.view.View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** A second application instance on the same files, as after a restart. */
    private static WIGApplication restart() {
        WIGApplication app = new WIGApplication();
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // attach is not public API, so it is called by reflection. It gives the new instance its
        // base context before onCreate, which needs it to read the saved files.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, base));
        app.onCreate();
        return app;
    }

    @Test
    public void startLoadsDatabasesAndWalksSplashWarningToIntroAgeOrMainMenu() {
        WIGApplication app = (WIGApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getQuestionsDatabase("play").getTopics("en").getDifficulties("polygons"));
        assertNotNull(app.getQuestionsDatabase("test").getTopics("en").getDifficulties("symmetry"));
        assertNotNull(app.getFactsDatabase().getNextFact());
        assertNotNull(app.getTipsInfo());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts until the main looper is advanced 3 seconds.
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(WarningActivity.class.getName(), next(splash));

        WarningActivity warning = Robolectric.buildActivity(WarningActivity.class).setup().get();
        tap(warning.findViewById(R.id.warning));
        assertEquals(IntroAge.class.getName(), next(warning));

        // Setting an age on the same warning instance changes where the next tap goes, so the
        // choice is made at tap time, not at creation.
        app.setAge(20);
        tap(warning.findViewById(R.id.warning));
        assertEquals(MainMenuActivity.class.getName(), next(warning));
    }

    @Test
    public void logLinesReachThePlantedTrees() {
        final java.util.List<String> lines = new java.util.ArrayList<>();
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                lines.add(tag + ": " + message);
            }
        };
        ((WIGApplication) RuntimeEnvironment.getApplication()).setAge(20);
        // Uprooting in finally keeps the tree from collecting lines in later tests if startGame
        // throws.
        Timber.plant(tree);
        try {
            Robolectric.buildActivity(WarningActivity.class).setup().get().startGame();
        } finally {
            Timber.uproot(tree);
        }
        // The expected message carries the age set to 20 above.
        assertTrue(lines.toString(), lines.contains("gen.WarningActivity: age: 20"));
    }

    @Test
    public void splashTapSkipsTheTimer() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tap(splash.findViewById(R.id.splash));
        assertEquals(WarningActivity.class.getName(), next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the tap, the timer must not start a second warning screen.
        assertNull(next(splash));

        // Back before the timer is over: the warning screen does not open after all
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        // Going back and destroying before the 3 seconds pass must cancel the pending start.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(next(left.get()));
    }

    @Test
    public void playerInfoSurvivesARestart() {
        WIGApplication app = (WIGApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isNewPlayer());
        app.setAge(14);
        app.setHasPurchase(true);
        // Marks the first easy lines question answered in single mode, so the restart shows that
        // answers come back from the files.
        app.setQuestionAnswered(app.getQuestionsDatabase("play").getTopics("en").getDifficulties("lines")
                .getQuestions("easy").get(0), WIGApplication.SINGLE, "2026-01-01");
        app.setPlayer("Ann");

        WIGApplication again = restart();
        assertFalse(again.isNewPlayer());
        assertEquals("Ann", again.getPlayer());
        assertEquals(14, again.getAge());
        // The purchase stored before the restart turns ads off.
        assertFalse(again.canShowAd());
        assertEquals(app.questionsToFirstRate, again.questionsToFirstRate);
        assertEquals(2, again.questionsToFirstRate);
        assertTrue(again.getQuestionsDatabase("play").getTopics("en").getDifficulties("lines")
                .getQuestions("easy").get(0).isAnswered());
    }

    @Test
    public void emptyOrTruncatedSavedFilesGiveWayOnStart() throws Exception {
        Context files = RuntimeEnvironment.getApplication();
        // Each pair is the info file, then the play questions file: first an empty info with a
        // truncated play file, then a truncated info with an empty play file.
        String[][] saved = { { "", "{\"en\": {\"lines\": {\"ea" }, { "{\"name\": \"Ann\", \"ag", "" } };
        for (String[] file : saved) {
            try (FileOutputStream info = files.openFileOutput("player-info.json", Context.MODE_PRIVATE);
                 FileOutputStream play = files.openFileOutput("play-questions-en.json", Context.MODE_PRIVATE)) {
                info.write(file[0].getBytes());
                play.write(file[1].getBytes());
            }
            WIGApplication app = restart();
            assertTrue(app.isNewPlayer());
            // A bad saved play file still leaves two easy lines questions, so it does not empty
            // the database.
            assertEquals(2, app.getQuestionsDatabase("play").getTopics("en").getDifficulties("lines")
                    .getQuestions("easy").size());
        }
    }

    @Test
    public void aMissingInfoFileStartsANewPlayer() {
        WIGApplication app = restart();
        assertTrue(app.isNewPlayer());
        assertFalse(app.hasAge());
        // "Player" is the default name.
        assertEquals("Player", app.getPlayer());
    }
}
