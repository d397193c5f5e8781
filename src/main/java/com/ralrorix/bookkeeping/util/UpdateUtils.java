package com.ralrorix.bookkeeping.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.maning.updatelibrary.InstallUtils;
import com.utils.lib.base.UBaseSplashActivity;

import java.io.File;

/**
 * Downloads the new version's apk with a progress dialog, then hands it to the installer. The
 * download is the library's InstallUtils and the installer intent UBaseSplashActivity.installAPK;
 * the context must be the screen that asks (a FragmentActivity).
 */
public class UpdateUtils {

    private Context mContext;
    private String mApkUrl;

    public UpdateUtils(Context context, String apkUrl) {
        mContext = context;
        mApkUrl = apkUrl;
    }

    public void showDownloadDialog() {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setTitle("正在下载");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        // The app's cache needs no storage permission; the FileProvider shares it with the installer.
        String apkPath = new File(mContext.getCacheDir(), "update.apk").getAbsolutePath();
        InstallUtils.with(mContext)
                .setApkUrl(mApkUrl)
                .setApkPath(apkPath)
                .setCallBack(new InstallUtils.DownloadCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(final String path) {
                        dialog.dismiss();
                        InstallUtils.checkInstallPermission((Activity) mContext, new InstallUtils.InstallPermissionCallBack() {
                            @Override
                            public void onGranted() {
                                UBaseSplashActivity.installAPK(path, (FragmentActivity) mContext);
                            }

                            @Override
                            public void onDenied() {
                            }
                        });
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // total is not known when the server sends no length.
                        if (total > 0) {
                            dialog.setProgress((int) (current * 100 / total));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        dialog.dismiss();
                        Toast.makeText(mContext, "下载失败!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void cancle() {
                        dialog.dismiss();
                    }
                }).startDownload();
    }
}
