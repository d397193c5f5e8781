/*
 * Thin SwipeRefreshLayout subclass: both constructors pass straight through, and onRefreshComplete
 * simply calls setRefreshing(false).
 */
package com.ralrorix.bookkeeping.mvp.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局，由SwipeRefreshLayout完成下拉和刷新动画
 */
public class RefreshLayout extends SwipeRefreshLayout {

    /**
     * 下拉刷新的Listener，继承SwipeRefreshLayout的，所以setOnRefreshListener直接可用
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public RefreshLayout(Context context) {
        super(context);
    }

    /**
     * LayoutInflater uses this two-argument constructor when building the view from XML.
     */
    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 刷新完成，停止刷新动画
     */
    public void onRefreshComplete() {
        setRefreshing(false);
    }
}
