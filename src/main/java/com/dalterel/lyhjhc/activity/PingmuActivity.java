/*
 * Shows the device's screen figures on a portrait-locked page: the aspect ratio reduced by a
 * greatest common divisor, the full pixel resolution, the diagonal in inches and the system
 * brightness as a percentage. onCreate works out each value once, through gcd and
 * calculateDiagonalInches, and writes it into its text view; nothing refreshes them later. The
 * back image is the one view wired to onClick, which leaves the page.
 */
package com.dalterel.lyhjhc.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterel.lyhjhc.R;

import app.base.BaseCompatActivity;

import java.math.BigDecimal;

public class PingmuActivity extends BaseCompatActivity implements View.OnClickListener{
    public TextView brightnessText;
    public TextView diagonalText;
    public TextView ratioText;
    public TextView resolutionText;
    public ImageView backImage;
    public TextView titleText;


    /**
     * Cached diagonal, where 0 means not yet measured, so onCreate computes it. A failed
     * measurement also returns 0, which is then shown as the size.
     */
    public double diagonalInches = 0;

    /**
     * Euclid's algorithm: a negative argument is flipped positive before the modulo step, and the
     * recursion stops when the second argument reaches 0 and returns the first. For example,
     * gcd(240, 120) calls gcd(120, 0) and yields 120.
     */
    public int gcd(int m, int n) {
        if (n == 0) {
            return m;
        }

        if (m < 0) {
            return gcd(-m, n);
        }

        if (n < 0) {
            return gcd(m, -n);
        }

        return gcd(n, m % n);// 返回m,n公约数
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingmu);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FrameLayout topView = findViewById(R.id.fl_view_top);
        brightnessText = findViewById(R.id.tvRightText);
        diagonalText = findViewById(R.id.tvLeftText);
        ratioText = findViewById(R.id.tvMidRightText);
        resolutionText = findViewById(R.id.tvMidLeftText);
        backImage = findViewById(R.id.ivLeftImage);
        titleText = findViewById(R.id.tvTitleText);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);

        int windowsWidth = metrics.widthPixels;
        int windowsHeight = metrics.heightPixels;
        // For 1080 by 2400 the calls run (1080, 2400), (2400, 1080), (1080, 240), (240, 120),
        // (120, 0) and give 120, so the ratio text reads 9:20 and the resolution text 1080*2400.
        int ration = this.gcd(windowsWidth, windowsHeight);

        ratioText.setText(windowsWidth / ration + ":" + windowsHeight / ration);
        resolutionText.setText(windowsWidth + "*" + windowsHeight);

        if (diagonalInches == 0) {
            diagonalInches = calculateDiagonalInches();
        }
        diagonalText.setText("" + diagonalInches + getString(R.string.text_size));

        // Reads the system brightness setting, falling back to 255 when it is absent, and scales
        // it against 255: 128 gives 128 / 255.0 * 100 = 50.2, which rounds to 50%.
        int brightness = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        brightnessText.setText("" + Math.round(brightness / 255.0 * 100) + "%");
        titleText.setText(getString(R.string.text_screen));
        backImage.setOnClickListener(this);
    }

    // 屏幕对角线尺寸（英寸），保留两位小数；出错时返回0
    private double calculateDiagonalInches() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getMetrics(realMetrics);
            final Point point = new Point();
            display.getRealSize(point);
            int resolutionWidth = point.x;
            int resolutionHeight = point.y;
            //屏幕宽度（像素）
            int realWidth = resolutionWidth;
            //屏幕高度（像素）
            int realHeight = resolutionHeight;
            // Pixels divided by dots per inch give each side in inches. The dpi comes from
            // getMetrics while the pixel counts come from getRealSize, e.g. 1080 / 400 = 2.7 and
            // 2400 / 400 = 6.0.
            float densityX = realWidth / realMetrics.xdpi;
            float densityY = realHeight / realMetrics.ydpi;
            // Pythagoras on the two sides: sqrt(6.0 * 6.0 + 2.7 * 2.7) = sqrt(43.29), about
            // 6.5795, which the next line rounds half up to 6.58.
            double totalDensity = Math.sqrt(densityY * densityY + densityX * densityX);
            return new BigDecimal(totalDensity).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

}
