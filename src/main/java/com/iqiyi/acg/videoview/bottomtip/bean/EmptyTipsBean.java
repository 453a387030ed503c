/*
 * Bottom-tips bean with no data, whose type is fixed at 4.
 */
package com.iqiyi.acg.videoview.bottomtip.bean;

public abstract class EmptyTipsBean implements IPanelPieceBean.IBottomTipsBean{

    @Override
    public final int getType() {
        return 4;
    }
}
