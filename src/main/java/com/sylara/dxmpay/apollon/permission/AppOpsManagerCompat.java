/*
 * Chooses once, when the class is first loaded, between a nested variant for API level 23 (Android
 * M) and above and a base variant for older versions. The class itself cannot be instantiated from
 * outside.
 */
package com.sylara.dxmpay.apollon.permission;

import android.os.Build;

public final class AppOpsManagerCompat {

    private static class AppOpsManagerImpl {

    }


    private static class AppOpsManager23 extends AppOpsManagerImpl {

        private AppOpsManager23() {
        }
    }

    private AppOpsManagerCompat() {
    }

    static {
        // the created instance is not kept
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new AppOpsManager23();
        } else {
            new AppOpsManagerImpl();
        }
    }

}
