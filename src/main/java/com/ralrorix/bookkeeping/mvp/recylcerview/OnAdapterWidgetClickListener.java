/*
 * Receives the row position when NoteListAdapter's star icon is tapped.
 */
package com.ralrorix.bookkeeping.mvp.recylcerview;

/**
 * 列表项内控件（收藏图标）的点击
 */
public interface OnAdapterWidgetClickListener {
    void onAdapterWidgetClick(int position);
}
