/*
 * Global switches; showLiveInfo in the presenter does nothing unless debugLogEnabled is true.
 */
package com.iqiyi.video.qyplayersdk.debuginfo;

public class DebugFlags
{
    public static boolean debugInfoEnabled;
    public static boolean debugLogEnabled;
}
