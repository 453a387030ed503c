/*
 * Extends the React Native image view with blur post-processing, size-limited decoding, nine-patch
 * backgrounds and a loading indicator that can be kept from rotating. setSource records a
 * one-entry source as mBlurSource, and maybeUpdateView uses it to choose a path. A set nine-patch
 * skips loading entirely. Blur params build a Fresco request with CardBlurProcess, a positive max
 * size builds one with ResizeOptions, and all other cases go to the base class. Each custom path
 * uses the shared controller builder and clears the dirty flag once it has installed a controller.
 */
package com.velreren.qyreact.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.fresco.ReactNetworkImageRequest;
import com.facebook.react.views.image.ReactImageView;
import com.facebook.react.views.imagehelper.ImageSource;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.velreren.baselib.utils.bitmap.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import javax.annotation.Nullable;

public class QYReactImageView extends ReactImageView {

    public final static String BLUR_RADIUS = "radius";
    public final static String BLUR_SCALE = "scale";
    public final static String BLUR_TINT_COLOR = "tintColor";

    public QYReactImageView(Context context,
                            AbstractDraweeControllerBuilder draweeControllerBuilder,
                            @Nullable Object callerContext) {
        // Null is passed as the base's third constructor argument. The builder and caller context
        // are also kept here because maybeUpdateView builds its own controllers with them.
        super(context, draweeControllerBuilder, null, callerContext);
        mDraweeControllerBuilder = draweeControllerBuilder;
        mCallerContext = callerContext;
    }

    private Integer getResourceDrawableId(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        // For example, "Card-Bg" becomes the resource name "card_bg". getIdentifier returns 0 when
        // no drawable matches, and 0 makes setBackgroundResource remove the background.
        name = name.toLowerCase().replace("-", "_");
        String packageName = getContext().getPackageName();
        return getResources().getIdentifier(name, "drawable", packageName);
    }

    /**
     * A value of 0 means no limit, which keeps the resize path in maybeUpdateView off.
     */
    private int mMaxBitmapSize = 0;

    private String mLoadingIndicatorSource;
    private AbstractDraweeControllerBuilder mDraweeControllerBuilder;
    private Object mCallerContext;
    private boolean mDisableRotate;

    private String mNinePatchImage;

    private void updateLoadingImageDrawable() {
        if (mLoadingIndicatorSource == null) {
            return;
        }
        Drawable loadDrawable = ResourceDrawableIdHelper.getInstance()
                .getResourceDrawable(getContext(), mLoadingIndicatorSource);
        // 禁用旋转时使用不旋转的Loading图
        if (mDisableRotate){
            mLoadingImageDrawable = loadDrawable;
        }else {
            mLoadingImageDrawable =
                    loadDrawable != null
                            ? new AutoRotateDrawable(loadDrawable, 1000)
                            : null;
        }
    }

    public void disableRotate(boolean disable) {
        this.mDisableRotate = disable;
        // The drawable is rebuilt right away so that an indicator already set picks up the new
        // rotation setting.
        updateLoadingImageDrawable();
    }

    @Override
    public void maybeUpdateView() {
        // With a nine-patch background set, the image is not loaded and the dirty flag is
        // cleared; setNinePatchImage sets it again, so removing the nine-patch loads the image.
        if (!TextUtils.isEmpty(mNinePatchImage)) {
            mIsDirty = false;
            return;
        }
        if (mBlurParams != null && mBlurSource != null) {
            if (!mIsDirty) {
                return;
            }
            // The view returns while it has no size and leaves mIsDirty true, so a later call
            // after layout builds the request.
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            GenericDraweeHierarchy hierarchy = getHierarchy();
            // FIT_XY with no fade is forced here and overrides any resize mode set from
            // JavaScript.
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setFadeDuration(0);

            // mBlurSource is set only by a single-entry source array, so this path runs only
            // when setSource had exactly one uri.
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(mBlurSource.getUri())
                    .setCallerViewContext(getContext())
                    .setPostprocessor(new CardBlurProcess(this, mBlurParams));
            // No extra headers are attached to the request.
            ReactNetworkImageRequest imageRequest = ReactNetworkImageRequest.fromBuilderWithHeaders(imageRequestBuilder, null);
            // The builder is reset before use and again after build, so state left by the base
            // class or an earlier build never reaches another request.
            mDraweeControllerBuilder.reset();
            mDraweeControllerBuilder
                    .setCallerContext(mCallerContext)
                    .setOldController(getController())
                    .setImageRequest(imageRequest);
            DraweeController controller = mDraweeControllerBuilder.build();
            setController(controller);
            mIsDirty = false;
            mDraweeControllerBuilder.reset();
        } else if (mMaxBitmapSize > 0 && mBlurSource != null) {
            if (!mIsDirty) {
                return;
            }
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            GenericDraweeHierarchy hierarchy = getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setFadeDuration(0);

            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(mBlurSource.getUri())
                    .setCallerViewContext(getContext())
                    .setResizeOptions(new ResizeOptions(getWidth(), getHeight(), mMaxBitmapSize));
            ReactNetworkImageRequest imageRequest = ReactNetworkImageRequest.fromBuilderWithHeaders(imageRequestBuilder, null);
            mDraweeControllerBuilder.reset();
            mDraweeControllerBuilder
                    .setCallerContext(mCallerContext)
                    .setOldController(getController())
                    .setImageRequest(imageRequest);
            DraweeController controller = mDraweeControllerBuilder.build();
            setController(controller);
            mIsDirty = false;
            mDraweeControllerBuilder.reset();
        } else {
            // The base class handles multi-entry sources, null sources and views with neither blur
            // nor a size limit.
            super.maybeUpdateView();
        }

    }

    private ReadableMap mBlurParams;
    private ImageSource mBlurSource;

    public void setBlurParams(final ReadableMap params) {
        // The map is read later, when maybeUpdateView builds a CardBlurProcess from it.
        mBlurParams = params;
    }

    @Override
    public void setLoadingIndicatorSource(@Nullable String name) {
        mLoadingIndicatorSource = name;
        updateLoadingImageDrawable();
        // The flag is set so the next maybeUpdateView rebuilds the request with the new indicator.
        mIsDirty = true;
    }

    public void setMaxBitmapSize(final int size) {
        mMaxBitmapSize = size;
    }

    public void setNinePatchImage(final String name) {
        mNinePatchImage = name;
        mIsDirty = true;
        // An empty name resolves to id 0 and clears the background.
        setBackgroundResource(getResourceDrawableId(name));
    }

    @Override
    public void setSource(@Nullable ReadableArray sources) {
        // The base class is updated first. The single uri is then kept for the custom paths, and
        // two or more entries reset mBlurSource to null, so the base class chooses among them.
        super.setSource(sources);
        if (sources != null && sources.size() == 1) {
            ReadableMap source = sources.getMap(0);
            String uri = source.getString("uri");
            mBlurSource = new ImageSource(getContext(), uri);
        } else {
            mBlurSource = null;
        }
    }

    /**
     * Copies the blur values out of the params map when it is built, so later changes to the map
     * do not affect it; the view is held only weakly.
     */
    static class CardBlurProcess extends BasePostprocessor {
        int color;
        double scaleRatio;
        int blurRadius;
        CacheKey mCacheKey;
        private WeakReference<QYReactImageView> viewRef;

        public CardBlurProcess(final QYReactImageView view, final ReadableMap params) {
            viewRef = new WeakReference<>(view);
            color = params.getInt(BLUR_TINT_COLOR);
            scaleRatio = params.getDouble(BLUR_SCALE);
            blurRadius = params.getInt(BLUR_RADIUS);
        }

        @Nullable
        @Override
        public CacheKey getPostprocessorCacheKey() {
            // The key is built once and cached; radius 20 and scale 0.1 with tint c give
            // "i2r20ccs0.1", so processors with the same params share cached output.
            if (mCacheKey == null) {
                String key = String
                        .format((Locale) null, "i%dr%dc%ds%s", (int)((double)this.blurRadius * this.scaleRatio), this.blurRadius, this.color, this.scaleRatio);
                this.mCacheKey = new SimpleCacheKey(key);
            }

            return this.mCacheKey;
        }

        @Override
        public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
            // The image is first shrunk by scaleRatio, with at least 1 pixel on each side; a
            // 1000×600 source at scale 0.1 gives 100×60.
            CloseableReference<Bitmap> bitmapRef = bitmapFactory.createBitmap(Math.max(1, (int) ((double) sourceBitmap.getWidth() * scaleRatio)), Math.max(1, (int) ((double) sourceBitmap.getHeight() * scaleRatio)));
            Bitmap dstBitmap;
            try {
                dstBitmap = bitmapRef.get();
                Canvas canvas = new Canvas(dstBitmap);
                canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, dstBitmap.getWidth(), dstBitmap.getHeight()), null);

                // With radius 20 and scale 0.1 this gives 2. That scaled value goes in as Fresco's
                // iteration count, and the unscaled blurRadius is used as the box radius on the
                // small bitmap.
                int radius = Math.max(1, (int) ((double) blurRadius * scaleRatio));
                NativeBlurFilter.iterativeBoxBlur(dstBitmap, radius, blurRadius);
                // The tint is applied after blurring, so it covers the blurred pixels evenly.
                BitmapUtils.tint(dstBitmap, color);
                // The caller receives a clone, and the finally block closes the local reference;
                // if an exception is thrown, the new bitmap is still released.
                return CloseableReference.cloneOrNull(bitmapRef);
            } finally {
                CloseableReference.closeSafely(bitmapRef);
            }
        }
    }
}
