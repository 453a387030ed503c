/*
 * Shows the player's center buffering indicator as a frame animation on the loading view's
 * background.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;

public class BufferingTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.ICenterTipsBean>{
    private View mLoadingView;

    public BufferingTipsHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initWidgets(View mContentView) {
        mLoadingView =  mContentView.findViewById(R.id.player_center_buffering_loading);
    }

    @Override
    public void renderWith(IPanelPieceBean.ICenterTipsBean commonTipsBean) {
        // The background must be an AnimationDrawable. renderWith starts it and updateView stops
        // the same drawable.
        AnimationDrawable frameAnimation = (AnimationDrawable) mLoadingView.getBackground();
        frameAnimation.start();
    }

    @Override
    public void updateView(IPanelPieceBean.ICenterTipsBean commonTipsBean) {
        AnimationDrawable frameAnimation = (AnimationDrawable) mLoadingView.getBackground();
        frameAnimation.stop();
    }
}
