package org.opencv.android;

import android.content.Context;
import android.util.Log;

/*
 * Stand-in for OpenCV's Android BaseLoaderCallback: the default answer to a status other than
 * SUCCESS is to log it (there is no OpenCV Manager to install).
 */
public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
	private static final String TAG = "OpenCV.Loader";

	public BaseLoaderCallback(Context appContext) {
	}

	public void onManagerConnected(int status) {
		if (status != SUCCESS)
			Log.e(TAG, "OpenCV loading failed, status " + status);
	}
}
