package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;

/**
 * One branch of an interactive video's bubble ("sideList"): the album it leads to, its cover and
 * headline, its channel type, paid flag and mark.
 */
public class BranchEpisodeFloatInfo implements Serializable {
    private String albumId;
    private String coverImg;
    private String headLine;
    private int ctype;
    private int pc;
    private int rtMark;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getHeadLine() {
        return headLine;
    }

    public void setHeadLine(String headLine) {
        this.headLine = headLine;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public int getPc() {
        return pc;
    }

    public void setPc(int pc) {
        this.pc = pc;
    }

    public int getRtMark() {
        return rtMark;
    }

    public void setRtMark(int rtMark) {
        this.rtMark = rtMark;
    }
}
