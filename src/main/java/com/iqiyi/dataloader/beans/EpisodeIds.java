/*
 * Carries episode ids as one undivided String; nothing here splits or checks it.
 */
package com.iqiyi.dataloader.beans;

/**
 * 下载时  需要拆分的  对应的id的数据
 */
public class EpisodeIds {

    String episodeIds;



    public EpisodeIds(String episodeIds) {
        this.episodeIds = episodeIds;
    }



    public String getEpisodeIds() {
        return episodeIds;
    }

    public void setEpisodeIds(String episodeIds) {
        this.episodeIds = episodeIds;
    }
}
