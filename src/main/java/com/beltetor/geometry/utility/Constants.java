/*
 * Holds a global list of activities; killAll finishes each one, then empties the list.
 */
package com.beltetor.geometry.utility;

import android.app.Activity;

import java.util.ArrayList;

public class Constants {	
	public static ArrayList<Activity> activity_stack = new ArrayList<Activity>();
	
	public static void killAll(){
		for(Activity act : activity_stack){
			act.finish();
		}
		activity_stack.clear();
	}
}
