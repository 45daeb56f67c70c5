package com.google.android.gms.appindexing;

import android.net.Uri;

/*
 * Stand-in for Google's App Indexing API: builders and calls that do nothing else.
 */
public class Thing {
	public static class Builder {
		public Builder setName(String name) {
			return this;
		}

		public Builder setUrl(Uri url) {
			return this;
		}

		public Thing build() {
			return new Thing();
		}
	}
}
