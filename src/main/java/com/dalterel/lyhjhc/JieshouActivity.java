/*
 * Shows the activity_jieshou layout on a screen held in portrait, and adds nothing beyond what the
 * base activity already does.
 */
package com.dalterel.lyhjhc;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import app.base.BaseCompatActivity;

public class JieshouActivity extends BaseCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jieshou);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
    }
}
