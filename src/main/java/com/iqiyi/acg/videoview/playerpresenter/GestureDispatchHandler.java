/*
 * Forwards gesture callbacks to a GesturePanelPresenter, asking the presenter's matching
 * permission check first and dropping the gesture when the check fails. Scroll callbacks update a
 * panel while the finger moves. The end callbacks commit the step and post a delayed dismiss
 * message, which handleMessage turns into dismissPanels. Seek panels close 10 ms after the seek
 * ends, and volume and brightness panels 1000 ms after their drag ends.
 */
package com.iqiyi.acg.videoview.playerpresenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * @description 接收用户的手势操作，将结果派发给presenter处理
 */
public class GestureDispatchHandler extends Handler implements IPanelGestureOperator {
    /**
     * Despite the MSG prefix, this is a delay in milliseconds, not a message code.
     */
    private static final int MSG_DISMISS_DELAY = 1000;
    private static final int MSG_DISMISS_QUICKLY = 10;
    private static final int MSG_DISMISS = 1;
    private GesturePanelPresenter presenter;

    public GestureDispatchHandler(GesturePanelPresenter presenter) {
        // Tied to the main looper so dismissPanels, which closes popups, runs on the UI thread.
        super(Looper.getMainLooper());
        this.presenter = presenter;
    }

    @Override
    public void onFling(@FlingDirection int flingDirection) {
        if (presenter.canFling()) {
            presenter.onFlingDirection(flingDirection);
        }
    }

    @Override
    public void onDoubleTap() {
        if (presenter.canTogglePlayback()) {
            presenter.togglePlayback();
        }
    }

    @Override
    public void onSingleTap() {
        if (presenter.canToggleControls()) {
            presenter.toggleControls();
        }
    }

    @Override
    public void onSeekScroll(@SeekType int type, int offset) {
        if (presenter.canSeek()) {
            presenter.showSeekPanel(type, offset);
        }
    }

    @Override
    public void onVolumeScroll(@IPanelGestureOperator.VolumeType int type, float deltaY) {
        if (presenter.isPanelAllowed()) {
            presenter.showVolumePanel(type, deltaY);
        }
    }

    @Override
    public void onBrightnessScroll(@BrightnessType int type, float deltaY) {
        // Brightness is gated by canScrollVertically and volume by isPanelAllowed, so a subclass
        // can allow one without the other.
        if (presenter.canScrollVertically())
            presenter.showBrightnessPanel(type, deltaY);
    }

    @Override
    public void onSeekEnd(@SeekType int type, int offset) {
        if (presenter.canSeek()) {
            presenter.endSeek(type, offset);
            sendEmptyMessageDelayed(MSG_DISMISS, MSG_DISMISS_QUICKLY);
        }
    }

    @Override
    public void onVolumeEnd(@VolumeType int type, float deltaY) {
        if (presenter.isPanelAllowed()) {
            presenter.onVolumeStep(type, deltaY);
            sendEmptyMessageDelayed(MSG_DISMISS, MSG_DISMISS_DELAY);
        }
    }

    @Override
    public void onBrightnessEnd(@BrightnessType int type, float deltaY) {
        if (presenter.canScrollVertically()) {
            presenter.onBrightnessStep(type, deltaY);
            sendEmptyMessageDelayed(MSG_DISMISS, MSG_DISMISS_DELAY);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only MSG_DISMISS is handled; other message codes are ignored.
        if (msg.what == MSG_DISMISS) {
            presenter.dismissPanels();
        }
    }


}
