/*
 * Immutable value: all four fields are final and set once, so a changed row needs a new instance.
 */
package app.media;

/**
 * One category row of the send screen: icon, whether anything in it is chosen, label and the
 * chosen size.
 */
public class FileTask {
    public final int icon;
    public final boolean checked;
    public final String category;
    public final String size;

    public FileTask(int icon, boolean checked, String category, String size) {
        this.icon = icon;
        this.checked = checked;
        this.category = category;
        this.size = size;
    }
}
