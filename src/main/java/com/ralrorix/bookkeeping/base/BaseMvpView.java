/*
 * Base view contract: a presenter passes error text through showErr.
 */
package com.ralrorix.bookkeeping.base;

public interface BaseMvpView {

    /**
     * 显示错误信息
     */
    void showErr(String err);
}
