/*
 * Collects the player's age through on-screen digit buttons and a delete button, then stores it
 * and moves on to IntroDevice when it lies between 1 and 129, showing an error toast otherwise.
 */
package com.beltetor.geometry.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.utility.MyLog;

public class IntroAge extends Activity{
	
	WIGApplication app;
	private static final String TAG = "general.IntroAge";
	private TextView input;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v(TAG,"onCreate()");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro_age);
		app = (WIGApplication) getApplicationContext();
		
		input = (TextView) this.findViewById(R.id.introedittext);
	}
	
	public void ageDigit(View view){
		String age = input.getText().toString();
		// Input is capped at three characters, and each digit is the tapped button's label.
		if(age.length() < 3){
			String digit = ((Button)view).getText().toString();
			input.setText(age+digit);
		}
	}
	
	public void ageDel(View view){
		CharSequence age = input.getText();
		int ageLength = age.length();
		// Deleting from empty text does nothing.
		if(ageLength > 0){
			input.setText(age.subSequence(0, ageLength-1));
		}
	}

    public void next(View view){
    	app.playSound(R.raw.clicksound);
    	TextView edit = (TextView) this.findViewById(R.id.introedittext);
    	// The value stays -1 when parsing fails, for example on empty text, so the range check
    	// rejects it just as it rejects "0" or "130".
    	int age = -1;
    	String ageS = edit.getText().toString();
    	try{
    		age = Integer.parseInt(ageS);
    	}catch(NumberFormatException nfe){
    		MyLog.w(TAG,"Age entered incorrectly: "+ageS);
    	}
    	if (age > 0 && age < 130){
	    	app.setAge(age);
	    	Intent i = new Intent(this, IntroDevice.class);
	    	startActivity(i);
	    	finish();
    	}else{
    		Toast.makeText(this, R.string.intro_age_error, Toast.LENGTH_SHORT).show();
    	}
    }

    @Override
    public void onBackPressed(){
		// Back closes this activity and those below it in the task with the same affinity instead
		// of returning to an earlier intro step.
		finishAffinity();
    }
}
