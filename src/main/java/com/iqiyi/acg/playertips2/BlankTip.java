/*
 * Tip that binds a view but renders nothing: every hook is empty and the listener is ignored, so
 * showing it leaves the view unchanged.
 */
package com.iqiyi.acg.playertips2;

import android.view.View;

import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean.IBottomTipsBean;

public class BlankTip extends BaseTip<IBottomTipsBean> {

    public BlankTip(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    public void show(IBottomTipsBean bean) {

    }

    @Override
    public void hide(IBottomTipsBean bean) {

    }

    @Override
    public void setListener2(Callback2 callback) {

    }
}
