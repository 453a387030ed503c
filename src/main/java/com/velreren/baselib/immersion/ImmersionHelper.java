package com.velreren.baselib.immersion;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A screen's immersive status bar, over the served ImmersionBar library: the status bar is made
 * see-through and the screen's mask view (a view under it, e.g. a skin status bar) is sized to it,
 * so the mask's colour shows as the status bar's. One helper a screen: of() gives the screen's own
 * until destroy() drops it.
 */
public final class ImmersionHelper {

    private static final Map<Activity, ImmersionHelper> HELPERS = new WeakHashMap<>();

    private final Activity activity;
    private int statusBarMaskId;

    private ImmersionHelper(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionHelper of(Activity activity) {
        synchronized (HELPERS) {
            ImmersionHelper helper = HELPERS.get(activity);
            if (helper == null) {
                helper = new ImmersionHelper(activity);
                HELPERS.put(activity, helper);
            }
            return helper;
        }
    }

    /** The view (by id) that stands under the status bar; it is given the status bar's height. */
    public ImmersionHelper setStatusBarMask(int viewId) {
        statusBarMaskId = viewId;
        return this;
    }

    public void init() {
        ImmersionBar bar = ImmersionBar.with(activity).transparentStatusBar();
        if (statusBarMaskId != 0) {
            bar.statusBarView(statusBarMaskId);
        }
        bar.init();
    }

    /** The screen is going: its helper is dropped (the library releases the screen's bar itself). */
    public void destroy() {
        synchronized (HELPERS) {
            HELPERS.remove(activity);
        }
    }
}
