/*
 * Gson maps the JSON data object into ComicPreSetBook, which holds one comic id and a list of ids;
 * any other response fields come from ComicBaseDataBean.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComicPreSetBookBean extends ComicBaseDataBean {
    @SerializedName("data")
    public ComicPreSetBook data;

    public static class ComicPreSetBook {
        @SerializedName("comicId")
        public String comicId;

        @SerializedName("comicIdList")
        public List<String> comicIdList;

    }

}
