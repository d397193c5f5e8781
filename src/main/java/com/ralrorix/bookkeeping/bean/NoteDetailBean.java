package com.ralrorix.bookkeeping.bean;

/**
 * Answer to saving a note or a label: status 200 on success.
 */
public class NoteDetailBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
