/*
 * Two static helpers. One maps installed non-system apps to FileInfo records that point at their
 * APK files; the other converts dp to whole pixels.
 */
package cpuProgress;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.media.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the installed apps that can be sent, and converts dp to pixels.
 */
public class AppListReader {

    /**
     * One FileInfo per installed app that is not part of the system image: its icon, its name in
     * extension, and its APK as the file to send.
     */
    public static List<FileInfo> getInstalledApps(PackageManager manager) {
        List<FileInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : manager.getInstalledApplications(0)) {
            // System apps and apps with no APK path are skipped.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.sourceDir == null) {
                continue;
            }
            FileInfo fileInfo = new FileInfo();
            fileInfo.fileType = -1;
            fileInfo.icon = info.loadIcon(manager);
            // The app's label fills both extension and title.
            fileInfo.extension = String.valueOf(info.loadLabel(manager));
            fileInfo.title = fileInfo.extension;
            fileInfo.filePath = info.sourceDir;
            // File.length gives 0 when the APK cannot be read.
            fileInfo.size = new File(info.sourceDir).length();
            apps.add(fileInfo);
        }
        return apps;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, which gives
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
