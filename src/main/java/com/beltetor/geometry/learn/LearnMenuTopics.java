package com.beltetor.geometry.learn;

import android.app.Activity;

public class LearnMenuTopics extends Activity {
}
