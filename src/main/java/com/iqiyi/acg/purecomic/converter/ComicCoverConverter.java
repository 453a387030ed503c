package com.iqiyi.acg.purecomic.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.acg.purecomic.bean.ComicCoverDBean;

/**
 * Converts the cover of tb_comic_cover to the JSON string stored in its poster column and back.
 */
public class ComicCoverConverter {
    private static final Gson gson = new Gson();

    public String convert(ComicCoverDBean.CoverBean cover) {
        // Like CoverTypeConverter: a null cover is stored as an empty string.
        if (cover == null) {
            return "";
        }
        return gson.toJson(cover);
    }

    public ComicCoverDBean.CoverBean revert(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, new PureComicDBConverters$1(this).getType());
    }
}
