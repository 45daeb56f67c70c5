package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Google Mobile Ads SDK: no ad service is reached; a load reports loaded on the
 * main looper and the view shows a plain placeholder.
 */
public class AdRequest {
	private final List<String> testDevices;

	private AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static class Builder {
		private final List<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
