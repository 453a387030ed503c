/*
 * Chooses whether the 3.0 open-service hosts point at production, QA or development. The choice is
 * stored as an enum name in preferences through HCPrefUtils and read back on every get. It is only
 * honoured while sIsDebugMode is true; otherwise the production hosts are returned. init must
 * supply a Context before get, set or killImApp are called, since all three use the stored
 * context.
 */
package com.iqiyi.hcim.http;

import android.content.Context;

import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;

import java.util.Arrays;

public class EnvironmentHelper {

    /**
     * isDemo compares the running app's package name against these entries by exact match.
     */
    private static final String[] DEMO_APP_ID_SET = new String[]{
            "com.iqiyi.imapp",
            "com.iqiyi.pushdemo",
            "com.stzs.im",
            "com.iqiyi.kepler"
    };

    private static boolean sIsDebugMode;
    private static Context sContext;

    public enum Type {
        PRODUCTION, QUALITY_ASSURANCE, DEVELOPMENT;

        /**
         * A name that is not an exact constant falls back to PRODUCTION, because valueOf throws
         * and the catch absorbs it. This covers null (valueOf throws a NullPointerException),
         * wrong case and unknown text: "development" becomes PRODUCTION, while "DEVELOPMENT"
         * becomes DEVELOPMENT.
         */
        public static Type parse(String type) {
            try {
                return Type.valueOf(type);
            } catch (Exception ex) {
                return Type.PRODUCTION;
            }
        }
    }

    public static Type get() {
        String type = HCPrefUtils.getEnvironment(sContext);
        L.d("EnvironmentHelper get: " + type);
        return Type.parse(type);
    }

    public static String getOpenApiHost() {
        // With debug mode off, or with PRODUCTION stored, no case matches and control falls
        // through to the production host. The other two host getters follow the same pattern.
        if (sIsDebugMode) {
            switch (get()) {
                case QUALITY_ASSURANCE: return ApiConst.HOST_OPEN_API_QA;
                case DEVELOPMENT: return ApiConst.HOST_OPEN_API_DEV;
            }
        }
        return ApiConst.HOST_OPEN_API_PROD;
    }

    public static String getOpenAuthHost() {
        if (sIsDebugMode) {
            switch (get()) {
                case QUALITY_ASSURANCE: return ApiConst.HOST_OPEN_AUTH_QA;
                case DEVELOPMENT: return ApiConst.HOST_OPEN_AUTH_DEV;
            }
        }
        return ApiConst.HOST_OPEN_AUTH_PROD;
    }

    public static String getOpenHistoryHost() {
        if (sIsDebugMode) {
            switch (get()) {
                case QUALITY_ASSURANCE: return ApiConst.HOST_OPEN_HISTORY_QA;
                case DEVELOPMENT: return ApiConst.HOST_OPEN_HISTORY_DEV;
            }
        }
        return ApiConst.HOST_OPEN_HISTORY_PROD;
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static boolean isDebugMode() {
        return sIsDebugMode;
    }
    
    public static boolean isDemo(Context context) {
        return Arrays.asList(DEMO_APP_ID_SET).contains(context.getPackageName());
    }

    public static void killImApp() {
        // Ends the current process only when it runs inside one of the demo packages; in any other
        // app this does nothing.
        if (isDemo(sContext)) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static void set(Type type) {
        L.d("EnvironmentHelper get: " + type.name());
        // Stores the exact enum name so that Type.parse can turn it back into the same constant.
        HCPrefUtils.setEnvironment(sContext, type.name());
    }

}
