/*
 * Asks the user, on the UI thread, whether to accept a connecting client, naming its device in the
 * message. Agreeing records the client on the activity, broadcasts the accept reply and opens a
 * progress dialog that cannot be cancelled. Rejecting disconnects only that client. The progress
 * dialog is kept in a static field, so other classes in the package reach the one currently open.
 */
package transfer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.R;
import com.dalterel.lyhjhc.activity.CodeAndroidRecActivity;
import com.dalterel.lyhjhc.widget.CustomCircleProgressBar;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClient;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientPool;

import socket.ServerMessage;

/**
 * CodeAndroidRecActivity's connection request, run on the UI thread (CodeActivity's showConnectDialog):
 * agree lets this client send items, answers every client with ServerMessage(1) and shows the progress
 * dialog, reject disconnects the client. The progress dialog is kept here for DismissTask, HideProgressTask
 * and ServerEventListener.
 */
public class ConnectDeviceTask implements Runnable {

    /**
     * Replaced on every agree, so it holds only the most recent dialog.
     */
    static Dialog progressDialog;

    private final CodeAndroidRecActivity activity;
    private final String deviceName;
    private final IClientPool<IClient, String> clientPool;
    private final IClient client;

    public ConnectDeviceTask(CodeAndroidRecActivity activity, String deviceName, IClientPool<IClient, String> clientPool, IClient client) {
        this.activity = activity;
        this.deviceName = deviceName;
        this.clientPool = clientPool;
        this.client = client;
    }

    @Override
    public void run() {
        // A dialog needs a live window, so nothing is shown once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(App.instance.getString(R.string.info));
        builder.setMessage(App.instance.getResources().getString(R.string.connection_message, deviceName));
        // Not cancelable, so the user must pick agree or reject.
        builder.setCancelable(false);
        builder.setPositiveButton(App.instance.getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Recorded before the reply goes out.
                activity.approvedClient = client;
                dialog.dismiss();
                // ServerMessage(1) serializes to {"option":1}.
                clientPool.sendToAll(new ServerMessage(1));
                showProgressDialog();
            }
        });
        builder.setNegativeButton(App.instance.getResources().getString(R.string.jujue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                client.disconnect();
            }
        });
        builder.show();
    }

    private void showProgressDialog() {
        progressDialog = new Dialog(activity);
        // Ties the dialog to the activity that owns it.
        progressDialog.setOwnerActivity(activity);
        progressDialog.setContentView(R.layout.activity_progress);
        CustomCircleProgressBar ring = progressDialog.findViewById(R.id.ringProgress);
        // Max 1 with progress 0 draws an empty ring reading 0%.
        ring.setMaxProgress(1);
        ring.setProgress(0);
        TextView info = progressDialog.findViewById(R.id.tv_info);
        info.setText(activity.getString(R.string.create_foder) + " " + activity.getString(R.string.connect_success));
        // Back and outside taps do not close it; it stays until code dismisses it.
        progressDialog.setCancelable(false);
        // Transparent window background, so only the layout's own content is visible.
        progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        progressDialog.show();
    }
}
