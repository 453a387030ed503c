package org.teldetix.video.mode;

import java.io.Serializable;

/**
 * The dots (highlights) of a video (vplay "dotting"): whether the highlight cut window is shown.
 */
public class PlayerDots implements Serializable {
    private String isShowSplendidCutWindow;

    public String getIsShowSplendidCutWindow() {
        return isShowSplendidCutWindow;
    }

    public void setIsShowSplendidCutWindow(String isShowSplendidCutWindow) {
        this.isShowSplendidCutWindow = isShowSplendidCutWindow;
    }

    @Override
    public String toString() {
        return "PlayerDots{" + "isShowSplendidCutWindow=" + isShowSplendidCutWindow + "}";
    }
}
