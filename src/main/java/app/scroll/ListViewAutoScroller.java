/*
 * Ties the edge auto-scroller to a ListView, the list it checks and scrolls.
 */
package app.scroll;

import android.widget.ListView;

public class ListViewAutoScroller extends EdgeAutoScroller {

    public final ListView listView;

    public ListViewAutoScroller(ListView listView) {
        super(listView);
        this.listView = listView;
    }
}
