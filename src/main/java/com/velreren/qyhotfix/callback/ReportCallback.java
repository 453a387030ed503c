package com.velreren.qyhotfix.callback;

/**
 * 自定义信息上报
 */

public interface ReportCallback {
    /**
     *
     * @param url 从 HotfixConfig.buildQosUrl(true) 获得上报地址
     * @param stats 补丁更新情况，json 格式的字符串
     */
    void onReport(String url, String stats);
}
