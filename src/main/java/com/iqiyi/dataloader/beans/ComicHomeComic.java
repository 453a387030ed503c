/*
 * Maps one comic entry on a home page from JSON, with key names fixed by annotations, including
 * the action taken on click.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

public class ComicHomeComic {
    @SerializedName("authorsName")
    public String authorsName;
    @SerializedName("brief")
    public String brief;
    @SerializedName("comicId")
    public long comicId;
    @SerializedName("episodeCount")
    public int episodeCount;
    @SerializedName("pic")
    public String pic;
    @SerializedName("prompt")
    public String prompt;
    @SerializedName("serializeStatus")
    public int serializeStatus;
    @SerializedName("title")
    public String title;
    @SerializedName("comicClickEvent")
    public ComicClickEvent comicClickEvent;
    /**
     * comicTags and customTags arrive here as single strings, not as lists.
     */
    @SerializedName("comicTags")
    public String comicTags;
    @SerializedName("customTags")
    public String customTags;
    /**
     * lastEpisodeOrder and lastEpisodeTitle have no annotation, so Gson matches them by field
     * name.
     */
    public long lastEpisodeOrder;
    public String lastEpisodeTitle;
}
