package com.beltetor.geometry.utility;

import android.app.Activity;
import android.view.View;

public class SystemUiHider {
	public interface OnVisibilityChangeListener {
		void onVisibilityChange(boolean visible);
	}

	public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
		return new SystemUiHider();
	}

	public void setup() {
	}

	public void hide() {
	}

	public void toggle() {
	}

	public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
	}
}
