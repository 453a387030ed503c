/*
 * Wraps one text string that is set once at construction.
 */
package com.iqiyi.commonwidget.model;

public class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
