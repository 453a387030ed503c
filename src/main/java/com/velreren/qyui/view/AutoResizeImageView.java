/*
 * An image view that resizes one side of its layout to match the aspect ratio of the loaded image.
 * The mode lives in showDeed: 0 picks a side automatically, 1 keeps the height and sets the width,
 * 2 keeps the width and sets the height, and -1 leaves the size alone. createControllerListener
 * installs a FinalImageSetListener as controller, and every setImageURI call routes through it.
 * Once the final image is set, that listener calls adjustSizeToImage. Setting layout params
 * recomputes the mode from their width and height, replacing any value read from the showDeed
 * attribute.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.qyui.util.Logger2;
import com.velreren.qyui.view.autoresizeimageview.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * 根据图片尺寸自动调整宽或高的ImageView
 * <p>
 * 注意：
 * <p>
 * 1. 宽为wrap_content、高为指定数值时，按图片比例调整宽 2. 高为wrap_content、宽为指定数值时，按图片比例调整高 3.
 * 宽高都为指定数值时，不调整
 */


public class AutoResizeImageView extends QyUiImageView {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowDeed {

    }

    /**
     * Resize mode; see resolveResizeMode for how layout params map to it.
     */
    @ShowDeed
    private int showDeed = 0;
    /**
     * Weak reference to this view, which the listener hands to adjustSizeToImage.
     */
    final WeakReference<ImageView> imageReference;

    public int getShowDeed() {
        return showDeed;
    }


    public AutoResizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageURI(String uri) {
        super.setImageURI(uri);
    }

    @Override
    public Drawable getDrawable() {
        return super.getDrawable();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The mode is derived from the new params; for example, width WRAP_CONTENT with height 100
        // gives 1.
        showDeed = resolveResizeMode(this, params.width, params.height);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);

    }

    public void setShowDeed(int showDeed) {
        if (this.showDeed != showDeed) {
            this.showDeed = showDeed;
            invalidate();
        }
    }

    public AutoResizeImageView(Context context) {
        this(context, null);
    }

    @Override
    DelegatingControllerListener createControllerListener() {
        // Kept in controller so that every setImageURI overload passes this listener to the
        // superclass.
        controller = new FinalImageSetListener(this);
        return controller;
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        setImageURI(uri, callerContext, controller);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        imageReference = new WeakReference<ImageView>(this);

    }

    @Override
    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> listener) {
        // A different caller listener becomes controller's delegate instead of replacing it, so
        // the resize hook stays attached. The two-argument overload passes controller itself and
        // skips this.
        if (controller != listener) {
            controller.setDelegate(listener);
        }
        super.setImageURI(uri, callerContext, controller);

    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoResizeImageView);
        if (typedArray == null) {
            return;
        }

        // Only 1 and 2 are applied; any other value keeps the mode at 0.
        int fixed = typedArray.getInt(R.styleable.AutoResizeImageView_showDeed, 0);
        switch (fixed) {
            case 1:
                setShowDeed(1);
                break;
            case 2:
                setShowDeed(2);
                break;
            default:
                break;
        }
        typedArray.recycle();
    }

    /**
     * Runs when the final image is known. Ratios are compared with a 0.1 tolerance. Params are
     * written through super.setLayoutParams so that the override does not recompute showDeed from
     * the new numbers, since two positive sizes would give -1 and stop later resizing. Mode -1
     * matches none of the branches.
     */
    protected void adjustSizeToImage(ImageInfo info, WeakReference<ImageView> reference) {
        ImageView targetView = reference.get();
        if (targetView == null || info == null) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params.height > 0 && (showDeed == 1 || showDeed == 0)) {
            //高固定
            if (Float.compare(info.getHeight(), 0) == 0) {
                return;
            }
            float h = params.height;
            // Example: a 400x200 image with height 100 and width WRAP_CONTENT gives v = 2.0 and a
            // = -0.02, so the width becomes (int)(100 * 2.0 + 0.5) = 200.
            float v = info.getWidth() * 1.0f / info.getHeight();
            float a = params.height != 0 ? (params.width * 1.0f / params.height) : 0;
           Logger2.debug("AutoResizeImageView",a,"  v: ",v);
            // A ratio within 0.1 of the current one leaves the params untouched.
            if (Math.abs(v - a) > 0.1f) {
                params.width = (int) (h * v + 0.5);
                super.setLayoutParams(params);

            }
        } else if (params.width > 0 && (showDeed == 2 || showDeed == 0)) {
            //宽固定

            if (Float.compare(info.getWidth(), 0) == 0) {
                return;
            }
            float w = params.width;
            // Height-to-width ratio of the image; the new height is the width times this, rounded
            // to nearest.
            float v = info.getHeight() * 1.0f / info.getWidth();
            float a = params.width != 0 ? (params.height * 1.0f / params.width) : 0;
            Logger2.debug("AutoResizeImageView",a,"  v: ",v);
            if (Math.abs(v - a) > 0.1) {
                params.height = (int) (w * v + 0.5);
                super.setLayoutParams(params);
            }
        } else if (showDeed == 0) {
            // Neither side is a positive size here. The params take the image's pixel size only
            // when both width and height differ from it.
            if (info.getWidth() != params.width && info.getHeight() != params.height) {
                params.width = info.getWidth();
                params.height = info.getHeight();
                Logger2.debug("AutoResizeImageView",params.width," width:height ",params.height);
                super.setLayoutParams(params);
            }
        }

    }

    /**
     * Maps layout sizes to a mode: fixed height with WRAP_CONTENT width is 1, fixed width with
     * WRAP_CONTENT height is 2, and both positive is -1. Any other mix, such as MATCH_PARENT, is
     * 0.
     */
    public static int resolveResizeMode(AutoResizeImageView view, int width, int height) {
        int deed;
        if (height > 0 && width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            deed = 1;
        } else if (width > 0 && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            deed = 2;
        } else if (width > 0 && height > 0) {
            deed = -1;
        } else {
            deed = 0;
        }
        return deed;
    }
}
