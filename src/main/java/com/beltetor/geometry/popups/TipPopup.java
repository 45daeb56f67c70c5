package com.beltetor.geometry.popups;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;

/**
 * Popup showing the next tip after a lost question; tips names the tip strings, in the order
 * TipMethods cycles through them.
 */
public class TipPopup extends Activity {

	private static final String TAG = "popups.TipPopup";
	public static String[] tips = { "tipDraw", "tipLight", "tipCenter", "tipFacing" };
	WIGApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popups_tip);
		app = (WIGApplication) getApplicationContext();
		app.playSound(R.raw.popupsound);

		int resId = getResources().getIdentifier(tips[app.getTipsInfo().nextTip()], "string", getPackageName());
		ChalkTextView text = (ChalkTextView) this.findViewById(R.id.tiptext);
		text.setText(resId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.tip_popup, menu);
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
