package app.media;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.Serializable;

import app.util.PinyinUtil;

public class FileInfo implements Serializable, Comparable{
    public boolean checked;
    // 文件类型
    public int fileType;
    public String sizeText;
    public String dateText;
    public String title;
    public String filePath;
    public long size= 0l;
    public String mimeType;
    public Drawable icon;
    public String extension;
    /**
     * Orders by the pinyin of the title. Items whose title is null or empty come first and count
     * as equal to each other.
     */
    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when compared with anything other than a FileInfo.
        FileInfo f2 = (FileInfo)o;
        if (TextUtils.isEmpty(title)||TextUtils.isEmpty(f2.title)) {
            return Boolean.compare(!TextUtils.isEmpty(title), !TextUtils.isEmpty(f2.title));
        }
        String pinyin1 = PinyinUtil.toPinyin(this.title);
        String pinyin2 = PinyinUtil.toPinyin(f2.title);
        return pinyin1.compareTo(pinyin2);
    }
    @Override
    public String toString() {
        return "FileInfo{" +
                "filePath='" + filePath + '\'' +
                ", fileType=" + fileType +
                ", size=" + size +
                ", mime=" + mimeType +
                '}';
    }
}
