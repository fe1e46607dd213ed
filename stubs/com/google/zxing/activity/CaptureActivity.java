package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

/**
 * Stand-in for the camera scanner screen of zxing's Android add-on (not in zxing core; the camera
 * is a device). The picture FRAME_FILE in the app's external files directory stands for the
 * camera's frame: its QR code is decoded with zxing core and returned as RESULT_OK with the text
 * under "qr_scan_result". No picture, or no QR code in it, returns RESULT_CANCELED, as when the
 * user leaves the scanner.
 */
public class CaptureActivity extends Activity {

    public static final String FRAME_FILE = "scan_frame.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap frame = BitmapFactory.decodeFile(new File(getExternalFilesDir(null), FRAME_FILE).getPath());
        if (frame != null) {
            int width = frame.getWidth();
            int height = frame.getHeight();
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
                setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", text));
            } catch (ReaderException e) {
                // no QR code in the frame: nothing is returned
            }
        }
        finish();
    }
}
