/*
 * Plain data holder for one ranked cartoon album, delivered as the list result of
 * BaseCartoonRankPresenter.loadData and read by CartoonPopularRecyclerViewAdapter when it binds a
 * row. All fields are public with no accessors or checks, so any value, including null strings and
 * null lists, reaches the adapter unchanged.
 */
package com.iqiyi.acg.rank.bean;

import java.util.List;

public class CartoonRankBean {
    public String album_id;
    public String vid;
    public String tv_id;
    public String qipu_id;
    public String album_channel;
    /**
     * The adapter calls endsWith on this without a null check, and an id ending in "00" makes the
     * row show a single-episode label instead of the update status.
     */
    public String album_name;
    public String album_pic_url;
    public long time_duration;
    public String publish_time;
    public int total_episode_num;
    public long latest_episode;
    public int is_1080p;
    public int is_3d;
    public String album_source_type;
    /**
     * Weekly play count, formatted to one decimal and shown on the row's cover.
     */
    public long vv_week;
    public int vv_day;
    public int album_rank_trend;
    public double sns_score;
    public int album_top_rank_yesterday;
    public double album_comm_rate;
    public String album_play_url;
    public String episode_play_url;
    public boolean video_vertical;
    public int is_member_only;
    public int is_member_only_episode;
    public int is_exclusive;
    public String charge_pay_mark;
    public boolean is_finished;
    public boolean is_qiyi_produced;
    public String description;

    public long album_count_lastweek;
    public long album_count_yesterday;
    public boolean is_funVip;
    public int tv_program;
    public String qips_play_url;
    public String short_title;
    public String pps_p2p_url;
    public double pps_wiki_score;
    public int album_count_his;
    public String prompt_description;
    public String sub_url;
    public String parent_id;
    public String latest_episode_id;
    public List<AlbumMainActorBean> album_main_actor;
    public List<AlbumTagsBean> album_tags;

    /**
     * tag_type is a long here but an int in AlbumTagsBean, so the two tag shapes cannot share
     * parsing or comparison code without conversion.
     */
    public static class AlbumMainActorBean {
        public String tag_id;
        public long tag_type;
        public String tag_name;
    }

    public static class AlbumTagsBean {
        public int tag_id;
        public int tag_type;
        public String tag_name;
    }
}
