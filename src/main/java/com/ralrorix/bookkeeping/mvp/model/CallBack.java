package com.ralrorix.bookkeeping.mvp.model;

/**
 * Result of a server call, always delivered on the main thread.
 */
public interface CallBack {

    /**
     * @param info      the answer parsed into the bean the call names
     * @param isSuccess true: the server answered
     * @param msg       the answer as sent
     */
    void onSuccess(Object info, boolean isSuccess, String msg);

    /**
     * No answer, an HTTP error or an answer that does not parse.
     */
    void onFailure(String fail);
}
