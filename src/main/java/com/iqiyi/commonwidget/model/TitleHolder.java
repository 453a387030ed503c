/*
 * Wraps one title string that is set once at construction.
 */
package com.iqiyi.commonwidget.model;

public class TitleHolder {
    private String title;

    public TitleHolder(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
