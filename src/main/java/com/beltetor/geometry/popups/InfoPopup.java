package com.beltetor.geometry.popups;

import android.app.Activity;

public class InfoPopup extends Activity {
}
