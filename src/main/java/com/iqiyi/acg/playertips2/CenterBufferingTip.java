/*
 * Center buffering indicator that starts the frame animation on the loading view's background in
 * show and stops it in hide.
 */
package com.iqiyi.acg.playertips2;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean.ICenterTipsBean;

public class CenterBufferingTip extends BaseTip<ICenterTipsBean> {
    private View loadingView;

    public CenterBufferingTip(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {
        // The loading view's background must be an AnimationDrawable, because show and hide cast
        // it on every call.
        loadingView = view.findViewById(R.id.player_center_buffering_loading);
    }

    @Override
    public void hide(ICenterTipsBean bean) {
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getBackground();
        animationDrawable.stop();
    }

    @Override
    public void show(ICenterTipsBean bean) {
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getBackground();
        animationDrawable.start();
    }
}
