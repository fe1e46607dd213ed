/*
 * Close-button listener that dismisses the dialog held by the given activity.
 */
package app.ui;

import android.view.View;

import com.dalterel.lyhjhc.FasongActivity;

/**
 * DismissClickListener - 处理弹窗关闭按钮，关闭 FasongActivity 持有的 dialog。
 */
public class DismissClickListener implements View.OnClickListener {
    public final FasongActivity activity;

    public DismissClickListener(FasongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // There is no null check here, so activity.dialog must be set before this button can be
        // clicked.
        activity.dialog.dismiss();
    }
}
