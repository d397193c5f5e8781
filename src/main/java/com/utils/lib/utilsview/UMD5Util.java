/*
 * Signs requests in two steps: getSign joins the parameters into one sorted query-style string,
 * and getSignature hashes that string together with the app sign.
 */
package com.utils.lib.utilsview;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名
 */
public class UMD5Util {

    /**
     * 参数按key排序拼接: k1=v1&k2=v2...
     */
    public static String getSign(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys in natural String order, so the result does not
        // depend on the order of the input map; {b=2, a=1} gives a=1&b=2.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * md5(sign + appSign)，小写十六进制
     */
    public static String getSignature(String sign, String appSign) throws Exception {
        byte[] bytes = MessageDigest.getInstance("MD5").digest((sign + appSign).getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns the signed byte into 0 to 255, so %02x always gives two digits; the
            // 16 digest bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
