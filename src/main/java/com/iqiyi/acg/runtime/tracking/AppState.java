package com.iqiyi.acg.runtime.tracking;

import android.content.Context;

import com.iqiyi.acg.runtime.basemodel.PageTypeBean;

import java.util.List;

/**
 * Process-wide mutable state shared through static fields; nothing here is synchronized.
 */
public class AppState
{
    public static String channelId;
    public static Context context;
    /** The application context under the name many callers read; set beside {@link #context}. */
    public static Context appContext;
    public static PageTypeBean pageType;
    public static List<PageTypeBean.PageInfo> pageInfos;
    public static int retryCount;
    public static boolean debugMode;
    public static boolean enabled;
    /** Screens open each other with shared-element transitions only while this is set. */
    public static boolean sharedElementEnabled;
    /** Set while the main screen is gone (after its onDestroy), cleared when it is made. */
    public static boolean mainActivityDestroyed;
    
    static {
        // Set to true when the class is first loaded.
        AppState.enabled = true;
    }
    
    public static class AuthCode
    {
        public static String code;
        
        static {
            // The default value, assigned when AuthCode is first loaded.
            AuthCode.code = "A00000";
        }
    }
    
    public static class Counter
    {
        public static int count;
    }
}
