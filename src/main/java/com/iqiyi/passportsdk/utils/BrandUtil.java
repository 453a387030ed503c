/*
 * Maps Build.BRAND to a small enum and then to an integer code: Huawei gives 0, Samsung gives 1,
 * and anything else gives -1.
 */
package com.iqiyi.passportsdk.utils;

import android.annotation.SuppressLint;
import android.os.Build;

@SuppressLint("NewApi")
public class BrandUtil {
    public static enum Brand {
        UNKNOWN,
        SAMSUNG,
        HUAWEI
    }

    public static int getBrandCode() {
        return toBrandCode(detectBrand());
    }

    public static Brand detectBrand() {
        String sbrand = android.os.Build.BRAND;
        // Matching ignores case but must be exact, so a value such as "samsung-x" stays UNKNOWN.
        if (sbrand.equalsIgnoreCase("samsung")) {
            return Brand.SAMSUNG;
        } else if (sbrand.equalsIgnoreCase("Huawei")) {
            return Brand.HUAWEI;
        } else {
            return Brand.UNKNOWN;
        }
    }

    public static int toBrandCode(Brand brand) {
        switch (brand) {
            case HUAWEI:
                return 0;
            case SAMSUNG:
                return 1;
            default:
                return -1;
        }
    }
}
