/*
 * Resizes the owning AutoResizeImageView to each final image, after the base listener has handled
 * it.
 */
package com.velreren.qyui.view;

import android.graphics.drawable.Animatable;

import com.facebook.imagepipeline.image.ImageInfo;

class FinalImageSetListener extends QyUiImageView.DelegatingControllerListener {
    final AutoResizeImageView owner;

    FinalImageSetListener(AutoResizeImageView view) {
        // Qualified super call, because the base listener is an inner class bound to this view.
        view.super();
        owner = view;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

        super.onFinalImageSet(id, imageInfo, animatable);
        owner.adjustSizeToImage(imageInfo, owner.imageReference);
    }
}
