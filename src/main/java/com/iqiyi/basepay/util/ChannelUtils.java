/*
 * Returns the channel unchanged, or a fixed default when StringUtils2 reports it empty.
 */
package com.iqiyi.basepay.util;

public class ChannelUtils {
    public static String getChannelOrDefault(String channel) {
        if (StringUtils2.isEmpty(channel)) return "android-iqiyi";
        return channel;
    }
}
