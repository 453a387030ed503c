/*
 * Gson-mapped page of comics with a name, an isEnd flag and a countdown. Absent keys leave null,
 * false or zero.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoreComicBean {

    @SerializedName("comics")
    public List<ComicHomeComic> comics;

    @SerializedName("name")
    public String name;

    @SerializedName("isEnd")
    public boolean isEnd;


    @SerializedName("countdown")
    public long countdown;
}
