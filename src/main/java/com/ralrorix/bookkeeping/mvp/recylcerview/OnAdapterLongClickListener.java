/*
 * Receives a long-pressed row's adapter position from NoteListAdapter.
 */
package com.ralrorix.bookkeeping.mvp.recylcerview;

/**
 * 列表项的长按
 */
public interface OnAdapterLongClickListener {
    void onAdapterLongItemClick(int position);
}
