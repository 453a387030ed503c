/*
 * One anime card in a list, with its id, image, texts, play count and a flag for vertical video.
 */
package com.iqiyi.dataloader.beans;

public class AnimeBean {
    public long animeId;
    public String title;
    public String image_url;
    public String image_tag;
    public String prompt_desc;
    public String tag;
    public String update_title;
    public long play_count;
    public boolean video_vertical;
}
