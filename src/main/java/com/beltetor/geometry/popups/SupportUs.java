package com.beltetor.geometry.popups;

import android.app.Activity;
import android.view.View;

import com.beltetor.geometry.WIGApplication;

public class SupportUs extends Activity {
	public static void refreshGiveButtons(WIGApplication app, View root) {
	}

	public static void giveAdvice(WIGApplication app) {
	}
}
