/*
 * Plain serializable record of one catalog episode: counts, status flags, ordering, page count,
 * cover, title, and online and update times, all public fields with no validation. toString lists
 * every field and quotes only cover and title.
 */
package com.iqiyi.acg.componentmodel.pay;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing fields changes it and stops older serialized data from reading back.
 */
public class ReaderMemberFirstCatalog implements Serializable {
    public int comments;
    public int episodeAuthStatus;
    public int episodeBossStatus;
    public String episodeCover;
    public String episodeId;
    public int episodeIndex;
    public int episodeMemberOnlyStatus;
    public int episodeOrder;
    public int episodePageCount;
    public String episodeTitle;
    public long firstOnlineTime;
    public long lastUpdateTime;
    public int likes;
    public int memberBenefitType;

    @Override
    public String toString() {
        return "ReaderMemberFirstCatalog{" +
                "comments=" + comments +
                ", episodeAuthStatus=" + episodeAuthStatus +
                ", episodeBossStatus=" + episodeBossStatus +
                ", episodeCover='" + episodeCover + '\'' +
                ", episodeId=" + episodeId +
                ", episodeIndex=" + episodeIndex +
                ", episodeMemberOnlyStatus=" + episodeMemberOnlyStatus +
                ", episodeOrder=" + episodeOrder +
                ", episodePageCount=" + episodePageCount +
                ", episodeTitle='" + episodeTitle + '\'' +
                ", firstOnlineTime=" + firstOnlineTime +
                ", lastUpdateTime=" + lastUpdateTime +
                ", likes=" + likes +
                ", memberBenefitType=" + memberBenefitType +
                '}';
    }
}
