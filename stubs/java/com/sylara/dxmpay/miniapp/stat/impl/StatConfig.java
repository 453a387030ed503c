// Stand-in for the wallet SDK's statistics settings (not served).
package com.sylara.dxmpay.miniapp.stat.impl;

import android.content.Context;

public class StatConfig {
    private static StatConfig instance;

    public static synchronized StatConfig getInstance(Context context) {
        if (instance == null) {
            instance = new StatConfig();
        }
        return instance;
    }
}
