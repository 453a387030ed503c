/*
 * Superclass whose constructor takes a long id; TopicItem passes its topic's id here.
 */
package com.iqiyi.commonwidget.model;

public class IdHolder {
    public IdHolder(long id) {
    }
}
