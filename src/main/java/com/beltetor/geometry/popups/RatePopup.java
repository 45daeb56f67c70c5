package com.beltetor.geometry.popups;

import android.app.Activity;

public class RatePopup extends Activity {
}
