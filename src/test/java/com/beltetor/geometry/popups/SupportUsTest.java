/*
 * Two SupportUs checks. Before the store's inventory answer arrives, the give buttons keep their
 * layout label. The advice action starts a mailto ACTION_SENDTO intent with the subject string,
 * flagged NEW_TASK.
 */
package com.beltetor.geometry.popups;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportUsTest {
	@Test
	public void beforeTheInventoryTheGiveButtonsKeepTheirText() {
		// The store has not answered yet: no prices to show.
		SupportUs support = Robolectric.buildActivity(SupportUs.class).create().get();
		// With only create() and no looper idle, no price answer has run yet, so the label is
		// still the layout's "Give".
		assertEquals("Give", ((Button) support.findViewById(R.id.give_1)).getText().toString());
	}

	@Test
	public void giveAdviceStartsAnEmailWithTheSubject() {
		WIGApplication app = (WIGApplication) RuntimeEnvironment.getApplication();
		shadowOf(Looper.getMainLooper()).idle();
		SupportUs support = Robolectric.buildActivity(SupportUs.class).setup().get();
		// The cast picks the View overload of giveAdvice; passing null shows that the method does
		// not need the view.
		support.giveAdvice((View) null);

		// The mail intent is read from the application's shadow, not from the activity's.
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(app.getString(R.string.support_us_advice_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the NEW_TASK bit is checked; other flags may be set too.
		assertTrue((mail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
