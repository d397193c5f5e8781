/*
 * A ViewPager with two helpers that step the current page one forward or one back through
 * setCurrentItem.
 */
package com.ralrorix.bookkeeping.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager，可用showNext/showPre翻到下一页和上一页
 */
public class JellyViewPager extends ViewPager {

    public JellyViewPager(Context context) {
        super(context);
    }

    public JellyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 下一页，已是最后一页时不动
     */
    public void showNext() {
        // On the last page the index runs one past the end; ViewPager clamps it to the last page,
        // so nothing moves.
        setCurrentItem(getCurrentItem() + 1);
    }

    /**
     * 上一页，已是第一页时不动
     */
    public void showPre() {
        // On the first page this asks for -1, which ViewPager clamps to 0.
        setCurrentItem(getCurrentItem() - 1);
    }
}
