package com.ralrorix.bookkeeping.bean;

/**
 * EventBus message between screens ("refresh": reload the list).
 */
public class MessageBean {

    public String msg;

    public MessageBean(String msg) {
        this.msg = msg;
    }
}
