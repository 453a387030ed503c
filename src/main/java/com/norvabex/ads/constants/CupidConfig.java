/*
 * Pairs each configuration key constant with a short string code, which is read through value().
 */
package com.norvabex.ads.constants;

public enum CupidConfig {
    /* 巨屏广告缓存大小 */
    KEY_GAINT_SCREEN_CACHE_SIZE("jms"),

    /* 闪屏启动广告移动数据网下是否展示 */
    KEY_BOOT_SCREEN_MOBILE_NET_DATA("bsmd"),

    /*计算冷启闪屏界面绘制结束的超时时间*/
    KEY_COLD_START_TIMEOUT("csto"),

    ;

    private final String value;

    CupidConfig(String value) {
        this.value = value;
    }

    public String value() { return value; }
}
