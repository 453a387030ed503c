/*
 * Holds three public static integer mode values: zero, one and two.
 */
package com.iqiyi.commonwidget.feed;

public class FeedItemModes {

    public static int MODE_DEFAULT = 0;
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;

}
