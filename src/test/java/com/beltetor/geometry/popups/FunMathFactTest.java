/*
 * Builds FunMathFact twice and checks that each shows a non-empty fact and one NativeExpressAdView
 * in adLayout. The second popup's fact differs from the first's, and the single ad view moves to
 * the newest popup. Its ok handler finishes the activity.
 */
package com.beltetor.geometry.popups;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.geometry.R;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunMathFactTest {
	@Test
	public void showsAFactAndTheAdAndTheNextFactDiffers() {
		// The ad preloaded at start reports loaded on the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		FunMathFact first = Robolectric.buildActivity(FunMathFact.class).setup().get();
		String fact1 = ((TextView) first.findViewById(R.id.fact)).getText().toString();
		assertFalse(fact1.isEmpty());
		LinearLayout ad1 = (LinearLayout) first.findViewById(R.id.adLayout);
		// Exactly one child, and it is the ad view rather than some other placeholder.
		assertEquals(1, ad1.getChildCount());
		assertTrue(ad1.getChildAt(0) instanceof NativeExpressAdView);

		FunMathFact second = Robolectric.buildActivity(FunMathFact.class).setup().get();
		String fact2 = ((TextView) second.findViewById(R.id.fact)).getText().toString();
		assertNotEquals(fact1, fact2);
		// The one ad view moved to the new popup.
		assertEquals(1, ((LinearLayout) second.findViewById(R.id.adLayout)).getChildCount());
		// A view has only one parent, so once it is attached to the second layout the first is
		// left empty.
		assertEquals(0, ad1.getChildCount());

		// Called with a null View, so ok does not depend on its argument.
		second.ok(null);
		assertTrue(second.isFinishing());
	}
}
