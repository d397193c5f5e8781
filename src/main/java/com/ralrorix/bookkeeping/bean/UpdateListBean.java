package com.ralrorix.bookkeeping.bean;

/**
 * 版本更新信息
 */
public class UpdateListBean {

    private boolean force;
    private int versionCode;
    private String apkUrl;

    public boolean isForce() {
        return force;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
