package org.teldetix.video.mode;

import java.io.Serializable;
import java.util.List;

/**
 * The dots (highlights) of a video (vplay "dotting"): whether the highlight cut window is shown,
 * and the highlight segments.
 */
public class PlayerDots implements Serializable {
    private String isShowSplendidCutWindow;
    private List<PlayerSplendidSegmentItem> segmentItemList;

    public List<PlayerSplendidSegmentItem> getSegmentItemList() {
        return segmentItemList;
    }

    public void setSegmentItemList(List<PlayerSplendidSegmentItem> segmentItemList) {
        this.segmentItemList = segmentItemList;
    }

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
