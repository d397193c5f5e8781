/*
 * A read-only holder for the splash ad answer. It has no setters or constructor arguments, so
 * values can only get in by filling the fields directly, with field names as in the JSON.
 */
package com.utils.lib.model;

/**
 * 开屏广告配置: {"data":{"isStatus":N,"litpic":"..","linkurl":".."}}
 */
public class UADModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int isStatus;//1：广点通广告 2：自有广告 其他：停用广告
        private String litpic;//广告图片
        private String linkurl;//下载链接

        public int getIsStatus() {
            return isStatus;
        }

        public String getLitpic() {
            return litpic;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }
}
