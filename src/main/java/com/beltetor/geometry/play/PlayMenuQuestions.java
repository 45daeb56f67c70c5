package com.beltetor.geometry.play;

import android.app.Activity;

public class PlayMenuQuestions extends Activity {
}
