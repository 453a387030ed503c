/*
 * Pairs a name with a long time value, both set at construction and read through getters.
 */
package com.iqiyi.commonwidget.model;

public class NamedTime {
    public NamedTime(String name, long time) {
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    private String name;
    private long time;
}
