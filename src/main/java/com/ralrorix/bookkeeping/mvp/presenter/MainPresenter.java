package com.ralrorix.bookkeeping.mvp.presenter;

import com.ralrorix.bookkeeping.base.BaseMvpView;
import com.ralrorix.bookkeeping.base.Presenter;
import com.ralrorix.bookkeeping.mvp.view.MainView;

/**
 * Every screen implements MainView, so the attached view is kept as one; null while detached.
 */
public class MainPresenter implements Presenter<MainView> {

    private MainView mView;

    @Override
    public void attachView(BaseMvpView view) {
        mView = (MainView) view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
