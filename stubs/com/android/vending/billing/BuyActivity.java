package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/*
 * Stand-in for the Play Store's purchase screen that a buy intent opens: the store answers
 * unpaid, so the screen comes back cancelled at once (RESULT_CANCELED, USER_CANCELED).
 */
public class BuyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("RESPONSE_CODE", InAppBillingStore.RESULT_USER_CANCELED);
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
