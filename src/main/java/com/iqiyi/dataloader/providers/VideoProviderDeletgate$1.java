/*
 * Observer that VideoProviderDeletgate subscribes to a VideoDetailBean request for one video id,
 * keeping the subscription in the outer disposable field so that onComplete and onError can
 * release it. A bean with an album id has its trailer episodes appended and every episode
 * renumbered, then goes to the callback's onSuccess before the outer videoDataSource is asked for
 * the same video with flag false. A null bean, or one without an album id, goes straight to
 * videoDataSource with flag true.
 */
package com.iqiyi.dataloader.providers;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.rx.RxBiz;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.providers.video.VideoDetailCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

class VideoProviderDeletgate$1 implements Observer<VideoDetailBean> {
    final VideoProviderDeletgate outer;
    final VideoDetailCallback videoDetailCallback;
    final String videoId;

    VideoProviderDeletgate$1(VideoProviderDeletgate videoProviderDeletgate, VideoDetailCallback videoDetailCallback, String str) {
        this.outer = videoProviderDeletgate;
        this.videoDetailCallback = videoDetailCallback;
        this.videoId = str;
    }

    @Override
    public void onComplete() {
        RxBiz.dispose(this.outer.disposable);
    }

    @Override
    public void onError(Throwable throwable) {
        if (this.videoDetailCallback != null) {
            // A null throwable reports "no data!"; otherwise the throwable's own message is passed
            // on, and that message can itself be null.
            this.videoDetailCallback.onFailure(throwable == null ? "no data!" : throwable.getMessage());
        }
        RxBiz.dispose(this.outer.disposable);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.outer.disposable = disposable;
    }

    @Override
    public void onNext(VideoDetailBean videoDetailBean) {
        // With no usable bean, the same callback is handed to videoDataSource with flag true, and
        // this observer reports nothing itself.
        if (videoDetailBean == null || TextUtils.isEmpty(videoDetailBean.getAlbumId())) {
            this.outer.videoDataSource.getVideoDetail(this.videoId, true, this.videoDetailCallback);
            return;
        }
        if (this.videoDetailCallback != null) {
            // Trailer episodes are flagged as previews and appended to the regular episode list
            if (videoDetailBean.getPrevue_episode() != null && videoDetailBean.getPrevue_episode().size() > 0) {
                if (videoDetailBean.getEpisodes() == null) {
                    videoDetailBean.setEpisodes(new ArrayList<>());
                }
                for (EpisodeModel episode : videoDetailBean.getPrevue_episode()) {
                    episode.setPreview(true);
                }
                videoDetailBean.getEpisodes().addAll(videoDetailBean.getPrevue_episode());
            }
            if (videoDetailBean.getEpisodes() != null) {
                // Sequence numbers follow list position after the merge, so three regular episodes
                // plus two trailers are numbered 0 to 4, with the trailers at 3 and 4; a null
                // entry is skipped but still uses up its index.
                int i = 0;
                while (i < videoDetailBean.getEpisodes().size()) {
                    if (videoDetailBean.getEpisodes().get(i) != null) {
                        ((EpisodeModel) videoDetailBean.getEpisodes().get(i)).setSequenceNum(i);
                    }
                    i++;
                }
            }
            this.videoDetailCallback.onSuccess(videoDetailBean);
        }
        // Runs even when the callback is null, and passes that same callback on with flag false.
        this.outer.videoDataSource.getVideoDetail(this.videoId, false, this.videoDetailCallback);
    }
}
