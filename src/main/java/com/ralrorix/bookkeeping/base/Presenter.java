package com.ralrorix.bookkeeping.base;

/**
 * A presenter that holds its view between attachView and detachView. BaseMvpActivity attaches
 * itself in onStart, so the view comes in as a BaseMvpView; V names the view type the presenter
 * works with.
 */
public interface Presenter<V> {

    void attachView(BaseMvpView view);

    void detachView();
}
