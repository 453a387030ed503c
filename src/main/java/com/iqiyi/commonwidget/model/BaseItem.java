/*
 * Holds one text value with no setter; the other item types extend it.
 */
package com.iqiyi.commonwidget.model;

public class BaseItem {
    private String text;

    public BaseItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
