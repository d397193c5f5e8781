/*
 * Stand-in for InstallUtils of the com.maning.updatelibrary update library, which no registry this
 * build reaches serves. with(context).setApkUrl(..).setApkPath(..).setCallBack(..).startDownload()
 * downloads the url to the path with OkHttp (creating the parent folders) and reports onStart,
 * onLoading(total, current) per chunk, then onComplete(path) or onFail(e), all on the main thread.
 * checkInstallPermission answers onGranted when the app may install packages (always below
 * API 26), else onDenied.
 */
package com.maning.updatelibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Setters fill the url, path and callback that startDownload then reads, so they must all come
 * first; OkHttp's worker thread writes the file and each callback is posted to the main-thread
 * handler. Progress is reported once per read of up to 8192 bytes, with total -1 when the body's
 * length is unknown. This class never calls cancle.
 */
public class InstallUtils {

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);

        void cancle();
    }

    public interface InstallPermissionCallBack {
        void onGranted();

        void onDenied();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String apkUrl;
    private String apkPath;
    private DownloadCallBack callBack;

    public static InstallUtils with(Context context) {
        return new InstallUtils();
    }

    public InstallUtils setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public InstallUtils setApkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public InstallUtils setCallBack(DownloadCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void startDownload() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    File file = new File(apkPath);
                    file.getParentFile().mkdirs();
                    final long total = r.body().contentLength();
                    InputStream in = r.body().byteStream();
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    try (OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            final long loaded = current;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(total, loaded);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    fail(e);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onComplete(apkPath);
                    }
                });
            }
        });
    }

    private void fail(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFail(e);
            }
        });
    }

    public static void checkInstallPermission(Activity activity, InstallPermissionCallBack callBack) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls()) {
            callBack.onGranted();
        } else {
            callBack.onDenied();
        }
    }
}
