/*
 * Builds a dotted package name by replacing each '|' with '.'.
 */
package com.velreren.financesdk.forpay.constants;

public class PackageNames {
    public static final String PACKAGE_NAME = "com|qiyi|video".replace('|', '.');

    static {
        "tv|pps|mobile".replace('|', '.');
    }
}
