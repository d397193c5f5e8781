/*
 * Gson shape of the adtype answer: one record holding an integer ad type; record stays null if the
 * answer lacks it.
 */
package com.ralrorix.bookkeeping.bean;

/**
 * 广告类型: record.adtype 1 开屏广告, 2 不显示广告
 */
public class AdTypeBean {

    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    public static class RecordBean {

        private int adtype;

        public int getAdtype() {
            return adtype;
        }
    }
}
