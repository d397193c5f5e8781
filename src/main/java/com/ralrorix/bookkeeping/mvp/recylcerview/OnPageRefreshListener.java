/*
 * Invoked only through BaseListAdapter.notifyRefresh, and only when set.
 */
package com.ralrorix.bookkeeping.mvp.recylcerview;

/**
 * 请求刷新第一页数据
 */
public interface OnPageRefreshListener {
    void onPageRefresh();
}
