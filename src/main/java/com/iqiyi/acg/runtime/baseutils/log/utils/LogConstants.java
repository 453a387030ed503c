/*
 * Shared, non-final static log settings: a current level, two level numbers and two marker
 * strings.
 */
package com.iqiyi.acg.runtime.baseutils.log.utils;

public class LogConstants {
    public static int currentLevel = 0;

    public static int levelVerbose = 1;
    public static int levelDebug = 2;
    public static String sourceTag = "from_Alex";
    public static String sentinel = "!~abc~!";
}
