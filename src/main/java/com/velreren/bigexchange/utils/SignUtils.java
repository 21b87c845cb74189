/*
 * Gives the request timestamp in milliseconds and a signature computed over the sorted request
 * parameters.
 */
package com.velreren.bigexchange.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名
 */
public class SignUtils {

    /**
     * 当前时间戳（毫秒）
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 除 sign 外的参数按名字排序，拼成 key1=value1&key2=value2 后取 MD5
     */
    public static String getSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys in natural String order, so {b=2, sign=x, a=1}
        // becomes a=1&b=2; a null key would throw here.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (entry.getKey().equals("sign")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        // The joined string is hashed as is, with values not URL-encoded.
        return MD5.encoderByMd5(sb.toString());
    }
}
