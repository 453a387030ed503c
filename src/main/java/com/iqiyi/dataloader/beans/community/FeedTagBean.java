/*
 * Describes a feed tag with id, title, pictures, brief and counters, and serves as a TopicTag of
 * type 1. Two tags are equal only when both carry the same non-empty tagId, and hashCode is based
 * on tagId to match. The static generateTagIds turns a list of tags into a comma-joined id string
 * from at most the first five entries, skipping entries without an id or title. toString emits
 * JSON built with JsonUtils, leaving out the unRemovable flag.
 */
package com.iqiyi.dataloader.beans.community;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedTagBean implements Serializable, TopicTag{
    private String tagId;
    private String tagTitle;
    private int status;
    private String largePic;
    private String smallPic;
    private String tagBrief;
    private long feedCount;
    private long followCount;
    private long viewCount;
    private int order;

    /**
     * Left out of toString, whose JSON excludes this field by name.
     */
    private boolean unRemovable;

    public FeedTagBean(String tagId) {
        // Delegates with an empty title and count 0; a tag built this way is skipped by
        // generateTagIds because its title is empty.
        this(tagId, "", 0);
    }

    /**
     * @param feeds 要生成标签ID的标签列表
     * @return 标签，超过五个会截断
     */
    public static String generateTagIds(List<FeedTagBean> feeds) {
        StringBuilder tagIds = new StringBuilder();
        if (!CollectionUtils.isEmpty(feeds)) {
            // Works on a copy, so the subList below views the copy and never the caller's list.
            List<FeedTagBean> tags = new ArrayList<>(feeds);
            // The cut to five comes before filtering, so skipped entries still use up slots: with
            // six tags where the second has no id, only four ids are written and the sixth is
            // never seen.
            if (tags.size() > 5) {
                tags = tags.subList(0, 5);
            }
            for (FeedTagBean tag : tags) {
                // Null tags and tags with an empty id or title are skipped: [("1","a"), ("","b"),
                // ("3","c")] gives "1,3".
                if (tag != null && !TextUtils.isEmpty(tag.getTagId()) && !TextUtils.isEmpty(tag.getTitle())) {
                    tagIds.append(tag.getTagId()).append(",");
                }
            }
        }
        int length = tagIds.length();
        // Every appended id is followed by a comma, so a non-empty builder always ends in one; it
        // is removed here, and when nothing was appended an empty string is returned.
        if (length > 0 && tagIds.lastIndexOf(",") == length - 1) {
            tagIds.deleteCharAt(length - 1);
        }
        return tagIds.toString();
    }

    public FeedTagBean(String tagId, String tagTitle) {
        this(tagId, tagTitle, 0);
    }

    /**
     * largePic is preset; followCount and viewCount stay 0 until real counts are set.
     */
    public FeedTagBean(String tagId, String tagTitle, long feedCount) {
        this.tagId = tagId;
        this.tagTitle = tagTitle;
        this.feedCount = feedCount;
        largePic = "http://images.example/common/20190110/5e0cbdb0411348bba6397a5f12a691a7.jpg";
    }

    public long getFeedCount() {
        return feedCount;
    }

    public long getFollowCount() {
        return followCount;
    }

    @Override
    public String getId() {
        return tagId;
    }

    public String getLargePic() {
        return largePic;
    }
    public int getOrder() {
        return order;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public int getStatus() {
        return status;
    }

    public String getTagBrief() {
        return tagBrief;
    }

    public String getTagId() {
        return tagId;
    }

    @Override
    public String getTitle() {
        return tagTitle;
    }

    @Override
    public int getType() {
        // Reports the fixed type 1 to TopicTag callers.
        return 1;
    }

    public long getViewCount() {
        return viewCount;
    }

    public boolean isUnRemovable() {
        return unRemovable;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setUnRemovable(boolean unRemovable) {
        this.unRemovable = unRemovable;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof FeedTagBean){
            FeedTagBean feedTagBean = (FeedTagBean) obj;
            // Both ids must be non-empty and equal, so a tag with a null or empty tagId is never
            // equal to any tag.
            if(!TextUtils.isEmpty(tagId) && !TextUtils.isEmpty(feedTagBean.tagId) && tagId.equals(feedTagBean.tagId)){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null tagId hashes to 0; tags that compare equal share a tagId and so share a hash.
        return tagId == null ? 0 : tagId.hashCode();
    }

    @Override
    public String toString() {
        List<String> modifier = new ArrayList<>();
        modifier.add("unRemovable");
        // Passes the field name unRemovable to JsonUtils.gsonExcludingFields and serializes this
        // bean with the Gson that is returned.
        return JsonUtils.gsonExcludingFields(modifier).toJson(this);
    }
}
