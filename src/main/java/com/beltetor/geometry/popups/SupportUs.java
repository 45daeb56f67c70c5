package com.beltetor.geometry.popups;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.utility.MyLog;

/**
 * Popup asking the player to support the game with one of three gifts, or with advice by e-mail.
 */
public class SupportUs extends Activity {

	private static final String TAG = "popups.SupportUs";
	private static final int[] giveButtons = {R.id.give_1, R.id.give_2, R.id.give_3};
	WIGApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popups_support_us);
		app = (WIGApplication) getApplicationContext();
		app.playSound(R.raw.popupsound);

		refreshGiveButtons(app, findViewById(android.R.id.content));
	}

	/**
	 * Puts the SKU prices on the give buttons under root and marks the purchased ones. Before the
	 * inventory has been queried there are no prices, and the buttons keep their text.
	 */
	public static void refreshGiveButtons(WIGApplication app, View root) {
		for (int i = 0; i < giveButtons.length; i++) {
			Button give = (Button) root.findViewById(giveButtons[i]);
			if (give == null)
				continue;
			String price;
			try {
				price = app.getGiveSkuPrice(i);
			} catch (NullPointerException e) {
				MyLog.d(TAG, "No prices yet: the inventory has not been queried.");
				return;
			}
			give.setText(app.getPurchaseStatus(i) ? price + " \u2713" : price);
		}
	}

	public static void giveAdvice(WIGApplication app) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, app.getString(R.string.support_us_advice_subject));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.getApplicationContext().startActivity(intent);
	}

	public void give1(View view) {
		app.playSound(R.raw.clicksound);
		app.give(this, app.getGiveSku(0));
	}

	public void give2(View view) {
		app.playSound(R.raw.clicksound);
		app.give(this, app.getGiveSku(1));
	}

	public void give3(View view) {
		app.playSound(R.raw.clicksound);
		app.give(this, app.getGiveSku(2));
	}

	public void giveAdvice(View view) {
		app.playSound(R.raw.clicksound);
		giveAdvice(app);
	}

	public void close(View view) {
		app.playSound(R.raw.clicksound);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// The billing helper gets the purchase flow's result; super sees the others.
		if (!app.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
