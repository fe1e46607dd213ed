/*
 * Copies a local file into shared storage through MediaStore, choosing MIME type, folder and
 * collection from an integer type code. It inserts a row named by the current time, then streams
 * the file's bytes into the content URI that the insert returns. Package files on Android 10 and
 * later get a buffered copy that logs percent progress. Every other case uses an unbuffered 1 KB
 * copy. Failures are printed and swallowed, so the caller gets no signal.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class MediaSaver {

    @SuppressWarnings("resource")
    public void saveToMediaStore(Context context, File file, int type) {
        // Holds the type code, MIME type and target folder, in that order. It stays null for any
        // type other than -1, 2, 3 or 4, and then the method does nothing.
        String[] m = null;

        switch (type) {
            case -1:
                // Package files go to a subfolder of Downloads, while images and videos below
                // share one DCIM subfolder.
                m = new String[]{"-1", "application/vnd.android.package-archive", Environment.DIRECTORY_DOWNLOADS + "/ALBUM_RELATIVE_PATH"};
                break;
            case 2:
                m = new String[]{"2", "image/jpeg", "DCIM/ALBUM_RELATIVE_PATH"};
                break;
            case 3:
                m = new String[]{"3", "audio/mpeg", Environment.DIRECTORY_MUSIC + "/ALBUM_RELATIVE_PATH"};
                break;
            case 4:
                m = new String[]{"4", "video/mp4", "DCIM/ALBUM_RELATIVE_PATH"};
                break;
        }

        if (m != null) {
            ContentValues values = new ContentValues();
            // The display name is the millisecond clock stored as a long, so names carry no
            // extension, and two saves in the same millisecond request the same name.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.MIME_TYPE, m[1]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, m[2]);
            } else {
                // Before Android 10 there is no relative path: the row names its file in that
                // folder of the shared storage, which must exist.
                File dir = new File(Environment.getExternalStorageDirectory(), m[2]);
                dir.mkdirs();
                // The display name is read back as a string so the file path matches the name
                // given to the row.
                values.put(MediaStore.MediaColumns.DATA, new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
            }
            Log.e("TAG", "kk: m[0]" + m[0]);
            Log.e("TAG", "kk: m[1]" + m[1]);
            Log.e("TAG", "kk: m[2]" + m[2]);

            Uri uri = null;
            // The collection follows the type code: packages use the Downloads collection from Q
            // on and the generic Files collection before it.
            if (m[0].equals("2")) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (m[0].equals("3")) {
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else if (m[0].equals("4")) {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if (m[0].equals("-1")) {
                uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Downloads.getContentUri("external")
                        : MediaStore.Files.getContentUri("external");
            }
            Log.e("TAG", "uri: " + uri);
            ContentResolver contentResolver = context.getContentResolver();
            // The new row's URI is the only handle used for writing; each copy below opens its
            // output stream on it.
            Uri currentimageUri = contentResolver.insert(uri, values);
            Log.e("TAG", "currentimageUri: " + currentimageUri);

            // Only the package case (-1) depends on the SDK level. Below Q, it uses a plain copy.
            // From Q on, it uses a buffered copy with progress logging.
            if (m[0].equals("-1")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // Try-with-resources closes both streams, so the output is closed even when a
                    // read or write fails.
                    try (FileInputStream fis = new FileInputStream(file);
                         OutputStream outputStream = contentResolver.openOutputStream(currentimageUri)) {
                        Log.e("TAG", "kk--: " + fis + "   " + currentimageUri);
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = fis.read(buffer)) != -1) {
                            Log.e("TAG", "while11");
                            outputStream.write(buffer, 0, read);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    BufferedInputStream bis = null;
                    BufferedOutputStream bos = null;
                    try {
                        //获取文件输入流
                        bis = new BufferedInputStream(new FileInputStream(file));
                        //获取文件输出流
                        bos = new BufferedOutputStream(contentResolver.openOutputStream(currentimageUri));
                        //定义缓冲区大小
                        byte[] buf = new byte[1024];
                        int len = 0;

                        //总大小
                        long total = file.length();
                        Log.e("TAG", "total接收=: " + total);
                        long current = 0;
                        int pro;
                        int schedule = 0;

                        while ((len = bis.read(buf)) != -1) {
                            bos.write(buf, 0, len);
                            bos.flush();
                            //输入所占比例
                            current += len;
                            // Guards the percent division: if the length was reported as zero but
                            // bytes were still read, copying stops after the first chunk instead
                            // of dividing by zero.
                            if (total == 0) {
                                Log.e("TAG", "run: 卧槽等于0" + total);
                                break;
                            }
                            // Whole-number percent, computed in long so current * 100 cannot
                            // overflow an int; for example, 512 of 2048 bytes gives 51200 / 2048 =
                            // 25.
                            pro = (int) ((current * 100) / total);
                            // Logs only when the whole percent changes, so a large file logs about
                            // once per percent rather than once per 1 KB chunk.
                            if (schedule != pro) {
                                Log.e("TAG", "百分比" + pro + "%");
                                schedule = pro;
                            }

                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        //关闭流
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bis != null) {
                            try {
                                bis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                // Images, audio and video use the same plain 1 KB copy on every SDK level.
                try (FileInputStream fis = new FileInputStream(file);
                     OutputStream os = contentResolver.openOutputStream(currentimageUri)) {
                    Log.e("TAG", "kk--: " + fis + "   " + currentimageUri);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = fis.read(buffer)) != -1) {
                        Log.e("TAG", "while11");
                        os.write(buffer, 0, read);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
