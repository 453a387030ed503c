/*
 * Carries one tag string that is set once at construction and read back unchanged.
 */
package com.iqiyi.acg.rn.common;

public class HrnSettingEvent {

    private String tag;
    public HrnSettingEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
