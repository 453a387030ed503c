package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.ArrayList;

/**
 * The watermark of the playing video, from the core's movie JSON: where the mark stands, the
 * spans in which the logo is hidden, and whether the video is the maker's own production or
 * exclusive.
 */
public class VideoWaterMarkInfo {
    private int wMarkPos;
    private ArrayList<String> logoHiddenList = new ArrayList<>();
    private boolean qiyiPro;
    private boolean exclusivePlay;

    public int getWMarkPos() {
        return wMarkPos;
    }

    public void setWMarkPos(int wMarkPos) {
        this.wMarkPos = wMarkPos;
    }

    public ArrayList<String> getLogoHiddenList() {
        return logoHiddenList;
    }

    public void setLogoHiddenList(ArrayList<String> logoHiddenList) {
        this.logoHiddenList = logoHiddenList != null ? logoHiddenList : new ArrayList<String>();
    }

    public boolean isQiyiPro() {
        return qiyiPro;
    }

    public void setQiyiPro(boolean qiyiPro) {
        this.qiyiPro = qiyiPro;
    }

    public boolean isExclusivePlay() {
        return exclusivePlay;
    }

    public void setExclusivePlay(boolean exclusivePlay) {
        this.exclusivePlay = exclusivePlay;
    }
}
