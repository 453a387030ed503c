/*
 * Declares the Retrofit endpoint that fetches a feed's pictures with a GET to feed/3.0/pictures,
 * building its query string from the caller's map.
 */
package com.iqiyi.acg.comicphotobrowser;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface FeedPictureApi {

    @GET("feed/3.0/pictures")
    Call<ComicServerBean<List<FeedContentsBean>>> fetchPictures(@QueryMap Map<String,String> param);
}
