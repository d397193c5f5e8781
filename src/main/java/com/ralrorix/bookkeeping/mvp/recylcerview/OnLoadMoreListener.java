/*
 * NoteListAdapter asks for page getPage(); the answer must go to updateMore or notifyFailure.
 */
package com.ralrorix.bookkeeping.mvp.recylcerview;

/**
 * 列表滑到最后一项且还有下一页时加载更多
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
