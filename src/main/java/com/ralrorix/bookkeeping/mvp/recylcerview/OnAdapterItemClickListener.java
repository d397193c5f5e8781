/*
 * Receives a tapped row's adapter position, which can be NO_POSITION.
 */
package com.ralrorix.bookkeeping.mvp.recylcerview;

/**
 * 列表项的点击
 */
public interface OnAdapterItemClickListener {
    void onAdapterItemClick(int position);
}
