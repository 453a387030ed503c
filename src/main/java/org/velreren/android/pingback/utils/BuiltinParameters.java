package org.velreren.android.pingback.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 用于取得一些内置的能够直接获得的参数的工具
 */
public class BuiltinParameters {

    /**
     * Static helper only; not meant to be instantiated.
     */
    private BuiltinParameters() {}

    /**
     * 获得BIQID的值
     *
     * @param context 上下文
     * @return BIQID，获取失败时返回空字符串
     */
    @NonNull
    public static String biqid(Context context) {
        // Returns an empty string, never null, when the context is null or no value is available.
        return BuiltinParametersInternal.biqid(context);
    }

    /**
     * 构建一个ce参数，为上一次的ce、时间戳、随机数拼接后的MD5值
     *
     * @param lastCe 上一次发出的ce的值
     * @return ce
     */
    @NonNull
    public static String buildCe(@Nullable String lastCe) {
        // A null lastCe is treated as an empty string, so the first ce of a run still mixes in the
        // time and a random number.
        return BuiltinParametersInternal.buildCe(lastCe);
    }

    /**
     * 构建一个de参数
     *
     * @return de
     */
    @NonNull
    public static String buildDe() {
        return BuiltinParametersInternal.buildDe();
    }

    /**
     * 获得citime，单位为毫秒
     *
     * @return citime
     */
    public static long citimeInMillis() {
        // Delegates to the session state, so the value follows whatever that session currently
        // holds.
        return BuiltinParametersInternal.citime();
    }

    /**
     * 获得IQID的值
     *
     * @param context 上下文
     * @return IQID，获取失败时返回空字符串
     */
    @NonNull
    public static String iqid(Context context) {
        return BuiltinParametersInternal.iqid(context);
    }

    /**
     * 获取指定eventId对应的会话ID
     *
     * @param eventId 事件ID
     * @return sid
     */
    public static String sid(String eventId) {
        // Each eventId is looked up separately in the session state.
        return BuiltinParametersInternal.sid(eventId);
    }
}
