/*
 * Lists four boot-switch cases, each paired with an int from 0 to 3 that value() returns. The
 * numbers follow declaration order, so each one equals ordinal().
 */
package com.norvabex.ads.constants;

public enum DeeplinkBootSwitchType {
    /*ALIA 渠道从外部热启动*/
    DEEPLINK_BOOT_ALIA_HOT(0),
    /*ALIA 渠道从外部冷启动*/
    DEEPLINK_BOOT_ALIA_COLD(1),
    /*从应用外部热启动*/
    DEEPLINK_BOOT_COMM_HOT(2),
    /*从应用外部冷启动*/
    DEEPLINK_BOOT_COMM_COLD(3),

    ;
    private final int value;

    DeeplinkBootSwitchType(int value) {
        this.value = value;
    }

    public int value() { return value; }
}
