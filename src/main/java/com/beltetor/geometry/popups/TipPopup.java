package com.beltetor.geometry.popups;

import android.app.Activity;

public class TipPopup extends Activity {
	public static String[] tips = {"tip_1", "tip_2", "tip_3", "tip_4"};
}
