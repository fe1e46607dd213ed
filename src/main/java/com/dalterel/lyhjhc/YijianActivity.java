/*
 * Shows the activity_yijian layout; it keeps no state and handles no input.
 */
package com.dalterel.lyhjhc;

import android.os.Bundle;

import app.base.BaseCompatActivity;

public class YijianActivity extends BaseCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijian);
    }

}
