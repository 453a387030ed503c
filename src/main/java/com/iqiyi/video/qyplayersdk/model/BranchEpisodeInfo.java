/*
 * Holds an interactive bubble as a plain serializable bean: values go in through the setters and
 * come back unchanged through the getters, with no checks. Each field stays null or zero until it
 * is set. The branches the bubble offers sit alongside as a list of BranchEpisodeFloatInfo.
 */
package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * The interactive bubble of a branching episode (vplay "interactive_bubble"): its tip text, the
 * time it shows at, and its headline.
 */
public class BranchEpisodeInfo implements Serializable {
    private String tipText;
    private int tipTime;
    private String headLine;
    /**
     * The bubble's branches. The setter stores the very list it is given, so later changes to that
     * list show here; the field is null until set.
     */
    private List<BranchEpisodeFloatInfo> sideInfoList;

    public List<BranchEpisodeFloatInfo> getSideInfoList() {
        return sideInfoList;
    }

    public void setSideInfoList(List<BranchEpisodeFloatInfo> sideInfoList) {
        this.sideInfoList = sideInfoList;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public int getTipTime() {
        return tipTime;
    }

    public void setTipTime(int tipTime) {
        this.tipTime = tipTime;
    }

    public String getHeadLine() {
        return headLine;
    }

    public void setHeadLine(String headLine) {
        this.headLine = headLine;
    }

    @Override
    public String toString() {
        return "BranchEpisodeInfo{" + "tipText=" + tipText + ", " + "tipTime=" + tipTime + ", " + "headLine=" + headLine + "}";
    }
}
