/*
 * Runs the stored Initializable when one is present, logging either outcome; PayManager's getters
 * call this whenever a provider is null.
 */
package com.iqiyi.basepay.pay;

import com.iqiyi.basepay.log.LogUtil;

public class InitLauncher {

    private static Initializable initializer;

    public static void initialize() {
        if (initializer != null) {
            LogUtil.logDebug("janedoe","init ok");
            initializer.init();
        } else {
            LogUtil.logDebug("janedoe","init no");
        }
    }
}
