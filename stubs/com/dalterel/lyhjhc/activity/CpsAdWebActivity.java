package com.dalterel.lyhjhc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalterel.lyhjhc.R;

import app.base.BaseCompatActivity;

/**
 * Stand-in for the ad service's web page that the home screen's ad icon opens (the ad service is not rebuilt):
 * a plain screen saying that no offer is available; Back closes it.
 */
public class CpsAdWebActivity extends BaseCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.cps_ad_page);
        setContentView(text);
    }
}
