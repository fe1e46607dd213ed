/*
 * Click listener that only writes an error-level log line and discards the activity passed to its
 * constructor.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.dalterel.lyhjhc.FasongActivity;

public class AdClickLogger implements View.OnClickListener {
    public AdClickLogger(FasongActivity activity) {}

    @Override
    public void onClick(View view) {
        Log.e("TAG", "onClick: 展示广告");
    }
}
