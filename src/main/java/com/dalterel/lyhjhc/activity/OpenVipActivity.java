/*
 * Shows the subscription screen by placing a SubscriptionFragment in R.id.subscription. replace
 * swaps out any fragment already held there, including one restored after the activity is
 * recreated.
 */
package com.dalterel.lyhjhc.activity;

import android.os.Bundle;
import android.util.Log;

import com.dalterel.lyhjhc.R;

import app.base.BaseCompatActivity;

import app.filepick.SubscriptionFragment;

public class OpenVipActivity extends BaseCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openvip);
        Log.e("TAG", "onCreate: +++++++");
        getFragmentManager().beginTransaction().replace(R.id.subscription,new SubscriptionFragment()).commit();
    }


}
