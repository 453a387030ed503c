package com.velreren.animation.layer.model.widget;

import android.content.Context;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.velreren.animation.layer.model.LayoutElement;

/**
 * An element of a layer that shows as one view; the subclass creates the view, obtainView fills it.
 */
public abstract class Widget extends LayoutElement {
    @SerializedName("type")
    protected String type;

    protected abstract View createView(Context context);

    public View obtainView(Context context) {
        return createView(context);
    }

    public String getType() {
        return type;
    }
}
