/*
 * Holds two string lists recorded for a user, episodes and danmu; both stay null until their
 * setters run.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import java.util.ArrayList;

/**
 * 用户相关的赞记录
 */
public class UserPraiseBean {
    /**
     * The getters return these same list references, so callers that add to them change the bean.
     */
    private ArrayList<String> likedEpisodes;   //  赞过的章节
    private ArrayList<String> likedDanmu;      // 赞过的弹幕
    public ArrayList<String> getLikedDanmu() {
        return likedDanmu;
    }

    public ArrayList<String> getLikedEpisodes() {
        return likedEpisodes;
    }
    public void setLikedDanmu(ArrayList<String> likedDanmu) {
        this.likedDanmu = likedDanmu;
    }

    public void setLikedEpisodes(ArrayList<String> likedEpisodes) {
        this.likedEpisodes = likedEpisodes;
    }
}
