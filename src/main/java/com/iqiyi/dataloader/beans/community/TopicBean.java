/*
 * Represents a topic with its counts, pictures and tags, and presents itself to TopicTag callers
 * as a string id, a title and the topic type code. The private unRemovable flag is reachable only
 * through its accessors.
 */
package com.iqiyi.dataloader.beans.community;

import android.support.annotation.Nullable;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * DESC: 话题
 */

public class TopicBean extends AcgSerializeBean implements Serializable, TopicTag {
    public long topicId;

    public String title;

    public String brief;

    public String smallPic;

    public String largePic;

    // 热度-关注数
    public long followCount;
    // 热度-浏览数
    public long viewCount;

    // 参与-动态数
    public long feedCount;
    // 参与-直播数
    public long onlineFeedCount;

    public int recent;     //1是最近，0非最近

    public int userFollowStatus;

    public List<FeedTagBean> tagList;

    private boolean unRemovable;

    public TopicBean(long topicId, String title) {
        this.topicId = topicId;
        this.title = title;
    }

    /**
     * url is stored as smallPic; largePic stays null.
     */
    public TopicBean(long topicId, String title, String url) {
        this.topicId = topicId;
        this.title = title;
        this.smallPic = url;
    }


    @Override
    public String getId() {
        // Converts the numeric id to decimal text, so topicId 42 gives "42".
        return String.valueOf(topicId);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        // TYPE_TOPIC here resolves to TopicTag's constant 0, not to TopicOrTagDataBean.TYPE_TOPIC,
        // which is 22.
        return TYPE_TOPIC;
    }

    public long getTopicId() {
        return topicId;
    }

    /**
     * Equal by topicId only; hashCode is derived from topicId to match.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof TopicBean && ((TopicBean) obj).topicId == this.topicId) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same XOR fold as Long.hashCode: topicId 0x100000002 hashes to 1 ^ 2 = 3, and
        // equal ids always give equal hashes.
        return (int) (topicId ^ (topicId >>> 32));
    }

    /**
     * Only the exact value 1 counts as recent; 0, 2 or any other value returns false.
     */
    public boolean isRecent() {
        return recent == 1;
    }

    public boolean isUnRemovable() {
        return unRemovable;
    }

    public void setUnRemovable(boolean unRemovable) {
        this.unRemovable = unRemovable;
    }

    /**
     * Serializes to JSON without unRemovable.
     */
    @Override
    public String toString() {
        List<String> exFields = new ArrayList<>();
        exFields.add("unRemovable");
        return JsonUtils.gsonExcludingFields(exFields).toJson(this);
    }
}
