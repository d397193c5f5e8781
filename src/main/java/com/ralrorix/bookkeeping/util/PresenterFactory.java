package com.ralrorix.bookkeeping.util;

/**
 * Builds a presenter for PresenterLoder, which calls it only when it holds none yet.
 */
public interface PresenterFactory<P> {

    P create();
}
