package com.iqiyi.finance.commonforpay.state.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One state a page can show over its content (loading, error...). Its view is made the first
 * time the state is shown and kept after that.
 */
public abstract class State {
    private View view;

    protected abstract View onCreateView(Context context, ViewGroup parent);

    public View getView(Context context, ViewGroup parent) {
        if (view == null) {
            view = onCreateView(context, parent);
        }
        return view;
    }

    public View getView() {
        return view;
    }
}
