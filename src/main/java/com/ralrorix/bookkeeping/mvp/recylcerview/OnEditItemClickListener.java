/*
 * LabelListAdapter passes the row's adapter position when edit is tapped.
 */
package com.ralrorix.bookkeeping.mvp.recylcerview;

/**
 * 列表项编辑按钮的点击
 */
public interface OnEditItemClickListener {
    void onEditClick(int position);
}
