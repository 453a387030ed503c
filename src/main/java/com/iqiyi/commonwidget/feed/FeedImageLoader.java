/*
 * Loads feed images into Fresco drawee views and also manages the views' sizes and Fresco's memory
 * cache. The auto-play loader builds the high-resolution and low-resolution requests with the same
 * resize options and reuses the view's current controller. The resizing variants first write the
 * target size into the view's layout params and then load. The width-adapting loader instead waits
 * for decoded image sizes and sets the view height from the image's aspect ratio. The cache
 * helpers do nothing until Fresco is initialized, so they can run at any point in the app's life.
 */
package com.iqiyi.commonwidget.feed;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class FeedImageLoader {

    /**
     * Delegates with animation auto-play off, so an animated image shows only its first frame
     * until something starts it.
     */
    public static void loadImage(int width, int height, @NonNull String imageUrl, @Nullable String lowImageUrl, SimpleDraweeView imageView) {
        loadImageAutoPlay(width, height, imageUrl, lowImageUrl, imageView, false);
    }

    public static void loadResizedImage(int width, int height, @NonNull String imageUrl, @Nullable String lowImageUrl, SimpleDraweeView imageView) {
        loadResizedImageAutoPlay(width, height, imageUrl, lowImageUrl, imageView, false);
    }

    /**
     * A width or height of zero or less is replaced by the screen size, so a call with width 0 and
     * height 300 decodes to screen width by 300. An empty URL leaves its request unset, and if
     * both URLs are empty the controller is built with no image at all.
     */
    public static void loadImageAutoPlay(int width, int height, @NonNull String imageUrl, @Nullable String lowImageUrl, SimpleDraweeView imageView, boolean isGif) {
        width = width <= 0 ? ScreenUtils.getScreenWidth() : width;
        height = height <= 0 ? ScreenUtils.getScreenHeight() : height;
        // Passed to ResizeOptions as the maximum bitmap size, so no decoded side should exceed
        // 4000 pixels.
        final int MAX_BITMAP_SIZE = 2000 * 2;
        String highlightUrl = imageUrl;
        ImageRequest reqHighLight = null;
        if (!TextUtils.isEmpty(highlightUrl)) {
            reqHighLight = ImageRequestBuilder.newBuilderWithSource(Uri.parse(highlightUrl))
                    .setResizeOptions(new ResizeOptions(width, height, MAX_BITMAP_SIZE))
                    .build();
        }
        ImageRequest reqLow = null;
        if (!TextUtils.isEmpty(lowImageUrl)) {
            reqLow = ImageRequestBuilder.newBuilderWithSource(Uri.parse(lowImageUrl))
                    .setResizeOptions(new ResizeOptions(width, height, MAX_BITMAP_SIZE))
                    .build();
        }
        // Passing the view's current controller lets Fresco reuse it rather than create a new one
        // on every bind.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setAutoPlayAnimations(isGif);

        if (reqHighLight != null) builder.setImageRequest(reqHighLight);
        if (reqLow != null) builder.setLowResImageRequest(reqLow);
        imageView.setController(builder.build());
    }

    /**
     * The view is sized before loading, so its layout params and the decode size come from the
     * same corrected width and height.
     */
    public static void loadResizedImageAutoPlay(int width, int height, @NonNull String imageUrl, @Nullable String lowImageUrl, SimpleDraweeView imageView, boolean isGif) {
        resizeView(width, height, imageView);
        loadImageAutoPlay(width, height, imageUrl, lowImageUrl, imageView, isGif);
    }

    /**
     * The view must already have layout params, because they are changed in place and set back.
     * Zero or negative sizes become screen sizes, matching loadImageAutoPlay.
     */
    public static void resizeView(int width, int height, SimpleDraweeView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (width <= 0) width = ScreenUtils.getScreenWidth();
        if (height <= 0) height = ScreenUtils.getScreenHeight();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Only the width is fixed. Once an intermediate or final image arrives, the height follows the
     * image's ratio: with width 1080 and a decoded image of 800 by 600, height is 1080 * 600 / 800
     * = 810. Progressive rendering and a low-resolution request both fire intermediate results, so
     * the height can change before the final image settles.
     */
    public static void loadImageAdaptToWidth(SimpleDraweeView imageView, TextView mTvIntro, @NonNull String imgurl, String lowImgurl, final int width) {
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        ImageRequest request = null;
        if (!TextUtils.isEmpty(imgurl)) {
            request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgurl))
                    .setProgressiveRenderingEnabled(true)
                    .build();
        }
        if (!TextUtils.isEmpty(lowImgurl)) {
            controllerBuilder.setLowResImageRequest(ImageRequest.fromUri(lowImgurl));
        }
        if (request != null) {
            controllerBuilder.setImageRequest(request);
        }
        controllerBuilder.setOldController(imageView.getController());
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable final ImageInfo imageInfo, @Nullable Animatable animatable) {
                // A missing image info leaves the layout unchanged.
                if (imageInfo == null) {
                    return;
                }
                int imgHeight = imageInfo.getHeight();
                int imgWidth = imageInfo.getWidth();
                layoutParams.width = width;
                // The product is computed in int and then stored as a float, so the division that
                // follows keeps its fraction until the cast truncates it.
                float multi = width * imgHeight;
                float height = multi / imgWidth;
                layoutParams.height = (int) height;
                imageView.setLayoutParams(layoutParams);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                // Same sizing as the final image, so the view already has its final ratio while a
                // lower-quality version is showing.
                if (imageInfo == null) {
                    return;
                }
                int imgHeight = imageInfo.getHeight();
                int imgWidth = imageInfo.getWidth();
                layoutParams.width = width;
                float multi = width * imgHeight;
                float height = multi / imgWidth;
                layoutParams.height = (int) height;
                imageView.setLayoutParams(layoutParams);
            }
        });
        imageView.setController(controllerBuilder.build());
    }

    /**
     * 获得屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        // Reads the default display's width in pixels through the window service of the given
        // context.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;

    }

    public static void clearMemoryCaches2() {
        // Returns early before Fresco is set up, so callers need not check initialization
        // themselves.
        if (!Fresco.hasBeenInitialized()) {
            return;
        }
        ImagePipeline pipeline = Fresco.getImagePipeline();
        pipeline.clearMemoryCaches();
    }

    public static void clearCachesForTrimLevel(int level) {
        if (!Fresco.hasBeenInitialized()) {
            return;
        }
        // Clears at TRIM_MEMORY_MODERATE and TRIM_MEMORY_COMPLETE, which are the levels at or
        // above moderate, and at the two running-low and running-critical signals. It keeps the
        // caches at TRIM_MEMORY_RUNNING_MODERATE, TRIM_MEMORY_UI_HIDDEN and
        // TRIM_MEMORY_BACKGROUND.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            clearMemoryCaches2();
        }
    }

}
