package com.beltetor.geometry.utility;

import android.content.Context;
import android.util.AttributeSet;

import org.opencv.android.CameraBridgeViewBase;

/**
 * The play screen's camera view (R.id.camera_view); the camera bridge feeds its frames to the
 * listener.
 */
public class CameraView extends CameraBridgeViewBase {
	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
