/*
 * Drives DoctoreActivity, which checks camera frames against a drawing question. Synthetic photos
 * are drawn with OpenCV and written to a temporary folder named by the camera.images system
 * property. Tests cover a matching drawing leading to PlayWin and a saved answer, and a
 * non-matching or blank frame starting nothing. They also cover the countdown ending in PlayLose
 * with a tip popup, the star for a finished list, and a debug detection run. play enters the
 * application's playing state before building the activity. The property is cleared after each
 * test.
 */
package com.beltetor.geometry.play;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.databases.Questions;
import com.beltetor.geometry.debug.DetectionTest;
import com.beltetor.geometry.popups.TipPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayDoctoreTest {
    /**
     * Corners are in pixels of the 640x480 frame, x then y. Both shapes lie inside a 40 pixel desk
     * margin: the paper spans 40 to 599 by 40 to 439.
     */
    private static final Point[] TRIANGLE = { new Point(320, 60), new Point(540, 420), new Point(100, 420) };
    private static final Point[] SQUARE = { new Point(170, 90), new Point(470, 90), new Point(470, 390), new Point(170, 390) };
    private static final Scalar WHITE = new Scalar(255, 255, 255);
    private WIGApplication app;

    @Before
    public void setUp() {
        app = (WIGApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void noCamera() {
        // Clearing the property keeps one test's photo out of the next.
        System.clearProperty("camera.images");
    }

    // The camera's folder holds one photo.
    private static void photo(Mat frame) throws Exception {
        // Each call makes a fresh directory and repoints the property, so a later drawing in the
        // same test replaces the photo seen.
        File dir = Files.createTempDirectory("camera").toFile();
        Imgcodecs.imwrite(new File(dir, "frame.png").getPath(), frame);
        System.setProperty("camera.images", dir.getPath());
    }

    // A dark shape drawn on paper of that colour (blue, green, red), with a margin of grey desk
    // round the paper.
    private static void drawing(Scalar paper, int desk, Point... corners) throws Exception {
        // Loads OpenCV's native library, which Mat needs before any frame can be built.
        OpenCVLoader.initDebug();
        // 480 rows by 640 columns of 8-bit BGR, filled with grey 60 as desk.
        Mat frame = new Mat(480, 640, CvType.CV_8UC3, new Scalar(60, 60, 60));
        // Thickness -1 fills the rectangle; with desk 0 the paper covers the whole frame.
        Imgproc.rectangle(frame, new Point(desk, desk), new Point(639 - desk, 479 - desk), paper, -1);
        Imgproc.fillPoly(frame, Collections.singletonList(new MatOfPoint(corners)), new Scalar(30, 30, 30));
        photo(frame);
    }

    private DoctoreActivity play(String topic, String difficulty, int index) {
        Intent intent = new Intent(app, DoctoreActivity.class);
        intent.putExtra("question_topic", topic);
        intent.putExtra("question_difficulty", difficulty);
        intent.putExtra("question_index", index);
        intent.putExtra("play_mode", WIGApplication.SINGLE);
        app.startPlaying();
        DoctoreActivity doctore = Robolectric.buildActivity(DoctoreActivity.class, intent).setup().get();
        // After this idle, a matching frame has already started PlayWin, as the margin test checks
        // straight after play.
        shadowOf(Looper.getMainLooper()).idle();
        return doctore;
    }

    private static Questions questions(WIGApplication app, String topic, String difficulty) {
        return app.getQuestionsDatabase("play").getTopics("en").getDifficulties(topic).getQuestions(difficulty);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void drawnTriangleWinsTheTriangleQuestionAndIsKept() throws Exception {
        drawing(WHITE, 0, TRIANGLE);
        DoctoreActivity doctore = play("polygons", "easy", 0);
        // The frames that follow the win, until the camera stops, start nothing more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent win = shadowOf(doctore).getNextStartedActivity();
        assertNull(shadowOf(doctore).getNextStartedActivity());
        assertEquals(PlayWin.class.getName(), win.getComponent().getClassName());
        // The win intent carries the path of the saved picture, which must exist as a file.
        assertTrue(new File(win.getStringExtra("file_path")).isFile());
        assertTrue(questions(app, "polygons", "easy").get(0).isAnswered());

        PlayWin screen = Robolectric.buildActivity(PlayWin.class, win).setup().get();
        assertEquals("Well done Player! You got a point in Polygons (easy).", text(screen, R.id.message));
        // With only the first question answered, the star stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.star).getVisibility());

        // A restarted application reads the answer back from the saved play file.
        WIGApplication restarted = new WIGApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
        Questions kept = questions(restarted, "polygons", "easy");
        assertTrue(kept.get(0).isAnswered());
        // Only the won question comes back answered, and the single-mode score counts it once.
        assertFalse(kept.get(1).isAnswered());
        assertEquals(1, kept.getScore(WIGApplication.SINGLE));
    }

    @Test
    public void theSavedPictureOfAWonSquareKeepsItsColours() throws Exception {
        // Scalar is in BGR order, so this paper is light blue: blue 255, green 220, red 180.
        drawing(new Scalar(255, 220, 180), 0, SQUARE);
        DoctoreActivity doctore = play("polygons", "easy", 1);
        Mat saved = Imgcodecs.imread(shadowOf(doctore).getNextStartedActivity().getStringExtra("file_path"));
        // Mat.get takes row then column, and pixel (10,10) is paper away from the square. High
        // blue with lower red shows the colours survived saving.
        double[] paper = saved.get(10, 10);
        assertTrue(Arrays.toString(paper), paper[0] > 235 && paper[2] < 200);
    }

    @Test
    public void theEdgesOfThePaperAndTheDeskAreNoDrawing() throws Exception {
        // Blank, slightly grainy paper does not win the square
        OpenCVLoader.initDebug();
        Mat grain = new Mat(480, 640, CvType.CV_8UC3);
        // randu fills each channel with values from 0 up to 8, exclusive, so subtracting from
        // white leaves paper between 248 and 255.
        Core.randu(grain, 0, 8);
        Core.subtract(new Mat(480, 640, CvType.CV_8UC3, WHITE), grain, grain);
        photo(grain);
        DoctoreActivity blank = play("polygons", "easy", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(blank).getNextStartedActivity());

        // A grey desk margin of 40 pixels round the paper must not count as drawing; the triangle
        // still wins.
        drawing(WHITE, 40, TRIANGLE);
        DoctoreActivity doctore = play("polygons", "easy", 0);
        assertEquals(PlayWin.class.getName(), shadowOf(doctore).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawnSquareDoesNotWinTheTriangleQuestion() throws Exception {
        drawing(WHITE, 0, SQUARE);
        DoctoreActivity doctore = play("polygons", "easy", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A square against the triangle question opens no screen and leaves the question
        // unanswered.
        assertNull(shadowOf(doctore).getNextStartedActivity());
        assertFalse(questions(app, "polygons", "easy").get(0).isAnswered());
    }

    @Test
    public void everyQuestionOfTheListAnsweredEarnsTheStar() {
        Questions easy = questions(app, "circles", "easy");
        // Answering both easy circles questions completes the list, which earns the star.
        app.setQuestionAnswered(easy.get(0), WIGApplication.SINGLE, "20240101_120000");
        app.setQuestionAnswered(easy.get(1), WIGApplication.SINGLE, "20240101_120100");
        Intent win = new Intent(app, PlayWin.class);
        win.putExtra("question_topic", "circles");
        win.putExtra("question_difficulty", "easy");
        win.putExtra("learn_page", "circles");
        PlayWin screen = Robolectric.buildActivity(PlayWin.class, win).setup().get();
        assertEquals("Great job Player! You earned the easy star in Circles.", text(screen, R.id.message));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.star).getVisibility());
    }

    @Test
    public void countdownRunsOutToLoseAndTryAgainPlaysTheSameQuestion() {
        DoctoreActivity doctore = play("polygons", "easy", 1);
        TextView time = doctore.findViewById(R.id.Time);
        // 61 seconds leave 238 on the counter; 230 more turn it red with no screen started yet; a
        // further 10 bring it to 0 and start the lose screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Draw with a dark pen on white paper"));
        assertEquals("238", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(230));
        // 0xffff0000 is opaque red in ARGB.
        assertEquals(0xffff0000, time.getCurrentTextColor());
        assertNull(shadowOf(doctore).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("0", time.getText().toString());

        // The tip popup opens over the losing screen (the last started comes first here).
        Intent tip = shadowOf(doctore).getNextStartedActivity();
        assertEquals(TipPopup.class.getName(), tip.getComponent().getClassName());
        Intent lose = shadowOf(doctore).getNextStartedActivity();
        assertEquals(PlayLose.class.getName(), lose.getComponent().getClassName());
        TipPopup popup = Robolectric.buildActivity(TipPopup.class, tip).setup().get();
        assertFalse(text(popup, R.id.tiptext).isEmpty());

        PlayLose screen = Robolectric.buildActivity(PlayLose.class, lose).setup().get();
        // Losing ends the playing state that play started.
        assertFalse(app.isPlaying());
        screen.findViewById(screen.getResources().getIdentifier("tryagain", "id", screen.getPackageName())).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayQuestion.class.getName(), again.getComponent().getClassName());
        PlayQuestion question = Robolectric.buildActivity(PlayQuestion.class, again).setup().get();
        // Try again rebuilds the same question, index 1 of easy polygons.
        assertEquals(questions(app, "polygons", "easy").get(1).getQuestion(), text(question, R.id.question));
    }

    @Test
    public void aWinTodayHoldsBackTheTipAfterTheNextTimeout() throws Exception {
        // A returning player whose last win is years old
        Files.write(new File(app.getFilesDir(), "player-info.json").toPath(),
                "{\"name\":\"Ann\",\"age\":\"30\",\"lastWinDate\":\"2015-01-01\"}".getBytes("UTF-8"));
        // Reloads the player file just written into the running application, by reflection.
        ReflectionHelpers.callInstanceMethod(app, "loadInfo");
        app.setQuestionAnswered(questions(app, "polygons", "easy").get(0), WIGApplication.SINGLE, "20261212_080000");

        DoctoreActivity doctore = play("polygons", "easy", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertEquals(PlayLose.class.getName(), shadowOf(doctore).getNextStartedActivity().getComponent().getClassName());
        // Only PlayLose is started, so unlike the countdown test no TipPopup follows the timeout.
        assertNull(shadowOf(doctore).getNextStartedActivity());
    }

    @Test
    public void detectionTestMatchPlaysTheWinSoundAndPlayGoesOn() throws Exception {
        DetectionTest debug = Robolectric.buildActivity(DetectionTest.class).setup().get();
        Intent search = shadowOf(debug).getNextStartedActivity();
        assertEquals(DoctoreActivity.class.getName(), search.getComponent().getClassName());
        // The debug screen starts DoctoreActivity at once, with a test extra.
        assertTrue(search.hasExtra("test"));

        drawing(WHITE, 0, TRIANGLE);
        DoctoreActivity doctore = Robolectric.buildActivity(DoctoreActivity.class, search).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The application's SoundPool is read from its sounds field so the shadow can report which
        // sounds were played.
        SoundPool sounds = ReflectionHelpers.getField(app, "sounds");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.winsound));
        assertNull(shadowOf(doctore).getNextStartedActivity());
        // A test-mode match opens no win screen and marks no question answered, and the countdown
        // text stays empty.
        assertFalse(questions(app, "symmetry", "easy").get(0).isAnswered());
        assertEquals("", text(doctore, R.id.Time));
    }
}
