package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {
	public static boolean initDebug() { return false; }
	public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) { return false; }
}
