package com.iqiyi.acg.videocomponent.feedplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.videocomponent.listenerAux.VideoPlayerCallback;
import com.iqiyi.acg.videocomponent.presenter.BaseVideoPresenter;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.purecomic.comic.PublishCommentBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The data side of a video screen's player: it loads the video's detail, collected state and
 * read history through the screen's BaseVideoPresenter, whose view is the player (the results come
 * back to it as showVideoInfo, setPlayerVisible, setBuyInfo), keeps the collected state, saves
 * the play history, sends comments and reports the player's events.
 */
public class VideoPageController extends AbstractVideoComponent {
    private BaseVideoPresenter presenter;
    /** The video the screen shows, the one a refresh or retry loads again. */
    private String videoId;
    private boolean collected;

    public VideoPageController(Context context, VideoPlayerCallback callback) {
        super(context, callback);
    }

    BaseVideoPresenter getPresenter() {
        if (presenter == null) {
            presenter = new BaseVideoPresenter(context, statTag);
            if (videoPlayer != null) {
                presenter.attachView(videoPlayer);
            }
        }
        return presenter;
    }

    public boolean isFunVip() {
        return getPresenter().isVip();
    }

    public boolean isLogin() {
        return getPresenter().isLogin();
    }

    public boolean isCollected() {
        return collected;
    }

    /** Loads the video's detail (cached first, then from the server), its collected state and history. */
    public void loadVideoDetail(String qipuId) {
        videoId = qipuId;
        getPresenter().loadCachedVideoDetail(qipuId);
        getPresenter().checkCollected(qipuId);
        getPresenter().loadReadHistory(qipuId);
    }

    /** Loads the detail of the given video again, as a refresh of what is shown. */
    public void fetchVideoInfo(String qipuId) {
        if (!TextUtils.isEmpty(qipuId)) {
            videoId = qipuId;
        }
        getPresenter().loadCachedVideoDetail(videoId);
    }

    public void checkCollected(String qipuId) {
        getPresenter().checkCollected(qipuId);
    }

    public void requestRefresh() {
        fetchVideoInfo(videoId);
    }

    public void refreshVideoData() {
        fetchVideoInfo(videoId);
    }

    public void onRetry() {
        loadVideoDetail(videoId);
    }

    public void requestCommentCount(String qipuId) {
        getPresenter().loadCommentCount(qipuId);
    }

    public void setCollectState(String qipuId, boolean collect) {
        collected = collect;
    }

    /** Follows the video when it is not collected, unfollows it when it is; the player shows the new state. */
    public void toggleCollect(String qipuId, boolean isCollected) {
        collected = !isCollected;
        getPresenter().updateFollowState(qipuId, collected);
        if (videoPlayer != null) {
            videoPlayer.setPlayerVisible(collected);
        }
    }

    /** Saves the play history of the video: the episode playing, the latest one and the position. */
    public void loadVideo(String qipuId, String title, String image, String currentOrder, String currentEpisodeId,
                          String latestEpisodeId, String latestOrder, int total, boolean finished, int position,
                          int programType, String subTitle, boolean vertical) {
        getPresenter().saveReadHistory(context, qipuId, title, image, currentOrder, currentEpisodeId,
                latestEpisodeId, latestOrder, total, finished, position, programType, subTitle, vertical);
    }

    /** Sends a comment on the video (a reply when the comment and reply ids are given). */
    public void submitComment(String content, String commentId, String replyId, String qipuId) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        DataLoaderApi.submitCommentMessageReply(content, "", qipuId, commentId, replyId, new Observer<PublishCommentBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(PublishCommentBean publishCommentBean) {
            }

            @Override
            public void onError(Throwable e) {
                if (videoPlayer != null) {
                    videoPlayer.showTip(e == null ? null : e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** Reports a click of the player under the screen's page, with the video it shows. */
    public void sendClickPingback(String rpage, String block, String rseat, String qipuId) {
        Pingback2.PingbackBuilder pb = Pingback2.create().builder();
        pb.setRpage(rpage);
        pb.setBlock(block);
        pb.setRseat(rseat);
        pb.setComicId(qipuId);
        pb.sendClick();
    }

    /** Reports a view of the screen's page, with the video it shows. */
    public void sendPagePingback(String rpage, String qipuId) {
        Pingback2.PingbackBuilder pb = Pingback2.create().builder();
        pb.setRpage(rpage);
        pb.setComicId(qipuId);
        pb.sendPage();
    }

    public void openPersonalCenter(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        ActivityLauncher.launch(context, "personal_center", bundle);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    void onConfigurationChanged2(Configuration newConfig) {
    }
}
