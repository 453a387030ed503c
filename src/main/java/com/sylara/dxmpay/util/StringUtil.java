package com.sylara.dxmpay.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Helpers of the wallet pay calls: reads a key out of the "k1=v1&k2=v2" pay info, keeps the
 * current order and merchant numbers and the session id, and builds the value lists of
 * statistics events.
 */
public class StringUtil {
    private static String orderNo;
    private static String spNo;
    private static String sessionId;

    /**
     * The value of key in an "&"-separated list of key=value pairs, or null when absent.
     */
    public static String getParamValue(String params, String key) {
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(key)) {
            return null;
        }
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && key.equals(pair.substring(0, eq))) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    public static void setOrderNo(String no) {
        orderNo = no;
    }

    public static String getOrderNo() {
        return orderNo;
    }

    public static void setSpNo(String no) {
        spNo = no;
    }

    public static String getSpNo() {
        return spNo;
    }

    /**
     * One id per process run, made on first use.
     */
    public static synchronized String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    public static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    public static List<String> toList(String... values) {
        List<String> list = new ArrayList<>();
        if (values != null) {
            for (String v : values) {
                list.add(v);
            }
        }
        return list;
    }

    /**
     * first followed by each of rest as text (null stays null).
     */
    public static List<String> joinValues(String first, Object[] rest) {
        List<String> list = new ArrayList<>();
        list.add(first);
        if (rest != null) {
            for (Object o : rest) {
                list.add(o == null ? null : String.valueOf(o));
            }
        }
        return list;
    }
}
