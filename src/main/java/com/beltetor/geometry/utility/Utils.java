package com.beltetor.geometry.utility;

import android.content.Context;

public class Utils {
	/**
	 * The string resource with the given name.
	 */
	public static String getResourceString(String name, Context context) {
		int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return context.getString(resId);
	}
}
