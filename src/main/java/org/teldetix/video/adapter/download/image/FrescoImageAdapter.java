/*
 * Loads images into a PlayerDraweView through the Fresco pipeline on behalf of BaseImageLoader.
 * Each overload first calls the base class version, then builds a Drawee controller for the URL
 * with animations playing automatically and sets it on the view. The listener overload maps
 * Fresco's final-image and failure events onto ImageListener. The overloads that take LoadOptions
 * go to configureHierarchy when options are given and to the plain two-argument load when they are
 * null.
 */
package org.teldetix.video.adapter.download.image;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

import org.teldetix.video.image.BaseImageLoader;
import org.teldetix.video.image.ImageInfo2;
import org.teldetix.video.image.ImageListener;
import org.teldetix.video.image.LoadOptions;
import org.teldetix.video.image.view.PlayerDraweView;

@SuppressWarnings("unused")
public class FrescoImageAdapter extends BaseImageLoader {

    @Override
    public void loadImage(PlayerDraweView imageView, String url) {
        super.loadImage(imageView, url);
        // An empty or null URL, or a null view, stops after the base call without touching the
        // view.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (imageView == null) {
            return;
        }

        DraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(url)
                        .build();

        // Setting a new controller replaces the view's previous one, so a reused view shows the
        // latest URL.
        imageView.setController(draweeController);
    }

    @Override
    public void loadImage(PlayerDraweView imageView, final String url, final ImageListener listener) {
        super.loadImage(imageView, url, listener);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (imageView == null) {
            return;
        }

        ControllerListener controllerListener =
                new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable animatable) {
                        // The listener is checked inside Fresco's callback, so a null listener
                        // still lets the image load and show.
                        if (listener == null){
                            return;
                        }

                        ImageInfo2.Builder builder = new ImageInfo2.Builder();
                        // Without image info the listener still gets success, with an ImageInfo2
                        // that has no size and no URL.
                        if (imageInfo != null){
                            builder.height(imageInfo.getHeight());
                            builder.width(imageInfo.getWidth());
                            builder.url(url);
                        }

                        listener.onSuccess(builder.build());
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (listener != null){
                            // Every failure is reported as -1, whatever the throwable was.
                            listener.onError(-1);
                        }
                    }
                };

        DraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setControllerListener(controllerListener)
                        .setUri(url)
                        .build();

        imageView.setController(draweeController);
    }


    @Override
    public void loadImage(PlayerDraweView imageView, String url, LoadOptions options) {
        super.loadImage(imageView, url, options);
        // Null options fall back to the two-argument load.
        if (options != null) {
            configureHierarchy(imageView, options);
        } else {
            loadImage(imageView, url);
        }
    }

    @Override
    public void loadImage(PlayerDraweView imageView, String url, ImageListener listener, LoadOptions options) {
        super.loadImage(imageView, url, listener, options);
        if (options != null) {
            configureHierarchy(imageView, options);
        } else {
            // With null options the two-argument load is used, so the listener given here receives
            // no events.
            loadImage(imageView, url);
        }
    }

    private void configureHierarchy(PlayerDraweView imageView, LoadOptions options) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(imageView.getResources());
        builder.build();

        options.isEnabled();
        // the built hierarchy is never applied; loading with options always ends here
        throw new NullPointerException();
    }
}
