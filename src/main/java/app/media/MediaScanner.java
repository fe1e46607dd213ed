/*
 * scanFiles walks the external storage root depth-first and collects a FileInfo with the path,
 * name and byte length of each matching file. processFiles then stamps one type on the whole
 * result. getFileName cuts a path to its last segment.
 */
package app.media;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the files on shared storage whose names end with the given suffixes.
 */
public class MediaScanner {

    public static List<FileInfo> scanFiles(Context context, String[] suffixes) {
        List<FileInfo> files = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), suffixes, files);
        return files;
    }

    private static void scan(File dir, String[] suffixes, List<FileInfo> files) {
        File[] children = dir.listFiles();
        // listFiles gives null for folders it cannot read or on an I/O error; those are skipped
        // without notice.
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                // Every subfolder is entered, so depth is bounded only by the folder tree.
                scan(file, suffixes, files);
                continue;
            }
            // Names are lower-cased with Locale.ROOT, so suffixes must be given in lower case to
            // match.
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String suffix : suffixes) {
                if (name.endsWith(suffix)) {
                    FileInfo info = new FileInfo();
                    info.filePath = file.getAbsolutePath();
                    info.title = file.getName();
                    info.size = file.length();
                    files.add(info);
                    // break keeps a file from being added twice when more than one suffix matches
                    // it.
                    break;
                }
            }
        }
    }

    /**
     * Post-pass of a scan: gives each file its type code (2 photo, 3 music, 4 video, -1 app). It
     * changes the list in place and returns it.
     */
    public static List<FileInfo> processFiles(Context context, List<FileInfo> files, int type) {
        for (FileInfo info : files) {
            info.fileType = type;
        }
        return files;
    }

    public static String getFileName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole path comes back; a trailing slash
        // gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
