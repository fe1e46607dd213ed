package com.dalterel.lyhjhc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.R;
import com.dalterel.lyhjhc.util.QRCodeUtil;
import com.dalterel.lyhjhc.util.TextCodec;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClient;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientIOCallback;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IClientPool;
import com.xuhao.didi.socket.common.interfaces.common_interfacies.server.IServerManager;

import app.media.CalendarUtil;
import app.media.ContactUtil;
import app.media.StatusBarUtil;
import socket.ServerMessage;
import app.transfer.BaseActivity;
import transfer.ConnectDeviceTask;
import transfer.DismissTask;
import transfer.HideProgressTask;
import transfer.ServerEventListener;
import cpuProgress.AppListReader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeAndroidRecActivity extends BaseToolBarActivity implements IClientIOCallback, View.OnClickListener {
    public LinearLayout container;
    public ImageView backButton;
    public ImageView qrCodeView;
    public String code;
    public static final int NO_OPTION = 0;
    /**
     * Created and started in onCreate, and shut down in onDestroy only while it is still live.
     */
    public IServerManager server;
    /**
     * Compared by identity in onClientRead, so option-2 messages from any other client are
     * dropped. It is volatile because it is read on the socket callback thread.
     */
    public volatile IClient approvedClient;

    /**
     * Only the back button registers this listener, so every click here means "go back".
     */
    @Override
    public void onClick(View v) {
        //在此处处理点击事件
        onBackPressed();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codeandroidrec);
        setTitleVisible(View.INVISIBLE);
        backButton = findViewById(R.id.back_button);
        qrCodeView= findViewById(R.id.qr_code);
        container=findViewById(R.id.container);
        backButton.setOnClickListener(this);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.bg), 0);
        ButterKnife.bind(this);
        code = getIntent().getStringExtra("code");
        setTitle(R.string.connect_to_pc_title, R.string.connect_to_pc_menu);
        try {
            if (App.isChinese) {
                TextView tipText = findViewById(R.id.tip_text);
                tipText.setText(getString(R.string.connect_to_pc_tip, App.appName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // listen() is called only when the manager is not already live, so a manager that is
        // already listening is reused and not started a second time.
        server = OkSocket.server(8080)
                .registerReceiver(new ServerEventListener(this));
        if (!server.isLive()) {
            server.listen();
        }
        container.setBackgroundColor(Color.BLACK);
        qrCodeView.setImageBitmap(QRCodeUtil.createQRCodeBitmap("android://" + code,
                AppListReader.dp2px(this, 300.0F), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), 0.2F));
    }

    @Override
    public void onDestroy() {
        // The live check keeps shutdown from running on a server that never started or has already
        // stopped. DismissTask is posted before super.onDestroy runs.
        if (server != null && server.isLive()) {
            server.shutdown();
        }
        runOnUiThread(new DismissTask(this));
        super.onDestroy();
    }

    @Override
    public void onClientRead(OriginalData readBuffer, IClient client, IClientPool<IClient, String> clientPool) {
        byte[] bytes = readBuffer.getBodyBytes();
        // The body is decoded as UTF-8 before splitting, so the separator is matched as text and
        // not as raw bytes.
        String string = new String(bytes, Charset.forName("utf-8"));
        // a message is a JSON header, optionally followed by a payload
        String[] strings = string.split("05162012");
        // String.split drops trailing empty strings, so a body made only of the separator yields
        // an empty array, and this check skips it. A body without the separator gives one element,
        // the header.
        if (strings.length > 0) {
            try {
                JSONObject json = new JSONObject(strings[0]);
                Log.e("coderec","options:"+json);
                // optInt returns 0 when "option" is missing, so a header without it is treated as
                // a connection request.
                int option = json.optInt("option");
                Log.e("coderec","option===:"+option);
                switch (option) {
                    case 0:
                        json.optInt("type");
                        String user = json.optString("deviceName");
                        // The device name, client and pool go to the UI thread, because the
                        // confirmation is shown on screen.
                        runOnUiThread(new ConnectDeviceTask(this, user, clientPool, client));
                        break;
                    case 4:
                        runOnUiThread(new HideProgressTask(this));
                        break;
                    case 2:
                        if (client != approvedClient) {
                            break; // only the client whose connection the user agreed to may send items
                        }
                        int type = json.optInt("type");
                        switch (type) {
                            case 0:
                            case 1:
                            case 3:
                                // Types 0, 1 and 3 are acknowledged with ServerMessage(3) whether
                                // or not a payload came with them. Only a message that has a
                                // payload writes a file.
                                if (strings.length > 1) {
                                    clientPool.sendToAll(new ServerMessage(3));
                                    String name = json.optString("fileName");
                                    // Only the text after the last dot is kept as the extension:
                                    // "a.b.jpg" gives ".jpg", and "photo" or a missing name
                                    // (optString gives "") gives none. The file is named after the
                                    // current time in milliseconds.
                                    String suffix = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
                                    try {
                                        // Types 0 and 1 go to picPath and type 3 goes to
                                        // musicPath.
                                        saveFileByBytes(TextCodec.toBytes(strings[1]), type != 0 && type != 1 ? BaseActivity.musicPath : BaseActivity.picPath, System.currentTimeMillis() + suffix);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    clientPool.sendToAll(new ServerMessage(3));
                                }
                                break;
                            case 2:
                                clientPool.sendToAll(new ServerMessage(3));
                                // The acknowledgement is sent before parsing. If there is no
                                // payload, new JSONObject("") throws, and the outer catch drops
                                // the message. A missing or empty "phones" array also throws
                                // there.
                                JSONObject contact = new JSONObject(strings.length > 1 ? strings[1] : "");
                                // Family and given names are joined with no space between them,
                                // and only the first phone number is stored.
                                ContactUtil.insertContact(this, contact.optString("familyName") + contact.optString("givenName"), contact.getJSONArray("phones").getString(0));
                                break;
                            case 4:
                                clientPool.sendToAll(new ServerMessage(3));
                                JSONObject calendar = new JSONObject(strings.length > 1 ? strings[1] : "");
                                // optLong gives 0 for a missing start or end date.
                                CalendarUtil.insertEvent(App.instance, calendar.optString("title"), calendar.optString("description"), calendar.optLong("startDate"), calendar.optLong("endDate"));
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClientWrite(ISendable writeBuffer, IClient client, IClientPool<IClient, String> clientPool) {
    }

    /**
     * Creates the directory if needed, then writes the bytes through a buffered stream. Any
     * failure returns before the media scan. The finally block closes both streams each time, and
     * fos is closed on its own in case the buffered stream was never created.
     */
    public void saveFileByBytes(byte[] bytes, String dir, String name) {
        File file = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            file = new File(dir, name);
            file.exists();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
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
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // The media scanner is told about the file only after a successful write, so new pictures
        // and music appear in other apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
    }
}
