/*
 * Builds a one-line device description of the form name | Android release | resolution, with the
 * longer screen side first.
 */
package com.beltetor.geometry.utility;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfo {
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// A model that already begins with the manufacturer is not doubled: manufacturer "abc"
		// with model "abc one" gives "Abc one", and with model "one" gives "Abc one".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	private static String capitalize(String s) {
		if (s.isEmpty()) {
			return "";
		}
		// Only the first character is upper-cased; the rest is kept as given.
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}
	
	public static String getDeviceResolution(Application app){
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)app.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// The larger side comes first, so the result does not depend on orientation: a 1080-wide,
		// 1920-high portrait screen gives "1920x1080".
		if(metrics.widthPixels > metrics.heightPixels)
			return metrics.widthPixels + "x" + metrics.heightPixels;
		else
			return metrics.heightPixels + "x" + metrics.widthPixels;
	}
	
	public static String getDeviceInfo(Application app){
		return getDeviceName() + " | " + android.os.Build.VERSION.RELEASE + " | " + getDeviceResolution(app);
	}
}
