/*
 * Runnable that ignores its activity argument and calls the shared static helper's execute on
 * whatever thread runs it.
 */
package app.ui;

import com.dalterel.lyhjhc.MainActivity;

import app.transfer.BaseActivity;

public class NetThreadRunnable implements Runnable {
    public NetThreadRunnable(MainActivity activity) {
    }

    @Override
    public void run() {
        BaseActivity.netThreadHelper.execute();
    }
}
