/*
 * Connects the portrait bottom bar to the player. The constructor picks a view, links both sides
 * and initialises the view with the config. After that, player queries and commands go to the
 * VideoPlayer, and display updates go to the view. A volatile active flag, cleared first in
 * release, makes the getters return 0 or false and skips the view calls afterwards. Seek and play
 * events are also reported to an optional parent panel listener set through setParentPresenter.
 */
package com.iqiyi.acg.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import com.iqiyi.acg.util.ScreenHelper;
import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.acg.videoview.playerpresenter.SimplePanelListener;
import com.iqiyi.acg.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract.IPortraitBottomComponent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract.IPortraitBottomPresenter;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract.IPortraitComponentView;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

public class PortraitBaseBottomPresenter implements IPortraitBottomPresenter<IPortraitBottomComponent>{

    private VideoPlayer mViewModel;
    private IPortraitBottomComponent mBottomComponent;
    private Activity mActivity;
    private long mConfig;
    private volatile boolean mIsActive = true;
    private SimplePanelListener mParentPresenter;

    public PortraitBaseBottomPresenter(Activity activity, RelativeLayout rootView,
                                       VideoPlayer viewModel, long config, @Nullable IPortraitComponentView view){
        mActivity = activity;
        mViewModel = viewModel;
        mConfig = config;

        IPortraitBottomComponent component;
        // A null view, or one the helper reports as default, gets the built-in bar; any other view
        // is cast to IPortraitBottomComponent.
        if(view == null || BaseComponentHelper.isDefault(view)) {
            component = new PortraitBaseBottomComponent(activity, rootView);
        } else {
            component = (IPortraitBottomComponent) view;
        }
        // setPresenter and setView come before initComponent, so both links exist once the view
        // builds its widgets.
        component.setPresenter(this);

        setView(component);
        component.initComponent(config);
    }

    @Override
    public void changeToLandscape() {
        if(mIsActive){
            // 3: landscape
            ScreenHelper.setScreenMode(mActivity, 3);
        }
    }

    @Override
    public long getBufferLength() {
        // Returns 0 after release instead of touching the cleared player; the view adds this to
        // the position for its buffered mark.
        return mIsActive ? mViewModel.getBufferLength() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mIsActive ? mViewModel.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mIsActive ? mViewModel.getDuration() : 0;
    }

    @Override
    public void hideComponent() {
        if(mIsActive) {
            mBottomComponent.hide();
        }
    }

    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public boolean isPlaying() {
        return mIsActive ? mViewModel.isPlaying() : false;
    }

    @Override
    public boolean isShowing() {
        return mIsActive ? mBottomComponent.isShowing() : false ;
    }

    @Override
    public void modifyComponentConfig(long config) {
        if(mIsActive) {
            mBottomComponent.modifyConfig(config);
        }
    }

    @Override
    public void onChangeProgressFromUser(int progress) {
        if(mParentPresenter != null){
            // The dragged progress is passed to the parent as onPanelModeSelected and then shown
            // in the bar at once, without waiting for the player.
            mParentPresenter.onPanelModeSelected(progress);
        }
        updateProgress(progress);
    }

    @Override
    public void onStartToSeek(int pos) {
        // This is not gated by the active flag, unlike the stop handler.
        if(mParentPresenter != null){
            mParentPresenter.onStartToSeek(pos);
        }
    }

    @Override
    public void onStopToSeek(int pos) {
        if(mIsActive) {
            // After the seek, a paused player is started, so releasing the drag resumes play; the
            // parent is then told to hide its panel.
            mViewModel.seekTo(pos);
            if(((BaseState) mViewModel.getCurrentState()).isOnPaused()){
                mViewModel.start();
            }
            if(mParentPresenter != null){
                mParentPresenter.onPanelHidden();
            }
        }
    }

    @Override
    public void playOrPause(boolean isPlaying) {
        if(!mIsActive) return;
        if(mParentPresenter != null){
            // The parent is told the new state before the player starts or pauses.
            mParentPresenter.onPanelLockChanged(isPlaying);
        }
        if(isPlaying) {
            mViewModel.start();
        } else {
            mViewModel.pause();
        }
    }

    @Override
    public void release() {
        // The flag is cleared before the fields are nulled, and because it is volatile, other
        // threads see its new value.
        mIsActive = false;
        mActivity = null;
        mViewModel = null;
        if(mBottomComponent != null) {
            // The view is released and dropped along with the player and the activity.
            mBottomComponent.release();
            mBottomComponent = null;
        }
        mConfig = 0L;
    }

    @Override
    public void setParentPresenter(SimplePanelListener parentPresenter) {
        this.mParentPresenter = parentPresenter;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // Passes the listener through to the view and does nothing if no view is set.
        if(mBottomComponent != null){
            mBottomComponent.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void showComponent() {
        if(mIsActive) {
            mBottomComponent.show();
        }
    }

    @Override
    public void showRightPanel(int fromType) {
        if(mParentPresenter != null){
            mParentPresenter.showRightPanel(fromType);
        }
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        if(mIsActive) {
            mBottomComponent.updatePlayBtnState(isPlaying);
       }
    }

    @Override
    public void updateProgress(long curTime) {
        if(mIsActive) {
            mBottomComponent.updateProgress(curTime);
        }
    }

    @Override
    public void setView(@NonNull IPortraitBottomComponent view) {
        this.mBottomComponent = view;
    }
}
