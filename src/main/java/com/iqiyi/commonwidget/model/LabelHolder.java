/*
 * Wraps one label string that is set once at construction.
 */
package com.iqiyi.commonwidget.model;

public class LabelHolder {
    private String text;

    public LabelHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
