/*
 * Describes one call to a component: caller id, target component id, optional action, a Bundle of
 * params and an async flag. Only the data string can change after construction. The shown
 * interceptors redirect a request by building a new one instead of changing it.
 */
package com.iqiyi.acg.march.bean;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class MarchRequest {
    private final Context context;
    private final long callerId;
    private final Bundle params;
    private final String componentId;
    private final String action;
    private final boolean async;

    private String data;

    /**
     * Leaves data null, so a request rebuilt through this constructor loses any data set earlier.
     */
    public MarchRequest(Context context, long callerId, Bundle params, String componentId, String action, boolean async) {
        this(context, callerId, params, componentId, action, async, null);
    }

    public MarchRequest(Context context, long callerId, Bundle params, String componentId, String action, boolean async, String data) {
        this.context = context;
        this.callerId = callerId;
        this.params = params;
        this.componentId = componentId;
        this.action = action;
        this.async = async;
        this.data = data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getCallerId() {
        return callerId;
    }

    public String getComponentId() {
        return componentId;
    }

    /**
     * May be null; MarchResponse builds a request with a null context.
     */
    @Nullable
    public Context getContext() {
        return context;
    }

    public String getData() {
        return data;
    }

    public String getAction() {
        return action;
    }

    /**
     * Returns defaultValue when there is no Bundle at all; Bundle.getString also returns
     * defaultValue when the key is absent or maps to null.
     */
    public String getParam(@NonNull String name, String defaultValue) {
        if (params == null) {
            return defaultValue;
        }
        return params.getString(name, defaultValue);
    }

    public Bundle getParams() {
        return params;
    }

    public boolean isAsync() {
        return async;
    }

    /**
     * Omits action, async and data, so two requests that differ only in those print the same.
     */
    @Override
    public String toString() {
        return "MarchRequest{" +
                "mContext=" + context +
                ", mCallerId=" + callerId +
                ", mParams=" + params +
                ", mComponentId='" + componentId + '\'' +
                '}';
    }
}
