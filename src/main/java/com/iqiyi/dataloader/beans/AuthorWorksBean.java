/*
 * Gson mapping of an author's works: a name, a countdown value, an isEnd flag for paging, and the
 * comics as ComicDetailNBean entries.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthorWorksBean {

    @SerializedName("name")
    public String name;
    @SerializedName("countdown")
    public long countdown;
    @SerializedName("isEnd")
    public boolean isEnd;
    @SerializedName("comics")
    public List<ComicDetailNBean> comics;
}
