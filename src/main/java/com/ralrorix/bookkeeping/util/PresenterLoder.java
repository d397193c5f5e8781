package com.ralrorix.bookkeeping.util;

import android.content.Context;
import android.support.v4.content.Loader;

/**
 * Keeps one presenter for its screen: the LoaderManager retains the loader across configuration
 * changes, so the presenter created on the first start is delivered again afterwards.
 */
public class PresenterLoder<P> extends Loader<P> {

    private final PresenterFactory<P> factory;
    private P presenter;

    public PresenterLoder(Context context, PresenterFactory<P> factory) {
        super(context);
        this.factory = factory;
    }

    @Override
    protected void onStartLoading() {
        if (presenter == null) {
            presenter = factory.create();
        }
        deliverResult(presenter);
    }

    @Override
    protected void onReset() {
        presenter = null;
    }
}
