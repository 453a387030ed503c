/*
 * Compares dotted version strings segment by segment and returns a negative, zero or positive
 * value, as a Comparator does.
 */
package com.velreren.qyui.util;

import android.text.TextUtils;

/**
 * 版本号比较器
 */
public class VersionComparator {


    public static int compareVersions(String version1, String version2) {

        //如果两个字符串相等，则前面两个一定相等
        if (TextUtils.equals(version1, version2)) {
            return 0;
        }

        // null sorts before any non-null version.
        if (version1 == null) {
            return -1;
        } else if (version2 == null) {
            return 1;
        }

        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");

        int shortestLength = Math.min(version1Array.length, version2Array.length);

        int comparisonResult = 0;

        for (int i = 0; i < shortestLength; i++) {
            //如果长度不相等，则对应的版本号肯定不相同
            comparisonResult = version1Array[i].length() - version2Array[i].length();

            if (comparisonResult != 0) {
                break;
            }

            comparisonResult = version1Array[i].compareTo(version2Array[i]);
            if (comparisonResult != 0) {
                break;
            }
        }

        if (comparisonResult == 0) {
            // When all shared segments match, the version with more segments is greater: "1.2.1"
            // beats "1.2".
            comparisonResult = version1Array.length - version2Array.length;
        }

        return comparisonResult;
    }

}
