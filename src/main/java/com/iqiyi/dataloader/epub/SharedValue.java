/*
 * Holds one static string that any caller can replace through setValue.
 */
package com.iqiyi.dataloader.epub;

public class SharedValue {
    public static String value;

    public static void setValue(String s) {
        value = s;
    }
}
