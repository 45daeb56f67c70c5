/*
 * Checks the learning screens: a topic button on the learn menu opens LearnTopic with a page
 * extra. LearnTopic moves through its pages with mPager and shows the topic title and a row of up
 * to eight page markers. markers turns the markers into a string, so each test compares the pager
 * state in one assertion, e.g. after a sub-page button or a marker click.
 */
package com.beltetor.geometry.learn;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beltetor.geometry.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearnTopicTest {

    private static LearnTopic open(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnTopic.class);
        intent.putExtra("page", page);
        LearnTopic learn = Robolectric.buildActivity(LearnTopic.class, intent).setup().get();
        // Idling the main looper lets work posted during setup run before the test inspects the
        // pager.
        shadowOf(Looper.getMainLooper()).idle();
        return learn;
    }

    private static String title(LearnTopic learn) {
        return ((TextView) learn.findViewById(R.id.menu)).getText().toString();
    }

    // Active, inactive or gone for each of circle1..8, e.g. "A..-----" for the first of three sub-pages.
    private static String markers(LearnTopic learn) {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            int id = learn.getResources().getIdentifier("circle" + i, "id", learn.getPackageName());
            ImageButton marker = (ImageButton) learn.findViewById(id);
            if (marker.getVisibility() != View.VISIBLE) {
                s.append('-');
            } else {
                // A marker is identified by the resource its drawable was created from; only the
                // active white marker counts as A.
                int res = shadowOf(marker.getDrawable()).getCreatedFromResId();
                s.append(res == R.drawable.pagemarkeractivewhite ? 'A' : '.');
            }
        }
        return s.toString();
    }

    @Test
    public void topicButtonOpensItsPage() {
        LearnMenuTopics menu = Robolectric.buildActivity(LearnMenuTopics.class).setup().get();
        menu.getWindow().getDecorView().findViewWithTag("symmetry").performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(LearnTopic.class.getName(), next.getComponent().getClassName());
        assertEquals("symmetry", next.getStringExtra("page"));

        LearnTopic learn = Robolectric.buildActivity(LearnTopic.class, next).setup().get();
        // PageFragment.indexOf maps a page name to its pager position, so positions are not
        // hard-coded.
        assertEquals(LearnTopic.PageFragment.indexOf("symmetry"), learn.mPager.getCurrentItem());
        assertEquals("Symmetry", title(learn));
        // Symmetry shows four markers with the first active; the other four are gone.
        assertEquals("A...----", markers(learn));
    }

    @Test
    public void subPageButtonAndMarkerMoveThePager() {
        LearnTopic learn = open("3d");
        assertEquals("3D Shapes", title(learn));
        // 3d shows seven markers, one per sub-page.
        assertEquals("A......-", markers(learn));

        learn.getWindow().getDecorView().findViewWithTag("3d-cone").performClick();
        assertEquals(LearnTopic.PageFragment.indexOf("3d-cone"), learn.mPager.getCurrentItem());
        assertEquals(".....A.-", markers(learn));

        // circle3 is the third marker; it lands on the prisms sub-page and keeps the topic title.
        learn.findViewById(learn.getResources().getIdentifier("circle3", "id", learn.getPackageName())).performClick();
        int prisms = LearnTopic.PageFragment.indexOf("3d-prisms");
        assertEquals(prisms, learn.mPager.getCurrentItem());
        assertEquals("..A....-", markers(learn));
        assertEquals("3D Shapes", title(learn));

        // Idle again so the pager creates the fragment for the new position before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag follows the android:switcher:<pager id>:<position> form that
        // FragmentPagerAdapter uses, which lets the test reach the prisms page's WebView.
        Fragment page = learn.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + prisms);
        WebView web = (WebView) page.getView().findViewById(R.id.webView);
        assertEquals("file:///android_asset/learn/learn-topic-3d-prisms.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void unknownPageOpensTheFirst() {
        LearnTopic learn = open("hexagons");
        // An unknown page name falls back to position 0, the polygons topic with six markers.
        assertEquals(0, learn.mPager.getCurrentItem());
        assertEquals("Polygons", title(learn));
        assertEquals("A.....--", markers(learn));
    }
}
