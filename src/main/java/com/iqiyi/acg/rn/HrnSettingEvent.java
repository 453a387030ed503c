/*
 * Immutable event carrying one tag string, set at construction and read back.
 */
package com.iqiyi.acg.rn;

public class HrnSettingEvent {
    private String tag;

    public HrnSettingEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
