/*
 * Displays an image loaded through Fresco and sizes each decode from the layout params. When a
 * layout dimension is not positive, it uses the max width or height, checked against the display
 * metrics. Every Uri load goes through the four-argument setImageURI, which wraps any caller
 * listener in a forwarding listener. For an animated result, that listener starts the animation
 * and subscribes this view to the hosting context's lifecycle, so it plays only while resumed. The
 * default listener keeps a weak reference to the last final ImageInfo for getImageInfo, and
 * drawableStateChanged swaps in a press alpha while the view is pressed.
 */
package com.velreren.qyui.view;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.lang.ref.WeakReference;

/**
 * 可网络请求View
 * 未设置宽高时，按maxWidth，maxHeight计算解码尺寸，宽度不超出屏幕
 */
public class QyUiImageView extends SimpleDraweeView implements GenericLifecycleObserver {
    /**
     * Default listener for the two-argument setImageURI: it records final image info and forwards
     * every callback to an optional delegate set with setDelegate.
     */
    protected DelegatingControllerListener controller;
    /**
     * Read by getResizeOption to cap decode size; refetched there if either dimension reads zero.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Mirrors the value given to setMaxWidth so getResizeOption can read it; stays 0 until that
     * setter runs.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Only setImageURI(String) updates this; loads through the Uri overloads leave it unchanged.
     */
    private String imageUri;
    /**
     * Weak so this view does not keep the info alive; may read null once it is collected.
     */
    private WeakReference<ImageInfo> imageInfoRef;
    /**
     * Single-entry state set matched against the current drawable state in drawableStateChanged.
     */
    int[] pressedStateSet = new int[]{android.R.attr.state_pressed};
    private float pressAlpha = 1;
    /**
     * Alpha the view had before the press began, restored on release; pressAlphaApplied keeps it
     * from being overwritten while the press lasts.
     */
    private float savedAlpha = 1;
    private boolean pressAlphaApplied;
    /**
     * Set by the forwarding listener for an animated result; while non-null, onStateChanged and
     * onAttachedToWindow act on it.
     */
    private WeakReference<Animatable> animatableRef;


    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        // Kept alongside super's copy so getResizeOption uses the same limit that was set here.
        this.maxHeight = maxHeight;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        this.maxWidth = maxWidth;
    }

    public QyUiImageView(Context context) {
        this(context, null);
    }

    public QyUiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyUiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Creates the default listener and display metrics that later loads rely on.
        init();
    }

    /**
     * Example with no positive layout size on a 1080x1920 display: maxWidth 2000 gives width 1080,
     * maxHeight 800 gives height 800, and maxHeight 2500 gives height 1.
     */
    private ResizeOptions getResizeOption() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        int widthSize;
        int heightSize;
        // Zero dimensions mean the cached metrics carry no size, so they are read again from
        // resources.
        if (displayMetrics.widthPixels == 0 || displayMetrics.heightPixels == 0) {
            displayMetrics = getResources().getDisplayMetrics();
        }
        // MATCH_PARENT and WRAP_CONTENT are negative, so only an exact pixel size is used
        // directly; anything else falls to the max-width branch.
        if (lp != null && lp.width > 0) {
            widthSize = lp.width;
        } else {
            widthSize = maxWidth > displayMetrics.widthPixels ? displayMetrics.widthPixels : maxWidth;
        }
        if (lp != null && lp.height > 0) {
            heightSize = lp.height;
        } else {
            // A max height above the display height yields 1 here, not the display height as in
            // the width branch.
            heightSize = maxHeight > displayMetrics.heightPixels ? 1 : maxHeight;
        }

        return new ResizeOptions(widthSize, heightSize);
    }

    @Override
    public void setImageURI(String imageUri) {
        super.setImageURI(imageUri);
        // Recorded after super so getImageUriString returns the last string passed here.
        this.imageUri = imageUri;
    }

    private void init() {
        // Goes through createControllerListener so a same-package subclass can supply its own
        // listener.
        controller = createControllerListener();
        if (displayMetrics == null) {
            displayMetrics = getContext().getResources().getDisplayMetrics();
        }
    }

    DelegatingControllerListener createControllerListener() {
        return new DelegatingControllerListener();
    }

    @Override
    public void setImageURI(Uri imageURI, Object callerContext) {
        // Passes the default listener, so getImageInfo is updated by loads through this overload
        // or by passing controller explicitly.
        setImageURI(imageURI, callerContext, controller);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Nothing to do unless an animated image was set and its drawable is still reachable.
        if (animatableRef == null) return;
        Animatable animatable = animatableRef.get();
        if (null == animatable) return;

        // Every other event, including ON_PAUSE and ON_DESTROY, stops the animation; the next
        // ON_RESUME starts it again.
        if (event == Lifecycle.Event.ON_RESUME) {
            animatable.start();
        } else {
            animatable.stop();
        }
    }


    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> listener) {
        // Progressive rendering is off unless the five-argument overload is used.
        setImageURI(uri, callerContext, listener, false);
    }

    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> listener, boolean progressiveEnabled) {
        // A new wrapper is built for each load; it handles animation and lifecycle registration
        // before the caller's listener gets the callback.
        ForwardingControllerListener wrapperControllerListner = new ForwardingControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                // 动图
                if (anim != null) {
                    // Started right away, then this view is registered so later lifecycle events
                    // pause and resume it.
                    anim.start();

                    animatableRef = new WeakReference<>(anim);
                    if (getContext() instanceof LifecycleOwner) {
                        ((LifecycleOwner) getContext()).getLifecycle().addObserver(QyUiImageView.this);
                    }
                } else if (animatableRef != null) {
                    // A still image replacing an animated one drops the reference and
                    // unsubscribes, so onStateChanged stops acting.
                    animatableRef = null;
                    if (getContext() instanceof LifecycleOwner) {
                        ((LifecycleOwner) getContext()).getLifecycle().removeObserver(QyUiImageView.this);
                    }
                }
                // Forwarded last, so the caller's listener already sees the animation started and
                // the observer registered.
                super.onFinalImageSet(id, imageInfo, anim);
            }
        };
        // A null listener is allowed; the wrapper then only does the animation handling.
        if (listener != null) {
            wrapperControllerListner.addListener(listener);
        }

        // A null uri leaves the request null, so the controller is built with no image request.
        ImageRequest imageRequest = null;
        if (uri != null) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            // Computed at call time from the current layout params, so a later change to them does
            // not alter this request's decode size.
            builder.setResizeOptions(getResizeOption());
            builder.setProgressiveRenderingEnabled(progressiveEnabled);
            builder.setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                    .setDecodePreviewFrame(true)
                    .build());
            imageRequest = builder.build();
        }
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setCallerContext(callerContext)
                .setControllerListener(wrapperControllerListner)
                .setAutoPlayAnimations(true)
                .setOldController(getController());

        setController(builder.build());
    }


    /**
     * Null and unmapped types, such as MATRIX, fall back to CENTER_CROP; FIT_XY maps to FIT_XY.
     */
    private ScalingUtils.ScaleType transformScaleType(ImageView.ScaleType scaleType) {
        ScalingUtils.ScaleType ret = ScalingUtils.ScaleType.CENTER_CROP;
        if (scaleType == null) return ret;
        switch (scaleType) {
            case CENTER:
                ret = ScalingUtils.ScaleType.CENTER;
                break;
            case CENTER_CROP:
                ret = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case CENTER_INSIDE:
                ret = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case FIT_CENTER:
                ret = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case FIT_END:
                ret = ScalingUtils.ScaleType.FIT_END;
                break;
            case FIT_START:
                ret = ScalingUtils.ScaleType.FIT_START;
                break;
            case FIT_XY:
                ret = ScalingUtils.ScaleType.FIT_XY;
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-subscribes on re-attach only while an animation is held, pairing with the removal on
        // detach.
        if (animatableRef != null && getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removed on every detach so a detached view no longer reacts to lifecycle events.
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().removeObserver(this);
        }
    }

    /**
     * Forwards controller callbacks to a delegate listener and keeps the info of the final image.
     */
    protected class DelegatingControllerListener implements ControllerListener<ImageInfo> {
        /**
         * Raw-typed delegate; while null, callbacks are dropped, but final image info is still
         * recorded.
         */
        private ControllerListener delegate;

        DelegatingControllerListener() {
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            if (delegate != null) {
                delegate.onFailure(id, throwable);
            }

        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            if (delegate != null) {
                delegate.onIntermediateImageFailed(id, throwable);
            }
        }

        @Override
        public void onRelease(String id) {
            if (delegate != null) {
                delegate.onRelease(id);
            }
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            if (delegate != null) {
                delegate.onSubmit(id, callerContext);
            }
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // Recorded before and regardless of the delegate, so getImageInfo works without a
            // caller listener.
            imageInfoRef = new WeakReference<>(imageInfo);
            if (delegate != null) {
                delegate.onFinalImageSet(id, imageInfo, animatable);
            }
        }

        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            if (delegate != null) {
                delegate.onIntermediateImageSet(id, imageInfo);
            }
        }

        public void setDelegate(ControllerListener listener) {
            this.delegate = listener;
        }
    }

    /**
     * Takes effect on the next drawable state change while pressed.
     */
    public void setPressAlpha(@FloatRange(from = 0f, to = 1f) float pressAlpha) {
        this.pressAlpha = pressAlpha;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableState = getDrawableState();
        // savedAlpha is captured when the pressed state begins and restored on release.
        if (StateSet.stateSetMatches(pressedStateSet, drawableState)) {
            if (!pressAlphaApplied) {
                savedAlpha = getAlpha();
                pressAlphaApplied = true;
            }
            // Reapplied on every state change while pressed, but savedAlpha is captured only once.
            // Example: alpha 0.8 and pressAlpha 0.5 give 0.5 while pressed and 0.8 after release.
            setAlpha(pressAlpha);
        } else if (pressAlphaApplied) {
            pressAlphaApplied = false;
            setAlpha(savedAlpha);
        }
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
        // Skipped while no hierarchy exists; otherwise the drawee's image scale type follows the
        // mapped value.
        if (hasHierarchy() && getHierarchy() != null) getHierarchy().setActualImageScaleType(transformScaleType(scaleType));
    }

    public ImageInfo getImageInfo(){
        // Null when no final image came through the default listener or the info has been
        // collected.
        if (imageInfoRef != null) return imageInfoRef.get();
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    public String getImageUriString() {
        return imageUri;
    }

    public float getPressAlpha() {
        return pressAlpha;
    }
}
