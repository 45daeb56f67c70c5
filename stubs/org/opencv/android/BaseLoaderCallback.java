package org.opencv.android;

import android.content.Context;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
	public BaseLoaderCallback(Context appContext) {}
	public void onManagerConnected(int status) {}
}
