/*
 * Drives one toggle button on the player panel, following the panel's open and close callbacks.
 * bindView attaches the button, hides it and makes this object its click listener. Every button
 * method does nothing until a view is bound. The selected flag is set to the inverse of
 * videoPlayer.isPlayerReady when the panel opens or closes, to true on onInit and to false on
 * onViewReady. A click sets it to isPlayerReady itself and asks the RefreshCallback to refresh.
 */
package com.iqiyi.acg.videocomponent.feedplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.videocomponent.listenerAux.BaseViewCallback;
import com.iqiyi.acg.videocomponent.listenerAux.RefreshCallback;
import com.iqiyi.acg.videocomponent.listenerAux.VideoPlayerCallback;
import com.iqiyi.acg.videoview.playerpresenter.PanelCallback;

public class ToggleButtonComponent extends AbstractVideoComponent
        implements PanelCallback, BaseViewCallback, View.OnClickListener {


    View buttonView;
    RefreshCallback callback;

    public ToggleButtonComponent(Context context, VideoPlayerCallback videoPlayer,
                                 RefreshCallback refreshCallback, ViewGroup parent) {
        super(context, videoPlayer);
        callback = refreshCallback;
    }

    @Override
    public void onPanelClosed() {
        if (buttonView != null) {
            buttonView.setVisibility(View.GONE);
            // Selected state is refreshed even while the button is being hidden, so it is correct
            // the next time the panel opens.
            buttonView.setSelected(!videoPlayer.isPlayerReady());
        }
    }

    @Override
    public void onPanelOpened() {
        if (buttonView != null) {
            buttonView.setSelected(!videoPlayer.isPlayerReady());
            buttonView.setVisibility(View.VISIBLE);
        }
    }

    public void bindView(View buttonView) {
        this.buttonView = buttonView;
        if (this.buttonView != null) {
            // Hidden until the panel opens; clicks are routed to onClick here.
            this.buttonView.setVisibility(View.GONE);
            this.buttonView.setOnClickListener(this);
        }
    }

    @Override
    public void onViewReady() {

        if (buttonView != null) {
            buttonView.setSelected(false);
        }
    }

    @Override
    public void onInit() {
        if (buttonView != null) {
            buttonView.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (buttonView != null) {
            // Sets selected to isPlayerReady, the opposite of what the panel callbacks set, and
            // then calls refresh.
            buttonView.setSelected(videoPlayer.isPlayerReady());
            if (callback != null) {
                callback.refresh();
            }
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
    void onConfigurationChanged2(Configuration configuration) {

    }
}
