/*
 * Button listener that opens OpenVipActivity from the given activity and then closes that
 * activity's dialog if one exists.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dalterel.lyhjhc.FasongActivity;
import com.dalterel.lyhjhc.activity.OpenVipActivity;

/**
 * OpenVipClickListener - 处理开通VIP 按钮点击：启动 OpenVipActivity，并在非空时关闭 dialog。
 */
public class OpenVipClickListener implements View.OnClickListener {
    public final FasongActivity activity;

    public OpenVipClickListener(FasongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, OpenVipActivity.class));
        // The null check lets this work whether or not a dialog was ever created, and the new
        // activity is started first either way.
        Dialog dialog = activity.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
