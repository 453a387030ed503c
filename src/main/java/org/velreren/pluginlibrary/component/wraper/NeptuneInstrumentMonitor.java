/*
 * Wraps activity creation and lifecycle callbacks so that each call is timed by
 * PluginTimeConsumeMonitor when the time-consumption monitor is enabled in the Neptune config and
 * the activity is the proxy InstrActivityProxy. The timing is recorded under a label, the phase
 * name and the class and package parsed from the intent. Any other activity goes straight to the
 * same call without timing. The overriding methods forward to the abstract *Real hooks or to
 * PluginInstrument. The package-private ByHostInstr variants forward to the host Instrumentation
 * in mHostInstr.
 */
package org.velreren.pluginlibrary.component.wraper;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.pluginlibrary.Neptune;
import org.velreren.pluginlibrary.debug.PluginTimeConsumeMonitor;
import org.velreren.pluginlibrary.utils.IntentUtils;

public abstract class NeptuneInstrumentMonitor extends PluginInstrument {
    NeptuneInstrumentMonitor(Instrumentation hostInstr) {
        super(hostInstr);
    }

    /**
     * When the intent yields an empty entry at index 1, the full component name string is used
     * instead; callers pass index 1 to the monitor before index 0.
     */
    private String[] getTargetClass(final Activity activity) {
        String[] result = IntentUtils.parsePkgAndClsFromIntent(activity.getIntent());
        if (TextUtils.isEmpty(result[1]) && activity.getComponentName() != null) {
            result[1] = activity.getComponentName().toString();
        }
        return result;
    }

    /**
     * The ternary binds after &&, so this is true unless both the name check and the config flag
     * hold; contains is needed because ComponentName.toString wraps the name as
     * ComponentInfo{package/class}.
     */
    private boolean isNotPluginActivity(final Activity activity) {
        boolean result = activity.getComponentName().toString().
                contains("org.velreren.pluginlibrary.component.InstrActivityProxy") &&
                Neptune.getConfig().isEnableTimeConsumeMonitor() ? false : true;
        return result;
    }

    /**
     * Applies the same test to a raw class name, where startsWith works because that name has no
     * wrapper.
     */
    private boolean isPluginActivity(final String className) {
        boolean result = className.startsWith("org.velreren.pluginlibrary.component.InstrActivityProxy") &&
                Neptune.getConfig().isEnableTimeConsumeMonitor() ? true : false;
        return result;
    }

    @Override
    public void callActivityOnCreate(final Activity activity, final Bundle icicle) {
        if (isNotPluginActivity(activity)) {
            callActivityOnCreateReal(activity, icicle);
            return;
        }
        final String[] targetClass = getTargetClass(activity);
        // The real call is placed in a Runnable handed to the monitor; activity and icicle are
        // final so the anonymous class can capture them.
        PluginTimeConsumeMonitor.getInstance().run("Neptune", "onCreate",
                targetClass[1], targetClass[0],
                new Runnable() {
                    @Override
                    public void run() {
                        callActivityOnCreateReal(activity, icicle);
                    }
                });
    }

    /**
     * Skips the *Real hook and calls the host Instrumentation directly, but applies the same proxy
     * check first.
     */
    void callActivityOnCreateByHostInstr(final Activity activity, final Bundle bundle) {
        if (isNotPluginActivity(activity)) {
            mHostInstr.callActivityOnCreate(activity, bundle);
            return;
        }
        final String[] targetClass = getTargetClass(activity);
        PluginTimeConsumeMonitor.getInstance().run("Plugin", "onCreate",
                targetClass[1], targetClass[0],
                new Runnable() {
                    @Override
                    public void run() {
                        mHostInstr.callActivityOnCreate(activity, bundle);
                    }
                });
    }

    @Override
    public void callActivityOnDestroy(final Activity activity) {
        if (isNotPluginActivity(activity)) {
            callActivityOnDestroyReal(activity);
            return;
        }
        final String[] targetClass = getTargetClass(activity);
        PluginTimeConsumeMonitor.getInstance().run("Neptune", "onDestroy",
                targetClass[1], targetClass[0],
                new Runnable() {
                    @Override
                    public void run() {
                        callActivityOnDestroyReal(activity);
                    }
                });
    }

    void callActivityOnDestroyByHostInstr(final Activity activity) {
        if (isNotPluginActivity(activity)) {
            mHostInstr.callActivityOnDestroy(activity);
            return;
        }
        final String[] targetClass = getTargetClass(activity);
        PluginTimeConsumeMonitor.getInstance().run("Plugin", "onDestroy",
                targetClass[1], targetClass[0],
                new Runnable() {
                    @Override
                    public void run() {
                        mHostInstr.callActivityOnDestroy(activity);
                    }
                });
    }

    @Override
    public void callActivityOnPause(final Activity activity) {
        if (isNotPluginActivity(activity)) {
            super.callActivityOnPause(activity);
            return;
        }
        final String[] targetClass = getTargetClass(activity);
        PluginTimeConsumeMonitor.getInstance().run("Plugin", "onPause",
                targetClass[1], targetClass[0],
                new Runnable() {
                    @Override
                    public void run() {
                        // The qualified NeptuneInstrumentMonitor.super is required here, because a
                        // bare super inside the anonymous Runnable would refer to the Runnable's
                        // own superclass.
                        NeptuneInstrumentMonitor.super.callActivityOnPause(activity);
                    }
                });
    }

    @Override
    public void callActivityOnRestart(final Activity activity) {
        if (isNotPluginActivity(activity)) {
            super.callActivityOnRestart(activity);
            return;
        }
        final String[] targetClass = getTargetClass(activity);
        PluginTimeConsumeMonitor.getInstance().run("Plugin", "onRestart",
                targetClass[1], targetClass[0],
                new Runnable() {
                    @Override
                    public void run() {
                        NeptuneInstrumentMonitor.super.callActivityOnRestart(activity);
                    }
                });
    }

    @Override
    public void callActivityOnRestoreInstanceState(final Activity activity,
                                                   final Bundle savedInstanceState) {
        if (isNotPluginActivity(activity)) {
            callActivityOnRestoreInstanceStateReal(activity, savedInstanceState);
            return;
        }
        final String[] targetClass = getTargetClass(activity);
        PluginTimeConsumeMonitor.getInstance().run("Neptune", "onRestoreInstanceState",
                targetClass[1], targetClass[0],
                new Runnable() {
                    @Override
                    public void run() {
                        callActivityOnRestoreInstanceStateReal(activity, savedInstanceState);
                    }
                });
    }

    void callActivityOnRestoreInstanceStateByHostInstr(final Activity activity,
                                                       final Bundle savedInstanceState) {
        if (isNotPluginActivity(activity)) {
            mHostInstr.callActivityOnRestoreInstanceState(activity, savedInstanceState);
            return;
        }
        final String[] targetClass = getTargetClass(activity);
        PluginTimeConsumeMonitor.getInstance().run("Plugin", "onRestoreInstanceState",
                targetClass[1], targetClass[0],
                new Runnable() {
                    @Override
                    public void run() {
                        mHostInstr.callActivityOnRestoreInstanceState(activity, savedInstanceState);
                    }
                });
    }

    @Override
    public void callActivityOnResume(final Activity activity) {
        if (isNotPluginActivity(activity)) {
            super.callActivityOnResume(activity);
            return;
        }
        final String[] targetClass = getTargetClass(activity);
        PluginTimeConsumeMonitor.getInstance().run("Plugin", "onResume",
                targetClass[1], targetClass[0],
                new Runnable() {
                    @Override
                    public void run() {
                        NeptuneInstrumentMonitor.super.callActivityOnResume(activity);
                    }
                });
    }

    @Override
    public void callActivityOnStart(final Activity activity) {
        if (isNotPluginActivity(activity)) {
            super.callActivityOnStart(activity);
            return;
        }
        final String[] targetClass = getTargetClass(activity);
        PluginTimeConsumeMonitor.getInstance().run("Plugin", "onStart",
                targetClass[1], targetClass[0],
                new Runnable() {
                    @Override
                    public void run() {
                        NeptuneInstrumentMonitor.super.callActivityOnStart(activity);
                    }
                });
    }

    @Override
    public void callActivityOnStop(final Activity activity) {
        if (isNotPluginActivity(activity)) {
            super.callActivityOnStop(activity);
            return;
        }
        final String[] targetClass = getTargetClass(activity);
        PluginTimeConsumeMonitor.getInstance().run("Plugin", "onStop",
                targetClass[1], targetClass[0],
                new Runnable() {
                    @Override
                    public void run() {
                        NeptuneInstrumentMonitor.super.callActivityOnStop(activity);
                    }
                });
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException,
            IllegalAccessException, ClassNotFoundException {
        Activity act = null;
        // The check uses the className argument, since no activity object exists yet whose
        // component name could be tested.
        if (isPluginActivity(className)) {
            long logStart = PluginTimeConsumeMonitor.getInstance().logStart();
            act = newActivityReal(cl, className, intent);
            // The target comes from the intent argument, not from the new activity.
            final String[] targetClass = IntentUtils.parsePkgAndClsFromIntent(intent);
            PluginTimeConsumeMonitor.getInstance().logEnd("Neptune", "newActivity",
                    targetClass[1], targetClass[0], logStart);
        } else {
            act = newActivityReal(cl, className, intent);
        }
        return act;
    }

    /**
     * Mirrors newActivity through mHostInstr and also labels its timing "Neptune".
     */
    Activity newActivityByHostInstr(ClassLoader cl, String className, Intent intent)
            throws InstantiationException,
            IllegalAccessException, ClassNotFoundException {
        Activity act = null;
        if (isPluginActivity(className)) {
            long logStart = PluginTimeConsumeMonitor.getInstance().logStart();
            act = mHostInstr.newActivity(cl, className, intent);
            final String[] targetClass = IntentUtils.parsePkgAndClsFromIntent(intent);
            PluginTimeConsumeMonitor.getInstance().logEnd("Neptune", "newActivity",
                    targetClass[1], targetClass[0], logStart);
        } else {
            act = mHostInstr.newActivity(cl, className, intent);
        }
        return act;
    }

    /**
     * Subclasses implement these hooks for the overriding route; each is reached whether or not
     * the call is timed.
     */
    abstract void callActivityOnCreateReal(final Activity activity, final Bundle icicle);
    abstract void callActivityOnDestroyReal(final Activity activity);
    abstract void callActivityOnRestoreInstanceStateReal(final Activity activity,
                                                         final Bundle savedInstanceState);
    abstract Activity newActivityReal(ClassLoader cl, String className, Intent intent)
            throws InstantiationException,
            IllegalAccessException, ClassNotFoundException;
}
