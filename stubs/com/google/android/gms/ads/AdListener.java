package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK: no ad service is reached; a load reports loaded on the
 * main looper and the view shows a plain placeholder.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}
}
