/*
 * Reads a video detail previously stored as JSON under the videoDetailKey prefix plus the video
 * id, and emits it once before completing. No scheduler is applied, so the cache read and the JSON
 * parsing run on whatever thread subscribes.
 */
package com.iqiyi.dataloader.providers.video;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.cache2.VideoCacheKeys;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class VideoDetailCache {
    public Observable loadFromCache(final String videoId) {
        return Observable.create(new ObservableOnSubscribe<VideoDetailBean>() {
                @Override
                public void subscribe(ObservableEmitter<VideoDetailBean> e) {
                    String json = (String) ApiFactory.getCache().get(VideoCacheKeys.videoDetailKey + videoId);
                    VideoDetailBean bean;
                    // A missing or empty entry yields a fresh empty bean rather than an error, so
                    // subscribers still receive one item.
                    if (TextUtils.isEmpty(json)) {
                        bean = new VideoDetailBean();
                    } else {
                        bean = JsonUtils.fromJson(json, VideoDetailBean.class);
                    }
                    e.onNext(bean);
                    e.onComplete();
                }
        });
    }
}
