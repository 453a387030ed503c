/*
 * Drives the landscape bottom control bar, sitting between a view component, a VideoPlayer and an
 * optional parent PanelListener. The constructor uses the built-in LandscapeBaseBottomComponent
 * unless a non-placeholder custom view is given. It then wires the view with setPresenter, setView
 * and initComponent, in that order. View updates pass through only while mIsActive is true, and
 * player reads return 0, false or null once inactive. Panel calls reach the parent only after
 * setParentPresenter has supplied one, and release ends all of this.
 */
package com.iqiyi.acg.videoview.viewcomponent.landscape;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.acg.videoview.playerpresenter.PanelListener;
import com.iqiyi.acg.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;

public class LandscapeBaseBottomPresenter implements ILandscapeComponentContract.ILandscapeBottomPresenter<ILandscapeComponentContract.ILandscapeBottomComponent> {
    private static final int LIVE_TYPE = 3;
    private static final int IS_OPEN_FAST_DOLBY = 1;

    private ILandscapeComponentContract.ILandscapeBottomComponent mBottomComponent;
    private PanelListener mParentPresenter;
    private Activity mActivity;

    private long mConfig;
    /**
     * Volatile, so a release on one thread is seen by callers on another. Only release writes it,
     * so once false it stays false.
     */
    private volatile boolean mIsActive = true;
    private VideoPlayer mViewModel;

    /**
     * customView may be null or the placeholder. Any other value must implement
     * ILandscapeBottomComponent, or the cast throws ClassCastException.
     */
    public LandscapeBaseBottomPresenter(Activity activity, RelativeLayout view, VideoPlayer viewModel, long config, @Nullable ILandscapeComponentContract.ILandscapeComponentView customView) {
        mActivity = activity;
        mViewModel = viewModel;
        this.mConfig = config;
        ILandscapeComponentContract.ILandscapeBottomComponent component = null;
        if (customView == null || BaseComponentHelper.isDefault(customView)) {
            component = new LandscapeBaseBottomComponent(activity, view);
        } else {
            component = (ILandscapeComponentContract.ILandscapeBottomComponent) customView;
        }
        // The view gets its presenter, and the presenter its view, before initComponent runs, so
        // either side can reach the other during initialisation.
        component.setPresenter(this);
        setView(component);
        component.initComponent(config);
    }

    @Override
    public void captureClick() {
        if (mParentPresenter != null) {
            mParentPresenter.captureClick();
        }
    }

    @Override
    public void switchAudioStream(AudioTrack audioTrack) {
        if (mViewModel != null) {
            mViewModel.switchAudioStream(audioTrack);
        }
    }

    @Override
    public void setView(ILandscapeComponentContract.ILandscapeBottomComponent component) {
        mBottomComponent = component;
    }

    @Override
    public void updateProgress(long position) {
        // After release mBottomComponent is null, so this mIsActive check is what keeps the
        // forwarding methods from throwing.
        if (mIsActive) {
            mBottomComponent.updateProgress(position);
        }
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        if (mIsActive) {
            mBottomComponent.updatePlayBtnState(isPlaying);
        }
    }

    @Override
    public void updateComponentText(long time) {
        if (mIsActive) {
            mBottomComponent.updateComponentText(time);
        }
    }

    @Override
    public int getCurrentSpeed() {
        // Checks mViewModel rather than mIsActive. The result is the same after release, because
        // both are cleared there.
        return mViewModel == null ? 100 : mViewModel.getSpeedValue();
    }

    @Override
    public boolean isPlaying() {
        if (mIsActive) {
            return mViewModel.isPlaying();
        }
        return false;
    }

    @Override
    public long getBufferLength() {
        if (mIsActive) {
            return mViewModel.getBufferLength();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mIsActive) {
            return mViewModel.getDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (mIsActive) {
            return mViewModel.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void onChangeProgressFromUser(int process) {
        if (mParentPresenter != null) {
            // The parent is told the new value before the bar moves. updateProgress then skips the
            // view if the presenter has been released.
            mParentPresenter.onPanelTypeSelected(process);
        }

        updateProgress(process);
    }

    @Override
    public void onStartToSeek(int process) {
        if (mParentPresenter != null) {
            mParentPresenter.onStartToSeek(process);
        }
    }

    @Override
    public void onStopToSeek(int process) {
        if (mIsActive) {
            // Seeks first, then starts playback if the state reports paused, so ending a drag
            // while paused leaves playback running. getCurrentState must return a BaseState, or
            // the cast throws.
            mViewModel.seekTo(process);
            if (((BaseState) mViewModel.getCurrentState()).isOnPaused()) {
                mViewModel.start();
            }
            if (mParentPresenter != null) {
                mParentPresenter.onPanelDismissed();
            }
        }
    }

    @Override
    public boolean isSupportDolby() {
        // Returns false when the player, its track info or its track list is missing; otherwise
        // the first matching non-null track returns true.
        if(!(mViewModel == null || mViewModel.getAudioTrackInfo() == null || mViewModel.getAudioTrackInfo().getAllAudioTracks() == null)) {
            for (AudioTrack audio : mViewModel.getAudioTrackInfo().getAllAudioTracks()) {
                // type 1 marks a Dolby audio track
                if (audio != null && audio.getType() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        if (mIsActive) {
            return mViewModel.getAudioTrackInfo();
        }
        return null;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return mViewModel == null ? null : mViewModel.getPlayerInfo();
    }

    @Override
    public boolean isSupportAtmos(AudioTrackInfo audioTrackInfo) {
        boolean isSupportAtmos = false;
        if (audioTrackInfo != null) {
            // Checks only the argument, not the player's tracks, so it still works after release.
            isSupportAtmos = AudioTrackUtils.hasDolbyAudioTrack(audioTrackInfo);
        }
        return isSupportAtmos;
    }

    @Override
    public BitRateInfo getCurrentBitStreamInfo() {
        if (mIsActive) {
            return mViewModel.getCurrentBitRateInfo();
        }
        return null;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        if (mIsActive) {
            return mViewModel.getSubtitleInfo();
        }
        return null;
    }

    @Override
    public AudioTrack getOneAudioTrack(boolean hasSetTypeDTS) {
        return mViewModel == null ? null : mViewModel.getOneAudioTrack(hasSetTypeDTS);
    }

    @Override
    public long getDolbyTrialWatchingEndTime() {
        return mViewModel == null ? 0 : mViewModel.getDolbyTrialWatchingEndTime();
    }

    @Override
    public boolean speedHasChanged() {
        return mViewModel != null && mViewModel.speedHasChanged();
    }

    @Override
    public void setSpeedHasChanged(boolean mSpeedHasChanged) {
        if(mViewModel == null){
            return;
        }
        mViewModel.setSpeedHasChanged(mSpeedHasChanged);
    }

    @Override
    public void playOrPause(boolean isPlay) {
        // After release this returns before the parent is told anything. Otherwise the parent gets
        // onPanelVisibilityChanged before the player starts or pauses.
        if (!mIsActive) {
            return;
        }

        if (mParentPresenter != null) {
            mParentPresenter.onPanelVisibilityChanged(isPlay);
        }

        if (isPlay) {
            mViewModel.start();
        } else {
            mViewModel.pause();
        }
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mBottomComponent.show();
        }
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mBottomComponent.hide();
        }
    }

    @Override
    public boolean isShowing() {
        if (mIsActive) {
            return mBottomComponent.isShowing();
        }
        return false;
    }

    @Override
    public void showRightPanel(int rightPanelType) {
        if (mParentPresenter != null) {
            mParentPresenter.showRightPanel(rightPanelType);
        }
    }

    @Override
    public void setParentPresenter(PanelListener parentPresenter) {
        mParentPresenter = parentPresenter;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // Checks for null rather than mIsActive; after release the view is null, so this quietly
        // does nothing.
        if (mBottomComponent != null) {
            mBottomComponent.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void release() {
        // Cleared first, so that calls gated on mIsActive stop forwarding before the player and
        // view are dropped.
        mIsActive = false;

        mActivity = null;
        mConfig = 0;
        mViewModel = null;

        // mParentPresenter is kept, so captureClick, onStartToSeek and showRightPanel still reach
        // the parent after release.
        if (mBottomComponent != null) {
            mBottomComponent.release();
            mBottomComponent = null;
        }
    }

    /**
     * Returns false from the first release call onward.
     */
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public void modifyComponentConfig(long newConfig) {
        if (mIsActive) {
            mBottomComponent.modifyConfig(newConfig);
        }
    }


}
