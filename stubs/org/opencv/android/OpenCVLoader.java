package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/*
 * Stand-in for OpenCV's Android loader (and the OpenCV Manager behind initAsync): it loads the
 * desktop OpenCV natives of org.openpnp:opencv.
 */
public class OpenCVLoader {
	private static final String TAG = "OpenCV.Loader";

	public static boolean initDebug() {
		try {
			nu.pattern.OpenCV.loadLocally();
			return true;
		} catch (Throwable e) {
			Log.e(TAG, "OpenCV natives not loaded", e);
			return false;
		}
	}

	// As the OpenCV Manager does, the result reaches the callback later, on the main looper.
	public static boolean initAsync(String version, Context appContext, final LoaderCallbackInterface callback) {
		// Unlike OpenCV's loader, this ignores version and appContext.
		if (!initDebug())
			return false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
			}
		});
		return true;
	}
}
