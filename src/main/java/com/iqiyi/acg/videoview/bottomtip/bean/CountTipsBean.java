/*
 * Base for bottom tips that carry a count; subclasses supply the count, and the type defaults to
 * 7.
 */
package com.iqiyi.acg.videoview.bottomtip.bean;

public abstract class CountTipsBean implements IPanelPieceBean.IBottomTipsBean {
    public abstract int getCount();

    @Override
    public int getType() {
        return 7;
    }
}
