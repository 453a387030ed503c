// Stand-in for the native player core (not served): MctoPlayerMovieParams, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * A movie to prepare: ids, start time, type and its setting.
 */
public class MctoPlayerMovieParams {
    public String tvid;
    public String vid;
    public long start_time;
    public int type;
    public String filename;
    public boolean is_charge;
    public boolean is_video_offline;
    public int cupid_vvid;
    public String vrs_param;
    public String vrs_vd_data;
    public String extend_info;
    public MctoPlayerMovieSetting player_movie_setting;
}
