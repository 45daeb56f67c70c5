/*
 * First step of the intro: takes the player's name from a text field, stores it on the application
 * object, and moves on to IntroAge if no age is stored yet, or else to IntroDevice. Pressing Enter
 * on the keyboard only hides it, so advancing is left to the next button. Back quits the task
 * instead of stepping back.
 */
package com.beltetor.geometry.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.utility.ChalkEditText;
import com.beltetor.geometry.utility.MyLog;

public class IntroName extends Activity {

	WIGApplication app;
	private static final String TAG = "general.IntroName";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG,"onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro_name);
		app = (WIGApplication) getApplicationContext();

        ChalkEditText player = (ChalkEditText)this.findViewById(R.id.introedittext);
		player.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, final int actionId, final KeyEvent event) {
	            // event can be null for editor actions, so it is checked first; returning true
	            // consumes the Enter key, while false leaves other actions to the default
	            // handling.
	            if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) 
	            {
	                // Enter pressed: hide the soft keyboard
	            	InputMethodManager in = (InputMethodManager) IntroName.this.getSystemService(INPUT_METHOD_SERVICE);
	                in.hideSoftInputFromWindow(player.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                return true;
	            }
	            return false;
	        }
	    });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.intro1, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
    public void next(View view){
    	app.playSound(R.raw.clicksound);
    	ChalkEditText player = (ChalkEditText)this.findViewById(R.id.introedittext);
    	String name = player.getText().toString();
    	app.setPlayer(name);
    	Intent i;
    	// The age screen is skipped when the application already reports an age.
    	if (!app.hasAge())i = new Intent(this, IntroAge.class);
    	else i = new Intent(this, IntroDevice.class);
    	startActivity(i);
    	finish();
    }

    @Override
    public void onBackPressed(){
		finishAffinity();
    }
    
}
