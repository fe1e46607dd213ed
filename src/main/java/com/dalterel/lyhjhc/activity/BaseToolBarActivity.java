/*
 * Base activity that sets up a toolbar and status bar styling for screens built on it. onCreate
 * first tries two vendor-specific dark status-bar flags by reflection, then sets the standard
 * light status-bar flag and an app_red status bar colour. setContentView inflates the layout,
 * binds ButterKnife and, when the layout has a toolbar, installs it as the support action bar.
 * Subclasses call super.onCreate before their own setContentView, so the styling is in place
 * before any layout exists.
 */
package com.dalterel.lyhjhc.activity;

import app.media.StatusBarUtil;
import app.transfer.BaseActivity;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.dalterel.lyhjhc.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseToolBarActivity extends BaseActivity {

    /**
     * Filled by setContentView; null before it runs or when the layout has no view with this id,
     * and the same holds for tvTitle.
     */
    public Toolbar toolbar;

    public TextView tvTitle;

    public ImageView ivMore;

    public void setTitleVisible(int visibility) {


    }

    public void setTitleSize(int size) {

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Binding must follow super.setContentView because the views it looks up exist only once
        // the layout is inflated.
        ButterKnife.bind(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The theme's window action bar serves as the bar unless a layout brings its own toolbar.
        if (toolbar != null) setSupportActionBar(toolbar);

    }

    public void setTitle(int titleId, int qTitleId) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 兼容miui 的方法
        Class<? extends Window> clazz = getWindow().getClass();

        // Reads MIUI's dark-mode flag constant by reflection and passes it to the window's
        // setExtraFlags as both value and mask; on other devices the class lookup throws and the
        // catch skips the step.
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");

            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);

            Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            extraFlagField.invoke(getWindow(), new Object[]{darkModeFlag, darkModeFlag});

        } catch (Exception ignored) {
        }

        // 兼容魅族的方法
        try {
            // Reads the private Meizu flag bit, ORs it into the window attributes' meizuFlags and
            // writes the attributes back so the window applies them; any missing field just skips
            // this block.
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(attributes);
            value |= bit;
            meizuFlags.setInt(attributes, value);
            getWindow().setAttributes(attributes);
        } catch (Exception ignored) {
        }

        // 设置状态栏亮色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag exists only from API 23 on; setSystemUiVisibility replaces
            // earlier flags rather than adding to them.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Subclasses may set a different colour after super.onCreate returns, and that later call
        // wins.
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.app_red), 0);
    }


    @Override
    public void processMessage(Message msg) {

    }

}
