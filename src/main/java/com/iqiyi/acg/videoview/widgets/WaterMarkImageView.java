/*
 * ImageView that shows one of two watermark images and alternates between them on timers.
 * setWatermarkIndex records the index in the view tag and reaches applyIndex. applyIndex hides the
 * view when the chosen image set does not match whether the Activity is full screen. Otherwise it
 * sets the background, repositions the view and queues a delayed message on WatermarkHandler. The
 * handler turns message 0 or 1 into setWatermarkIndex(1) or (2), so after the first call the index
 * alternates between 1 and 2. The context must be an Activity, because applyIndex casts it.
 */
package com.iqiyi.acg.videoview.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import com.iqiyi.acg.util.PlayerUtils;
import org.teldetix.video.common.PlayerResourceIds;

/**
 * Watermark image view for certain time interval.
 */
public class WaterMarkImageView extends ImageView {

    /**
     * Display time in ms per slot, indexed by index % COUNT: slot 0 stays about 299.5 s and slot 1
     * about 119.5 s before the next switch.
     */
    private static final int[] DURATIONS = new int[]{299500, 119500};
    /**
     * Resource ids are looked up by name at class load. The chosen set is held by reference, and
     * applyIndex compares it by identity.
     */
    private static  int[] PORTRAIT_WATERMARKS={PlayerResourceIds.getDrawableId("player_portrait_watermark_zh"),PlayerResourceIds.getDrawableId("player_protrait_watermark_en")};
    private static int[] LANDSCAPE_WATERMARKS={PlayerResourceIds.getDrawableId("player_landscape_watermark_zh"),PlayerResourceIds.getDrawableId("player_landscape_watermark_en")};
    private static final int COUNT = DURATIONS.length;

    private Animation animation;

    /**
     * Holds the view weakly, so messages that arrive after the view is collected are dropped.
     */
    private WatermarkHandler handler = new WatermarkHandler(this);

    private int topOffset = 0;
    private int rightOffset = 0;
    private boolean isLandscape=false;

    private int[] currentImages = PORTRAIT_WATERMARKS;

    /**
     * -1 until the first visible applyIndex; layout depends only on its value modulo COUNT.
     */
    private int currentIndex = -1;

    public WaterMarkImageView(Context context) {
        super(context);
    }

    public WaterMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void refreshFromTag() {
        Object tagIndex = getTag();
        // A null tag means index 0; a non-null tag must be an Integer, or the cast throws.
        final int index = tagIndex == null ? 0 : (int) tagIndex;
        applyIndex(index, true);
    }

    private int dpToPx(int dp) {
        return (int) ((dp * getResources().getDisplayMetrics().density) + 0.5);
    }



    private void setBackgroundForIndex(int index) {
        // Wraps any index into the set: index 3 uses slot 1.
        setBackgroundResource(currentImages[index % COUNT]);
    }

    public void updateLayoutParams() {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Slot 1 sits bottom-right with a bottom margin, and slot 0 sits top-right; for example,
        // index 2 gives 2 % 2 = 0, so top. A currentIndex of -1 gives -1, which also takes the top
        // branch.
        if (currentIndex % COUNT == COUNT - 1) {
            if(isLandscape==false){
                layoutParams.setMargins(0, topOffset, dpToPx(26) + rightOffset, dpToPx(22) + topOffset);
            }else{
                layoutParams.setMargins(0, topOffset, dpToPx(35) + rightOffset, dpToPx(27) + topOffset);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Both placements cancel any running animation before the new layout params apply.
            clearAnimation();
        } else {
            if(isLandscape==false){
                layoutParams.setMargins(0, dpToPx(30) + topOffset, dpToPx(22) + rightOffset, 0);
            }else{
                layoutParams.setMargins(0, dpToPx(29) + topOffset, dpToPx(35) + rightOffset, 0);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            clearAnimation();
        }
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * 横屏竖屏设置水印
     * @param isLandscape
     */
    public void setIsLandscape(boolean isLandscape) {
        // Only switches the image set; the display changes on the next applyIndex.
        if(isLandscape==true){
            currentImages=LANDSCAPE_WATERMARKS;
        this.isLandscape=true;
        }else{
            currentImages=PORTRAIT_WATERMARKS;
            this.isLandscape=false;
        }
    }

    /**
     * Replaces the first image of the current watermark set; the second argument is ignored.
     */
    public void setType(int type,int type2){
       // currentImages refers to one of the static arrays, so this write changes slot 0 for every
       // instance using that set.
       currentImages[0]=type;

    }

    private void scheduleNext(int index) {
        // The message what equals the slot, so at most one message per slot is queued; a call for
        // a slot that is already pending is skipped.
        int looper = index % COUNT;
        if (!handler.hasMessages(looper)) {
            handler.sendEmptyMessageDelayed(looper, DURATIONS[index % COUNT]);
        }
    }

    private void applyIndex(int index, boolean doSchedule) {
        // hide when the watermark set does not match the current screen mode
        if ((PlayerUtils.isFullScreen((Activity) getContext()) && currentImages == PORTRAIT_WATERMARKS)
                || (!PlayerUtils.isFullScreen((Activity) getContext()) && currentImages == LANDSCAPE_WATERMARKS)) {
            // While hidden, currentIndex is kept and nothing is scheduled, so the timer cycle
            // stops until setWatermarkIndex is called again.
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            currentIndex = index;
            updateLayoutParams();
            try {
                // Both branches resolve to currentImages[index % COUNT]; a missing resource is
                // printed, and the new layout and schedule still apply.
                if (index % COUNT == 0) {
                    setBackgroundResource(currentImages[index % COUNT]);
                } else {
                    setBackgroundForIndex(index);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            if (doSchedule) {
                scheduleNext(index);
            }
        }
    }

    public void setWatermarkIndex(int value) {
        // Taken on the first call, or when the new slot's image id is 0; the tag path then
        // rebuilds from the stored value.
        if (getTag() == null || currentImages[value % COUNT] == 0) {
            setTag(value);
            refreshFromTag();
        } else if (currentImages[(int) getTag() % COUNT] == 0) {
            setTag(value);
            applyIndex(value, true);
        } else {
            // Otherwise a new index stores the tag, updates the image and timer, and restarts the
            // animation.
            if (value != (int) getTag()) {
                // Passing the current value again does nothing: no redraw and no reschedule.
                setTag(value);
                applyIndex(value, true);
                if (animation != null) {
                    clearAnimation();
                    startAnimation(animation);
                }
            }
        }
    }

    private static class WatermarkHandler extends Handler {
        private WeakReference<WaterMarkImageView> viewRef;

        public WatermarkHandler(WaterMarkImageView v) {
            viewRef = new WeakReference<>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what values 0 and 1 arrive from scheduleNext. The next index is what + 1, so
            // slot 0 leads to 1 and slot 1 leads to 2.
            switch (msg.what) {
                case 0:
                case 1:
                    if (viewRef.get() != null) {
                        viewRef.get().setWatermarkIndex(msg.what + 1);
                    }
                    break;
            }
        }
    }
}
