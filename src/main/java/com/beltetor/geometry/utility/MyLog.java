package com.beltetor.geometry.utility;

import android.util.Log;

import timber.log.Timber;

/**
 * Logs each line to logcat and hands it to Timber's planted trees (the Loggly tree among them).
 */
public class MyLog {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
		Timber.tag(tag).v(msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
		Timber.tag(tag).d(msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
		Timber.tag(tag).i(msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
		Timber.tag(tag).w(msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
		Timber.tag(tag).e(msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
		Timber.tag(tag).e(tr, msg);
	}
}
