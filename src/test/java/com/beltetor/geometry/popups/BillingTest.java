/*
 * Robolectric tests run the donation flow against the in-process InAppBillingStore. That store
 * sells give_1 to give_3, owns nothing, and its purchase screen comes back cancelled. Prices from
 * the store must appear on the give buttons in SupportUs and on a Help pager page. Buying needs
 * age 13; a cancelled or unverified purchase leaves nothing owned and ads still allowed. Each test
 * idles the main looper first, so queued work has run before the checks.
 */
package com.beltetor.geometry.popups;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.android.vending.billing.BuyActivity;
import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingStore;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.help.Help;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * The same values, in the same order, as the store's price table for give_1, give_2 and
	 * give_3.
	 */
	private static final String[] PRICES = {"$0.99", "$2.99", "$4.99"};
	private WIGApplication app;

	@Before
	public void setUp() {
		app = (WIGApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs every task queued on the main looper, such as billing answers that arrive as posted
	 * work.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Assumes the view with this id is a Button; any other type fails the cast.
	 */
	private static String text(Activity a, int id) {
		return ((Button) a.findViewById(id)).getText().toString();
	}

	@Test
	public void startQueriesPricesForTheGiveButtonsAndNothingIsOwned() {
		idle();
		SupportUs support = Robolectric.buildActivity(SupportUs.class).setup().get();
		assertEquals(PRICES[0], text(support, R.id.give_1));
		assertEquals(PRICES[1], text(support, R.id.give_2));
		assertEquals(PRICES[2], text(support, R.id.give_3));

		Help help = Robolectric.buildActivity(Help.class).setup().get();
		((ViewPager) help.findViewById(R.id.pager)).setCurrentItem(6, false);
		idle();
		assertEquals(PRICES[2], text(help, R.id.give_3));

		// Indices 0 to 2 line up with give_1 to give_3, and the store owns none of them.
		for (int i = 0; i < 3; i++)
			assertFalse(app.getPurchaseStatus(i));
		app.setAge(13);
		assertTrue(app.canShowAd());
	}

	@Test
	public void givingNeedsAge13AndTheStoreAnswersUnpaid() {
		idle();
		// At age 12 the click produces no IntentSender request; at 13 the same click does.
		app.setAge(12);
		SupportUs support = Robolectric.buildActivity(SupportUs.class).setup().get();
		support.findViewById(R.id.give_1).performClick();
		assertNull(shadowOf(support).getLastIntentSenderRequest());

		app.setAge(13);
		support.findViewById(R.id.give_1).performClick();
		ShadowActivity.IntentSenderRequest request = shadowOf(support).getLastIntentSenderRequest();
		assertNotNull(request);
		// The store's purchase screen answers; its result goes back to SupportUs.
		Intent buy = shadowOf(app).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		// create() alone is enough, because BuyActivity sets its cancelled result and finishes
		// inside onCreate.
		BuyActivity screen = Robolectric.buildActivity(BuyActivity.class, buy).create().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		// Reusing the recorded request code routes the cancelled result, with its user-cancelled
		// RESPONSE_CODE, to the purchase in progress.
		shadowOf(support).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, shadowOf(screen).getResultIntent());
		idle();

		assertTrue(app.canShowAd());
		assertFalse(app.getPurchaseStatus(0));
		assertNull(ShadowToast.getLatestToast());
		// The flow has ended: a new one can start, and its purchase screen is for its own SKU.
		support.findViewById(R.id.give_2).performClick();
		// The sku extra shows that the new buy intent was made for give_2 rather than reusing the
		// earlier one.
		assertEquals("give_2", shadowOf(app).getNextStartedActivity().getStringExtra("sku"));

		// A purchase result whose signature does not verify ends as a failed purchase.
		Intent bought = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"give_2\",\"purchaseToken\":\"t\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "AAAA");
		// RESULT_OK with purchase data for give_2 and token t, but its signature does not verify,
		// so it must end like a failed purchase.
		shadowOf(support).callOnActivityResult(shadowOf(support).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, bought);
		idle();
		assertNull(ShadowToast.getLatestToast());
		assertTrue(app.canShowAd());
	}

	@Test
	public void aPurchaseTheStoreReportsHasNoValidSignatureAndIsNotOwned() throws Exception {
		idle();
		app.setAge(13);
		// own() records token-N for give_2 in the store's static owned map; getPurchases reports
		// it with an empty signature.
		String token = InAppBillingStore.own("give_2");
		app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		idle();
		// Refused, so not consumed: the store still has it, dropped here so no other test sees it.
		assertEquals(0, IInAppBillingService.Stub.asInterface(null).consumePurchase(3, app.getPackageName(), token));

		assertFalse(app.getPurchaseStatus(1));
		assertTrue(app.canShowAd());
		SupportUs support = Robolectric.buildActivity(SupportUs.class).setup().get();
		// give_2 still shows its price, as an unowned item would.
		assertEquals(PRICES[1], text(support, R.id.give_2));
	}
}
