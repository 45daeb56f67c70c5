package com.google.android.gms.ads;

import android.content.Context;

/*
 * Stand-in for the Google Mobile Ads SDK: no ad service is reached; a load reports loaded on the
 * main looper and the view shows a plain placeholder.
 */
public class MobileAds {
	public static void initialize(Context context, String applicationCode) {
	}
}
