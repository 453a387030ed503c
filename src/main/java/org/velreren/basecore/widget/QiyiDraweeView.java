/*
 * Extends Fresco's drawee view so it behaves more like an ImageView declared in XML, and loads
 * URIs through a request sized to the view. At construction, fixWrapContent reads the platform
 * ImageView and layout attributes through ImageViewAttributeHelper. It carries scaleType and src
 * into the hierarchy and records src's minimum size for wrap_content dimensions, which
 * setLayoutParams later applies. Every setImageURI overload ends in one method that builds a
 * resized, optionally progressive request, chains the caller's listener, and reports load start
 * and completion to the image loader tracker.
 */
package org.velreren.basecore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderLazyInitializer;
import org.velreren.basecore.widget.exceptionutils.QYDraweeViewExcetionHandler;

public class QiyiDraweeView extends SimpleDraweeView {
    private static final String TAG = "QiyiDraweeView";
    /**
     * Mirror the values passed to setMaxWidth and setMaxHeight so getResizeOption can cap the
     * decode size; Integer.MAX_VALUE means no limit was set.
     */
    private int mMaxWidth = Integer.MAX_VALUE;
    private int mMaxHeight = Integer.MAX_VALUE;
    /**
     * Stays false while superclass constructors run, so setScaleType calls made from there skip
     * the hierarchy update; each constructor sets it as its last step.
     */
    private boolean mInitialised = false;
    private boolean isPressed = false;
    private int mPressedOverlayColor;
    /**
     * Minimum size of the android:src drawable, recorded only for dimensions declared
     * wrap_content; 0 means nothing was recorded, and setLayoutParams then leaves that dimension
     * alone.
     */
    private int resourceImageHeight;
    private int resourceImageWidth;
    private boolean enablePressState = false;
    /**
     * -1 leaves progressive rendering to each setImageURI call; 0 forces it off and 1 forces it
     * on.
     */
    private int flagForProgressiveRender = -1;
    /**
     * Shared by all instances and created lazily with double-checked locking in fixWrapContent;
     * volatile lets other threads see only a fully built helper.
     */
    private volatile static ImageViewAttributeHelper sImageViewAttributeHelper;
    /**
     * Screen metrics used to bound resize options; getResizeOption refills the size from the
     * view's resources when it reads as zero.
     */
    private static DisplayMetrics sDm = Resources.getSystem().getDisplayMetrics();

    public QiyiDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        mInitialised = true;
    }

    public QiyiDraweeView(Context context) {
        super(context);
        mInitialised = true;
    }

    public QiyiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fixWrapContent(context, attrs);
        mInitialised = true;
    }

    public QiyiDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fixWrapContent(context, attrs);
        mInitialised = true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QiyiDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        fixWrapContent(context, attrs);
        mInitialised = true;
    }

    /**
     * Fix warp_content
     *
     * @param context
     * @param attrs
     */
    private void fixWrapContent(Context context, AttributeSet attrs) {
        // Views built in code have no attributes to read, so nothing is adjusted and both recorded
        // wrap_content sizes stay 0.
        if (context == null || attrs == null) return;

        try {
            if (sImageViewAttributeHelper == null) {

                synchronized (QiyiDraweeView.class) {

                    if (sImageViewAttributeHelper == null) {
                        sImageViewAttributeHelper = new ImageViewAttributeHelper(context);
                    }
                }
            }
            // The scale type that ImageView's constructor already parsed from android:scaleType,
            // used when the drawee attributes don't set their own.
            ImageView.ScaleType scaleType = getScaleType();
            // Fresco 1.13 declares the drawee attributes under the GenericDraweeHierarchy styleable.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GenericDraweeHierarchy);
            // An explicit actualImageScaleType from the drawee attributes wins; otherwise the
            // ImageView scale type is converted and applied.
            if (!a.hasValue(R.styleable.GenericDraweeHierarchy_actualImageScaleType)) {
                getHierarchy().setActualImageScaleType(transformScaleType(scaleType));
            }

            Drawable drawable = null;
            // The helper array is null when reflection could not find the platform ImageView
            // styleable, and in that case android:src is ignored.
            if (sImageViewAttributeHelper.imageViewAttrs != null) {
                TypedArray b = context.obtainStyledAttributes(
                        attrs, sImageViewAttributeHelper.imageViewAttrs);
                drawable = b.getDrawable(
                        sImageViewAttributeHelper.imageViewSrc);
                b.recycle();
            }

            // android:src becomes the placeholder only when no placeholderImage is declared; if
            // placeholderImageScaleType is given, the hierarchy keeps that scale type, otherwise
            // the converted ImageView scale type is used.
            if (drawable != null && a.getDrawable(R.styleable.GenericDraweeHierarchy_placeholderImage) == null) {
                if (a.hasValue(R.styleable.GenericDraweeHierarchy_placeholderImageScaleType)) {
                    getHierarchy().setPlaceholderImage(drawable);
                } else {
                    getHierarchy().setPlaceholderImage(drawable, transformScaleType(scaleType));
                }
            }

            if (sImageViewAttributeHelper.layoutAttrs != null) {
                TypedArray b = context.obtainStyledAttributes(attrs, sImageViewAttributeHelper.layoutAttrs);
                int widthLayout = b.getLayoutDimension(sImageViewAttributeHelper.imageViewWidthAttrs, "layout_width");
                int heightLayout = b.getLayoutDimension(sImageViewAttributeHelper.imageViewHeightAttrs, "layout_height");
                b.recycle();
                // Only wrap_content dimensions take the drawable's intrinsic minimum size. For
                // example, a 48x48 src with layout_width wrap_content and layout_height 100dp
                // records width 48 and leaves height 0.
                if (drawable != null) {
                    if (widthLayout == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        resourceImageWidth = drawable.getMinimumWidth();
                    }

                    if (heightLayout == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        resourceImageHeight = drawable.getMinimumHeight();
                    }
                }
            }
            a.recycle();
        } catch (Throwable e) {
            QYDraweeViewExcetionHandler.getInstance().sendExcepiton(e);
            FLog.e(TAG, "QiyiDraweeView fixWrapContent Exception: " + e.getMessage());
            if (FLog.isLoggable(FLog.VERBOSE)) {
                throw new RuntimeException("QiyiDraweeView fixWrapContent exception", e);
            }
        }
    }

    /**
     * Builds the decode target size, using a positive explicit layout dimension as it is.
     */
    private ResizeOptions getResizeOption() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (sDm.widthPixels == 0 || sDm.heightPixels == 0) {
            DisplayMetrics tmpDm = getResources().getDisplayMetrics();
            sDm.widthPixels = tmpDm.widthPixels;
            sDm.heightPixels = tmpDm.heightPixels;
        }
        // For width, missing params or a negative value (wrap_content or match_parent) fall back
        // to the smaller of the max width and the screen width. For example, match_parent with no
        // max on a 1080 px screen gives 1080.
        int width = (lp == null || lp.width <= 0) ? mMaxWidth > sDm.widthPixels ? sDm.widthPixels : mMaxWidth
                : lp.width;
        int height = (lp == null || lp.height <= 0) ? mMaxHeight > sDm.heightPixels ? 1 : mMaxHeight : lp.height;
        return new ResizeOptions(width, height);
    }


    /**
     * Maps ImageView scale types to Fresco's by name; null and MATRIX, which has no Fresco
     * counterpart, yield FIT_CENTER.
     */
    private ScalingUtils.ScaleType transformScaleType(ImageView.ScaleType scaleType) {
        ScalingUtils.ScaleType result = ScalingUtils.ScaleType.FIT_CENTER;
        if (scaleType == null) {
            return result;
        }
        switch (scaleType) {
            case CENTER:
                result = ScalingUtils.ScaleType.CENTER;
                break;
            case CENTER_CROP:
                result = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case CENTER_INSIDE:
                result = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case FIT_XY:
                result = ScalingUtils.ScaleType.FIT_XY;
                break;
            case FIT_START:
                result = ScalingUtils.ScaleType.FIT_START;
                break;
            case FIT_END:
                result = ScalingUtils.ScaleType.FIT_END;
                break;
            case FIT_CENTER:
                result = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case MATRIX:
                // MATRIX falls through to FIT_CENTER, except under verbose logging, where it
                // throws so the unsupported type is noticed.
                if (FLog.isLoggable(FLog.VERBOSE)) {
                    throw new RuntimeException("transformScaleType: unsupported ImageView ScaleType");
                }
        }
        return result;
    }

    /**
     * 已废弃，空实现
     *
     * @param context
     */
    @Deprecated
    public static void initFresco(Context context) {
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The overlay is painted over everything the drawee drew, only while the view is pressed
        // and the press state is enabled; colour 0 (fully transparent) is skipped.
        if (isPressed && enablePressState) {
            if (mPressedOverlayColor != 0) {
                canvas.drawColor(mPressedOverlayColor);
            }
        }
    }

    @Override
    protected void inflateHierarchy(Context context, AttributeSet attrs) {
        // The image loader must be initialised before the Fresco hierarchy is set up. Fresco 1.13
        // keeps SimpleDraweeView.init private; GenericDraweeView's constructor calls
        // inflateHierarchy before it, so the initialisation runs here.
        ImageLoaderLazyInitializer.getLazyInitializer().checkInit();
        ImageLoader.initFresco(context);
        super.inflateHierarchy(context, attrs);
    }

    /**
     * Returns (width, height) flags for wrap_content dimensions that still have no usable size,
     * meaning the measured and suggested minimum are both below 2 px. A positive aspect ratio with
     * at least one fixed dimension clears both flags, because the ratio sizes the view. For
     * example, ratio 0, width wrap_content and measured width 0 give first = true.
     */
    protected Pair<Boolean, Boolean> notSupportParams(ViewGroup.LayoutParams lp) {
        float ratio = getAspectRatio();
        boolean checkWidth = ratio > 0 && (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT || lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) ? false :
                lp.width == ViewGroup.LayoutParams.WRAP_CONTENT && Math.max(getMeasuredWidth(), getSuggestedMinimumWidth()) < 2;
        boolean checkHeight = ratio > 0 && (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT || lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) ? false :
                lp.height == ViewGroup.LayoutParams.WRAP_CONTENT && Math.max(getMeasuredHeight(), getSuggestedMinimumHeight()) < 2;
        return new Pair<Boolean, Boolean>(checkWidth, checkHeight);
    }

    /**
     * add onDraw try-catch
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {

            String errorMessage = e.getMessage();

            // Only the recycled-bitmap failure is reported and swallowed, which leaves that frame
            // undrawn; every other RuntimeException propagates unchanged.
            if (errorMessage != null && errorMessage.contains("Canvas: trying to use a recycled bitmap")) {
                QYDraweeViewExcetionHandler.getInstance().sendExcepiton(e);
                FLog.e(TAG, "QiyiDraweeView onDraw: " + e.getMessage());
            } else {
                throw e;
            }
        }
    }

    public void setEnablePressStateChange(boolean enablePressState) {
        this.enablePressState = enablePressState;
    }

    /**
     * 设置是否需要让图片渐进式显示， 参数为1->true，为0->false，其他值不设置
     */
    public void setFlagForProgressiveRender(int f) {
        flagForProgressiveRender = f;
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Goes through the listener overload so the progressive-rendering default and load
        // tracking apply here too.
        setImageURI(uri, callerContext, null);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams lp) {
        // Wrap_content dimensions that can't size themselves take the recorded android:src size;
        // for example, width wrap_content with a 48 px src becomes 48. With no src they stay as
        // given.
        Pair<Boolean, Boolean> p = notSupportParams(lp);
        if (p.first) {
            if (resourceImageWidth != 0) lp.width = resourceImageWidth;
        }
        if (p.second) {
            if (resourceImageHeight != 0) lp.height = resourceImageHeight;
        }
        super.setLayoutParams(lp);
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        mMaxHeight = maxHeight;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        mMaxWidth = maxWidth;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Redraws only on an actual change, so the overlay in draw appears or clears.
        if (pressed != isPressed) {
            isPressed = pressed;
            invalidate();
        }
    }

    public void setPressedStateOverlayColor(int color) {
        mPressedOverlayColor = color;
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
        try {
            // Skipped while superclass constructors run, where the flag is still false and the
            // hierarchy may not exist yet.
            if (mInitialised && hasHierarchy()) {
                ScalingUtils.ScaleType st = transformScaleType(scaleType);
                getHierarchy().setActualImageScaleType(st);
            }
        } catch (RuntimeException e) {
            QYDraweeViewExcetionHandler.getInstance().sendExcepiton(e);
            FLog.e(TAG, "QiyiDraweeView setScaleType Exception: " + e.getMessage());
            if (FLog.isLoggable(FLog.VERBOSE)) {
                throw new RuntimeException("QiyiDraweeView setScaleType exception", e);
            }
        }
    }

    /**
     * Hook for subclasses, called after the final image is set and the chained listeners have run.
     */
    protected void onImageBeenSet() {
    }

    public void setImageURI(Uri uri, ControllerListener<ImageInfo> listener) {
        setImageURI(uri, null, listener);
    }


    public void setImageURI(Uri uri, Object callerContext, final ControllerListener<ImageInfo> listener) {
        // Progressive rendering defaults on for URIs whose string ends in .jpg. A .png URI or a
        // null one gets false unless setFlagForProgressiveRender overrides it.
        setImageURI(uri, callerContext, listener, String.valueOf(uri).endsWith(".jpg"));

    }

    /**
     * @param uri
     * @param callerContext
     * @param listener
     * @param progressiveRender 是否支持渐进式显示（比如发现结尾为jpg）
     */
    public void setImageURI(Uri uri, Object callerContext, final ControllerListener<ImageInfo> listener, boolean progressiveRender) {
        final WeakReference<ImageView> reference = new WeakReference(this);
        // String.valueOf turns a null URI into "null", which is still used as the tracker key.
        final String url = String.valueOf(uri);
        ForwardingControllerListener<ImageInfo> innerListener = new ForwardingControllerListener<ImageInfo>() {

            // Once the image is decoded, wrap_content dimensions without a usable size take the
            // image's pixel size. For example, a 300x200 image in a view with both dimensions
            // wrap_content and nothing measured sets the layout to 300x200.
            private void updateViewSize(final ImageInfo imageInfo, final WeakReference<ImageView> reference) {
                ImageView imageView = reference.get();
                if (imageView != null) {
                    Pair<Boolean, Boolean> procPair = notSupportParams(getLayoutParams());
                    if (procPair.first || procPair.second) {
                        final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        if (procPair.first) {
                            lp.width = imageInfo.getWidth();

                        }
                        if (procPair.second) {
                            lp.height = imageInfo.getHeight();
                        }
                        imageView.setLayoutParams(lp);
                    }
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                ImageLoader.sImageLoaderTracker.onLoadComplete(url, false, 512);
                super.onFailure(id, throwable);
            }

            @Override
            public void onFinalImageSet(String id, final ImageInfo imageInfo,
                                        final Animatable anim) {
                // The tracker is told of success before resizing; an animated image starts playing
                // at once and is handed to the Context when it implements IAnimatable.
                ImageLoader.sImageLoaderTracker.onLoadComplete(url, true, 512);
                updateViewSize(imageInfo, reference);
                if (anim != null) {
                    anim.start();
                    if (getContext() instanceof IAnimatable)
                        ((IAnimatable) getContext()).collectAnimatables(anim);
                }
                super.onFinalImageSet(id, imageInfo, anim);
                onImageBeenSet();
            }
        };
        // The explicit flag from setFlagForProgressiveRender overrides the per-call value; any
        // value other than 0 or 1 keeps the per-call value.
        boolean tempFlagProgressive = progressiveRender;
        if (flagForProgressiveRender == 0) {
            tempFlagProgressive = false;
        } else if (flagForProgressiveRender == 1) {
            tempFlagProgressive = true;
        }
        // The caller's listener is chained behind the inner one, so it sees events after tracking
        // and resizing.
        if (listener != null) {
            innerListener.addListener(listener);
        }

        // A null URI yields a null request, so no image is fetched.
        ImageRequest imgRequest = uri != null ?
                // Served Fresco 1.13 has no caller view context on a request.
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(getResizeOption())
                        .setProgressiveRenderingEnabled(tempFlagProgressive)
                        .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build())
                        .build()
                : null;
        // Passing the current controller lets Fresco reuse it instead of building a fresh one on
        // each call.
        PipelineDraweeControllerBuilder builder =
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imgRequest)
                        .setCallerContext(callerContext)
                        .setControllerListener(innerListener)
                        .setOldController(getController());

        final AbstractDraweeController controller = builder.build();
        // Start is reported before the controller is attached, because attaching may begin the
        // load and fire the listener.
        ImageLoader.sImageLoaderTracker.onLoadStart(url, 512);
        setController(controller);
    }

    /**
     * Looks up the ImageView and ViewGroup.LayoutParams styleable arrays and indices in the
     * platform's internal R classes by reflection; each lookup that fails is reported and leaves 0
     * or null.
     */
    public static class ImageViewAttributeHelper {

        private ClassLoader mClassLoader;
        private String mPackageName = "com.android.internal";

        private final int[] layoutAttrs;
        private final int imageViewSrc;
        private final int imageViewScaleType;
        private final int[] imageViewAttrs;
        private final int imageViewWidthAttrs;
        private final int imageViewHeightAttrs;


        public ImageViewAttributeHelper(Context context) {
            mClassLoader = context.getClassLoader();
            imageViewAttrs = optValueArray("ImageView", "styleable");
            imageViewSrc = optValue("ImageView_src", "styleable");
            imageViewWidthAttrs = optValue("ViewGroup_Layout_layout_width", "styleable");
            imageViewHeightAttrs = optValue("ViewGroup_Layout_layout_height", "styleable");
            imageViewScaleType = optValue("ImageView_scaleType", "styleable");
            layoutAttrs = optValueArray("ViewGroup_Layout", "styleable");
        }

        /**
         * Reads an int field of the nested R class named by type; empty arguments or any
         * reflection failure give 0.
         */
        private int optValue(String name, String type) {
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
                return 0;
            }

            try {
                int value = 0;
                Class<?> localClass = mClassLoader != null ? //
                        Class.forName(mPackageName + ".R$" + type, true, mClassLoader)
                        : Class.forName(mPackageName + ".R$" + type);
                Field field = localClass.getDeclaredField(name);
                if (null != field) {
                    field.setAccessible(true);
                    value = field.getInt(localClass);
                }
                return value;
            } catch (ClassNotFoundException e) {
                QYDraweeViewExcetionHandler.getInstance().sendExcepiton(e);
            } catch (IllegalAccessException e) {
                QYDraweeViewExcetionHandler.getInstance().sendExcepiton(e);
            } catch (NoSuchFieldException e) {
                QYDraweeViewExcetionHandler.getInstance().sendExcepiton(e);
            }
            return 0;
        }

        /**
         * Does the same lookup for array fields; a field that isn't an array, or any failure,
         * yields null, which fixWrapContent checks before use.
         */
        private int[] optValueArray(String name, String type) {
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type) || TextUtils.isEmpty(mPackageName)) {
                return null;
            }

            try {
                int[] value = null;
                Class<?> localClass = mClassLoader != null ? //
                        Class.forName(mPackageName + ".R$" + type, true, mClassLoader)
                        : Class.forName(mPackageName + ".R$" + type);
                Field field = localClass.getDeclaredField(name);
                if (null != field) {
                    field.setAccessible(true);
                    Object o = field.get(localClass);
                    if (o != null && o.getClass().isArray()) {
                        value = (int[]) o;
                    }
                }
                return value;
            } catch (IllegalAccessException e) {
                QYDraweeViewExcetionHandler.getInstance().sendExcepiton(e);
            } catch (NoSuchFieldException e) {
                QYDraweeViewExcetionHandler.getInstance().sendExcepiton(e);
            } catch (ClassNotFoundException e) {
                QYDraweeViewExcetionHandler.getInstance().sendExcepiton(e);
            }
            return null;
        }
    }

    /**
     * Implemented by a hosting Context that wants the animated images this view starts;
     * onFinalImageSet hands each one over.
     */
    public interface IAnimatable {
        void collectAnimatables(Animatable animatable);
    }


}
