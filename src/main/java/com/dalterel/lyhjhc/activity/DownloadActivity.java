/*
 * Shows a portrait screen with a QR code on a black background that encodes a fixed app-store
 * download link. The code is drawn 300dp wide with the launcher icon in its centre.
 */
package com.dalterel.lyhjhc.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalterel.lyhjhc.R;
import com.dalterel.lyhjhc.util.QRCodeUtil;

import cpuProgress.AppListReader;

public class DownloadActivity extends BaseToolBarActivity {
    public LinearLayout container;
    public ImageView qrCodeView;
    @SuppressLint({"StringFormatInvalid", "ResourceAsColor"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        container=findViewById(R.id.container);
        qrCodeView= findViewById(R.id.qr_code);
        TextView textView = findViewById(R.id.download_tip_text);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);
        container.setBackgroundColor(Color.BLACK);
        // The bitmap is rebuilt on the UI thread on every onCreate, and 300dp is converted to
        // pixels so its size follows screen density.
        qrCodeView.setImageBitmap(QRCodeUtil.createQRCodeBitmap("https://apps.apple.com/cn/app/id0000000000",
                AppListReader.dp2px(this, 300.0F), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), 0.2F));
    }
}
