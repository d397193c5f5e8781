/*
 * An OkHttp interceptor that logs each request's method and URL, then the response code, the
 * elapsed time and up to 1 MiB of the body.
 */
package com.utils.lib.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印请求与响应，响应体仍可读取
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = "LogInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, "request: " + request.method() + " " + request.url());
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // peekBody copies at most 1024 * 1024 bytes into its own buffer, so the response returned
        // below still has its whole body for the caller to read.
        Log.d(TAG, "response: " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms)\n"
                + response.peekBody(1024 * 1024).string());
        return response;
    }
}
