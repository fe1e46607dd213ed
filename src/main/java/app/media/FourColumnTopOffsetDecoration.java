/*
 * Adds a 15dp top gap to each item after the first row of a four-column grid, so that row sits
 * flush at the top.
 */
package app.media;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import cpuProgress.AppListReader;

public class FourColumnTopOffsetDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items at adapter positions 0 to 3 get no top gap, and later ones get 15dp. A view
        // without a position (-1) gets none.
        if (position > 3) {
            outRect.top = AppListReader.dp2px(view.getContext(),15);
        }
    }
}
