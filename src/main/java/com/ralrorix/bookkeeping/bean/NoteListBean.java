/*
 * Gson shape of every note list answer that NoteModel parses: list, collection, category, query
 * and day. recordset holds the notes of one page. pageData.pages is the page total that
 * NoteListAdapter compares with its next page number to decide whether to load more. RecordsetBean
 * is Serializable, so a note can be put into a Bundle or Intent extra.
 */
package com.ralrorix.bookkeeping.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of notes and the paging data (pages is 0 when nothing matches).
 */
public class NoteListBean {

    private List<RecordsetBean> recordset;
    private PageDataBean pageData;

    public List<RecordsetBean> getRecordset() {
        return recordset;
    }

    public PageDataBean getPageData() {
        return pageData;
    }

    public static class PageDataBean {

        /**
         * 总页数
         */
        private int pages;

        public int getPages() {
            return pages;
        }
    }

    public static class RecordsetBean implements Serializable {

        private String id;
        private String title;
        private String content;
        private String categoryId;
        private String categoryName;
        /**
         * "1" 已收藏, "0" 未收藏
         */
        private String iscollection;
        /**
         * yyyy-MM-dd
         */
        private String createDate;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getIscollection() {
            return iscollection;
        }

        /**
         * The only setter, so iscollection is the one field that can change after parsing;
         * NoteListAdapter draws the star from it the next time the row is bound.
         */
        public void setIscollection(String iscollection) {
            this.iscollection = iscollection;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
