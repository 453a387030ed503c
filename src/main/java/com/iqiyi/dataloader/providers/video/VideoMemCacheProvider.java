/*
 * Builds an Observable that, on each subscription, reads the cached JSON for one video's detail
 * and emits it as a bean before completing.
 */
package com.iqiyi.dataloader.providers.video;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.cache2.VideoCacheKeys;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class VideoMemCacheProvider {

    public Observable fetchVideoDetail(final String videoId) {
        return Observable.create(new ObservableOnSubscribe<VideoDetailBean>() {
            @Override
            public void subscribe(ObservableEmitter<VideoDetailBean> e) {
                // The key is the video-detail prefix followed directly by the video id.
                String videoDetailString = (String) ApiFactory.getCache().get(VideoCacheKeys.videoDetailKey + videoId);
                // An absent or empty cache entry gives a new empty bean rather than parsed data.
                VideoDetailBean videoDetail = TextUtils.isEmpty(videoDetailString) ? new VideoDetailBean() : JsonUtils.fromJson(videoDetailString, VideoDetailBean.class);
                e.onNext(videoDetail);
                e.onComplete();
            }
        });
    }
}
