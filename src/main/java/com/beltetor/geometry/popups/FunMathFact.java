/*
 * Popup that plays the popup sound, shows the fact returned by the facts database's getNextFact,
 * and places an ad into the adLayout view. ok plays the click sound and closes it.
 */
package com.beltetor.geometry.popups;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;

/**
 * Popup showing the next fun fact with the preloaded ad beneath it.
 */
public class FunMathFact extends Activity {

	private static final String TAG = "popups.FunMathFact";
	WIGApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popups_fun_math_fact);
		app = (WIGApplication) getApplicationContext();
		app.playSound(R.raw.popupsound);

		ChalkTextView fact = (ChalkTextView) this.findViewById(R.id.fact);
		// Called once per creation, so if the popup is recreated, for example on rotation, another
		// fact is fetched.
		fact.setText(app.getFactsDatabase().getNextFact());
		// The ad goes into the layout's adLayout container beneath the fact.
		app.placeAd((LinearLayout) findViewById(R.id.adLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.fun_math_fact, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void ok(View view) {
		app.playSound(R.raw.clicksound);
		finish();
	}

}
