package com.iqiyi.dataloader.beans.video;

import java.util.List;

/**
 * Holds one batch of related titles: related_animes is the list of RelatedVideosBean entries, null
 * until set, and is_end is a flag, false until set, read through isIs_end.
 */
public class RelatedVideosModel {
    private boolean is_end;
    private List<RelatedVideosBean> related_animes;

    public List<RelatedVideosBean> getRelated_animes() {
        return related_animes;
    }

    public boolean isIs_end() {
        return is_end;
    }

    public void setIs_end(boolean is_end) {
        this.is_end = is_end;
    }

    public void setRelated_animes(List<RelatedVideosBean> related_animes) {
        this.related_animes = related_animes;
    }
}
