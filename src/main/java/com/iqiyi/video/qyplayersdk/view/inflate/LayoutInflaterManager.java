/*
 * Process-wide singleton whose inflate passes every request to one shared LayoutInflaterHelper, so
 * all callers share the same view cache.
 */
package com.iqiyi.video.qyplayersdk.view.inflate;

import android.content.Context;
import android.view.View;

import org.velreren.context.QyContext;

public class LayoutInflaterManager {
    private static final LayoutInflaterManager instance = new LayoutInflaterManager();

    private LayoutInflaterManager() {
    }

    public static final LayoutInflaterManager getInstance() {
        return instance;
    }

    /**
     * Built when the singleton is, so QyContext must already supply the app context when this
     * class is first used.
     */
    private LayoutInflaterHelper inflater = new LayoutInflaterHelper(QyContext.getAppContext());

    public View inflate(Context context, int layoutResID) {
        return inflater.getView(context, layoutResID);
    }
}
