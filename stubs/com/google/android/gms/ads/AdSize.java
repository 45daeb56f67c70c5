package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK: no ad service is reached; a load reports loaded on the
 * main looper and the view shows a plain placeholder.
 */
public class AdSize {
	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
