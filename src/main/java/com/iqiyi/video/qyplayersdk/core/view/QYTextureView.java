/*
 * Sizes and positions a TextureView that shows video so the picture keeps the video's
 * width-to-height ratio, and hands its SurfaceTexture to registered callbacks. onVideoSizeChanged
 * stores the ratio and calls setVideoSize, which picks a render size by scale type and lays the
 * view out through SurfaceLayoutHelper, either at once or after a 500 ms scale animation. It then
 * shifts the view with applyOffset and setVideoViewOffset. onMeasure reads the same ratio and the
 * container size that setVideoSize stores. The inner SurfaceListener tracks the texture's
 * lifetime, can keep one texture across a detach and reattach, and replays the current state to
 * callbacks added late.
 */
package com.iqiyi.video.qyplayersdk.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.velreren.baselib.utils.bitmap.FloatUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;

public class QYTextureView extends TextureView implements RenderView {
    /**
     * Container size last passed to setVideoSize; while either is zero, onVideoSizeChanged takes
     * the view's current size instead.
     */
    private int oriWidth;
    private int oriHeight;
    /**
     * Video width divided by height, set by onVideoSizeChanged or setVideoWHRatio. Zero means
     * unknown: setVideoSize then stores the sizes but lays out nothing unless the scale type is
     * 300.
     */
    private float videoWHRatio;
    private int scaleType;
    private int renderHeight;
    private int renderWidth;
    /**
     * Vertical margin, zero or negative, that centers an overflowing picture in scale types 3 and
     * 200; setVideoViewOffset clamps both margins to between twice this value and zero.
     */
    private int surfaceOffset;
    private int progressMs;
    /**
     * Top and bottom margins last applied for full screen. getFullScrrenSurfaceLayoutParameter
     * returns them, onVideoSizeChanged reapplies them, and source 1 in setVideoSize resets them.
     */
    private int lastMarginTop;
    private int lastMarginBottom;

    /**
     * Running scale animation, kept so that a later setVideoSize call can cancel it before
     * starting another.
     */
    private AnimatorSet scaleAnimatorSet;
    private SurfaceListener surfaceListener;

    public QYTextureView(Context context) {
        super(context);
        initView();
    }

    @Override
    public void setUseSameSurface(boolean isUseSameSurfaceTexture) {
        surfaceListener.setUseSameSurface(isUseSameSurfaceTexture);
    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        DebugLog.d("PLAY_SDK_CORE", " QYSurfaceView getFullScrrenSurfaceLayoutParameter lastMarginTop = ", lastMarginTop, " lastMarginBottom = ", lastMarginBottom);
        return new Pair<>(lastMarginTop, lastMarginBottom);
    }

    @Override
    public int getRenderHeight() {
        return renderHeight;
    }

    @Override
    public int getRenderWidth() {
        return renderWidth;
    }

    @Override
    public int getScaleType() {
        return scaleType;
    }

    @Override
    protected void onDetachedFromWindow() {
        // On KitKat and older, exceptions thrown by the platform during detach are caught and only
        // printed in debug builds, so they do not propagate.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                super.onDetachedFromWindow();
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onDetachedFromWindow();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first value comes from the width spec and is passed first to setMeasuredDimension,
        // so it is the measured width despite its name; the second value is the measured height.
        int height = getDefaultSize(oriWidth, widthMeasureSpec);
        int width = getDefaultSize(oriHeight, heightMeasureSpec);
        // Scale types 3 and 300 keep the full spec size. Otherwise, with a known ratio and
        // container size, the side that is too long is shortened. Example: a 1080 by 1080 spec
        // with ratio 2.0 gives 1080/1080 = 1 < 2, so the height becomes 1080/2 = 540.
        if (scaleType != 300
                && scaleType != 3
                && !FloatUtils.floatsEqual(videoWHRatio, 0) && oriWidth > 0 && oriHeight > 0) {
            if (height / (double) width < videoWHRatio) {
                width = Math.round(height / videoWHRatio);
            } else {
                height = Math.round(width * videoWHRatio);
            }
        }
        setMeasuredDimension(height, width);
    }

    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> fullScreenTopBottomMargin) {
        DebugLog.d("PLAY_SDK_CORE", " QYSurfaceView setSurfaceLayoutParam ");
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Only RelativeLayout params are changed, and only then are the margins remembered; with
        // any other layout the state stays as it was.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            lastMarginTop = fullScreenTopBottomMargin.first;
            lastMarginBottom = fullScreenTopBottomMargin.second;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.topMargin = fullScreenTopBottomMargin.first;
            params.bottomMargin = fullScreenTopBottomMargin.second;
            // Passing 0 clears CENTER_IN_PARENT, so the top and bottom margins position the view
            // instead of centering it.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            setLayoutParams(params);
        }
    }

    @Override
    public void setVideoSize(int width, int height, int source, int scaleType, boolean isFullScreenMode, int progressMs) {
        this.oriWidth = width;
        this.oriHeight = height;
        this.scaleType = scaleType;
        // Without a ratio only scale type 300 can proceed, since it is the one branch that never
        // divides by videoWHRatio.
        if (!FloatUtils.floatsEqual(videoWHRatio, 0) || scaleType == 300) {
            renderHeight = height;
            renderWidth = width;
            surfaceOffset = 0;
            this.progressMs = progressMs;
            int marginLeft = 0;
            int progressOffset = -1;
            // Type 3 grows the short side so the picture covers the whole area, then centers it
            // with negative margins on both axes. Example: a 1080 by 600 area with ratio 1.0 gives
            // 1.8 >= 1, so renderHeight becomes 1080, surfaceOffset becomes -(1080 - 600)/2 =
            // -240, and progressMs 500 yields progressOffset 0.5 * 1080 = 540.
            if (scaleType == 3) {
                if (width / (double) height < videoWHRatio) {
                    renderWidth = Math.round(height * videoWHRatio);
                } else {
                    renderHeight = Math.round(width / videoWHRatio);
                }
                if (oriWidth < renderWidth) {
                    marginLeft = -(renderWidth - oriWidth) / 2;
                }
                if (oriHeight < renderHeight) {
                    surfaceOffset = -(renderHeight - oriHeight) / 2;
                }
                if (this.progressMs >= 0) {
                    progressOffset = (int) (this.progressMs / 1000.0 * renderHeight);
                }
            } else if (scaleType == 200) {
                if (width / (double) height < videoWHRatio) {
                    renderWidth = Math.round(height * videoWHRatio);
                } else {
                    renderHeight = Math.round(width / videoWHRatio);
                }
                if (oriHeight < renderHeight) {
                    surfaceOffset = -(renderHeight - oriHeight) / 2;
                }
            } else if (scaleType != 300) {
                if (width / (double) height < videoWHRatio) {
                    renderHeight = Math.round(width / videoWHRatio);
                } else {
                    renderWidth = Math.round(height * videoWHRatio);
                }
            }
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Snapshots of this call's results for the animator listener, which runs later,
            // possibly after a newer call has overwritten the fields.
            int finalSurfaceOffset = surfaceOffset;
            int finalRenderHeight = renderHeight;
            int finalRenderWidth = renderWidth;
            int finalMarginLeft = marginLeft;
            int finalProgressOffset = progressOffset;
            if (layoutParams != null) {
                int currentWidth = getWidth();
                int currentHeight = getHeight();
                // Only source 2 in full-screen mode animates; every other call applies the layout
                // at once.
                boolean enableAnimation = isFullScreenMode && source == 2;
                if (source == 1) {
                    lastMarginTop = 0;
                    lastMarginBottom = 0;
                }
                if (renderHeight > 0 && renderWidth > 0) {
                    if (enableAnimation) {
                        // Cancelling the previous set runs its listener, which applies that older
                        // layout and resets scale to 1 before the new start scale is read.
                        if (scaleAnimatorSet != null) {
                            scaleAnimatorSet.cancel();
                        }
                        // The view is scaled from its current size toward the target, for example
                        // 1080/720 = 1.5 when growing from 720 to 1080 pixels wide; the real
                        // layout change happens only in the listener.
                        float scaleXFactor = renderWidth / (float) currentWidth;
                        float scaleYFactor = renderHeight / (float) currentHeight;
                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", new float[]{getScaleX(), scaleXFactor});
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", new float[]{getScaleY(), scaleYFactor});
                        scaleAnimatorSet = new AnimatorSet();
                        scaleAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
                        scaleAnimatorSet.setInterpolator(new OvershootInterpolator());
                        scaleAnimatorSet.addListener(new AnimatorListenerAdapter() {
                            // Cancel and end both apply the target layout and reset scale to 1, so
                            // the view never keeps both the new size and an extra scale.
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                SurfaceLayoutHelper.setSurfaceLayout(QYTextureView.this, layoutParams, finalRenderWidth, finalRenderHeight, finalMarginLeft, finalSurfaceOffset);
                                setScaleX(1);
                                setScaleY(1);
                                applyOffset(finalSurfaceOffset, finalProgressOffset);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                SurfaceLayoutHelper.setSurfaceLayout(QYTextureView.this, layoutParams, finalRenderWidth, finalRenderHeight, finalMarginLeft, finalSurfaceOffset);
                                setScaleX(1);
                                setScaleY(1);
                                applyOffset(finalSurfaceOffset, finalProgressOffset);
                            }
                        });
                        scaleAnimatorSet.setDuration(500).start();
                    } else {
                        SurfaceLayoutHelper.setSurfaceLayout(this, layoutParams, renderWidth, renderHeight, marginLeft, surfaceOffset);
                        applyOffset(surfaceOffset, progressOffset);
                    }
                    DebugLog.d("PLAY_SDK_CORE", "setVideoViewScale: height=", height
                            , " width=", width, " mRenderWidth=", renderWidth, " mRenderHeight=", renderHeight
                            , " mScaleType=", this.scaleType, " mVideoWHRatio=", videoWHRatio);
                }
            }
        }
    }

    @Override
    public void setVideoViewOffset(Integer offsetX, Integer offsetY) {
        // Only scale type 3 moves; other types ignore offsets. The cast expects the view to sit in
        // a RelativeLayout.
        if (this.scaleType == 3) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            // Margins are clamped to between surfaceOffset * 2 and 0, so the overflowing picture
            // still covers the area. Example: with surfaceOffset -240 the range is -480 to 0, so a
            // top margin of -240 moved by 270 becomes 30 and is clamped to 0.
            int topMargin = layoutParams.topMargin + offsetY;
            if (topMargin > 0) {
                topMargin = 0;
            } else if (topMargin < surfaceOffset * 2) {
                topMargin = surfaceOffset * 2;
            }
            layoutParams.topMargin = topMargin;
            lastMarginTop = topMargin;
            // The bottom margin moves opposite to the top one, so the view shifts without changing
            // size; in the example above -240 - 270 = -510 is clamped to -480.
            int bottomMargin = layoutParams.bottomMargin - offsetY;
            if (bottomMargin > 0) {
                bottomMargin = 0;
            } else if (bottomMargin < surfaceOffset * 2) {
                bottomMargin = surfaceOffset * 2;
            }
            layoutParams.bottomMargin = bottomMargin;
            lastMarginBottom = bottomMargin;
            DebugLog.d("PLAY_SDK_CORE", " QYSurfaceView setVideoViewOffset ", " topMargin = ", topMargin, " bottomMargin = ", layoutParams.bottomMargin);
            this.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setZOrderTop(boolean upper) {
    }

    public void setVideoWHRatio(float videoWHRatio) {
        this.videoWHRatio = videoWHRatio;
    }

    /**
     * The listener must be installed here because every surface method of this view delegates to
     * it.
     */
    private void initView() {
        surfaceListener = new SurfaceListener();
        setSurfaceTextureListener(surfaceListener);
        setId(R.id.qiyi_sdk_core_textureview);
    }

    /**
     * A negative progressOffset means no shift. Below 30 the shift is surfaceOffset alone; from 30
     * up it is surfaceOffset + progressOffset - 30, e.g. -240 + 540 - 30 = 270.
     */
    private void applyOffset(int surfaceOffset, int progressOffset) {
        if (progressOffset >= 0) {
            if (progressOffset >= 30) {
                setVideoViewOffset(0, surfaceOffset + progressOffset - 30);
            } else {
                setVideoViewOffset(0, surfaceOffset);
            }
        }
    }

    /**
     * Sets the scale type before any video size is known, so the first onVideoSizeChanged lays out
     * with it.
     */
    public QYTextureView(Context context, int scalaType) {
        super(context);
        this.scaleType = scalaType;
        initView();
    }

    @Override
    public void setKeepSurface(boolean keepSurface) {
            surfaceListener.setKeepSurface(keepSurface);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        videoWHRatio = width * 1.0f / height;
        DebugLog.d("PLAY_SDK_CORE", "QYSurfaceView", " videoSizeChanged:videoWidth=", width, " videoHeight=", height
                , " mVideoWHRatio=", videoWHRatio, " mOriWidth=", oriWidth, " mOriHeight=", oriHeight);
        // When setVideoSize has not yet supplied a container size, the view's current size is
        // used.
        if (oriHeight == 0 || oriWidth == 0) {
            oriHeight = getHeight();
            oriWidth = getWidth();
        }
        // Source 0, no full-screen mode and progress -1 mean no animation, no margin reset and no
        // progress shift.
        setVideoSize(oriWidth, oriHeight, 0, scaleType, false, -1);
        // Full-screen margins kept from an earlier setFullScreenTopBottomMargin are applied again
        // over the new centered layout.
        if (lastMarginTop != 0 || lastMarginBottom != 0) {
            setFullScreenTopBottomMargin(getFullScrrenSurfaceLayoutParameter());
        }
    }

    @Override
    public void addSurfaceCallback(@NonNull SurfaceCallback callback) {
        surfaceListener.addCallback(callback);
    }

    /**
     * Bridges TextureView lifecycle events to the registered SurfaceCallbacks and keeps the state
     * needed to replay them.
     */
    private final class SurfaceListener implements SurfaceTextureListener {
        private boolean keepSurfaceOnDestroy;
        /**
         * Keys are the callbacks themselves, so adding one twice keeps a single entry, and the
         * concurrent map allows iteration while callbacks are being added.
         */
        private Map<SurfaceCallback, Object> callbacks = new ConcurrentHashMap<>();
        private SurfaceTexture surfaceTexture;
        private boolean useSameSurfaceTexture;
        private int width;
        private int height;
        private  boolean hasSizeChanged;
        private int sizeChangeCount;

        public SurfaceListener() {
        }

        public void setKeepSurface(boolean keepSurface) {
            this.keepSurfaceOnDestroy = keepSurface;
        }

        public void setUseSameSurface(boolean isUseSameSurfaceTexture) {
            this.useSameSurfaceTexture = isUseSameSurfaceTexture;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            hasSizeChanged = false;
            sizeChangeCount = 0;
            this.width = width;
            this.height = height;
            DebugLog.i("PLAY_SDK_CORE", "onSurfaceTextureAvailable: mIsUseSameSurfaceTexture=", useSameSurfaceTexture);
            // The new texture is reported as available unless reuse was requested, a texture is
            // held, and the API level is at least Jelly Bean, where TextureView.setSurfaceTexture
            // exists.
            if (surfaceTexture == null || !useSameSurfaceTexture || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                surfaceTexture = surface;
                SurfaceWrapper surfaceWrapper = new SurfaceWrapper(surfaceTexture);
                for (SurfaceCallback callback : callbacks.keySet()) {
                    callback.onSurfaceAvailable(surfaceWrapper, width, height);
                }
            } else {
                // Reattach the kept texture instead of the newly created one
                setSurfaceTexture(surfaceTexture);
                // On reuse the callbacks get onSurfaceChanged with format 0 rather than
                // onSurfaceAvailable, because their surface still wraps the same texture.
                SurfaceWrapper surfaceWrapper = new SurfaceWrapper(surfaceTexture);
                for (SurfaceCallback callback : callbacks.keySet()) {
                    callback.onSurfaceChanged(surfaceWrapper, 0, width, height);
                }
            }
            // A reuse request covers a single reattach; it has to be set again before the next
            // one.
            useSameSurfaceTexture = false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            this.width = width;
            this.height = height;
            hasSizeChanged = true;
            SurfaceWrapper surfaceWrapper = new SurfaceWrapper(surfaceTexture);
            DebugLog.i("PLAY_SDK_CORE", "onSurfaceTextureSizeChanged: height=", this.height, "width=", this.width);
            for (SurfaceCallback callback : callbacks.keySet()) {
                callback.onSurfaceChanged(surfaceWrapper, 0, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            DebugLog.i("PLAY_SDK_CORE", "onSurfaceTextureDestroyed: mIsUseSameSurfaceTexture=", useSameSurfaceTexture);
            // While reuse is requested and a texture is held, returning false tells TextureView
            // not to release it, so it can be reattached later.
            if (useSameSurfaceTexture) {
                return surfaceTexture == null;
            }
            hasSizeChanged = false;
            sizeChangeCount = 0;
            width = 0;
            height = 0;
            SurfaceWrapper surfaceWrapper = new SurfaceWrapper(surface);
            for (SurfaceCallback callback : callbacks.keySet()) {
                callback.onSurfaceDestroyed(surfaceWrapper);
            }
            surfaceTexture = null;
            // The returned flag tells TextureView whether to release the texture itself.
            return keepSurfaceOnDestroy;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        /**
         * A callback added late gets the current state at once: onSurfaceAvailable if a texture is
         * held, then onSurfaceChanged if the size has changed since it became available.
         */
        public void addCallback(@NonNull SurfaceCallback callback) {
            callbacks.put(callback, callback);
            SurfaceWrapper surfaceWrapper=null;
            if (surfaceTexture != null) {
                surfaceWrapper = new SurfaceWrapper(surfaceTexture);
                callback.onSurfaceAvailable(surfaceWrapper, width, height);
            }
            if (hasSizeChanged) {
                if(surfaceWrapper==null){
                    surfaceWrapper = new SurfaceWrapper(surfaceTexture);
                }
                callback.onSurfaceChanged(surfaceWrapper, sizeChangeCount, width, height);
            }
        }
    }

    private static final class SurfaceWrapper implements SurfaceProvider {
        private SurfaceTexture surfaceTexture;

        public SurfaceWrapper(@Nullable SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        @Nullable
        @Override
        public Surface getSurface() {
            // Each call creates a new Surface over the same texture, so repeated calls return
            // distinct Surface objects.
            return new Surface(surfaceTexture);
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public View getView() {
        return this;
    }
}
