/*
 * Hands out a view for a layout resource id: a cached view is returned while it has no parent,
 * otherwise a new one is inflated from the caller's context.
 */
package com.iqiyi.video.qyplayersdk.view.inflate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import org.velreren.android.corejar.debug.DebugLog;

public class LayoutInflaterHelper {

    private SparseArray<View> viewCache = new SparseArray<>();

    public LayoutInflaterHelper(@NonNull Context context) {
        context.getApplicationContext();
        new InflaterPreloader(context.getApplicationContext());
    }

    public View getView(Context mContext, int resource) {
        View view = viewCache.get(resource);
        // a cached view is only reused while it is not attached to a parent
        if (view == null || view.getParent() != null) {
            if (mContext != null) {
                DebugLog.log("LayoutInflaterHelper", "doSetContentView-syncInflate");
                // Inflated with no root and without attaching, so the new view starts with no
                // parent; if the context is null, the cached entry is returned instead, and it may
                // be null.
                return LayoutInflater.from(mContext).inflate(resource, null, false);
            }
        }
        return view;
    }


}
