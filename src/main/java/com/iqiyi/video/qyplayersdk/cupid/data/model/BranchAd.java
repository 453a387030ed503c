/*
 * Public-field record of one branch ad's qipuId, duration and defaultBranch, with a labelled
 * toString for logging.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class BranchAd {
    public String qipuId;
    public long duration;
    public int defaultBranch;

    @Override
    public String toString() {
        String toStr = "[qipuid]:" + qipuId + ", [duration]:" + duration + ", [defaultBranch]:" + defaultBranch;

        return toStr;
    }
}
