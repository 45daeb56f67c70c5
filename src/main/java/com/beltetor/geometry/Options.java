package com.beltetor.geometry;

import android.app.Activity;

public class Options extends Activity {
}
