/*
 * Presenter for the share panel. It creates the share view inside the given container and links
 * the view back to itself. When the view asks to hide, the presenter reports the panel as visible
 * to its Panel listener, so the manager slides the panel out.
 */
package com.iqiyi.acg.videoview.panelservice.share;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.acg.videoview.panelservice.BasePanelPresenter;
import com.iqiyi.acg.videoview.player.VideoPlayer;

/**
 * package : com.iqiyi.acg.videoview.panelservice.share
 * description : SharePresenterImpl
 */

public class SharePresenterImpl extends BasePanelPresenter<SharePresenter> implements SharePresenter{

    public SharePresenterImpl(Activity activity, VideoPlayer player, ViewGroup landRightContainer) {
        super(activity);
        presenter = new ShareViewImpl(activity, landRightContainer);
        presenter.setPresenter(this);
    }

    @Override
    public void requestHide() {
        // The listener is set by the panel manager after construction; without one the request is
        // ignored.
        if (listener != null) {
            listener.onPanelVisibilityChanged(true);
        }
    }

}
