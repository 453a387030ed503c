/*
 * Process-wide visibility mode; HotPageFragment counts a tab as visible only at 2.
 */
package com.iqiyi.acg.comichome.channel;

public class PageStateHolder {
    public static int visibilityMode;
}
