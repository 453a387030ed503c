// Stand-in for the wallet SDK's remote configuration (not served): holds the application
// context; no configuration is fetched.
package com.sylara.dxmpay.config;

import android.content.Context;

public class CfgManager {
    private static final CfgManager INSTANCE = new CfgManager();
    private static Context appContext;

    public static CfgManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * No remote configuration is ever fetched, so there is none of any kind.
     */
    public <T> T getConfig(Class<T> type) {
        return null;
    }
}
