package com.beltetor.geometry.play;

import android.app.Activity;

public class PlayMenuTopics extends Activity {
}
