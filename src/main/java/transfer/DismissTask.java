/*
 * Dismisses the shared dialog in ConnectDeviceTask.progressDialog, but only when it belongs to the
 * given activity; callers post this task to the UI thread.
 */
package transfer;

import com.dalterel.lyhjhc.activity.CodeAndroidRecActivity;

/** Closes CodeAndroidRecActivity's progress dialog, on the UI thread (CodeActivity's disDialog). */
public class DismissTask implements Runnable {

    private final CodeAndroidRecActivity activity;

    public DismissTask(CodeAndroidRecActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ConnectDeviceTask.progressDialog != null && ConnectDeviceTask.progressDialog.getOwnerActivity() == activity) {
            ConnectDeviceTask.progressDialog.dismiss();
        }
    }
}
