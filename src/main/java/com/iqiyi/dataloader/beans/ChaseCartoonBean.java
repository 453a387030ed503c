/*
 * Describes one followed cartoon with display, membership and update-schedule fields, and sorts
 * items by update time. The sort cuts upTime to the minute and breaks ties by animeId, so items
 * updated in the same minute fall in string order of their ids.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.baseutils.DateUtils2;

import java.util.List;

public class ChaseCartoonBean implements Comparable<ChaseCartoonBean> {
    public String resId;
    public String animeId;
    public String title;
    public String image_url;
    public String prompt;
    public String timeType;
    public long play_count;
    public String last_episode;
    public String thumbnailUrl;
    public boolean video_vertical;
    public String is_member_only;
    public String is_memeber_free;
    public String authorize;
    public String is_funVip;
    public int tv_program;
    public String is_exclusive;
    public String video_1080p;
    public String sub_url;
    public String subordinate_title;
    public String clickEvent;
    public String clickParam;
    public int total;
    public int updateFrequency;//剧集更新频率
    public String brief;
    public List<String> updateTime;
    public int showOrder;
    public boolean is_finished;
    public String startTime;
    public String lastChapterName;
    public long lastChapterOrder;

    public boolean isNeedShowTime;

    private long upTime;

    public String getAnimeId() {
        return animeId;
    }

    /**
     * Returns upTime cut to its minute through DateUtils2; the raw field is private and has no
     * setter here.
     */
    public long getUpTime() {
        return DateUtils2.truncateToMinute(upTime);
    }

    /**
     * Earlier minute first. Example: 10:05:40 and 10:05:10 both cut to 10:05, so ids "a2" and
     * "a10" compare as strings and "a10" comes first.
     */
    @Override
    public int compareTo(ChaseCartoonBean o) {
        if (getUpTime() == o.getUpTime())
            return getAnimeId().compareTo(o.getAnimeId());
        else return getUpTime() < o.getUpTime() ? -1 : 1;
    }
}
