package com.beltetor.geometry.popups;

import android.app.Activity;

public class FunMathFact extends Activity {
}
