/*
 * Item decoration that gives every item the same inset on all four sides, equal to half the
 * configured space.
 */
package com.peldavel.kubo.cloudlingkit.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间留出space像素的间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 每边各留一半，相邻两项之间正好是space
        int half = space / 2;
        // Integer division: a space of 7 gives 3 on each side.
        outRect.set(half, half, half, half);
    }
}
