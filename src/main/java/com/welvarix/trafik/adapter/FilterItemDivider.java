/*
 * Adds the given pixel padding to the left and right of every RecyclerView item. Neighbouring
 * items therefore sit two paddings apart; for example, a padding of 8 gives a 16-pixel gap.
 */
package com.welvarix.trafik.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FilterItemDivider extends RecyclerView.ItemDecoration {
    private int padding;

    public FilterItemDivider(int padding)
    {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.left += padding;
        outRect.right += padding;
    }
}
