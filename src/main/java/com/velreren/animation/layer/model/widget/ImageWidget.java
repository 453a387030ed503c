/*
 * Supplies a plain ImageView as this widget's view and fills it from the widget's url when the
 * view is obtained.
 */
package com.velreren.animation.layer.model.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;
import com.velreren.animation.layer.ImageLoaderManager;

public class ImageWidget extends Widget {
    @SerializedName("url")
    private String url;

    public View createView(Context context) {
        return new ImageView(context);
    }

    public String getUrl() {
        return url;
    }

    public View obtainView(Context context) {
        ImageView localImageView = (ImageView) super.obtainView(context);
        // Loading goes through the shared ImageLoaderManager singleton's loader, which is given
        // this url and the target view.
        ImageLoaderManager.getInstance().getImageLoader().load(url, localImageView);
        return localImageView;
    }
}
