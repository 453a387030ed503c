/*
 * Holds a next-episode tip view without binding anything: widget lookup, rendering, updates and
 * event wiring are all empty, so the view shows only what its layout defines.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.view.View;

import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;

public class NextEpisodeTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsBean> {

    public NextEpisodeTipsHolder(View holderView) {
        super(holderView);
    }

    @Override
    protected void initWidgets(View holderView) {

    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsBean model) {

    }

    @Override
    public void setEventHandler(TipsEventListener eventListener) {

    }

    @Override
    public void updateView(IPanelPieceBean.IBottomTipsBean tipBean) {

    }
}
