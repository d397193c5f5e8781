/*
 * LabelListAdapter calls it for any button besides edit.
 */
package com.ralrorix.bookkeeping.mvp.recylcerview;

/**
 * 列表项删除按钮的点击
 */
public interface OnDelItemClickListener {
    void onDelClick(int position);
}
