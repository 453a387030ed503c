package com.iqiyi.acg.runtime.baseutils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Carries a page's rpage (its own name in statistics) and its rpage source (the page it was opened
 * from) on views, intents, activities and presenters. A view without its own source takes the one
 * of the nearest parent that has it.
 */
public class RPageUtils {
    public static final String EXTRA_RPAGE_SOURCE = "rpage_source";

    private static final Map<View, String> viewRPages = new WeakHashMap<>();
    private static final Map<View, String> viewSources = new WeakHashMap<>();
    private static final Map<Object, String> boundPages = new WeakHashMap<>();

    public static synchronized void setRPageTag(View view, String rPage) {
        if (view != null) {
            viewRPages.put(view, rPage);
        }
    }

    public static synchronized void setRPageSource(View view, String rPageSource) {
        if (view != null) {
            viewSources.put(view, rPageSource);
        }
    }

    /** The source set on the view or its nearest parent that has one; null when none has. */
    public static synchronized String getRPageSource(View view) {
        Object current = view;
        while (current instanceof View) {
            String source = viewSources.get(current);
            if (source != null) {
                return source;
            }
            ViewParent parent = ((View) current).getParent();
            current = parent;
        }
        return null;
    }

    /** Tells the started page where it was opened from, unless the intent already says so. */
    public static void attachRPageSource(Intent intent, String rPageSource) {
        if (intent == null || TextUtils.isEmpty(rPageSource) || intent.hasExtra(EXTRA_RPAGE_SOURCE)) {
            return;
        }
        intent.putExtra(EXTRA_RPAGE_SOURCE, rPageSource);
    }

    public static synchronized void bindActivityPage(Activity activity, String rPage) {
        if (activity != null) {
            boundPages.put(activity, rPage);
        }
    }

    public static synchronized void bindPresenterPage(Object presenter, String rPage) {
        if (presenter != null) {
            boundPages.put(presenter, rPage);
        }
    }
}
