package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/*
 * Stand-in for Google's App Indexing API: builders and calls that do nothing else.
 */
public class AppIndex {
	public static final Object API = new Object();
	public static final AppIndexApi AppIndexApi = new AppIndexApi();

	public static class AppIndexApi {
		public void start(GoogleApiClient client, Action action) {
		}

		public void end(GoogleApiClient client, Action action) {
		}
	}
}
