package com.iqiyi.acg.videoview.bottomtip.bean;

/**
 * The bottom tip of a Dolby sound switch: the mode before and after (1 on), the free trial's length
 * in ms, and whether the user made the switch.
 */
public class DolbyBottomTip implements IPanelPieceBean.IBottomTipsBean {

    private final int type;
    private final long duration;
    private final int oldMode;
    private final int newMode;
    private final long tryTime;
    private final boolean userAction;

    public DolbyBottomTip(int type, long duration, int oldMode, int newMode, long tryTime, boolean userAction) {
        this.type = type;
        this.duration = duration;
        this.oldMode = oldMode;
        this.newMode = newMode;
        this.tryTime = tryTime;
        this.userAction = userAction;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public int getOldMode() {
        return oldMode;
    }

    public int getNewMode() {
        return newMode;
    }

    public long getTryTime() {
        return tryTime;
    }

    public boolean isUserAction() {
        return userAction;
    }
}
