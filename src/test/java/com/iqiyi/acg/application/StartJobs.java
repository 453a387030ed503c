package com.iqiyi.acg.application;

/** The start's classes by name: its tests run once they are in the build. */
public final class StartJobs {
    public static final String APPLICATION = "com.iqiyi.acg.application.ComicsApplication";
    public static final String SPLASH = "com.iqiyi.acg.biz.cartoon.splash.SplashActivity";
    public static final String MAIN = "com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity";
    public static final String TRIGGER = "com.iqiyi.acg.biz.cartoon.activity.TriggerActivity";

    private StartJobs() {
    }

    public static boolean inBuild(String name) {
        try {
            Class.forName(name, false, StartJobs.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends android.app.Activity> activity(String name) throws ClassNotFoundException {
        return (Class<? extends android.app.Activity>) Class.forName(name);
    }
}
