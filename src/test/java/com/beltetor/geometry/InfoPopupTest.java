/*
 * Checks what happens when the other player ends a session. The application receives the end
 * message on the current channel and opens an info popup. Pressing OK puts the player back on a
 * channel built from their own name and the application id. The popup then returns to the main
 * menu with the back stack cleared and finishes. The view and press helpers from IntroTest find
 * the popup's views and buttons.
 */
package com.beltetor.geometry;

import android.content.Intent;
import android.widget.TextView;

import com.beltetor.geometry.popups.InfoPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoPopupTest {

    @Test
    public void endSessionRejoinsOwnChannelAndGoesHome() {
        WIGApplication app = (WIGApplication) RuntimeEnvironment.getApplication();
        app.setPlayer("Ann");
        // In a session on the other player's channel when their EndSession arrives.
        app.useSetChannelName("Bob-2");
        // The message arrives on the channel in use, which is named after the other player, so the
        // later channel-name check shows a real switch back.
        app.addInboundItem("Bob-2", "EndSession");
        Intent popupIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(InfoPopup.class.getName(),
                app.getPackageManager().resolveActivity(popupIntent, 0).activityInfo.name);

        InfoPopup popup = Robolectric.buildActivity(InfoPopup.class, popupIntent).setup().get();
        assertEquals("The other player left.", ((TextView) IntroTest.view(popup, "message")).getText().toString());
        IntroTest.press(popup, "OK");
        assertEquals("Ann-" + app.getId(), app.useGetChannelName());
        Intent home = shadowOf(popup).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is a bit flag, so masking it passes whatever other flags the
        // intent carries.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(popup.isFinishing());
    }
}
