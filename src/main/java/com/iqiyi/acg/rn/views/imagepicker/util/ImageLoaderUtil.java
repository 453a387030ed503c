/*
 * Builds a Fresco request for a local path or a uri string and attaches it to the zoom view
 * through a new controller. When the decoded picture arrives, its size is handed to the view.
 */
package com.iqiyi.acg.rn.views.imagepicker.util;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;

import java.io.File;

/**
 * Loads a picked picture into the zoomable view, decoded at most at the screen's size; once the
 * picture is there the view learns its size, so zooming starts from the whole picture.
 */
public final class ImageLoaderUtil {
    private ImageLoaderUtil() {
    }

    public static void loadImageWithZoom(final PhotoDraweeView view, String path, int maxWidth, int maxHeight) {
        // A null path leaves the view's current picture as it is.
        if (path == null) {
            return;
        }
        // A path such as /sdcard/a.jpg becomes a file uri; anything else, such as a content uri
        // string, is parsed as given.
        Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resizing needs both bounds, so a zero or negative width or height decodes the picture at
        // full size.
        if (maxWidth > 0 && maxHeight > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(maxWidth, maxHeight));
        }
        ImageRequest request = requestBuilder.build();
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setImageRequest(request);
        // Passing the view's current controller lets Fresco reuse it instead of creating a new
        // one.
        controller.setOldController(view.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageInfo != null) {
                    view.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }
        });
        view.setController(controller.build());
    }
}
