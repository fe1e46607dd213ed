/*
 * Lets the user pick a store link from a radio group, draws it as a QR code built with the share
 * logo bitmap, and can hand the chosen link to another app as plain text. onCreate wires the back
 * image, the five radio buttons and the share text to one onClick, and draws the first link's code
 * at once. A radio click redraws the code. The share click reads which button the group has
 * checked and passes the matching link to shareUrl.
 */
package com.dalterel.lyhjhc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalterel.lyhjhc.R;
import com.dalterel.lyhjhc.util.QRCodeUtil;

import cpuProgress.AppListReader;

public class ShareAppActivity extends BaseToolBarActivity implements View.OnClickListener {


    public ImageView qrImage;
    public RadioGroup channelGroup;
    public RadioButton huaweiRadio, xiaomiRadio, oppoRadio, vivoRadio, tencentRadio;
    public TextView shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        ButterKnife.bind(this);
        channelGroup = findViewById(R.id.rgChannelGroup);
        huaweiRadio = findViewById(R.id.rbHuaWei);
        xiaomiRadio = findViewById(R.id.rbXiaoMi);
        oppoRadio = findViewById(R.id.rbOppo);
        vivoRadio = findViewById(R.id.rbVivo);
        tencentRadio = findViewById(R.id.rbTencent);
        qrImage = findViewById(R.id.iv_qr_image);
        shareButton = findViewById(R.id.tvShare);
        ImageView back = findViewById(R.id.ivLeftImage);
        back.setOnClickListener(this);
        huaweiRadio.setOnClickListener(this);
        xiaomiRadio.setOnClickListener(this);
        oppoRadio.setOnClickListener(this);
        vivoRadio.setOnClickListener(this);
        tencentRadio.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        showQrCode("http://appstore.huawei.com/app/C102351313");
    }

    /**
     * The side length is 300 dp converted to pixels for this screen. The logo decoded from
     * resources and the factor 0.2 go to QRCodeUtil, and its result replaces the logo reference
     * before it is shown.
     */
    public final void showQrCode(String qrTxt) {
        int size = AppListReader.dp2px(ShareAppActivity.this, 300f);
        Bitmap qrImg = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_share);
        qrImg = QRCodeUtil.createQRCodeBitmap(qrTxt, size, qrImg, 0.2f);
        qrImage.setImageBitmap(qrImg);
    }

    @Override
    public void onClick(View v) {
        // Each link appears in onCreate, in the radio cases and again in the share cases. A link
        // changed in one place must change in the others, or the displayed code and the shared
        // text will differ.
        switch (v.getId()) {
            case R.id.ivLeftImage:
                finish();
                break;
            case R.id.rbHuaWei:
                showQrCode("http://appstore.huawei.com/app/C102351313");
                break;
            case R.id.rbXiaoMi:
                showQrCode("http://app.mi.com/details?id=com.phoneclone.app");
                break;
            case R.id.rbOppo:
                showQrCode("https://istore.oppomobile.com/download/v1/22285181");
                break;
            case R.id.rbVivo:
                showQrCode("http://info.appstore.vivo.com.cn/detail/2894449");
                break;
            case R.id.rbTencent:
                showQrCode("https://sj.qq.com/myapp/detail.htm?apkName=com.phoneclone.app&info=89680C859A5DF58EE47AB3AF5935D619");
                break;
            case R.id.tvShare:
                // getCheckedRadioButtonId returns -1 when no button is checked. That falls to the
                // empty default, so nothing is shared.
                switch (channelGroup.getCheckedRadioButtonId()){
                    case R.id.rbHuaWei:
                        shareUrl("http://appstore.huawei.com/app/C102351313");
                        break;
                    case R.id.rbXiaoMi:
                        shareUrl( "http://app.mi.com/details?id=com.phoneclone.app");
                        break;
                    case R.id.rbOppo:
                        shareUrl("https://istore.oppomobile.com/download/v1/22285181");
                        break;
                    case R.id.rbVivo:
                        shareUrl( "http://info.appstore.vivo.com.cn/detail/2894449");
                        break;
                    case R.id.rbTencent:
                        shareUrl( "https://sj.qq.com/myapp/detail.htm?apkName=com.phoneclone.app&info=89680C859A5DF58EE47AB3AF5935D619");
                        break;
                    default:
                }
                break;
            default:
        }
    }

    /**
     * Sends an implicit ACTION_SEND intent of type text/plain with the link as EXTRA_TEXT, and the
     * system resolves which app receives it.
     */
    public final void shareUrl(String content) {
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_SEND);
        mIntent.putExtra(Intent.EXTRA_TEXT, content);
        mIntent.setType("text/plain");
        startActivity(mIntent);
    }
}
