/*
 * ItemTouchHelper callback that turns horizontal swipes into a slide-open row. Dragging is off and
 * swipes never complete, so onSwiped stays empty. onSelectedChanged records the foreground's
 * offset when a touch starts. onChildDraw then moves the foreground from that offset, clamped
 * between minus the button width and 0, and after release snaps it fully open or shut.
 */
package com.ralrorix.bookkeeping.slideswaphelper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

/**
 * 行的侧滑：只移动行里tag为mTag的前景，露出它下面的按钮（行的第一个子View），
 * 最多移开按钮的宽度；松手后过半就停在打开的位置，否则合上。行永远不会被滑走删除。
 */
public class PlusItemSlideCallback extends ItemTouchHelper.Callback {
    private final String mTag;
    /**
     * 开始滑动时前景的位置，打开的行可以向右滑回去
     */
    private float mStartX;

    public PlusItemSlideCallback(String tag) {
        mTag = tag;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // With this and the escape velocity at Float.MAX_VALUE, no distance or fling counts as a
        // swipe, so the row always settles back.
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null) {
            // ItemTouchHelper calls this with null on release, so mStartX keeps the start of the
            // last drag.
            mStartX = viewHolder.itemView.findViewWithTag(mTag).getTranslationX();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View view = viewHolder.itemView.findViewWithTag(mTag);
        float max = ((ViewGroup) viewHolder.itemView).getChildAt(0).getWidth();
        float x;
        if (isCurrentlyActive) {
            x = Math.max(-max, Math.min(0, mStartX + dX));
        } else {
            // Example: with buttons 200 px wide, a release at -120 settles at -200, and a release
            // at -80 settles at 0.
            x = view.getTranslationX() < -max / 2 ? -max : 0;
        }
        view.setTranslationX(x);
    }
}
