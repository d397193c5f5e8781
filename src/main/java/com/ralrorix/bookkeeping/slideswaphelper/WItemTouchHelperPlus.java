/*
 * Adds nothing of its own: the constructor only passes the callback to ItemTouchHelper, which then
 * drives every swipe.
 */
package com.ralrorix.bookkeeping.slideswaphelper;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 侧滑露出按钮的ItemTouchHelper，行为由PlusItemSlideCallback决定
 */
public class WItemTouchHelperPlus extends ItemTouchHelper {

    public WItemTouchHelperPlus(PlusItemSlideCallback callback) {
        super(callback);
    }
}
