/*
 * Lazily made singleton. It asks for the ad type through NoteModel.request, posting type and
 * parsing the answer into AdTypeBean.
 */
package com.ralrorix.bookkeeping.mvp.model;

import com.ralrorix.bookkeeping.bean.AdTypeBean;

/**
 * Shared settings from the same server as NoteModel.
 */
public class CommentModel {

    private static CommentModel instant;

    public static CommentModel getInstant() {
        if (instant == null) {
            instant = new CommentModel();
        }
        return instant;
    }

    public void getAdType(int type, CallBack callBack) {
        NoteModel.request("adtype", AdTypeBean.class, callBack, "type", String.valueOf(type));
    }
}
