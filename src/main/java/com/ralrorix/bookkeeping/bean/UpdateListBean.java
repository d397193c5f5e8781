/*
 * Gson shape of the update answer: the offered version code and the APK address.
 */
package com.ralrorix.bookkeeping.bean;

/**
 * 版本更新信息
 */
public class UpdateListBean {

    private int versionCode;
    private String apkUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
