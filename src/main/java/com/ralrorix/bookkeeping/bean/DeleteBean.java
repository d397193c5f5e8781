package com.ralrorix.bookkeeping.bean;

/**
 * Answer to a delete, a collect or a feedback: status 200 on success.
 */
public class DeleteBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
