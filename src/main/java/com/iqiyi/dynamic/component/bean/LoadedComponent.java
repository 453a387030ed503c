package com.iqiyi.dynamic.component.bean;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * A component that is installed and loaded: its class loader, and the context and activity
 * attributes its screens take.
 */
public class LoadedComponent {
    private final ComponentInfo info;
    private final ClassLoader classLoader;

    public LoadedComponent(ComponentInfo info, ClassLoader classLoader) {
        this.info = info;
        this.classLoader = classLoader;
    }

    public ComponentInfo getInfo() {
        return info;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /** The base context, with the component's class loader. */
    public Context createContext(Context base) {
        return new ContextWrapper(base) {
            @Override
            public ClassLoader getClassLoader() {
                return classLoader;
            }
        };
    }

    /** The activity's declared theme, else the application's. */
    public int getThemeResId(Activity activity) {
        ActivityInfo ai = activityInfo(activity);
        return ai != null ? ai.getThemeResource() : activity.getApplicationInfo().theme;
    }

    /** The activity's declared label, 0 where it has none. */
    public int getLabelResId(Activity activity) {
        ActivityInfo ai = activityInfo(activity);
        return ai != null ? ai.labelRes : 0;
    }

    private static ActivityInfo activityInfo(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(new ComponentName(activity, activity.getClass()), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
