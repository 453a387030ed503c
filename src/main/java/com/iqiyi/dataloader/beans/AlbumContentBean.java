/*
 * Describes the content of one album card: id, image, titles, update state, episode totals and
 * popularity counts, plus the click event run on tap.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class AlbumContentBean {

    /**
     * Values for business, the kind of content on the card: cartoon 1, comic 2, lightning 3.
     */
    public static final int BUSINESS_CARTOON = 1;
    public static final int BUSINESS_COMIC = 2;
    public static final int BUSINESS_LIGHTNING = 3;

    public String id;
    public String image;
    public String title;
    public String tag;
    public String brief;
    public String recommendWord;
    public int    business;
    public String albumTitle;
    public int updateStatus;
    public String latestEpisodeTitle;
    public long total;
    public long popularity;
    public long collectionSum;
    public long lastUpdateTime;

    public int latestEpisodeOrder;

    public ClickEventBean clickEvent;
}
