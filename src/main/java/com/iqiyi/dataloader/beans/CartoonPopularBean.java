/*
 * Mirrors one album from a popular-cartoon listing. Its snake_case field names match the JSON keys
 * as they stand, covering ids, play URLs, play counts by period, episode info, membership and
 * quality flags, scores, main actors and tags.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class CartoonPopularBean {
    public String id;
    public String pps_p2p_url;
    public String publish_time;
    public String prompt_description;
    public String album_pic_url;
    public String album_id;
    public long play_count;
    public String album_name;
    public String vid;
    public String album_play_url;
    public String tv_id;
    public String album_channel;
    public String parent_id;
    public String album_source_type;
    public long vv_week;
    public int vv_day;
    public String description;
    public int total_episode_num;
    /**
     * Most yes/no flags in this bean are ints, but a few further down are booleans, so the JSON
     * must send those as true or false.
     */
    public int is_member_only_episode;
    public long album_count_yesterday;
    public int is_member_only;
    public long album_count_lastweek;
    public long time_duration;
    public int is_1080p;
    public String latest_episode_id;
    public String sub_url;
    public int album_top_rank_yesterday;
    public int is_3d;
    public String qipu_id;
    public int album_count_his;
    public int is_exclusive;
    public boolean is_qiyi_produced;
    public List<AlbumMainActorBean> album_main_actor;
    public List<AlbumTagsBean> album_tags;
    public String qips_play_url;
    public String short_title;
    public boolean is_funVip;
    public String charge_pay_mark;
    public double pps_wiki_score;
    public int latest_episode;
    public int album_rank_trend;
    public String episode_play_url;
    public double sns_score;
    public double album_comm_rate;


    /**
     * Tag entries use an int tag_id and an int tag_type.
     */
    public static class AlbumTagsBean {
        public String tag_name;
        public int tag_id;
        public int tag_type;
    }

    /**
     * Shares field names with AlbumTagsBean but uses a String tag_id and a long tag_type, so the
     * two types are not interchangeable.
     */
    public static class AlbumMainActorBean {
        public String tag_name;
        public String tag_id;
        public long tag_type;
    }
}
