package com.beltetor.geometry.utility;

import android.content.Context;
import android.util.AttributeSet;

import org.opencv.android.CameraBridgeViewBase;

public class CameraView extends CameraBridgeViewBase {
	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
