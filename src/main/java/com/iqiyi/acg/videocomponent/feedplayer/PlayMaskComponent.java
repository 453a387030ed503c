/*
 * Chooses the mask drawn over the video for network, first-play, ad and error states, and handles
 * the mask's buttons. updateMask picks a status code from four inputs: the network type, the
 * static VideoComponentModule.sUnusedFlag, whether an ad is showing, and the isHighBR argument.
 * setMaskStatus then pushes that code to the bound PlayMaskView. The view calls back through
 * PlayMaskListener: onPrepared2 continues playback and onCompleted retries. Both start the video
 * in portrait and reset the player otherwise. setEnabled(false) stops status changes, but
 * showErrorMask still works.
 */
package com.iqiyi.acg.videocomponent.feedplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.util.ScreenHelper;
import com.iqiyi.acg.videocomponent.VideoComponentModule;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.PlayMaskListener;
import com.iqiyi.acg.videocomponent.listenerAux.PlayMaskView;
import com.iqiyi.acg.videocomponent.listenerAux.VideoPlayerCallback;
import com.iqiyi.acg.videocomponent.widget.VerticalVideoMaskView;

import org.teldetix.video.network.FlowDataChecker;
import org.velreren.basecore.widget.ToastUtils;

public class PlayMaskComponent extends AbstractVideoComponent implements PlayMaskListener {

    PlayMaskView maskView;

    public PlayMaskComponent(Context context, VideoPlayerCallback videoPlayer) {
        super(context, videoPlayer);
    }

    public void setEpisodeVideoLength(long length) {
        if (maskView != null) {
            maskView.setCurrentEpisodeVideoLength(length);
        }
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // The mask's visibility is set to the player's login state.
        if (maskView != null)
            maskView.setMaskVisible(videoPlayer.isLogin());
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPrepared2() {
        AcgLog.error(videoPlayer.getTag(), "click user flow to play\n");
        // Once this static flag is set, updateMask on mobile data no longer chooses status 1.
        VideoComponentModule.sUnusedFlag = true;
        if (videoPlayer.isPortrait()) {
            // In portrait, updateMask(true) runs before start, so mobile data with no ad gives -1.
            // In landscape, updateMask(false) gives 3, and resetPlayer runs instead of start.
            updateMask(true);
            videoPlayer.getVideoView().start();
        } else {
            updateMask(false);
            videoPlayer.resetPlayer();
        }
    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onCompleted() {
        AcgLog.error(videoPlayer.getTag(), "click refresh button\n");
        // When offline, only a toast is shown and playback is not retried.
        if (FlowDataChecker.isOffNetwork(context)) {
            AcgLog.error(videoPlayer.getTag(), "net off line!\n");
            ToastUtils.defaultToast(context, "网络未连接,请检查网络设置");
        } else {
            if (videoPlayer.isPortrait()) {
                videoPlayer.getVideoView().start();
            } else {
                videoPlayer.resetPlayer();
            }
        }
    }

    @Override
    public void onConfigurationChanged2(Configuration newConfig) {
    }

    /**
     * A screen that keeps its mask to itself turns this off: while off, the player's state changes
     * (setMaskStatus, updateMask) leave the mask as it is.
     */
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaskStatus(int status) {
        if (enabled && maskView != null) {
            maskView.setMaskStatu(status);
            // For video type 1 the view is cast to VerticalVideoMaskView. Status 3 gets a
            // transparent background and any other status gets the full-player background.
            if (getVideoType() == 1) {
                ((VerticalVideoMaskView) maskView).setMaskBgResource(status == 3 ?
                        R.color.transparent : R.drawable.ca_playerfull_bg);
            }
        }
    }

    public void updateMask(boolean isHighBR) {
        if (!enabled) {
            return;
        }
        // Offline is checked first, then mobile data; anything else takes the wifi branch.
        if (FlowDataChecker.isOffNetwork(context)) {
            // Network is unavailable
            setMaskStatus(2);
        } else if (FlowDataChecker.isMobileNetwork(context)) {
            // Flow user
            if (!VideoComponentModule.sUnusedFlag) {
                // Has not play in this app before
                setMaskStatus(1);
            } else {
                // Has play in this app before
                if (videoPlayer.isAdShowing()) {
                    setMaskStatus(5);
                } else {
                    // For example, on mobile data after a first play with no ad, isHighBR true
                    // gives -1 and false gives 3.
                    setMaskStatus(isHighBR ? -1 : 3);
                }
            }
        } else {
            // Wifi user
            if (videoPlayer.isAdShowing()) {
                // On wifi with an ad showing, the status is 4 when there is no trial data and 5
                // when there is.
                if (videoPlayer.getTrialData() == null) {
                    setMaskStatus(4);
                } else {
                    setMaskStatus(5);
                }
            } else {
                if (!isHighBR) {
                    setMaskStatus(3);
                } else {
                    setMaskStatus(-1);
                }
            }
        }
    }

    public int getMaskStatus() {
        // Returns -1 when no view is bound, the same code updateMask uses for high bitrate.
        return (maskView == null ? -1 : maskView.getMaskStatu());
    }

    public void setMaskView(PlayMaskView playMaskView) {
        maskView = playMaskView;
        if (maskView != null) {
            // Registers this component as the view's listener so the mask buttons reach
            // onPrepared2, onCompleted and onDestroy2.
            maskView.setIPlayMaskView(this);
        }
    }

    public void showErrorMask(int error, String errorMsg) {
        // This path does not check enabled, so error masks show even when status changes are
        // turned off.
        if (maskView != null) {
            maskView.setErrorMask(error, errorMsg);
            if (getVideoType() == 1) {
                ((VerticalVideoMaskView) maskView).setMaskBgResource(R.drawable.ca_playerfull_bg);
            }
        }
    }

    @Override
    public long getVideoSize() {
        return videoPlayer.getVideoSize();
    }

    @Override
    public void onDestroy2() {
        // Player state 2 resets the screen mode and playback speed to 0; any other state releases
        // the player.
        if (videoPlayer.getPlayerState() == 2) {
            ScreenHelper.setScreenMode(context, 0);
            videoPlayer.setPlaybackSpeed(0);
        } else {
            videoPlayer.release();
        }
    }
}
