/*
 * View contract adding opening a screen by class, optionally finishing this one.
 */
package com.ralrorix.bookkeeping.mvp.view;

import com.ralrorix.bookkeeping.base.BaseMvpView;

public interface MainView extends BaseMvpView {

    void gotoActivity(Class<?> tClass, boolean isFinish);
}
