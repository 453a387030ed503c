/*
 * Presenter for the portrait top bar. It uses the supplied component unless that is null or a
 * default one, in which case it creates a PortraitBaseTopComponent; it then links both sides and
 * initializes the component with the config. While active it forwards show, hide, config and
 * orientation calls to the component. release turns it inactive and releases the component.
 */
package com.iqiyi.acg.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.acg.videoview.viewcomponent.BaseComponentHelper;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract.IPortraitComponentView;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract.IPortraitTopComponent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract.IPortraitTopPresenter;

public class PortraitBaseTopPresenter implements IPortraitTopPresenter<IPortraitTopComponent> {

    private Context mContext;

    /**
     * Cleared only by release, after which every forwarding method below does nothing or returns a
     * default.
     */
    private volatile boolean mIsActive = true;

    private VideoPlayer mViewModel;
    private IPortraitTopComponent mTopComponent;

    private long mTopConfig;

    public PortraitBaseTopPresenter(Activity host, RelativeLayout parentView, VideoPlayer viewModel, long config, @Nullable IPortraitComponentView topComponent) {
        mContext = host;
        mTopConfig = config;
        mViewModel = viewModel;
        IPortraitTopComponent bottom;
        if (topComponent == null || BaseComponentHelper.isDefault(topComponent)) {
            bottom = new PortraitBaseTopComponent(host, parentView);
        } else {
            bottom = (IPortraitTopComponent) topComponent;
        }
        // Presenter and view are linked before initComponent, so the component can reach the
        // presenter as soon as its views are wired.
        bottom.setPresenter(this);
        setView(bottom);
        bottom.initComponent(config);
    }

    @Override
    public void release() {
        mIsActive = false;
        mContext = null;
        if (mTopComponent != null) {
            mTopComponent.release();
            mTopComponent = null;
        }
    }

    @Override
    public void setView(IPortraitTopComponent view) {
        mTopComponent = view;
    }

    @Override
    public void modifyComponentConfig(long config) {
        if (mIsActive) {
            mTopComponent.modifyConfig(config);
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
        if (mIsActive) {
            return mTopComponent.isShowing();
        }

        return false;
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        if (mIsActive) {
            mTopComponent.onConfigurationChanged(isLandscape);
        }
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // Guarded by a null check rather than mIsActive, because the component reference is
        // dropped on release.
        if (mTopComponent != null) {
            mTopComponent.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public String getTitle() {
        // The title comes from the VideoPlayer while active; afterwards it is an empty string.
        if (mIsActive) {
            //稿件标题
            return mViewModel.getVideoTitle();
        }
        //默认标题
        return "";
    }

    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public void onBackEvent() {
        // Finishes the host, which must be an Activity; after release mContext is null and nothing
        // happens.
        if (mContext != null) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void showRightPanel(int panelType) {

    }
}
