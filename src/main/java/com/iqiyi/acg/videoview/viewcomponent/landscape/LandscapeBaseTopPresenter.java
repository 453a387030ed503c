/*
 * Presents the landscape top bar. The constructor uses the supplied view unless it is null or the
 * default one according to BaseComponentHelper, in which case it builds a
 * LandscapeBaseTopComponent; it then binds view and presenter both ways and initializes the view
 * with the config. Outside calls reach the component only while the presenter is active. After
 * release, show, hide and config changes do nothing, getTitle returns empty and isShowing returns
 * false.
 */
package com.iqiyi.acg.videoview.viewcomponent.landscape;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import com.iqiyi.acg.util.ScreenHelper;
import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.acg.videoview.playerpresenter.PanelListener;
import com.iqiyi.acg.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;

public class LandscapeBaseTopPresenter implements ILandscapeComponentContract.ILandscapeTopPresenter<ILandscapeComponentContract.ILandscapeTopComponent> {

    private Activity mActivity;
    private long mTopConfig;
    private VideoPlayer mViewModel;
    private ILandscapeComponentContract.ILandscapeTopComponent mTopComponent;
    private PanelListener mLandscapeComponentParent;
    /**
     * Volatile so that a release made on one thread is seen by calls from another.
     */
    private volatile boolean mIsActive = true;

    public LandscapeBaseTopPresenter(Activity activity, RelativeLayout parentView, VideoPlayer videoController, long componentConfig, @Nullable ILandscapeComponentContract.ILandscapeComponentView view) {
        mActivity = activity;
        mTopConfig = componentConfig;
        mViewModel = videoController;

        ILandscapeComponentContract.ILandscapeTopComponent topComponent;
        if (view != null && !BaseComponentHelper.isDefault(view)) {
            topComponent = (ILandscapeComponentContract.ILandscapeTopComponent)view;
        } else {
            topComponent = new LandscapeBaseTopComponent(activity, parentView);
        }

        // Binding happens before initComponent, so the presenter is in place by the time the views
        // exist and can deliver clicks to it.
        topComponent.setPresenter(this);
        setView(topComponent);
        topComponent.initComponent(componentConfig);
    }

    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public void setView(ILandscapeComponentContract.ILandscapeTopComponent view) {
        mTopComponent = view;
    }

    @Override
    public void modifyComponentConfig(long config) {
        if (mIsActive) {
            mTopComponent.modifyConfig(config);
        }
    }

    @Override
    public String getTitle() {
        if (mIsActive) {
            return mViewModel.getVideoTitle();
        }
        return "";
    }

    @Override
    public void onBackEvent() {
        // Called by the component on a back click; it switches the screen mode through
        // ScreenHelper with mode 0.
        ScreenHelper.setScreenMode(mActivity, 0);
    }

    @Override
    public void setParentPresenter(PanelListener landscapeComponentParent) {
        mLandscapeComponentParent = landscapeComponentParent;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // Null-checked because release clears the component reference.
        if (mTopComponent != null) {
            mTopComponent.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mTopComponent.show();
        }
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mTopComponent.hide();
        }
    }

    @Override
    public boolean isShowing() {
        return mIsActive ? mTopComponent.isShowing() : false;
    }

    @Override
    public void release() {
        mIsActive = false;

        mActivity = null;
        if (mTopComponent != null) {
            mTopComponent.release();
            mTopComponent = null;
        }
    }


    @Override
    public void showRightPanel(int panelType) {
        if(mLandscapeComponentParent!=null){
            mLandscapeComponentParent.showRightPanel(panelType);
        }
    }
}
