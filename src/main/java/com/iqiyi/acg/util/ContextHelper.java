/*
 * Unwraps a context to its original one, or falls back to the player's application context when
 * given null.
 */
package com.iqiyi.acg.util;

import android.content.Context;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class ContextHelper {

    // 取出被包装前的原始 Context，为空时使用应用 Context
    public static Context getBaseContext(Context context) {
        return context!=null ? ContextUtils.getOriginalContext(context):PlayerSettings.appContext;
    }
}
