package com.dalterel.lyhjhc.activity;

import app.media.CalendarUtil;
import app.media.ContactUtil;
import app.media.StatusBarUtil;
import app.netstats.NetThreadHelper;
import socket.ProgressState;
import socket.ServerMessage;
import app.util.PinyinUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.R;
import com.dalterel.lyhjhc.util.QRCodeUtil;
import com.dalterel.lyhjhc.util.TextCodec;
import com.dalterel.lyhjhc.widget.CustomCircleProgressBar;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClient;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientIOCallback;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientPool;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IServerManager;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IServerShutdown;
import com.xuhao.didi.socket.server.action.ServerActionAdapter;

import cpuProgress.AppListReader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeActivity extends BaseToolBarActivity implements IClientIOCallback, View.OnClickListener {

    public TextView textViewdl;
    public ImageView fan;
    public LinearLayout appBar;

    public ImageView ivCode;
    private String code;
    private IServerManager mServerManager;
    /**
     * Read only in initServer, so a change affects servers built after it.
     */
    public static int mPort = 8080;
    public static int headLength = 4;
    private Dialog progressDialog;
    private CustomCircleProgressBar customCircleProgressBar;
    private TextView tvInfo;
    /**
     * Written on the UI thread by SendToAllListener and read on socket threads in onClientRead,
     * hence volatile; null until the user agrees, which keeps every option-2 packet ignored before
     * then.
     */
    private volatile IClient approvedClient;


    private void initViews() {
        // Must run after setContentView, since it looks views up in the inflated layout; the fan
        // view's click ends up in onClick, which finishes the activity.
        ivCode = (ImageView) findViewById(R.id.ivCode);
        textViewdl = (TextView) findViewById(R.id.startAShare);
        fan = (ImageView) findViewById(R.id.fan);
        appBar = (LinearLayout) findViewById(R.id.app_bar);
        fan.setOnClickListener(this);
    }


    @SuppressLint("StringFormatInvalid")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Goes through the base class, which inflates, binds ButterKnife and installs a toolbar if
        // the layout has one.
        setContentView(R.layout.activity_code);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();

        NetThreadHelper.getInstance().start();


        textViewdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CodeActivity.this, ShareAppActivity.class);
                startActivity(intent);
            }
        });

        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.app_bg), 0);

        ButterKnife.bind(this);

        code = getIntent().getStringExtra("code");

        setTitle(R.string.Scan_the_code_to_connect, R.string.hint_pc);

        //中文显示
        try {
            // The info text is replaced only for Chinese locales; a missing view or bad format
            // argument is caught and printed, leaving the layout text.
            if (App.isChinese) {
                ((TextView) findViewById(R.id.info)).setText(getString(R.string.a_common_qrcode_mode, App.appName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 启服务
        initServer();

        // listen is called only when the freshly built server is not already live.
        if (!mServerManager.isLive()) {
            mServerManager.listen();
        }

        appBar.setBackgroundColor(Color.BLACK);

        // The bitmap edge is 300 dp passed through AppListReader.dp2px, with the qr_icon drawable
        // and 0.2f passed along to QRCodeUtil.
        ivCode.setImageBitmap(QRCodeUtil.createQRCodeBitmap("android://" + code, AppListReader.dp2px(this, 300.0F), BitmapFactory.decodeResource(this.getResources(), R.drawable.qr_icon), 0.2f));
    }


    @Override
    public void onDestroy() {
        // Shutting down before super.onDestroy frees the port; the progress dialog is dismissed
        // through a posted task.
        if (mServerManager != null && mServerManager.isLive()) {
            mServerManager.shutdown();
        }
        disDialog();
        super.onDestroy();
    }

    /**
     * Runs on the UI thread when an option-4 packet arrives; other components learn of the
     * finished transfer through the "updateStatus" broadcast.
     */
    private void hideProgressAndNotify() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent("updateStatus");
        sendBroadcast(intent);
        PinyinUtil.showToast(getResources().getString(R.string.save_success));
    }

    public void initServer() {
        // The adapter's callbacks arrive on server threads, which is why each log line carries the
        // thread name and dialog calls are posted to the UI thread.
        mServerManager = OkSocket.server(mPort).registerReceiver(new ServerActionAdapter() {
            @Override
            public void onServerAlreadyShutdown(int serverPort) {
                Log.i("ServerCallback", Thread.currentThread().getName() + " onServerAlreadyShutdown,serverPort:" + serverPort);
            }

            @Override
            public void onServerListening(int serverPort) {
                Log.i("ServerCallback", Thread.currentThread().getName() + " onServerListening,serverPort:" + serverPort);
            }

            @Override
            public void onServerWillBeShutdown(int serverPort, IServerShutdown shutdown, IClientPool pool, Throwable throwable) {
                Log.i("ServerCallback", Thread.currentThread().getName() + " onServerWillBeShutdown,serverPort:" + serverPort + "--ClientNums:" + pool.size());
                // Dismisses any progress dialog, then confirms the shutdown through the handle the
                // server passes in.
                disDialog();
                shutdown.shutdown();
            }

            @Override
            public void onClientConnected(IClient client, int serverPort, IClientPool clientPool) {
                Log.i("ServerCallback", Thread.currentThread().getName() + " onClientConnected,serverPort:" + serverPort + "--ClientNums:" + clientPool.size() + "--ClientTag:" + client.getUniqueTag());
                // Registering here routes this client's packets to onClientRead and its writes to
                // onClientWrite.
                client.addIOCallback(CodeActivity.this);
            }

            @Override
            public void onClientDisconnected(IClient client, int serverPort, IClientPool clientPool) {
                Log.i("ServerCallback", Thread.currentThread().getName() + " onClientDisconnected,serverPort:" + serverPort + "--ClientNums:" + clientPool.size() + "--ClientTag:" + client.getUniqueTag());
                client.removeIOCallback(CodeActivity.this);
                // A drop counts as an error only while the progress dialog is showing, that is
                // after the user accepted; a client refused earlier leaves quietly.
                if (progressDialog != null && progressDialog.isShowing()) {
                    disDialog();
                    showErrorDialog();
                }
            }
        });
    }

    private void disDialog() {
        // Posting lets socket callbacks call this from any thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClientRead(OriginalData readPacket, IClient client, IClientPool<IClient, String> pool) {


        // The body is UTF-8 text split on a fixed delimiter: part 0 is a JSON header with
        // "option", "type" and "fileName", part 1 the payload; a body without the delimiter gives
        // one part holding the whole text.
        String str = new String(readPacket.getBodyBytes(), Charset.forName("utf-8"));
        Log.e("TAG", "s的值為===：" + str);
        String[] split = str.split("05162012");
        Log.e("TAG", "split的值為===：" + split);
        if (split.length > 0) {
            try {
                JSONObject options = new JSONObject(split[0]);
                Log.e("TAG", "options的值為===：" + options);

                // optInt yields 0 when "option" is absent, so such a header is handled as a
                // connection request.
                int option = options.optInt("option");


                Log.e("TAG", "option的值為===：" + option);
                switch (option) {
                    case(0):
                        int type = options.optInt("type");
                        String deviceName = options.optString("deviceName");
                        showDialog(type, deviceName, client, pool);
                        System.out.println("-----------------1" + option);
                        break;
                    case(2):
                        if (client != approvedClient) {
                            break; // only the client whose connection the user agreed to may send items
                        }
                        int type1 = options.optInt("type");
                        // Types 0 and 1 carry file bytes; the ack goes out before saving and also
                        // when part 1 is missing. A fileName of "a.b.jpg" gives ".jpg", one with
                        // no dot gives "", and the file is named by the current millisecond count
                        // plus that ending.
                        if (type1 == 0 || type1 == 1) {
                            if (split.length > 1) {
                                // 转换成字符串并保存到文件指定位置
                                pool.sendToAll(new ServerMessage(3));
                                String fileName = options.optString("fileName");
                                String s1 = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                                // 解析二进制数据
                                try {
                                    byte[] decode = TextCodec.toBytes(split[1]);
                                    // For types 0 and 1 the condition is false, so the file lands
                                    // under picPath.
                                    saveFileByBytes(decode, type1 != 0 && type1 != 1 ? musicPath : picPath, System.currentTimeMillis() + s1);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                pool.sendToAll(new ServerMessage(3));
                            }
                        } else if (type1 == 2) {
                            pool.sendToAll(new ServerMessage(3));
                            // Without a payload part this parses "" and throws JSONException,
                            // caught below after the ack was already sent; a missing or empty
                            // "phones" array throws likewise.
                            JSONObject contacts = new JSONObject(split.length > 1 ? split[1] : "");
                            String familyName = contacts.optString("familyName");
                            String givenName = contacts.optString("givenName");
                            JSONArray phones = contacts.getJSONArray("phones");
                            String phoneNumber = phones.getString(0);
                            // Only the first phone is stored, and the name parts are joined
                            // without a space, e.g. "Li" and "Wei" give "LiWei".
                            ContactUtil.insertContact(CodeActivity.this, familyName + givenName, phoneNumber);
                        } else if (type1 == 3) {
                            if (split.length > 1) {
                                pool.sendToAll(new ServerMessage(3));
                                String fileName = options.optString("fileName");
                                String s1 = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                                // 解析二进制数据
                                try {
                                    byte[] decode = TextCodec.toBytes(split[1]);
                                    // Type 3 makes the condition true, so this file lands under
                                    // musicPath.
                                    saveFileByBytes(decode, type1 != 0 && type1 != 1 ? musicPath : picPath, System.currentTimeMillis() + s1);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                pool.sendToAll(new ServerMessage(3));
                            }

                        } else if (type1 == 4) {
                            pool.sendToAll(new ServerMessage(3));
                            JSONObject calendar = new JSONObject(split.length > 1 ? split[1] : "");
                            String title = calendar.optString("title");
                            String description = calendar.optString("description");
                            // optLong returns 0 for a missing date, so absent fields still produce
                            // an event.
                            long startDate = calendar.optLong("startDate");
                            long endDate = calendar.optLong("endDate");
                            CalendarUtil.insertEvent(App.instance, title, description, startDate, endDate);
                        }

                        break;
                    case(4):

                        // hideProgressAndNotify touches the dialog and shows a toast, so it must
                        // run on the UI thread.
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressAndNotify();
                            }
                        });
                        break;
                }

            } catch (JSONException e) {
                // A malformed header or payload drops the packet with a stack trace; nothing extra
                // is sent to the client.
                e.printStackTrace();
            }
        }

    }


    private void showErrorDialog() {
        // Posted because it is called from the disconnect callback on a server thread; the dialog
        // cannot be cancelled, and its single button has no listener, so tapping it just closes
        // the dialog.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(CodeActivity.this);
                builder.setTitle(getResources().getString(R.string.info));
                builder.setMessage(getResources().getString(R.string.connect_error));
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.iKnow), null);
                builder.show();
            }
        });
    }

    @Override
    public void onClientWrite(ISendable writePacket, IClient client, IClientPool<IClient, String> pool) {

    }

    @Override
    public void onClick(View v) {
        finish();
    }


    /**
     * 根据byte数组，生成文件
     */
    public void saveFileByBytes(byte[] bfile, String filePath, String fileName) {
        // Creates the folder if needed and writes the bytes; FileOutputStream truncates an
        // existing file, so a same-named file is overwritten.
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists()) {//判断文件目录是否存在
                dir.mkdirs();
            }
            file = new File(filePath, fileName);
            if (file.exists()) {
                // 文件存在则覆盖
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the media-scan broadcast, so only a completed write gets
            // scanned; finally still closes both streams.
            return;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    // Closing bos already closed this stream; a second close of a FileOutputStream
                    // has no effect.
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        //通知相册更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the file so the gallery
        // sees it.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
    }


    /**
     * Carries the request's device name, pool and client from the socket thread into the UI-thread
     * confirm dialog.
     */
    private class ConnectDialogRunnable implements Runnable {
        private final String deviceName;
        private final IClientPool clientPool;
        private final IClient client;
        CodeActivity activity;

        public ConnectDialogRunnable(CodeActivity activity, String deviceName, IClientPool clientPool, IClient client) {
            this.activity = activity;
            this.deviceName = deviceName;
            this.clientPool = clientPool;
            this.client = client;
        }

        public void run() {
            activity.showConnectDialog(activity, deviceName, clientPool, client);
        }
    }

    /**
     * Handles "agree": approvedClient is set before the reply is sent, so option-2 packets that
     * follow the reply pass the check in onClientRead; ServerMessage(1) goes to every client in
     * the pool, and saveCode 2 selects the connect_success text.
     */
    private class SendToAllListener implements DialogInterface.OnClickListener {
        private final IClientPool clientPool;
        private final IClient client;

        private SendToAllListener(IClientPool clientPool, IClient client) {
            this.clientPool = clientPool;
            this.client = client;
        }

        public void onClick(DialogInterface dialog, int i) {
            Log.e("TAG", "showDialog: ==code");
            approvedClient = client;
            dialog.dismiss();
            clientPool.sendToAll(new ServerMessage(1));
            dialog.dismiss();
            showProgressDialog(ProgressState.CONNECTED, 2);
        }
    }

    /**
     * Handles refusal; disconnect leads to onClientDisconnected, which shows no error because the
     * progress dialog is not yet showing.
     */
    class DisconnectListener implements DialogInterface.OnClickListener {

        private final IClient client;

        private DisconnectListener(IClient client) {
            this.client = client;
        }

        public void onClick(DialogInterface dialog, int i) {
            dialog.dismiss();
            client.disconnect();
        }
    }

    private void showDialog(int type, final String deviceName, IClient client, final IClientPool<IClient, String> pool) {
        // Socket threads cannot build dialogs, so the request is handed to the UI thread.
        this.runOnUiThread(new ConnectDialogRunnable(CodeActivity.this, deviceName, pool, client));

    }

    private void showConnectDialog(CodeActivity activity, String deviceName, final IClientPool<IClient, String> clientPool, IClient client) {
        // Building a dialog on a finishing activity can fail, so a request arriving during
        // shutdown is dropped.
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(App.instance.getString(R.string.info));
            builder.setMessage(App.instance.getResources().getString(R.string.connection_message, deviceName));
            builder.setCancelable(false);
            builder.setPositiveButton(App.instance.getResources().getString(R.string.agree), new SendToAllListener(clientPool, client));
            builder.setNegativeButton(App.instance.getResources().getString(R.string.jujue), new DisconnectListener(client));
            builder.show();
        }
    }

    /**
     * The dialog is built once and reused; customCircleProgressBar and tvInfo are assigned only
     * here, so they are null until the first call. Each call resets the bar to 0 of 1 and picks
     * the text from saveCode, e.g. 2 gives create_foder, a space, then connect_success.
     */
    private void showProgressDialog(final ProgressState progressState, final int saveCode) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG", "run: 1111111111");
                if (progressDialog == null) {
                    progressDialog = new Dialog(CodeActivity.this);

                    progressDialog.setContentView(R.layout.activity_progress);
                    // 设置進度条
                    customCircleProgressBar = (CustomCircleProgressBar) progressDialog.findViewById(R.id.ringProgress);
                    tvInfo = (TextView) progressDialog.findViewById(R.id.tv_info);
                    progressDialog.setCancelable(false);
                    progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
                }
                // show is skipped when the dialog is already up or the activity is finishing,
                // while the text below is still updated.
                if (!progressDialog.isShowing()) {
                    if (!isFinishing()) {
                        progressDialog.show();
                    }
                }
                customCircleProgressBar.setMaxProgress(1);
                customCircleProgressBar.setProgress(0);
                switch (saveCode) {
                    case 0:
                        tvInfo.setText(getResources().getString(R.string.create_foder) + " " + getResources().getString(R.string.waiting_recipient));
                        break;
                    case 1:
                        tvInfo.setText(getResources().getString(R.string.create_foder) + " " + getResources().getString(R.string.transfer_over));
                        break;
                    case 2:
                        tvInfo.setText(getResources().getString(R.string.create_foder) + " " + getResources().getString(R.string.connect_success));
                        break;
                    case 3:
                        tvInfo.setText(getResources().getString(R.string.create_foder) + " " + getResources().getString(R.string.start_transfer2));
                        break;
                    case 4:
                        tvInfo.setText(getResources().getString(R.string.create_foder) + " " + getResources().getString(R.string.transfer_over2));
                    case 5:
                        tvInfo.setText(getResources().getString(R.string.create_foder) + " " + getResources().getString(R.string.is_transfer));
                        break;
                }


            }
        });
    }
}
