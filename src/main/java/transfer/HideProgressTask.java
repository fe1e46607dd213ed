/*
 * Ends a transfer on the UI thread: DismissTask closes the dialog only if this activity owns it,
 * then the updateStatus intent is broadcast and the save-success toast is shown.
 */
package transfer;

import android.content.Intent;

import com.dalterel.lyhjhc.R;
import com.dalterel.lyhjhc.activity.CodeAndroidRecActivity;

import app.util.PinyinUtil;

/**
 * The end of a transfer to CodeAndroidRecActivity, on the UI thread (CodeActivity's hideProgressAndNotify):
 * closes the progress dialog, broadcasts "updateStatus" and shows the saved toast.
 */
public class HideProgressTask implements Runnable {

    private final CodeAndroidRecActivity activity;

    public HideProgressTask(CodeAndroidRecActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Called with run() directly, not posted, so the dialog is closed before the broadcast
        // goes out.
        new DismissTask(activity).run();
        activity.sendBroadcast(new Intent("updateStatus"));
        PinyinUtil.showToast(activity.getResources().getString(R.string.save_success));
    }
}
