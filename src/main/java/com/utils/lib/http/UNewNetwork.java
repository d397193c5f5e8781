/*
 * Fetches the splash-ad configuration from BASE_URL and reports either the parsed UADModel or a
 * failure to a listener. initAdHttp builds a signed query from UConstant values on a new thread,
 * then enqueues an OkHttp call whose callback parses the JSON with Gson. Both listener methods run
 * on OkHttp's worker thread, so callers that touch views must switch threads themselves.
 */
package com.utils.lib.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.utils.lib.model.UADModel;
import com.utils.lib.utilsview.UMD5Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang.StringUtils;

public class UNewNetwork {

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static UNewNetwork instance;

    public static UNewNetwork getInstance() {
        return instance == null ? new UNewNetwork() : instance;
    }

    /**
     * 请求开屏广告
     */
    public void initAdHttp(final String adType, final OnHttpListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> tMap = new HashMap<>();
                // SimpleDateFormat is not thread-safe, so the shared yyyy-MM-dd HH:mm:ss pattern
                // is cloned rather than used directly by concurrent request threads.
                String format = ((SimpleDateFormat) timeFormat.clone()).format(new Date().getTime());//各线程用自己的副本
                tMap.put("f", UConstant.AD_F);
                tMap.put("h", UConstant.AD_H);
                tMap.put("v", UConstant.AD_V);
                tMap.put("market", UConstant.MARKET);
                tMap.put("adType", String.valueOf(adType));
                tMap.put("appkey", UConstant.APP_KEY);
                tMap.put("t", format);
                try {
                    // The signature covers every parameter added so far and goes in last under
                    // sign; if signing throws, the request is still sent without it.
                    String sign = UMD5Util.getSign(tMap);
                    String signature = UMD5Util.getSignature(sign, UConstant.APP_SIGN);
                    tMap.put("sign", signature);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Request request = new Request.Builder().url(UConstant.BASE_URL + "?" + getUrlParamsByMap(tMap)).get().build();
                // A new client is built for each request, with a 10-second connect timeout and a
                // 20-second read timeout that end in onFailure.
                OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new LogInterceptor()).connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("-------", "" + e.getMessage());
                        if (listener != null) {
                            listener.error();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody responseBody = response.body();
                        UADModel userBean;
                        // Non-2xx codes and replies without a body both go to error.
                        if (responseBody != null && response.isSuccessful()) {
                            String string = responseBody.string();
                            responseBody.close();
                            try {
                                // Gson returns null for an empty body, in which case succeed
                                // receives null; the splash screen treats that the same as a
                                // failure.
                                userBean = new Gson().fromJson(string, new TypeToken<UADModel>() {
                                }.getType());
                            } catch (JsonParseException e) {//非JSON应答按请求失败处理
                                if (listener != null) {
                                    listener.error();
                                }
                                return;
                            }
                            if (listener != null) {
                                listener.succeed(userBean);
                            }
                        } else {
                            if (listener != null) {
                                listener.error();
                            }
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Joins entries as key=value pairs separated by &, in HashMap iteration order: a map holding
     * f=adsense and v=1 can yield f=adsense&v=1. A null or empty map yields an empty string.
     */
    public static String getUrlParamsByMap(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue());
            sb.append("&");
        }
        String s = sb.toString();
        // Drops only the final separator, since the last & is always the one appended after the
        // last entry.
        if (s.endsWith("&")) {
            s = StringUtils.substringBeforeLast(s, "&");
        }

        return s;
    }


    public interface OnHttpListener {
        void succeed(UADModel model);

        void error();
    }
}
