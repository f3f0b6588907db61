package com.ixvitro.health.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int leftRight;
    private int topBottom;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    /**
     *
     * @param outRect Rect to receive the output.
     * @param view The child view to decorate
     * @param parent RecyclerView this ItemDecoration is decorating
     * @param state The current state of RecyclerView.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Requires a LinearLayoutManager or a subclass; any other layout manager fails this cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == OrientationHelper.VERTICAL) {
            // Every item gets leading spacing and only the last also gets trailing spacing, so
            // gaps between items are topBottom and not doubled. Each constructor sets one set of
            // fields and leaves the other at 0, so the sums give the spacing that was set.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1)
                outRect.bottom = topBottom + bottom;
            outRect.top = topBottom + top;
            outRect.left = leftRight + left;
            outRect.right = leftRight + right;
        }
        else {
            // Horizontal lists apply the same rule along x: left on every item, right only on the
            // last.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1)
                outRect.right = leftRight + right;
            outRect.top = topBottom + top;
            outRect.left = leftRight + left;
            outRect.bottom = topBottom + bottom;
        }
    }

}
