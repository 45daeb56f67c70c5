package org.opencv.android;

/*
 * Stand-in for OpenCV's Android loader callback interface: the status the loader reports.
 */
public interface LoaderCallbackInterface {
	int SUCCESS = 0;

	/**
	 * Unlike OpenCV's interface, this stub has no onPackageInstall.
	 */
	void onManagerConnected(int status);
}
