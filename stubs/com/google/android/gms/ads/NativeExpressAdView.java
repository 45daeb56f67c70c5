package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/*
 * Stand-in for the Google Mobile Ads SDK: no ad service is reached; a load reports loaded on the
 * main looper and the view shows a plain placeholder.
 */
public class NativeExpressAdView extends TextView {
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;

	public NativeExpressAdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		setMinWidth(adSize.getWidth());
		setMinHeight(adSize.getHeight());
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		// Never fails and never checks that size and unit id are set, which the SDK requires.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null)
					adListener.onAdLoaded();
			}
		});
	}
}
