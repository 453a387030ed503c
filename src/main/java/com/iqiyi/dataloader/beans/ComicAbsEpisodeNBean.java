/*
 * Lightweight episode entry for a comic catalog, with access, membership and ordering values.
 */
package com.iqiyi.dataloader.beans;

public class ComicAbsEpisodeNBean {

    public int authStatus;
    public int bossStatus;
    public String episodeId;
    public int episodeOrder;
    public int pageCount;
    public int memberOnlyStatus;
    public String memberOnlyToast;//会员专属文字
    public String episodeTitle;


    /**
     * Uses short keys (ei, eo, as, pc, mo) to keep log lines brief; bossStatus, the toast and the
     * title are left out.
     */
    @Override
    public String toString() {
        return "ComicAbsEpisodeNBean{" +
                "ei='" + episodeId + '\'' +
                ", eo=" + episodeOrder +
                ", as=" + authStatus +
                ", pc=" + pageCount +
                ", mo=" + memberOnlyStatus +
                '}';
    }
}
