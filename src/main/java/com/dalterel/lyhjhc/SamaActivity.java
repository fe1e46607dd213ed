/*
 * Shows the activity_sama layout and adds no behavior beyond the base activity.
 */
package com.dalterel.lyhjhc;

import android.os.Bundle;

import app.base.BaseCompatActivity;

public class SamaActivity extends BaseCompatActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sama);

    }
}
