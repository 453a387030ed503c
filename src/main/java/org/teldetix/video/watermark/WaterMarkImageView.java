/*
 * Shows a player watermark as two alternating frames: frame 0 sits at the top right of its
 * RelativeLayout parent and frame 1 at the bottom right. A main-looper handler posts one delayed
 * message per frame, and each message calls switchWaterMark. Once setDisplayState(VISIBLE) has
 * built the animators, switchWaterMark fades the view out, and the fade-out's end listener shows
 * the frame stored in the view tag, fades it in and posts the next message. updateLayout derives
 * margins and scale from the display size, the surface size, an optional reference height, a top
 * percentage, custom margins and VR flags. Frame images come from arrays given to setDrawables
 * when present, otherwise from bundled resource sets picked by orientation, album channel and
 * album kind.
 */
package org.teldetix.video.watermark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.PlaybackInfoProvider;
import com.iqiyi.video.qyplayersdk.player.data.utils.ChannelChecks;
import com.iqiyi.videoview.player.IWaterMarkController;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.teldetix.video.common.ScreenUtils2;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 播放器水印视图，两帧水印按各自的延时轮流显示
 */
public class WaterMarkImageView extends AppCompatImageView {
    // 每一帧显示后切换到下一帧的延时(ms)
    private static final int[] DELAYS = { 
            299500, 119500
    };
    /**
     * There are two frames. An index i anywhere in the class means frame i % COUNT, so the
     * handler's request for index 2 lands on frame 0 again. The message code posted for a frame is
     * the same remainder that picks its delay from DELAYS.
     */
    private static final int COUNT = DELAYS.length;

    /**
     * Both animators run 500 ms on alpha and are created only by setDisplayState(VISIBLE). The
     * fade-out's end listener is what shows the next tagged frame.
     */
    private ObjectAnimator fadeInAnimator, fadeOutAnimator;
    /**
     * Reference video height from setShowVideoOriginSize4WaterMark. When it exceeds showHeight,
     * the view shrinks by showHeight / showOriginSize, and 0 turns scaling off.
     */
    private int showOriginSize = 0;
    /**
     * showWidth/showHeight is the display area set by updateVideoSize, and videoWidth/videoHeight
     * is the surface set by onSurfaceChanged. Margins grow by half of any gap between them, so a
     * 1920-wide display with a 1440-wide video adds 240 px to the right margin.
     */
    private int showWidth = 0, showHeight = 0, videoWidth = 0, videoHeight = 0;
    private boolean isLand = false;

    /**
     * Read only by updateLayout. Setting them triggers no relayout, so they take effect on the
     * next size update or show.
     */
    private boolean isVrType = false, inVrMode = false;
    private boolean isPip = false;
    /**
     * Pixel size of the picture-in-picture window, converted from dp in setPipSize and reset to 0
     * on leaving it.
     */
    private int pipWidth = 0, pipHeight = 0;
    /**
     * Read once by initSizes from the portrait resource, because isLand is still false in the
     * constructor. changeWaterMarkSize keeps this aspect ratio.
     */
    private int zhWidth = 0, zhHeight = 0; //中文水印原始宽高
    private int enWidth = 0, enHeight = 0; //英文水印原始宽高
    /**
     * Custom margins in px. Each applies only when positive, and it replaces the computed value
     * instead of adding to it.
     */
    private int customTop = 0, customRight = 0, customBottom = 0;
    /**
     * Fraction of showHeight, with -1 meaning unset. Any positive value moves both frames down by
     * showHeight * (value - 0.5), or up when it is below 0.5. For example, 0.6 with showHeight
     * 1080 moves them 108 px down.
     */
    private float topPercentage = -1;

    /**
     * When the array for the current orientation is non-null, updateDrawables reads slots 0 and 1,
     * so it needs at least two entries. Empty slots are filled in place with the bundled defaults.
     */
    private Drawable[] portraitDrawables;
    private Drawable[] landDrawables;
    private IWaterMarkController controller;
    private int[] portraitIds = {R.drawable.player_watermark_zh,R.drawable.player_watermark_en};
    /**
     * Both slots hold the same children image, so for channel 15 only the position changes between
     * frames.
     */
    private final int[] childrenIds = new int[]{R.drawable.player_watermark_zh_children,R.drawable.player_watermark_zh_children};
    private final int[] sportIds = {R.drawable.player_watermark_zh_sport,R.drawable.player_watermark_en};
    private final int[] landIds = { R.drawable.player_watermark_zh_land, R.drawable.player_watermark_en_land };
    private final int[] landChildrenIds = new int[]{R.drawable.player_watermark_zh_land_children,R.drawable.player_watermark_zh_land_children};
    private final int[] landSportIds = new int[]{R.drawable.player_watermark_zh_land_sport, R.drawable.player_watermark_en_land};
    /**
     * Starts at -1 before the first show. updateLayout puts the view at the bottom only when
     * currentIndex % COUNT == COUNT - 1; in Java -1 % 2 is -1, so -1 and even values mean top.
     */
    private int currentIndex = -1;
    /**
     * Notified at the start of every showImageView, before the layout changes, and cleared on
     * detach.
     */
    private ArrayList<WaterMarkIndexCallback> indexCallbacks = new ArrayList<>(4);
    private WaterMarkHandler handler = new WaterMarkHandler(this);
    /**
     * Images for the frame being shown. updateDrawables rebuilds this array on every
     * showImageView.
     */
    private Drawable[] currentDrawables;

    /**
     * Unlike the two-argument constructor, this one loads no default images and leaves the
     * reference sizes at 0.
     */
    public WaterMarkImageView(Context context) {
        super(context);
    }

    public WaterMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with the portrait defaults. setIsLandscape and each show replace them later.
        currentDrawables = loadDrawables(portraitIds);
        initSizes();
    }

    /**
     * Returns false until setVideoModel supplies a model with player info. The album check itself
     * is left to ChannelChecks.
     */
    private boolean isDubo() {
        if (videoModel != null && videoModel.getPlayerInfo() != null) {
            return ChannelChecks.isDuboAlbum(videoModel.getPlayerInfo().getAlbumInfo());
        } else {
            return false;
        }
    }

    /**
     * Uses the same guard as isDubo. A true result makes updateDrawable swap the bottom frame for
     * the homemade image.
     */
    private boolean isHomemade() {
        if (videoModel != null && videoModel.getPlayerInfo() != null) {
            return ChannelChecks.isHomemadeAlbum(videoModel.getPlayerInfo().getAlbumInfo());
        } else {
            return false;
        }
    }

    /**
     * Sizes are given in dp and converted to px. Non-positive sizes update only the pip flag and
     * change neither the layout nor the stored size.
     */
    public void setPipSize(boolean isPip,int pipWidth,int pipHeight){
        this.isPip = isPip;
        if(pipWidth>0&&pipHeight>0){
            int pipW = DensityUtils.dip2px(pipWidth);
            int pipH = DensityUtils.dip2px(pipHeight);
            if(isPip){
                this.pipWidth = pipW;
                this.pipHeight = pipH;
                changeWaterMarkSize();
            }else{
                // isPip is already false here, so updateLayout restores the normal position before
                // the stored pip size is cleared.
                updateLayout();
                this.pipWidth = 0;
                this.pipHeight = 0;
            }
        }
    }
    /**
     * Reuses the size stored by setPipSize. Without one, changeWaterMarkSize returns at once.
     */
    public void setPip(boolean isPip) {
        this.isPip = isPip;
        if(isPip){
            changeWaterMarkSize();
        }else {
            updateLayout();
            this.pipWidth = 0;
            this.pipHeight = 0;
        }
    }

    /**
     * Only swaps in the bundled images and does not relayout. The next showImageView rebuilds
     * currentDrawables through updateDrawables anyway.
     */
    public void setIsLandscape(boolean isLand) {
        PlayerLog.verbose("PLAY_SDK_WATER_MARK", "WaterMarkImageView ", "setIsLandscape ", isLand);
        if (isLand) {
            currentDrawables = loadDrawables(landIds);
            this.isLand = true;
        } else {
            currentDrawables = loadDrawables(portraitIds);
            this.isLand = false;
        }
    }

    /**
     * 水印位置逻辑
     */
    public void updateLayout() {
        // In picture-in-picture, changeWaterMarkSize owns the size and margins, so nothing here
        // may override them.
        if (isPip){
            return;
        }
        PlayerLog.debug(("PLAY_SDK_WATER_MARK"), "WaterMarkImageView ", "updateLayout isLand:", isLand, " showWidth:", showWidth, " showHeight:", showHeight, " videoWidth:", videoWidth, " videoHeight:" + videoHeight);
        // Requires a RelativeLayout parent, since the cast throws otherwise. WRAP_CONTENT undoes
        // any fixed pip size.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        //计算缩放比例
        if(showOriginSize>0&&showHeight>0&&showOriginSize>showHeight){
            setPivotX(getWidth());//横坐标按右对齐
            if(currentIndex%COUNT == COUNT - 1){
                setPivotY(getHeight());
            }else{
                setPivotY(0);//纵坐标按顶部对齐
            }
            setScaleX(1.0f*showHeight/showOriginSize);//视频缩放多少,比如480P对应480/720
            setScaleY(1.0f*showHeight/showOriginSize);
        }else{
            setScaleY(1);
            setScaleX(1);
        }
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        final boolean isVideoViewPortrait = videoHeight > videoWidth;
        // Without a display size, falls back to the full screen in landscape or a 16:9 strip in
        // portrait; a 1080 screen width gives 607. The values are stored, so later calls reuse
        // them until updateVideoSize sets new ones.
        if(showWidth <= 0  || showHeight <= 0) {

            if(isLand) {
                showWidth = ScreenUtils2.getScreenWidth();
                showHeight = ScreenUtils2.getScreenHeight();
            } else {
                showWidth = ScreenUtils2.getScreenWidth();
                showHeight = showWidth *9/16;
            }
        }
        // The odd frame goes in the bottom-right corner.
        if (currentIndex % COUNT == COUNT - 1) {
            if (!isLand) {
                // Margins default to a fixed share of the surface: 1280x720 gives 67 px right and
                // 59 px bottom.
                int marginRight = (int) (videoWidth * 0.052473765F);
                int marginBottom = (int) (videoHeight * 0.08285714F);
                final int N30 = 30;
                final int N35 = 35;
                // For a portrait video, fixed 30/35 dp are used instead, scaled by showHeight /
                // showOriginSize whenever a reference height is known.
                if(isVideoViewPortrait){//竖屏视频水印适配
                    marginRight = PlayerTools.dpToPx(N30);
                    marginBottom = PlayerTools.dpToPx(N35);
                    if (showOriginSize > 0 && showHeight > 0) {
                        marginRight = marginRight * showHeight / showOriginSize;
                        marginBottom = marginBottom * showHeight / showOriginSize;
                    }
                }
                if(showWidth <= 0  || showHeight <= 0) {//修正没有宽高的容错
                    marginRight = ScreenUtils2.dpToPx(20);
                }
                if(videoHeight > 1 && showHeight > videoHeight) {//全屏或单屏
                    marginBottom += (showHeight - videoHeight) / 2;
                }
                if(videoWidth > 1 && showWidth > videoWidth){//横向全屏和单屏锁边的情况
                    marginRight += (showWidth - videoWidth) / 2 ;
                }
                if (topPercentage > 0) {
                    marginBottom -= (int) (showHeight * (topPercentage - 0.5F));
                }
                // Custom values are applied last, after the letterbox offset and the percentage
                // shift, so they set the final distance from the parent edge.
                if (customRight > 0) {
                    marginRight = customRight;
                }
                if (customBottom > 0) {
                    marginBottom = customBottom;
                }
                lp.setMargins(0, 0, marginRight, marginBottom);
            } else {
                // Landscape follows the same rules but does not rescale the portrait-video dp
                // margins.
                int parentVideoWidth = showWidth;
                int parentVideoHeight = showHeight;
                int marginRight = (int) (videoWidth * 0.052473765F);
                int marginBottom = (int) (videoHeight * 0.08285714F);
                if (videoHeight > videoWidth) {//竖屏视频
                    marginRight = PlayerTools.dpToPx(30);
                    marginBottom = PlayerTools.dpToPx(35);
                }
                if (showWidth > videoWidth&&videoWidth>1) {
                    marginRight += (parentVideoWidth - videoWidth) / 2;
                }
                if (showHeight > videoHeight&&videoHeight>1) {
                    marginBottom += (parentVideoHeight - videoHeight) / 2;
                }
                if (topPercentage > 0) {
                    marginBottom -= (int) (showHeight * (topPercentage - 0.5F));
                }
                if (customRight > 0) {
                    marginRight = customRight;
                }
                if (customBottom > 0) {
                    marginBottom = customBottom;
                }
                lp.setMargins(0, 0, marginRight, marginBottom);
            }
            // Passing 0 removes the top rule, so only bottom alignment remains; isTopAligned later
            // reads this rule.
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            clearAnimation();
        } else {
            // The even frame mirrors the bottom case, using marginTop in place of marginBottom and
            // adding the percentage shift instead of subtracting it.
            if (!isLand) {
                int marginRight = (int) (videoWidth * 0.052473765F);
                int marginTop = (int) (videoHeight * 0.08285714F);
                final int N20 = 20;
                final int N30 = 30;
                final int N35 = 35;
                if(isVideoViewPortrait){//竖屏视频水印适配
                    marginRight = PlayerTools.dpToPx(N30);
                    marginTop = PlayerTools.dpToPx(N35);
                    if (showOriginSize > 0 && showHeight > 0) {
                        marginRight = marginRight * showHeight / showOriginSize;
                        marginTop = marginTop * showHeight / showOriginSize;
                    }
                }
                if(showWidth <= 0  || showHeight <= 0) {//修正没有宽高的容错
                    marginRight = ScreenUtils2.dpToPx(N20);
                }
                if(videoHeight > 1 && showHeight > videoHeight) {//全屏或单屏
                    marginTop += (showHeight - videoHeight) / 2;
                }
                if(videoWidth > 1 && showWidth > videoWidth){//横向全屏和单屏锁边的情况
                    marginRight += (showWidth - videoWidth) / 2 ;
                }
                if (topPercentage > 0.0f) {//按照百分比换算Margin
                    double delta = (double) showHeight * (topPercentage - 0.5);
                    marginTop += (int) delta;
                }
                if (customTop > 0) {
                    marginTop = customTop;
                }
                if(customRight > 0){
                    marginRight = customRight;
                }
                lp.setMargins(0, marginTop, marginRight, 0);
            } else {
                int parentVideoWidth = showWidth;
                int parentVideoHeight = showHeight;
                int marginRight = (int) (videoWidth * 0.052473765F);
                int marginTop = (int) (videoHeight * 0.08285714F);
                if (videoHeight > videoWidth) {//竖屏视频
                    marginRight = PlayerTools.dpToPx(30);
                    marginTop = PlayerTools.dpToPx(35);
                }
                if(showWidth <= 0  || showHeight <= 0) {//修正没有宽高的容错
                    marginRight = ScreenUtils2.dpToPx(20);
                }
                if (showWidth > videoWidth&&videoWidth>1) {
                    marginRight += (parentVideoWidth - videoWidth) / 2;
                }
                if (showHeight > videoHeight&&videoHeight>1) {
                    marginTop += (parentVideoHeight - videoHeight) / 2;
                }
                if (topPercentage > 0.0f) {
                    double delta = (double) showHeight * (topPercentage - 0.5);
                    marginTop += (int) delta;
                }
                if (customTop > 0) {
                    marginTop = customTop;
                }
                if (customRight > 0) {
                    marginRight = customRight;
                }
                lp.setMargins(0, marginTop, marginRight, 0);
            }
            // Leaves only ALIGN_PARENT_TOP, which is what makes isTopAligned return true for even
            // frames.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            clearAnimation();

        }
        // The VR adjustments run after all other rules. A VR video also shifts right by half the
        // smaller of video and display width. Both VR cases halve the top margin and add a quarter
        // of showHeight, so a top margin of 60 with showHeight 1080 becomes 300.
        if (isVrType) {
            int rightm = lp.rightMargin + (videoWidth > showWidth ? showWidth / 2 : videoWidth / 2);
            lp.rightMargin = rightm;
            lp.topMargin = lp.topMargin / 2 + showHeight / 4;
        } else if (inVrMode) {
            lp.topMargin = lp.topMargin / 2 + showHeight / 4;
        }
        PlayerLog.debug(("PLAY_SDK_WATER_MARK"),"WaterMarkImageView ", "updateLayout TopMargin:", lp.topMargin, " rightMargin:", lp.rightMargin, " bottomMargin:" + lp.bottomMargin);
        setLayoutParams(lp);
        requestLayout();
    }

    /**
     * Only stored here. It applies on the next updateLayout, which showImageView and the size
     * setters trigger.
     */
    public void setTopMarginPercentage(float per) {
        PlayerLog.verbose("PLAY_SDK_WATER_MARK", "WaterMarkImageView ", "setTopMarginPercentage ", per);
        topPercentage = per;
    }

    /**
     * left is ignored, and a zero or negative value keeps the computed margin for that side.
     */
    public void setCustomWaterMarkMargin(int left, int top, int right, int bottom) {
        customTop = top;
        customRight = right;
        customBottom = bottom;
        updateLayout();
    }

    public void setVRType(boolean bVRType) {
        isVrType = bVRType;
    }

    public void setInVRMode(boolean inVr) {
        inVrMode = inVr;
    }

    public void setIWaterMarkController(IWaterMarkController controller) {
        this.controller = controller;
    }

    /**
     * Both the message code and the delay come from the frame index. A message already pending for
     * that frame is kept, so repeated shows within one period neither queue duplicates nor reset
     * its timer.
     */
    private void scheduleNext(int index) {
        int handlerTag = index % COUNT;
        if (!handler.hasMessages(handlerTag)) {
            handler.sendEmptyMessageDelayed(handlerTag, DELAYS[index % COUNT]);
        }
    }

    /**
     * Runs on the main looper so each switch touches the view on the UI thread. It holds the view
     * weakly so a message delayed by minutes does not keep a discarded view alive.
     */
    private static class WaterMarkHandler extends Handler {

        private WeakReference<WaterMarkImageView> viewRef;

        public WaterMarkHandler(WaterMarkImageView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Frame n's message asks for index n + 1: after frame 0 comes 1, and after frame 1
            // comes 2, which is frame 0 again.
            case 0:
            case 1:
                if (viewRef.get() != null) {
                    viewRef.get().switchWaterMark(msg.what + 1);
                }
                break;
            }
        }
    }

    /**
     * Called when the fade-out ends. It shows the stored frame and fades it back in;
     * setDisplayState creates both animators together.
     */
    private void showAndAnimate(int index) {
        showImageView(index, true);
        clearAnimation();
        if (fadeInAnimator != null) {
            fadeInAnimator.start();
        }
    }

    private void ensureFadeIn() {//淡入显示
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
            fadeInAnimator.setInterpolator(new LinearInterpolator());
            fadeInAnimator.setDuration(500L);
        }
    }

    private void ensureFadeOut() {//淡出，然后再显示tag对应的水印
        if (fadeOutAnimator == null) {
            fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
            fadeOutAnimator.setInterpolator(new LinearInterpolator());
            fadeOutAnimator.setDuration(500L);
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {//淡出结束

                @Override
                public void onAnimationEnd(Animator animation) {
                    restartFromTag();
                }
            });
        }
    }

    private void restartFromTag() {
        // A missing tag means frame 0.
        int tagNum = getTag() != null ? ((Integer) (getTag())).intValue() : 0;
        showAndAnimate(tagNum);
    }

    /**
     * Returns -1 without album info, which falls through to the default image set.
     */
    private int getCurrentChannelId() {
        if (videoModel != null
            && videoModel.getPlayerInfo() != null
            && videoModel.getPlayerInfo().getAlbumInfo() != null) {

            return videoModel.getPlayerInfo().getAlbumInfo().getCid();
        } else {
            return -1;
        }
    }

    private void updateDrawables() {
        IWaterMarkController controller = null;
        // The controller is consulted only while it reports the watermark as shown.
        if (this.controller != null && this.controller.isWaterMarkShown()) {
            controller = this.controller;
        }
        if(controller != null){
            if (isLand) {
                currentDrawables = controller.getWaterMarkImages();
            } else {
                currentDrawables = controller.getWaterMarkFrames();
            }
            if (currentDrawables != null && currentDrawables.length > 0 && (currentDrawables[0] != null || currentDrawables[1] != null)) {
                if (currentDrawables[0] == null) {
                    currentDrawables[0] = isLand ? getContext().getResources().getDrawable(landIds[0]) : getContext().getResources().getDrawable(portraitIds[0]);
                }

                if (currentDrawables[1] == null) {
                    currentDrawables[1] = isLand ? getContext().getResources().getDrawable(landIds[1]) : getContext().getResources().getDrawable(portraitIds[1]);
                }
            }
        }

        // The setDrawables array for the current orientation is used when either of its two slots
        // is set, and a missing slot is filled in place with the bundled default.
        currentDrawables = isLand ? landDrawables : portraitDrawables;

        if (currentDrawables != null && (currentDrawables[0] != null || currentDrawables[1] != null)) {
            if (currentDrawables[0] == null) {
                currentDrawables[0] = isLand ? getContext().getResources().getDrawable(landIds[0]) : getContext().getResources().getDrawable(portraitIds[0]);
            }

            if (currentDrawables[1] == null) {
                currentDrawables[1] = isLand ? getContext().getResources().getDrawable(landIds[1]) : getContext().getResources().getDrawable(portraitIds[1]);
            }
        } else {
            // With no custom images, the bundled set is chosen by channel id: 15 picks the
            // children set, 17 the sport set, and any other value, including -1, the default set.
            // Each set is loaded fresh.
            switch (getCurrentChannelId()) {
                case 15:
                    if (isLand) {
                        currentDrawables = loadDrawables(landChildrenIds);
                    } else {
                        currentDrawables = loadDrawables(childrenIds);
                    }
                    break;
                case 17:
                    if (isLand) {
                        currentDrawables = loadDrawables(landSportIds);
                    } else {
                        currentDrawables = loadDrawables(sportIds);
                    }
                    break;
                default:
                    if (isLand) {
                        currentDrawables = loadDrawables(landIds);
                    } else {
                        currentDrawables = loadDrawables(portraitIds);
                    }
                    break;
            }

        }

    }

    /**
     * 水印逻辑，更新水印drawable
     * @param index
     */
    private void updateDrawable(int index) {
        // Custom images win whenever the array for the current orientation has a second entry.
        if (isLand && landDrawables != null && landDrawables.length > 1 && landDrawables[1] != null) {
            setImageDrawable(currentDrawables[index % COUNT]);
            return;
        }
        if (!isLand && portraitDrawables != null && portraitDrawables.length > 1 && portraitDrawables[1] != null) {
            setImageDrawable(currentDrawables[index % COUNT]);
            return;
        }
        // Otherwise only the bottom frame can be replaced. Channel 15 keeps the current set;
        // otherwise homemade albums and then dubo albums get their own image, checked in that
        // order.
        switch (getCurrentChannelId()) {
            case 15:
                setImageDrawable(currentDrawables[index % COUNT]);
                break;
            default:
                if (isHomemade()) {
                    if (isLand) {
                        setImageResource(R.drawable.player_watermark_zh_homemade_land);
                    } else {
                        setImageResource(R.drawable.player_watermark_zh_homemade);
                    }
                } else if (isDubo()) {
                    if (isLand) {
                        setImageResource(R.drawable.player_watermark_zh_dubo_land);
                    } else {
                        setImageResource(R.drawable.player_watermark_zh_dubo);
                    }
                } else {
                    setImageDrawable(currentDrawables[index % COUNT]);
                }
                break;
        }
    }

    private void showTag() {
        int nextTagNum = getTag() != null ? ((Integer) getTag()).intValue() : 0;
        showImageView(nextTagNum, true);
    }

    /**
     * 显示哪一帧水印
     * @param index
     */
    public void switchWaterMark(int index) {
        // A fade is used only when a frame is already tagged and the new frame has an image. If
        // the tagged frame itself has no image, the new frame is shown at once without fading.
        if ((getTag() != null) && (currentDrawables[index % COUNT] != null)) {
            int sourcrTagNum = ((Integer) getTag()).intValue();
            if (currentDrawables[sourcrTagNum % COUNT] == null) {
                setTag(index);
                // 当前帧没有图片时，直接显示新的一帧
                showImageView(index, true);
                return;
            }
            //设置下一个tag
            if (index != ((Integer) getTag()).intValue()) {
                setTag(index);
                if (fadeOutAnimator != null) {
                    clearAnimation();
                    if (fadeOutAnimator != null) {
                        fadeOutAnimator.start();//淡出
                    }
                }
            }
        } else {
            // With no tag yet, or no image for the new frame, the frame is shown directly with
            // auto switching.
            setTag(index);
            showTag();
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Drops pending switches and the tag, then starts again at frame 0. With autoSwitch false, it
     * also cancels every handler message.
     */
    public void restartWaterMark(boolean autoSwitch) {
        removeSwitchMessages();
        setTag(null);
        showImageView(0, autoSwitch);
    }

    public void showFirstWaterMark() {
        removeSwitchMessages();
        currentIndex = 0;
        showImageView(0, false);
    }

    /**
     * 停止自动切换，只显示第二帧水印
     */
    public void showSecondWaterMark() {
        // Pins frame 1 without looping, and the bottom alignment follows from currentIndex in
        // updateLayout.
        removeSwitchMessages();
        currentIndex = 1;
        showImageView(1, false);
    }

    /**
     * Order matters here. currentIndex is set before updateLayout, which uses it to pick the
     * corner, and isTopAligned reads that layout back. Even frames must be top-aligned and odd
     * ones bottom-aligned; a mismatch, such as after updateLayout returned early in pip, hides the
     * view and skips scheduling.
     */
    private void showImageView(int index, boolean isLoop) {
        PlayerLog.info("PLAY_SDK_WATER_MARK", "WaterMarkImageView ", "showImageView ", "index=", index, " isLoop=", isLoop);
        currentIndex = index;
        if (indexCallbacks != null && !indexCallbacks.isEmpty()) {
            Iterator<WaterMarkIndexCallback> iterator = indexCallbacks.iterator();

            while (iterator.hasNext()) {
                WaterMarkIndexCallback callback = iterator.next();
                if (callback != null) {
                    callback.onIndexChanged(index);
                }
            }
        }
        updateLayout();
        try {
            // Missing resources are logged and, in debug builds, rethrown; otherwise the method
            // still goes on to scheduling.
            updateDrawables();
            if (index % COUNT == 0) {
                if (isTopAligned()) {
                    setImageDrawable(currentDrawables[index % COUNT]);
                } else {
                    setVisibility(View.GONE);
                    return;
                }
            } else {
                if (isTopAligned()) {
                    setVisibility(View.GONE);
                    return;
                } else {
                    updateDrawable(index);
                }
            }
        } catch (Resources.NotFoundException e) {
            ExceptionUtils.printStackTrace(e);
            if (PlayerLog.isDebug()) {
                throw new RuntimeException(e);
            }
        }
        // Looping posts this frame's delayed switch. Otherwise every handler message is dropped so
        // the frame stays.
        if (isLoop) {
            scheduleNext(index);
        } else {
            cancelAutoSwitch();
        }
    }

    /**
     * If the tagged frame has no image, the next show restarts from frame 0.
     */
    private void resetTagIfEmpty(int index) {//重置tag
        if (currentDrawables[index % COUNT] == null) {
            setTag(0);
        }
    }

    /**
     * VISIBLE builds the animators and resumes the tagged frame with auto switching. Any other
     * state only clears the view animation and resets a tag whose frame has no image, leaving
     * queued switch messages in place.
     */
    public void setDisplayState(int state) {
        int preTagNum;
        if (state == View.VISIBLE) {//显示
            ensureFadeIn();
            ensureFadeOut();
            preTagNum = getTag() != null ? ((Integer) getTag()).intValue() : 0;
            showImageView(preTagNum, true);
        } else {//隐藏
            clearAnimation();
            preTagNum = getTag() != null ? ((Integer) getTag()).intValue() : 0;
            resetTagIfEmpty(preTagNum);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Registered callbacks are dropped on detach and must be added again after reattaching.
        super.onDetachedFromWindow();
        if (indexCallbacks != null && !indexCallbacks.isEmpty()) {
            indexCallbacks.clear();
        }
    }

    /**
     * Removes only the two switch codes, whereas cancelAutoSwitch empties the handler queue.
     */
    public void removeSwitchMessages() {
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    private void cancelAutoSwitch() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The arguments become the display area used for the fallback and letterbox offsets, not the
     * video size.
     */
    public void updateVideoSize(int surfaceWidth, int surfaceHeight) {
        PlayerLog.verbose("PLAY_SDK_WATER_MARK", "WaterMarkImageView ", "updateVideoSize ", surfaceWidth + " " + surfaceHeight);
        showWidth = surfaceWidth;
        showHeight = surfaceHeight;
        updateLayout();
    }

    /**
     * The surface size is stored as the video size, which drives the margin shares and letterbox
     * offsets.
     */
    public void onSurfaceChanged(int surfaceWidth, int surfaceHeight) {
        PlayerLog.verbose("PLAY_SDK_WATER_MARK", "WaterMarkImageView ", "onSurfaceChanged ", "width=", surfaceWidth, " height=" + surfaceHeight);
        videoWidth = surfaceWidth;
        videoHeight = surfaceHeight;
        updateLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    /**
     * Returns true when the ALIGN_PARENT_TOP rule holds RelativeLayout.TRUE, which updateLayout
     * sets for even frames and clears for odd ones.
     */
    private boolean isTopAligned() {
        int rule[] = ((RelativeLayout.LayoutParams)getLayoutParams()).getRules();
        return rule[RelativeLayout.ALIGN_PARENT_TOP] == RelativeLayout.TRUE;
    }

    @Override
    public void offsetLeftAndRight(int offset) {
        super.offsetLeftAndRight(offset);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public void setShowVideoOriginSize4WaterMark(int videoWidth, int videoHeight) {
        // Only the height is stored; it is the reference that updateLayout compares with
        // showHeight for scaling.
        this.showOriginSize = videoHeight;
        updateLayout();
    }

    public void setVideoModel(PlaybackInfoProvider videoModel) {
        this.videoModel = videoModel;
    }

    private PlaybackInfoProvider videoModel;

    @Override
    public void draw(Canvas canvas) {
        // Exceptions while drawing are swallowed and printed only in debug builds, so a failing
        // drawable does not crash the player.
        try {
            super.draw(canvas);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Duplicates are not filtered, so a callback added twice is notified twice.
     */
    public void addWaterMarkIndexCallback(WaterMarkIndexCallback callback) {
        if (indexCallbacks != null) {
            indexCallbacks.add(callback);
        }
    }

    public int getCurrentWaterMarkIndex() {
        return currentIndex;
    }

    /**
     * Returns the live list, so changes made by the caller affect who is notified.
     */
    public ArrayList<WaterMarkIndexCallback> getWaterMarkIndexCallbacks() {
        return indexCallbacks;
    }

    /**
     * Returns null for a null or empty id list; otherwise it loads every id through
     * Resources.getDrawable.
     */
    private Drawable[] loadDrawables(int[] ids) {
        if (ids != null && ids.length > 0) {
            Drawable[] drawables = new Drawable[ids.length];
            for (int i = 0; i < ids.length; i++) {
                drawables[i] = getContext().getResources().getDrawable(ids[i]);
            }
            return drawables;
        }
        return null;
    }

    /**
     * Does nothing until the view has been laid out and a pip size is stored. The height scales
     * the Chinese image's height by pip width over screen width, and the width keeps its aspect:
     * 300x90 with pip 540 on a 1080 screen gives 150x45, placed 15 dp from the top and right.
     */
    private void changeWaterMarkSize() {
        if (!isPip||pipWidth==0||pipHeight==0||getWidth()==0||getHeight()==0) {
            return;
        }
        int newHeight = zhHeight * pipWidth / ScreenUtils2.getScreenWidth();
        int newWidth = zhWidth * newHeight / zhHeight;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = newHeight;
        lp.width = newWidth;
        PlayerLog.verbose("PLAY_SDK_WATER_MARK", "WaterMarkImageView ", "changeWaterMarkSize ", " pipwidth:", pipWidth, " screenWidth:", ScreenUtils2.getScreenWidth(), " initWaterViewAWidth:", zhWidth, " setWidth:", newWidth);
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lp;
            layoutParams.topMargin = DensityUtils.dip2px(15.0F);
            layoutParams.rightMargin = DensityUtils.dip2px(15.0F);
        }
        setLayoutParams(lp);
    }

    private void initSizes() {
        // A zero pair means the size has not been read yet, so each pair is read from resources
        // once.
        if (zhWidth == 0 && zhHeight == 0) {
            int resName = isLand ? R.drawable.player_watermark_zh_land : R.drawable.player_watermark_zh;
            Drawable zhdrawable = getContext().getResources().getDrawable(resName);
            zhHeight = zhdrawable.getIntrinsicHeight();
            zhWidth = zhdrawable.getIntrinsicWidth();
        }

        if (enWidth == 0 && enHeight == 0) {
            int resName = isLand ? R.drawable.player_watermark_en_land : R.drawable.player_watermark_en;
            Drawable endrawable = getContext().getResources().getDrawable(resName);
            enHeight = endrawable.getIntrinsicHeight();
            enWidth = endrawable.getIntrinsicWidth();
        }
    }

    /**
     * 设置竖屏和横屏的水印图片，并重新开始显示
     */
    public void setDrawables(boolean needRestart, Drawable[] portraitDrawables, Drawable[] landDrawables){
        // Either array may be null to fall back to the bundled images. needRestart decides whether
        // frame 0 starts auto switching.
        this.portraitDrawables = portraitDrawables;
        this.landDrawables = landDrawables;
        restartWaterMark(needRestart);
    }
}
