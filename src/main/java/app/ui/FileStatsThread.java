/*
 * Background loop that runs once a second while the activity stays visible. Each pass rebuilds the
 * activity's file list from six type queries and sums the sizes of checked entries into the static
 * selectedSize. It then sends a message to the activity's handler so the result can be used on
 * that handler's thread.
 */
package app.ui;

import android.util.Log;

import app.media.FileInfo;

import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.MainfragmentActivity;

/**
 * 每秒汇总各类文件并统计已选文件的总大小，
 * 同步到 MainfragmentActivity 的 selectedItems / selectedSize。
 */
public class FileStatsThread extends Thread {
    public FileStatsThread(MainfragmentActivity activity) {
        super();
        this.activity = activity;
    }

    public final MainfragmentActivity activity;

    @Override
    public void run() {
        // visible is read only at the top of each pass, so one full pass can still run after it
        // turns false.
        while (activity.visible) {
            try {
                // An interrupt is only logged, and the pass carries on; it does not end the loop.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 重置集合
            activity.selectedItems.clear();
            MainfragmentActivity.selectedSize = 0;
            // 聚合各种类型
            activity.selectedItems.addAll(App.getTypeFiles(1));
            activity.selectedItems.addAll(App.getTypeFiles(2));
            activity.selectedItems.addAll(App.getTypeFiles(3));
            activity.selectedItems.addAll(App.getTypeFiles(4));
            activity.selectedItems.addAll(App.getTypeFiles(-1));
            activity.selectedItems.addAll(App.getTypeFiles(5));
            Log.e("TAG", "run: typefile:" + activity.selectedItems);
            // 统计已选
            for (FileInfo info : activity.selectedItems) {
                if (info.checked) {
                    Log.d("TAG", "----个tiele_rom: " + info + "   " + info.size);
                    // Example: checked entries of size 100 and 250 plus an unchecked one of 400
                    // give a selectedSize of 350.
                    MainfragmentActivity.selectedSize += info.size;
                }
            }
            Log.e("TAG", "runzong: " + MainfragmentActivity.selectedSize);
            activity.sizeHandler.sendEmptyMessage(0);
        }
    }
}
