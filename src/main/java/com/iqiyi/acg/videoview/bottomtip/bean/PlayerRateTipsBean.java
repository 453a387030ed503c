/*
 * Bottom-tips base describing a player rate and whether it is locked; the final getType pins it to
 * type 3.
 */
package com.iqiyi.acg.videoview.bottomtip.bean;

import org.teldetix.video.mode.PlayerRate;

public abstract class PlayerRateTipsBean implements IPanelPieceBean.IBottomTipsBean {
    public abstract PlayerRate getPlayerRate();

    public abstract boolean isRateLocked();

    @Override
    public final int getType() {
        return 3;
    }
}
