/*
 * Encodes text into a QR bit matrix with ZXing and paints it pixel by pixel into a black-and-white
 * bitmap. When a logo is given, it draws the logo over the centre of a mutable copy.
 */
package com.dalterel.lyhjhc.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * A square QR code of the text, sizePx wide, with the logo (if any) drawn in its middle at
     * logoRatio of its width. High error correction keeps the code readable under the logo.
     */
    public static Bitmap createQRCodeBitmap(String text, int sizePx, Bitmap logo, float logoRatio) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Non-ASCII text is encoded as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Leaves a quiet zone one module wide around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, sizePx, sizePx, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            // An encoding failure is logged and reported to the caller as null.
            return null;
        }
        int[] pixels = new int[sizePx * sizePx];
        for (int y = 0; y < sizePx; y++) {
            for (int x = 0; x < sizePx; x++) {
                // Row-major order: pixel (x, y) sits at y * sizePx + x.
                pixels[y * sizePx + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, sizePx, sizePx, Bitmap.Config.ARGB_8888);
        if (logo == null) {
            return bitmap;
        }
        // A bitmap built from a pixel array is immutable, so a mutable copy is needed before
        // drawing on it.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        float logoSize = sizePx * logoRatio;
        // Example: sizePx 400 and logoRatio 0.2 give an 80-pixel logo spanning 160 to 240 on both
        // axes.
        float start = (sizePx - logoSize) / 2;
        new Canvas(result).drawBitmap(logo, null, new RectF(start, start, start + logoSize, start + logoSize), null);
        return result;
    }
}
