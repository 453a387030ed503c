/*
 * Base presenter that turns touches on a video container into player actions and popup panels. The
 * constructor builds a GestureDispatchHandler, a ScreenGestureListener that reports to it, and a
 * GestureDetector, plus a ScaleGestureDetector if scaling is supported; every MotionEvent must be
 * passed to handleTouchEvent. Horizontal drags build up seekTargetPosition, which a SeekPopup
 * shows and endSeek applies, while vertical drags drive the volume and brightness popups.
 * isScaleSupported runs during construction, before subclass fields are set.
 */
package com.iqiyi.acg.videoview.playerpresenter;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.acg.videoview.playerpresenter.popup.BrightnessPopup;
import com.iqiyi.acg.videoview.playerpresenter.popup.SeekPopup;
import com.iqiyi.acg.videoview.playerpresenter.popup.VolumePopup;

public abstract class GesturePanelPresenter implements ScaleGestureHandler.ScaleCallback, PlayerControlsView {
    private ScreenGestureListener gestureListener;
    private GestureDispatchHandler gestureHandler;


    protected RelativeLayout container;
    protected VideoPlayer player;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private VolumePopup volumePopup;
    private BrightnessPopup brightnessPopup;
    /**
     * Read by showSeekPanelAt to choose the forward or backward direction; this class never writes
     * it.
     */
    protected int lastProgress = 0;
    /**
     * Running seek target in milliseconds for the current drag; -1 means no step has arrived yet,
     * so the next step starts from the player's position.
     */
    private int seekTargetPosition = -1;

    private SeekPopup seekPopup;

    protected Activity activity;

    public GesturePanelPresenter(Activity activity, ViewGroup container, VideoPlayer player) {
        this.activity = activity;
        this.container = (RelativeLayout) container;
        this.player = player;
        // Built before initGestureListener, which hands this handler to the listener.
        this.gestureHandler = new GestureDispatchHandler(this);

        initGestureListener();
        initScaleDetector();
    }

    /**
     * Maps a pixel increment to a position: one container width spans the full duration, or half
     * of it for videos over three minutes. The result is added to the running target and clamped
     * to 0..duration. Example: duration 600000 ms gives d = 300000; with width 1000, stepX 100 and
     * position 60000, the target is 60000 + 30000 = 90000.
     */
    private int calculateSeekTarget(int stepX) {
        int duration = (int) player.getDuration();
        int base = seekTargetPosition == -1 ? (int) player.getCurrentPosition() : seekTargetPosition;
        boolean isLongVideo = duration > 180 * 1000;
        int d = isLongVideo ? duration / 2 : duration;
        int deltaD = stepX * d / container.getWidth();
        int target = base + deltaD;
        target = Math.max(0, target);
        target = Math.min(duration, target);
        return target;
    }

    private void initGestureListener() {
        this.gestureListener = new ScreenGestureListener(activity, this.container);
        this.gestureListener.setGestureOperator(gestureHandler);
        this.gestureDetector = new GestureDetector(activity, this.gestureListener);
    }

    private void initScaleDetector() {
        if (isScaleSupported()) {
            scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureHandler(this));
        }
    }

    /**
     * The GestureDetector sees each event first so tap, scroll and fling callbacks fire. The
     * listener's handleTouch result, true in every case, then replaces the detector's, and the
     * scale detector's result is not used.
     */
    public boolean handleTouchEvent(MotionEvent e) {
        if (gestureDetector == null)
            return false;

        boolean result = gestureDetector.onTouchEvent(e);
        if (gestureListener != null) {
            result = gestureListener.handleTouch(e);
        }
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(e);
        }

        return result;
    }

    public abstract boolean isPanelAllowed();

    public abstract boolean canSeek();

    public abstract boolean canFling();


    /**
     * Called when a volume drag ends; empty here, so a subclass overrides it to act on the final
     * step.
     */
    public void onVolumeStep(@IPanelGestureOperator.VolumeType int type, float deltaY) {

    }

    /**
     * Ignored during multi-touch, during a player transition or when seeking is disabled.
     * Otherwise the popup is made on first use, shown if hidden and moved by the distance.
     */
    public void showBrightnessPanel(@IPanelGestureOperator.BrightnessType int type, float distance) {
        if (isMultiTouching())
            return;

        if (player.getTransitionFlag() || player.isSeekDisabled()) {
            return;
        }

        if (brightnessPopup == null) {
            brightnessPopup = new BrightnessPopup(activity, container);
        }
        if (!brightnessPopup.isShowing()) {
            brightnessPopup.show();
        }
        brightnessPopup.adjustBrightness(distance);
    }


    public void showVolumePanel(int type, float step) {
        if (isMultiTouching())
            return;

        if (player.getTransitionFlag() || player.isSeekDisabled()) {
            return;
        }

        if (volumePopup == null) {
            volumePopup = new VolumePopup(activity, container);
        }
        if (!volumePopup.isShowing()) {
            volumePopup.show();
        }
        volumePopup.adjustVolume(step);
    }

    /**
     * Uses the pointer count from the last ACTION_MOVE, and only when scaling is supported.
     */
    public boolean isMultiTouching() {
        return isScaleSupported() && gestureListener != null && (gestureListener.getPointerCount() > 1);
    }

    public void togglePlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        }
    }

    public void toggleControls() {
        // While locked, a tap only shows the controls and never hides them.
        if (isLocked()) {
            setControlsShown(true);
            return;
        }
        if (isShowing()) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * Each delta is added to the previous target rather than to the drag's start, so the target
     * follows the sum of all increments. The forward flag passed to the popup is set only for
     * SEEK_FORWARD_START.
     */
    void showSeekPanel(int type, int delta) {
        if (isMultiTouching()) {
            return;
        }

        if (player.getTransitionFlag() || player.isSeekDisabled()) {
            return;
        }

        if (seekPopup == null) {
            seekPopup = new SeekPopup(activity, container);
            seekPopup.setClippingEnabled(false);
        }
        if (!seekPopup.isShowing()) {
            seekPopup.show();
        }
        seekPopup.setDuration((int) player.getDuration());
        seekTargetPosition = calculateSeekTarget(delta);
        seekPopup.updateProgress(seekTargetPosition, 0, type == IPanelGestureOperator.SEEK_FORWARD_START);
        onSeekProgress(type, delta, seekTargetPosition);
    }


    void endSeek(@IPanelGestureOperator.SeekType int type, int delta) {
        if (player.isSeekDisabled())
            return;

        // If no scroll step came in, target is still -1 and there is nothing to seek to.
        int target = seekTargetPosition;
        if (target == -1)
            return;
        player.seekTo(target);
        if (!player.isPlaying()) {
            player.start();
        }
        // Reset so the next drag starts again from the player's live position.
        seekTargetPosition = -1;
        onSeekFinished(type, delta, target);
    }


    /**
     * Shows the seek popup at a given progress without the multi-touch and seek-disabled checks
     * that showSeekPanel applies.
     */
    protected void showSeekPanelAt(int progress) {
        if (player.getTransitionFlag())
            return;

        if (seekPopup == null) {
            seekPopup = new SeekPopup(activity, container);
            seekPopup.setClippingEnabled(false);
        }
        if (!seekPopup.isShowing()) {
            seekPopup.show();
        }
        seekPopup.setDuration((int) player.getDuration());
        boolean isFastForward = progress > lastProgress;
        seekPopup.updateProgress(progress, 0, isFastForward);
    }

    protected void onSeekProgress(@IPanelGestureOperator.SeekType int type, int delta, int progress) {

    }

    protected void onSeekFinished(@IPanelGestureOperator.SeekType int type, int delta, int progress) {

    }

    public void onFlingDirection(@IPanelGestureOperator.FlingDirection int direction) {

    }

    @Override
    public void onScaleEvent(int action, float scale) {

    }


    public void onBrightnessStep(@IPanelGestureOperator.BrightnessType int type, float deltaY) {

    }

    public abstract void setControlsShown(boolean shown);

    /**
     * The controls are built when the presenter is made; nothing more is set up at create.
     */
    @Override
    public void onActivityCreate() {
    }


    /**
     * Closes each popup that has been created and is showing; popups never created stay null and
     * are skipped.
     */
    public void dismissPanels() {
        if (volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
        }
        if (brightnessPopup != null && brightnessPopup.isShowing()) {
            brightnessPopup.dismiss();
        }
        if (seekPopup != null && seekPopup.isShowing()) {
            seekPopup.dismiss();
        }
    }


    public abstract boolean canToggleControls();

    public abstract boolean canTogglePlayback();

    public abstract boolean isLocked();

    public abstract boolean canScrollVertically();

    public abstract boolean isScaleSupported();


}
