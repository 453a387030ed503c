package com.velreren.animation.layer.model;

import com.google.gson.annotations.SerializedName;

/**
 * Size (in dp) and centering of an element of a layer description, as read from its JSON.
 */
public class LayoutElement {
    @SerializedName("width")
    protected int width;
    @SerializedName("height")
    protected int height;
    @SerializedName("centerHorizontal")
    protected boolean centerHorizontal;
    @SerializedName("centerVertical")
    protected boolean centerVertical;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isCenterHorizontal() {
        return centerHorizontal;
    }

    public boolean isCenterVertical() {
        return centerVertical;
    }
}
