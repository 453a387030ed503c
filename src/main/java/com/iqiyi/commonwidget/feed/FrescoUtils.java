/*
 * Builds Fresco drawee controllers that load a main image and an optional low-resolution preview
 * into a SimpleDraweeView, and adds helpers that read the screen width and drop the pipeline's
 * memory caches. displayImage, displaySizedImage and displaySizedImageAutoPlay all end in
 * displayImageAutoPlay. displaySizedImageAutoPlay first calls setViewSize, so the view size and
 * the decode size match. displayImageScaledToWidth works differently: a controller listener
 * resizes the view once the image dimensions are known. The cache helpers do nothing until Fresco
 * has been initialized.
 */
package com.iqiyi.commonwidget.feed;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class FrescoUtils {

	/**
	 * Same as displayImageAutoPlay, with animation autoplay turned off.
	 */
	public static void displayImage(int width, int height, @NonNull String url, @Nullable String smallUrl, SimpleDraweeView simpleDraweeView) {
		displayImageAutoPlay(width, height, url, smallUrl, simpleDraweeView, false);
	}

	public static void displaySizedImage(int width, int height, @NonNull String url, @Nullable String smallUrl, SimpleDraweeView simpleDraweeView) {
		displaySizedImageAutoPlay(width, height, url, smallUrl, simpleDraweeView, false);
	}

	public static void displayImageAutoPlay(int width, int height, @NonNull String url, @Nullable String smallUrl,
											SimpleDraweeView simpleDraweeView, boolean autoPlayAnimations) {

		// A non-positive size falls back to the screen size. For example, width 0 and height 200
		// on a 1080-pixel-wide screen give a resize target of 1080x200.
		if (width <= 0) {
			width = ScreenUtils.getScreenWidth();
		}

		if (height <= 0) {
			height = ScreenUtils.getScreenHeight();
		}

		ImageRequest imageRequest = null;
		// TextUtils.isEmpty is also true for null. With an empty url no main request is set, so
		// the new controller has no main image to load.
		if (!TextUtils.isEmpty(url)) {
			imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
					.setResizeOptions(new ResizeOptions(width, height, 4000))
					.build();
		}

		ImageRequest smallRequest = null;
		if (!TextUtils.isEmpty(smallUrl)) {
			// The preview request uses the same resize target as the main image.
			smallRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(smallUrl))
					.setResizeOptions(new ResizeOptions(width, height, 4000))
					.build();
		}

		// Passing in the current controller lets the builder reuse it instead of building a fresh
		// one on each call.
		AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
				.setOldController(simpleDraweeView.getController())
				.setAutoPlayAnimations(autoPlayAnimations);
		if (imageRequest != null) {
			builder.setImageRequest(imageRequest);
		}
		if (smallRequest != null) {
			builder.setLowResImageRequest(smallRequest);
		}
		simpleDraweeView.setController(builder.build());
	}

	public static void displaySizedImageAutoPlay(int width, int height, @NonNull String url, @Nullable String smallUrl,
												 SimpleDraweeView simpleDraweeView, boolean autoPlayAnimations) {

		// The layout params are set first, with the same width and height and the same screen-size
		// fallback, so the view's size and the decode size agree.
		setViewSize(width, height, simpleDraweeView);
		displayImageAutoPlay(width, height, url, smallUrl, simpleDraweeView, autoPlayAnimations);
	}

	public static void setViewSize(int width, int height, SimpleDraweeView simpleDraweeView) {
		// The view must already have layout params, for example from inflation or from being added
		// to a parent. setLayoutParams is called again afterwards so that the change triggers a
		// new layout.
		ViewGroup.LayoutParams lp = simpleDraweeView.getLayoutParams();

		if (width <= 0) {
			width = ScreenUtils.getScreenWidth();
		}
		lp.width = width;
		if (height <= 0) {
			height = ScreenUtils.getScreenHeight();
		}
		lp.height = height;
		simpleDraweeView.setLayoutParams(lp);
	}

	public static void displayImageScaledToWidth(final SimpleDraweeView simpleDraweeView, final TextView textView, @NonNull String url, String smallUrl, final int showWidth) {
		// The listener captures this single LayoutParams object and updates it on every image
		// callback.
		final ViewGroup.LayoutParams lp = simpleDraweeView.getLayoutParams();

		AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();

		// On each image callback the view keeps showWidth and takes a height in the image's aspect
		// ratio. For example, showWidth 300 with a 600x400 image gives 300*400/600 = 200.
		BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {

			@Override
			public void onFailure(String id, Throwable throwable) {
				// A failure is only printed, so the view keeps whatever size it had.
				throwable.printStackTrace();
			}

			@Override
			public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {

				if (imageInfo == null) {
					return;
				}

				int imageHeight = imageInfo.getHeight();
				int imageWidth = imageInfo.getWidth();
				//按显示宽度等比缩放高度
				lp.width = showWidth;
				lp.height = (int) ((float) (showWidth * imageHeight) / imageWidth);
				simpleDraweeView.setLayoutParams(lp);
			}

			@Override
			public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
				// Intermediate images, from the low-res request or a progressive frame, also
				// resize the view. This lets it take its final shape before the full image
				// arrives.
				if (imageInfo == null) {
					return;
				}
				int imageHeight = imageInfo.getHeight();
				int imageWidth = imageInfo.getWidth();
				lp.width = showWidth;
				lp.height = (int) ((float) (showWidth * imageHeight) / imageWidth);
				simpleDraweeView.setLayoutParams(lp);
			}
		};

		ImageRequest imageRequest = null;
		if (!TextUtils.isEmpty(url)) {
			// Progressive rendering lets a partially loaded progressive JPEG show intermediate
			// frames. Unlike displayImageAutoPlay, no resize options are set here or on the
			// low-res request.
			imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
					.setProgressiveRenderingEnabled(true)
					.build();
		}

		if (!TextUtils.isEmpty(smallUrl)) {
			builder.setLowResImageRequest(ImageRequest.fromUri(smallUrl));
		}

		if (imageRequest != null) {
			builder.setImageRequest(imageRequest);
		}

		builder.setOldController(simpleDraweeView.getController());
		builder.setControllerListener(controllerListener);
		simpleDraweeView.setController(builder.build());
	}


	public static int getScreenWidth(Context context) {
		// Reads the default display's metrics, so the result is in pixels.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 清除图片内存缓存
	 */
	public static void clearImageMemoryCache() {
		// Returns early when Fresco was never initialized, so callers need no check of their own.
		if (!Fresco.hasBeenInitialized())
			return;
		Fresco.getImagePipeline().clearMemoryCaches();
	}

	public static void trimImageMemory(int level) {
		if (!Fresco.hasBeenInitialized())
			return;

		// The cache is cleared at TRIM_MEMORY_MODERATE (60) and above, which includes COMPLETE
		// (80), and at RUNNING_LOW (10) and RUNNING_CRITICAL (15). RUNNING_MODERATE (5), UI_HIDDEN
		// (20) and BACKGROUND (40) leave the cache untouched.
		if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE ||
				level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW ||
				level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
			clearImageMemoryCache();
		}
	}

}
