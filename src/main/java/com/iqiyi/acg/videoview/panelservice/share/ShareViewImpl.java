/*
 * Share panel view. On show it inflates the share layout into the container and hooks five share
 * buttons to one click handler; on hide it empties the container. A click maps the button to a
 * short tag and asks the presenter to close the panel. If the activity is a VideoDetailCallback,
 * the tag is then passed to its showMessage.
 */
package com.iqiyi.acg.videoview.panelservice.share;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.util.ContextHelper;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;

import org.teldetix.video.common.PlayerResourceIds;

/**
 * package : com.iqiyi.acg.videoview.panelservice.share
 * description : ShareViewImpl 分享板
 */

public class ShareViewImpl implements ShareView, View.OnClickListener {

    private SharePresenter presenter;
    private View view;
    private Activity activity;
    private ViewGroup container;
    private View copyLinkButton;
    private View wxButton, wxMomentsButton, qqButton,qzoneButton;

    public ShareViewImpl(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void setPresenter(SharePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onShowRequested() {
        // show share icons
        view = View.inflate(ContextHelper.getBaseContext(activity), PlayerResourceIds.getLayoutId("player_right_area_share"), container);
        wxButton = view.findViewById(PlayerResourceIds.getViewId("share_wx"));
        wxMomentsButton = view.findViewById(PlayerResourceIds.getViewId("share_wx_pyq"));
        qqButton = view.findViewById(PlayerResourceIds.getViewId("share_qq"));
        qzoneButton = view.findViewById(PlayerResourceIds.getViewId("share_qzone"));
        copyLinkButton = view.findViewById(PlayerResourceIds.getViewId("share_link"));
        // The layout must contain all five view ids; a missing one leaves its field null, and this
        // call would then throw.
        wxButton.setOnClickListener(this);
        wxMomentsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        copyLinkButton.setOnClickListener(this);
    }

    @Override
    public void onHideRequested() {
        // Removes every child of the container, not only the share layout.
        if (container != null) {
            container.removeAllViews();
        }
        view = null;
    }

    @Override
    public void onClick(View v) {
        // Stays null for a click from any other view; the panel still closes, but no message is
        // shown.
        String tip = null;
        if (v == wxButton) {
            tip = "wechat";
        } else if (v == wxMomentsButton) {
            tip = "wechat_pyq";
        } else if (v == qqButton) {
            tip = "qq";
        } else if (v == qzoneButton) {
            tip = "qqzone";
        } else if (v == copyLinkButton) {
            tip = "copylink";
        }
        // The panel is closed before the message is sent. For example, tapping the QQ button
        // starts the slide-out and then passes "qq" to showMessage.
        if (presenter != null) {
            presenter.requestHide();
        }
        if (!TextUtils.isEmpty(tip) && activity != null && activity instanceof VideoDetailCallback) {
            VideoDetailCallback callback = (VideoDetailCallback) activity;
            callback.showMessage(tip);
        }
    }
}
