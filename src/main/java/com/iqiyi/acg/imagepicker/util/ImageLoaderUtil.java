/*
 * Loads local image files into Fresco drawee views. Both methods build a file URI from the path,
 * ask the pipeline to decode at the given width and height, and pass in the view's current
 * controller so Fresco can reuse it. loadFileImage also installs a hierarchy with a 300 ms fade, a
 * centred placeholder and a centre-cropped image. loadPhotoImage autoplays animations and, once
 * the final image is set, reports its real size to the photo view.
 */
package com.iqiyi.acg.imagepicker.util;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;

public class ImageLoaderUtil {

    public static void loadFileImage(SimpleDraweeView view, String filePath, int width, int height) {
        // The path is appended to the scheme prefix exactly as given, with no encoding.
        Uri uri = Uri.parse("file:///" + filePath);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(view.getResources());
        GenericDraweeHierarchy hierarchy = builder
                .setFadeDuration(300)
                .setPlaceholderImage(R.drawable.pick_image_default)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        view.setHierarchy(hierarchy);
        // ResizeOptions asks the pipeline to decode at about width by height instead of at full
        // size, which reduces memory use for thumbnails.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height)).build();
        // Passing the old controller lets Fresco reuse it instead of building a new one each time
        // a recycled view is loaded.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController());
        DraweeController controller = controllerBuilder.setImageRequest(imageRequest).build();
        view.setController(controller);
    }

    public static void loadPhotoImage(final PhotoDraweeView photoDraweeView, String filePath, int width, int height) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse("file:///" + filePath))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(photoDraweeView.getController())
                .setAutoPlayAnimations(true);
        // No hierarchy is set here, so the photo view keeps the one it already has.
        DraweeController controller = controllerBuilder.setImageRequest(imageRequest)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // imageInfo may be null per its annotation; in that case the view is not
                        // resized.
                        if (imageInfo == null)
                            return;
                        // Passes the decoded width and height so the photo view can fit and zoom
                        // against the image's real aspect ratio instead of the requested resize
                        // size.
                        photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }).build();
        photoDraweeView.setController(controller);
    }

}
