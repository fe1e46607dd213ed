/*
 * Connects server callbacks to CodeAndroidRecActivity: each connected client gets the activity as
 * its IO callback, and that callback is removed on disconnect. These callbacks arrive on the
 * server's threads, so all UI work goes to the activity through runOnUiThread. A disconnect while
 * the shared progress dialog is showing counts as a failed transfer: the dialog is dismissed and a
 * non-cancelable error dialog follows.
 */
package transfer;

import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.dalterel.lyhjhc.R;
import com.dalterel.lyhjhc.activity.CodeAndroidRecActivity;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClient;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientPool;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IServerShutdown;
import com.xuhao.didi.socket.server.action.ServerActionAdapter;

/**
 * CodeAndroidRecActivity's server events, on the server's threads (CodeActivity's adapter in initServer):
 * a connected client is read by the activity; a client lost while the progress dialog shows gets the
 * error dialog.
 */
public class ServerEventListener extends ServerActionAdapter {

    private final CodeAndroidRecActivity activity;

    public ServerEventListener(CodeAndroidRecActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServerWillBeShutdown(int serverPort, IServerShutdown shutdown, IClientPool pool, Throwable throwable) {
        Log.i("ServerCallback", "onServerWillBeShutdown,serverPort:" + serverPort + "--ClientNums:" + pool.size());
        // Only queued for the UI thread; shutdown() below runs at once without waiting for the
        // dismiss.
        activity.runOnUiThread(new DismissTask(activity));
        shutdown.shutdown();
    }

    @Override
    public void onClientConnected(IClient client, int serverPort, IClientPool clientPool) {
        Log.i("ServerCallback", "onClientConnected,serverPort:" + serverPort + "--ClientTag:" + client.getUniqueTag());
        // From here on the activity receives this client's IO events, until the disconnect handler
        // removes it again.
        client.addIOCallback(activity);
    }

    @Override
    public void onClientDisconnected(IClient client, int serverPort, IClientPool clientPool) {
        Log.i("ServerCallback", "onClientDisconnected,serverPort:" + serverPort + "--ClientTag:" + client.getUniqueTag());
        client.removeIOCallback(activity);
        // Both runnables are posted in order to the same UI thread, so the dismiss runs before the
        // error dialog is built; the positive button's null listener just closes that dialog.
        if (ConnectDeviceTask.progressDialog != null && ConnectDeviceTask.progressDialog.isShowing()) {
            activity.runOnUiThread(new DismissTask(activity));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getResources().getString(R.string.info));
                    builder.setMessage(activity.getResources().getString(R.string.connect_error));
                    builder.setCancelable(false);
                    builder.setPositiveButton(activity.getResources().getString(R.string.iKnow), null);
                    builder.show();
                }
            });
        }
    }
}
