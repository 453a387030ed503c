/*
 * Holds process-wide static settings: an auto-resize flag that starts false and a default fade
 * duration that starts at 300. Each is read and written only through its static getter and setter.
 */
package com.facebook.imagepipeline.qiyi;

/**
 * Fresco 扩展功能配置
 */
public class QiyiFrescoConfig {
    
    public static boolean getAutoResizeopen() {
        return mAutoResizeopen;
    }

    public static void setAutoResizeopen(boolean autoResizeopen) {
        QiyiFrescoConfig.mAutoResizeopen = autoResizeopen;
    }

    private static boolean mAutoResizeopen;
    
    public static int getDefaultFadeDuring() {
        return mDefaultFadeDuring;
    }

    public static void setDefaultFadeDuring(int defaultFadeDuring) {
        QiyiFrescoConfig.mDefaultFadeDuring = defaultFadeDuring;
    }

    private static int mDefaultFadeDuring = 300;
}
