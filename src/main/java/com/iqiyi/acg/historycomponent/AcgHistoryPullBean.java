/*
 * Plain serializable holder for one history entry. It carries book, chapter and volume
 * identifiers, display fields, author, chapter order and count, availability, the business it
 * belongs to, operation time, collect and history ids, and an Ext object with extra display and
 * video fields.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class AcgHistoryPullBean extends AcgSerializeBean{
    public String bookId;
    public String chapterId;
    public String name;
    public String image;
    public int serializeStatus;
    public String schedule;
    public String authorName;
    public String chapterOrder;
    public String chapterCount;
    public long volumeId;
    public String lastChapterOrder;
    public String lastChapterId;
    public String userId;
    public int availableStatus;
    public Ext ext;
    public long opTime;
    public String business;
    public String collectId;
    public String historyId;

    /**
     * Extra fields nested in the entry, serialized through the same base class.
     */
    public static class Ext extends AcgSerializeBean {
        public String title;
        public int tv_program;
        public boolean video_vertical;
        public String circleId;
        public String cover;
        public String authors;
        public String brief;
        public String comicId;
        public String comicMark;
        public long last_episode;
        public String comicTags;
    }
}
