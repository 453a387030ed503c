package com.iqiyi.acg.componentmodel.view;

/**
 * One topic as components hand it to each other (an {@link ItemListView}'s items): the topic's
 * id and title, its texts and pictures, counts, and the user's follow state.
 */
public class TopicItem {
    public long id;
    public String title;
    public String brief;
    public String smallPic;
    public String largePic;
    public long feedCount;
    public long onlineFeedCount;
    public long followCount;
    /** 1 when the user follows the topic. */
    public int userFollowStatus;
    /** 1 when the topic is a recent one, 0 otherwise. */
    public int recent;

    public TopicItem(long id, String title) {
        this.id = id;
        this.title = title;
    }
}
