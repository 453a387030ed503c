/*
 * Returns one fixed comma-separated id string from a static getter.
 */
package com.iqiyi.acg.collectioncomponent;

public class DefaultIds {
    public static String getDefaultIds() {
        return "1,2,3";
    }
}
