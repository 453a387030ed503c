/*
 * A SurfaceView used as a video render target that resizes itself to the video's width/height
 * ratio according to a scale type, and passes SurfaceHolder lifecycle events on to registered
 * listeners. onVideoSizeChanged stores the ratio and calls setVideoSize. setVideoSize works out
 * the render size and offsets for the scale type and applies them through SurfaceLayoutHelper,
 * either at once or after a 500 ms scale animation, then applies the subtitle shift through
 * setVideoViewOffset. Margins set in scale type 3 are recorded in lastMarginTop/lastMarginBottom
 * so they can be reapplied later. A non-zero ratio must be set before setVideoSize lays anything
 * out, except in type 300.
 */
package com.iqiyi.video.qyplayersdk.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.velreren.baselib.utils.bitmap.FloatUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;

public class QYSurfaceView extends SurfaceView implements RenderView {
    private AnimatorSet scaleAnimator; // 画面缩放的动画
    /**
     * Modes handled here: 3 fills and crops on both axes, 200 fills and offsets only vertically,
     * 300 keeps the given size, and any other value shows the whole video.
     */
    private int scaleType;
    private float videoWHRatio;     // 视频分辨率宽高比
    private int oriWidth;           // 视频分辨率宽度
    private int oriHeight;          // 视频分辨率高度
    /**
     * The single holder callback, registered in initSurface; outside listeners reach it through
     * addSurfaceCallback.
     */
    private HolderCallback surfaceCallback;

    // 实际的宽高值
    private int renderWidth;
    private int renderHeight;
    /**
     * Zero or negative: minus half of the vertical overflow. Twice this value is the lower clamp
     * in setVideoViewOffset.
     */
    private int verticalOffset; // 垂直方向的偏移值
    /**
     * Written by setFullScreenTopBottomMargin and setVideoViewOffset, and cleared by setVideoSize
     * for every type except 3.
     */
    private int lastMarginTop;//记录下切换全屏时顶部的间距
    private int lastMarginBottom;
    /**
     * Per-mille of the render height, turned into pixels in setVideoSize; a negative value means
     * no subtitle adjustment.
     */
    private int subtitleTime;

    /**
     * scaleType stays 0 here, so the view starts in the show-whole-video mode.
     */
    public QYSurfaceView(Context context) {
        super(context);
        initSurface();
    }

    /**
     * 根据字幕高度调整画面的垂直偏移。
     *
     * @param realSubtitleTime the final subtitle height, negative means no adjustment.
     * @param verticalOffset   the video vertical offset.
     */
    private void applyVerticalOffset(int realSubtitleTime,int verticalOffset) {
        // Only takes effect in type 3, because setVideoViewOffset ignores all other types.
        // Example: realSubtitleTime 50 and verticalOffset -20 give setVideoViewOffset(0, 0).
        if(realSubtitleTime >= 0) {
            // Below 30 pixels of subtitle only the base offset is applied; above it, only the
            // excess over 30 is added.
            if (realSubtitleTime >= 30) {
                setVideoViewOffset(0,verticalOffset + realSubtitleTime - 30);
            } else {
                setVideoViewOffset(0,verticalOffset);
            }
        }
    }

    /**
     * 获取当前画面缩放的类型
     */
    @Override
    public int getScaleType() {
        return scaleType;
    }

    /**
     * 按视频宽高比调整测量的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取已测量的宽高
        int targetWidth = getDefaultSize(oriWidth, widthMeasureSpec);
        // getDefaultSize falls back to oriWidth/oriHeight only when the spec is UNSPECIFIED;
        // otherwise it takes the spec size.
        int targetHeight = getDefaultSize(oriHeight, heightMeasureSpec);

        //300 和 3 之外的模式，强制矫正宽高比例
        if (scaleType != 300 && scaleType != 3 && !FloatUtils.floatsEqual(videoWHRatio, 0)
                && oriWidth > 0 && oriHeight > 0) {
            // Shrinks one side so the result fits inside the target box. Example: 1080x1080 with
            // ratio 16/9 gives 1 < 1.78, so height becomes round(1080 / 1.78) = 608.
            if ((double) targetWidth / targetHeight < videoWHRatio) {
                targetHeight = Math.round(targetWidth / videoWHRatio);
            } else {
                targetWidth = Math.round(targetHeight * videoWHRatio);
            }
        }
        setMeasuredDimension(targetWidth, targetHeight);
    }

    /**
     * 获取记录下来的topMargin和bottomMargin的值，以便于切换全屏
     */
    @Override
    public Pair<Integer,Integer> getFullScrrenSurfaceLayoutParameter(){
        DebugLog.d("PLAY_SDK_CORE", " QYSurfaceView getFullScrrenSurfaceLayoutParameter lastMarginTop = ",
                lastMarginTop, " lastMarginBottom = ", lastMarginBottom);
        // Returns the last recorded margins, not values read from the current layout params.
        return new Pair<>(lastMarginTop,lastMarginBottom);
    }

    /**
     * 设置当前的topMargin和bottomMargin。
     */
    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer,Integer> marginTopBottom) {
        DebugLog.d("PLAY_SDK_CORE", " QYSurfaceView setFullScreenTopBottomMargin topMargin is",
                marginTopBottom.first,
                "bottomMargin is ", marginTopBottom.second);
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Only RelativeLayout params are handled; with any other type neither the view nor the
        // recorded margins change.
        if (lp instanceof RelativeLayout.LayoutParams) {
            lastMarginTop = marginTopBottom.first;
            lastMarginBottom = marginTopBottom.second;
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) lp;
            rp.topMargin = marginTopBottom.first;
            rp.bottomMargin = marginTopBottom.second;
            // Value 0 removes the centering rule so the margins decide the position.
            rp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            setLayoutParams(rp);
        }
    }

    /**
     * width/height are the container size; the render size is derived from videoWHRatio for the
     * given scaleType. Animation needs isFirstTime, startAnimHeight == 2 and API 24 or higher.
     */
    @Override
    public void setVideoSize(int width, int height, int startAnimHeight, int scaleType, boolean isFirstTime, int subTitleTime) {
        oriWidth = width;
        oriHeight = height;
        this.scaleType = scaleType;
        // With no ratio there is nothing to divide by, so it stops here. The stored size and type
        // stay for a later onVideoSizeChanged. Type 300 goes on with the render size equal to the
        // given size.
        if (FloatUtils.floatsEqual(videoWHRatio, 0) && scaleType != 300) {
            return;
        }

        int horizontalOffset = 0;
        // -1 means no subtitle shift; only type 3 sets a real value.
        int realSubtitleTime = -1;

        renderHeight = height;
        renderWidth = width;
        verticalOffset = 0;
        this.subtitleTime = subTitleTime;
        if (scaleType == 3) {
            //等比缩放,填充满，可能裁剪
            if ((double) width / height < videoWHRatio) {
                renderWidth = Math.round(height * videoWHRatio);
            } else {
                renderHeight = Math.round(width / videoWHRatio);
            }
            if (oriWidth < renderWidth) {
                horizontalOffset = -(renderWidth - oriWidth) / 2;
            }
            if (oriHeight < renderHeight) {
                verticalOffset = -(renderHeight - oriHeight) / 2;
            }
            if(subtitleTime >= 0){
                // Example: subtitleTime 100 with renderHeight 1920 gives 192 pixels.
                realSubtitleTime = (int)((subtitleTime / 1000.0)*renderHeight);
            }
        } else if (scaleType == 200) {
            //等比缩放,填充满，只做垂直方向的偏移
            if ((double) width / height < videoWHRatio) {
                renderWidth = Math.round(height * videoWHRatio);
            } else {
                renderHeight = Math.round(width / videoWHRatio);
            }
            if (oriHeight < renderHeight) {
                verticalOffset = -(renderHeight - oriHeight) / 2;
            }
        } else if (scaleType != 300) {
            //等比缩放,完整显示
            if ((double) width / height < videoWHRatio) {
                renderHeight = Math.round(width / videoWHRatio);
            } else {
                renderWidth = Math.round(height * videoWHRatio);
            }
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // verticalOffset is carried as the bottom margin into SurfaceLayoutHelper and as the base
        // for applyVerticalOffset.
        int bottomMargin = verticalOffset;
        int surfaceHeight = renderHeight;
        int surfaceWidth = renderWidth;
        // Without layout params nothing is applied, though the render size is still stored for
        // getRenderWidth/getRenderHeight.
        if (layoutParams != null) {
            int nowWidth = getWidth();
            int nowHeight = getHeight();
            boolean isNeedAnim = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? false : isFirstTime;
            if (startAnimHeight != 2) {
                isNeedAnim = false;
            }
            // Clearing here stops onVideoSizeChanged from reapplying margins from an earlier
            // type-3 layout.
            if (scaleType != 3){
                lastMarginTop = 0;
                lastMarginBottom = 0;
            }
            if (renderHeight > 0 && renderWidth > 0) {
                //动画的变化
                if (isNeedAnim) {
                    //需要执行动画
                    if (scaleAnimator != null) {
                        // Cancelling runs the old listener, which lays out the old target size
                        // before the new animation starts.
                        scaleAnimator.cancel();
                    }
                    // Scale factors are relative to the current view size. Example: 1080 wide now
                    // and 3413 target gives scaleX of about 3.16.
                    float scalew = (float) renderWidth / (float) nowWidth;
                    float scaleh = (float) renderHeight / (float) nowHeight;
                    ObjectAnimator scaleWidthAni = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), scalew);
                    ObjectAnimator scaleHeightAni = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), scaleh);
                    scaleAnimator = new AnimatorSet();
                    DebugLog.d("PLAY_SDK_CORE", "scalew=", scalew, " scaleh=",
                            scaleh, " getScaleX=", getScaleX(), " getScaleY=",
                            getScaleY());
                    scaleAnimator.play(scaleWidthAni).with(scaleHeightAni);
                    scaleAnimator.setInterpolator(new OvershootInterpolator()); // 设置动画缩放的类型
                    // Final copies, because the listener runs after this method returns.
                    final int offsetX = horizontalOffset;
                    final int subtitleHeight = realSubtitleTime;
                    // The scale only moves pixels on screen. At cancel or end, the real layout
                    // size is applied and the scale is reset to 1, so the view does not end up
                    // scaled twice. Animator.cancel also fires onAnimationEnd, so both paths run
                    // the same steps.
                    scaleAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            SurfaceLayoutHelper.setSurfaceLayout(QYSurfaceView.this, layoutParams, surfaceWidth,
                                    surfaceHeight, offsetX, bottomMargin);
                            QYSurfaceView.this.setScaleX(1.0f);
                            QYSurfaceView.this.setScaleY(1.0f);
                            applyVerticalOffset(subtitleHeight,bottomMargin);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            SurfaceLayoutHelper.setSurfaceLayout(QYSurfaceView.this, layoutParams, surfaceWidth,
                                    surfaceHeight, offsetX, bottomMargin);
                            QYSurfaceView.this.setScaleX(1.0f);
                            QYSurfaceView.this.setScaleY(1.0f);
                            applyVerticalOffset(subtitleHeight,bottomMargin);
                        }
                    });
                    scaleAnimator.setDuration(500).start();
                } else {
                    // No animation: layout and subtitle shift are applied at once.
                    SurfaceLayoutHelper.setSurfaceLayout(this, layoutParams, surfaceWidth, surfaceHeight,
                            horizontalOffset, bottomMargin);
                    applyVerticalOffset(realSubtitleTime,bottomMargin);
                }
                DebugLog.d("PLAY_SDK_CORE", "setVideoViewScale: height=", height,
                        " width=", width, " mRenderWidth=", renderWidth, " mRenderHeight=",
                        renderHeight, " mScaleType=", this.scaleType, " mVideoWHRatio=",
                        videoWHRatio, " final subtitle height ", realSubtitleTime, " needAnim ", isFirstTime);
            }
        }
    }

    /**
     * 设置视图的偏移
     *
     * @param marginleft 没有使用的参数
     * @param bottom     上下位移的bottom。
     */
    @Override
    public void setVideoViewOffset(Integer marginleft, Integer bottom) {
        // Only fill-and-crop mode moves the view; every other type leaves it untouched.
        if (scaleType == 3) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

            // Moves the view by raising one margin and lowering the other, so its height is kept.
            // Each margin is clamped to [2 * verticalOffset, 0]. Example: verticalOffset -100,
            // topMargin -100 and bottom 40 give top -60 and bottom -140. With bottom 150, top is
            // clamped to 0 and bottom to -200.
            int top_margin = params.topMargin;
            top_margin += bottom;
            if (top_margin > 0) {
                top_margin = 0;
            } else if (top_margin < verticalOffset * 2) {
                top_margin = verticalOffset * 2;
            }
            params.topMargin = top_margin;
            // Recorded so getFullScrrenSurfaceLayoutParameter can hand the shift back for a
            // full-screen switch.
            lastMarginTop = top_margin;

            int bottom_margin = params.bottomMargin;
            bottom_margin -= bottom;
            if (bottom_margin > 0) {
                bottom_margin = 0;
            } else if (bottom_margin < verticalOffset * 2) {
                bottom_margin = verticalOffset * 2;
            }
            params.bottomMargin = bottom_margin;
            lastMarginBottom = bottom_margin;

            DebugLog.d("PLAY_SDK_CORE", " QYSurfaceView setVideoViewOffset ", " topMargin = ", params.topMargin,
                    " bottomMargin = ", params.bottomMargin);
            setLayoutParams(params);
        }
    }

    /**
     * 设置相关属性，为自动调整宽高比做好准备
     */
    public void setVideoWHRatio(float ratio) {
        // Only stores the ratio; callers must call setVideoSize afterwards for it to affect
        // layout.
        DebugLog.d("PLAY_SDK_CORE", "setVideoViewScale: setVideoWHRatio" + ratio);
        videoWHRatio = ratio;
    }

    @Override
    public void setZOrderTop(boolean onTop) {
        super.setZOrderOnTop(onTop);
    }

    @Override
    public int getRenderWidth() {
        return renderWidth;
    }

    @Override
    public int getRenderHeight() {
        return renderHeight;
    }

    @Override
    public void setKeepSurface(boolean keepSurface) {

    }

    @Override
    public void setUseSameSurface(boolean useSameSurface) {
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Called by both constructors, so each view registers exactly one holder callback.
     */
    private void initSurface() {
        surfaceCallback = new HolderCallback();
        getHolder().addCallback(surfaceCallback);
        setId(R.id.qiyi_sdk_core_surfaceview);
    }

    /**
     * Keeps the last holder state so listeners added later get the current surface replayed at
     * once.
     */
    private static final class HolderCallback implements SurfaceHolder.Callback {

        /**
         * The listener is both key and value, so adding the same listener twice keeps one entry.
         * ConcurrentHashMap lets events iterate while listeners are added.
         */
        private Map<SurfaceCallback, Object> listeners = new ConcurrentHashMap<>();

        private SurfaceHolder holder;
        private int format;
        private int width;
        private int height;
        /**
         * True only between a surfaceChanged and the next surfaceCreated or surfaceDestroyed,
         * meaning format and size are known.
         */
        private boolean surfaceValid;

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.holder = holder;
            this.format = format;
            this.width = width;
            this.height = height;
            this.surfaceValid = true;
            DebugLog.i("PLAY_SDK_CORE", "QYSurfaceView ", "surfaceChanged: height=",
                    height, "width=", width);
            // A new provider wraps the current holder for each event.
            HolderSurfaceProvider surfaceProvider = new HolderSurfaceProvider(this.holder);
            for (SurfaceCallback listener : listeners.keySet()) {
                listener.onSurfaceChanged(surfaceProvider, format, width, height);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            this.holder = holder;
            // A new surface has no size yet, so listeners get 0x0 until surfaceChanged.
            this.format = 0;
            this.width = 0;
            this.height = 0;
            this.surfaceValid = false;
            DebugLog.i("PLAY_SDK_CORE", "QYSurfaceView ", "surfaceCreated: height=",
                    height, "width=", width);
            HolderSurfaceProvider surfaceProvider = new HolderSurfaceProvider(this.holder);
            for (SurfaceCallback listener : listeners.keySet()) {
                listener.onSurfaceAvailable(surfaceProvider, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            this.holder = null;
            this.format = 0;
            this.width = 0;
            this.height = 0;
            this.surfaceValid = false;
            DebugLog.i("PLAY_SDK_CORE", "QYSurfaceView ", "surfaceDestroyed: ");
            // The holder is already null here, so this provider's getSurface returns null.
            HolderSurfaceProvider surfaceProvider = new HolderSurfaceProvider(this.holder);
            for (SurfaceCallback listener : listeners.keySet()) {
                listener.onSurfaceDestroyed(surfaceProvider);
            }
        }

        /**
         * Replays the state: onSurfaceAvailable if a holder exists, then onSurfaceChanged with the
         * cached format and size if one has been reported. Adding a listener again replays again.
         */
        public void addListener(@NonNull SurfaceCallback listener) {
            listeners.put(listener, listener);
            HolderSurfaceProvider surfaceProvider = null;
            if (this.holder != null) {
                surfaceProvider = new HolderSurfaceProvider(this.holder);
                listener.onSurfaceAvailable(surfaceProvider, width, height);
            }
            if (surfaceValid) {
                if (surfaceProvider == null) {
                    surfaceProvider = new HolderSurfaceProvider(this.holder);
                }
                listener.onSurfaceChanged(surfaceProvider, format, width, height);
            }
        }

    }

    private static final class HolderSurfaceProvider implements SurfaceProvider {

        private SurfaceHolder holder;

        public HolderSurfaceProvider(@Nullable SurfaceHolder holder) {
            this.holder = holder;
        }

        @Nullable
        @Override
        public Surface getSurface() {
            // Reads the surface at call time, so the same provider reflects later holder changes.
            return holder == null ? null : holder.getSurface();
        }

    }

    /**
     * Sets the scale type before the first setVideoSize or measure pass.
     */
    public QYSurfaceView(Context context, int scaleType) {
        super(context);
        this.scaleType = scaleType;
        initSurface();
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        // Zero dimensions keep the previous ratio.
        if (videoWidth != 0 && videoHeight != 0) {
            videoWHRatio = 1f * videoWidth / videoHeight;
        }
        DebugLog.d("PLAY_SDK_CORE", "QYSurfaceView", " videoSizeChanged:videoWidth=", videoWidth,
                " videoHeight=", videoHeight,
                " mVideoWHRatio=", videoWHRatio, " mOriWidth=", oriWidth,
                " mOriHeight=", oriHeight);
        // With no container size yet, the current view size is used. Before the first layout this
        // is 0, so setVideoSize stores a zero render size and applies no layout.
        if (oriHeight == 0 || oriWidth == 0) {
            oriHeight = getHeight();
            oriWidth = getWidth();
        }
        // startAnimHeight 0 turns animation off, and -1 skips the subtitle shift.
        setVideoSize(oriWidth, oriHeight, 0, scaleType, false, -1);
        // Reapplies the type-3 margins that setVideoSize just replaced with the default layout;
        // for other types they were cleared above.
        if (lastMarginTop != 0 || lastMarginBottom != 0) {
            setFullScreenTopBottomMargin(getFullScrrenSurfaceLayoutParameter());
        }
    }

    @Override
    public void addSurfaceCallback(@NonNull SurfaceCallback surfaceCallback) {
        // Delegates to HolderCallback, which may call the new listener straight away if a surface
        // already exists.
        this.surfaceCallback.addListener(surfaceCallback);
    }

}
