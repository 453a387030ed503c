package com.iqiyi.acg.comicphotobrowser;

import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

/**
 * The photo browser's picture choices: which of a post picture's URLs to show (the largest there
 * is), the request for it, and the size of a page's photo view for a picture of a given size (fitted
 * to the screen, keeping its proportions).
 */
class PhotoImageHelper {
    private PhotoImageHelper() {
    }

    static String getImageUrl(FeedContentsBean contentsBean) {
        if (contentsBean == null) {
            return null;
        }
        if (!TextUtils.isEmpty(contentsBean.imageBigUrl)) {
            return contentsBean.imageBigUrl;
        }
        if (!TextUtils.isEmpty(contentsBean.imageUrl)) {
            return contentsBean.imageUrl;
        }
        if (!TextUtils.isEmpty(contentsBean.imageMiddleUrl)) {
            return contentsBean.imageMiddleUrl;
        }
        return contentsBean.imageSmallUrl;
    }

    /** A request for the picture; one larger than the screen is decoded at most at the screen's size. */
    static ImageRequest buildImageRequest(int width, int height, String url) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        if (width > 0 && height > 0 && screenWidth > 0 && screenHeight > 0
                && (width > screenWidth || height > screenHeight)) {
            float fit = Math.min((float) screenWidth / width, (float) screenHeight / height);
            builder.setResizeOptions(new ResizeOptions(Math.max(1, (int) (width * fit)), Math.max(1, (int) (height * fit))));
        }
        return builder.build();
    }

    /** Sizes the photo view to a picture of height x width fitted to the screen, and fits the zoom to it. */
    static void resizePhotoView(PhotoDraweeView photoView, int height, int width) {
        if (photoView == null || width <= 0 || height <= 0) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        float fit = Math.min((float) screenWidth / width, (float) screenHeight / height);
        ViewGroup.LayoutParams params = photoView.getLayoutParams();
        if (params != null) {
            params.width = Math.round(width * fit);
            params.height = Math.round(height * fit);
            photoView.setLayoutParams(params);
        }
        photoView.update(width, height);
    }
}
