/*
 * Shows an intro page whose text has "#player#" replaced with the stored player name; next opens
 * IntroHowToPlay and closes this screen, and back quits the task's activities instead of going
 * back.
 */
package com.beltetor.geometry.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.utility.ChalkTextView;
import com.beltetor.geometry.utility.MyLog;

public class IntroDevice extends Activity {
	
	WIGApplication app;
	private static final String TAG = "general.IntroDevice";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG,"onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro_device);
		app = (WIGApplication) getApplicationContext();
		
		String name = app.getPlayer();
        
        ChalkTextView player = (ChalkTextView)this.findViewById(R.id.introtext1);
        // The replacement works on the text the layout supplies, so the name appears only if that
        // text contains "#player#".
        String newS = player.getText().toString().replace("#player#", name);
        player.setText(newS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.intro2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; other items get the default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
    public void next(View view){
    	Intent i = new Intent(this, IntroHowToPlay.class);
    	startActivity(i);
    	finish();
    }

    @Override
    public void onBackPressed(){
		finishAffinity();
    }

}
