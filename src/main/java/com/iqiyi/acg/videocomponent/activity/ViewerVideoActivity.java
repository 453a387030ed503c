/*
 * Plays one community feed video and wraps it with a comment dialog, a share menu and the comment
 * input screen. onCreate builds a ViewerPresenter over the video container and reads the feed from
 * the intent extra "FEED_CONTENT". When that feed has an id but no user, the full feed is fetched,
 * stored back in the field and pushed to the presenter. Most callbacks read the shared feed field
 * and skip their work while it is null. Sharing runs through MarchManager requests to
 * "ShareComponent", and user actions are logged through sendStatistics under the page "v-viewer"
 * or getRPage().
 */
package com.iqiyi.acg.videocomponent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.feedplayer.ViewerPresenter;
import com.iqiyi.acg.videocomponent.listenerAux.ContentCallback;
import com.iqiyi.acg.videocomponent.listenerAux.GuideView;
import com.iqiyi.acg.videocomponent.listenerAux.LoginGuideCallback;
import com.iqiyi.acg.videocomponent.widget.ViewerCommentDialog;
import com.iqiyi.dataloader.comic.ShareUtils;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.comment.CommentActionRepository;
import org.velreren.basecore.utils.IntentUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ViewerVideoActivity extends BaseVideoActivity implements ContentCallback, GuideView, LoginGuideCallback {
    /**
     * Handed to the presenter as the video's parent; onCreate calls finish when the layout has no
     * such view.
     */
    ViewGroup videoContainer;
    ViewerCommentDialog commentDialog;
    /**
     * Starts as the intent extra and may be replaced by the result of fetchFeed; sharing, the
     * comment dialog and the reply screen all read it.
     */
    FeedModel feed;
    /**
     * Created on first use by getFeedRepository.
     */
    CommentActionRepository feedRepository;
    /**
     * Subscription of the running feed request; fetchFeed starts nothing while it is active, and
     * onDestroy disposes it.
     */
    Disposable requestDisposable;

    /**
     * Used by showShareDialog. A successful share reports "BEHAVIOR_SHARE" under this class's
     * simple name; failure and cancel are ignored.
     */
    private CommonShareBean.OnShareResultListener shareResultListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String platform) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ViewerVideoActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
        }

        @Override
        public void onShareFailed(String platform) {

        }

        @Override
        public void onShareCancel(String platform) {

        }
    };

    /**
     * True only for a logged-in user with a feed present whose uid equals the user's uid; both ids
     * are concatenated with "" and compared as strings.
     */
    private boolean isOwnFeed() {
        return isLogin() && feed != null &&
            TextUtils.equals(UserInfoHelper.getUid() + "", feed.getUid() + "");
    }

    private void showShareDialog() {
        if (feed == null) {
            return;
        }

        // The report item does nothing, the delete item asks the presenter to confirm deletion,
        // and a platform tap only logs the channel key.
        CommonShareBean bean = new CommonShareBean(feed, shareResultListener, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onReportClick() {

            }

            @Override
            public void onDeleteClick() {
                if (presenter != null) {
                    ((ViewerPresenter) presenter).confirmDelete();
                }
            }

            @Override
            public void onSharePlatformClick(String platform) {
                sendStatistics("v-viewer", "hdvv0107", ShareUtils.getShareChannelKey(platform));
            }
        });

        MarchManager.RequestBuilder builder = MarchManager.createRequest("ShareComponent", this,
                "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        builder.putSerializable("EXTRA_COMMON_SHARE_BEAN", bean);
        // The owner of the feed gets a "delete" entry appended to the share menu; anyone else gets
        // "report".
        builder.putString("EXTRA_APPEND_SHARE_ITEM", isOwnFeed() ? "delete" : "report");
        builder.build().execute();
    }

    @Override
    public void hideLoginGuide() {
        // Opens the comment dialog for the feed, then starts the reply input screen, passing the
        // feed id as both the first and second id and passing on isGuideShowing().
        if (presenter != null && feed != null) {
            showLoginGuide();
            ComicCommentInputActivity.startForFeedReply(this, feed.getFeedid() + "", feed.getFeedid() + "",
                feed.uid, 6, isGuideShowing(),
                getString(R.string.comment_input_hint_cartoon), true);
        }
    }

    @Override
    public void showLoginGuide() {
        if (commentDialog != null && feed != null) {
            commentDialog.show(feed);
        }
    }

    @Override
    public void onPlayFinished() {
        // The end of playback is logged first and then leads straight into the share menu.
        sendStatistics("v-viewer", "hdvv0101", "v_more");
        showShareDialog();
    }

    @Override
    public void showVideoDetail(VideoDetailBean videoDetail) {
        // 视频详情

    }

    @Override
    public void selectEpisode(EpisodeModel episode) {

    }

    @Override
    public void setLandscape(boolean landscape) {

    }

    @Override
    public void setFullScreen(boolean fullScreen) {

    }

    @Override
    public int getCurrentIndex() {
        return 3;
    }

    @Override
    public String getAlbumId2() {
        return null;
    }

    @Override
    public void onInit() {

    }

    @Override
    public void showLoading() {

    }

    /**
     * Fetches only when the feed has a positive id but no user object, so a complete feed from the
     * intent is used as is. It is called from onCreate and again from onViewReady.
     */
    void loadFeedIfNeeded() {
        if (feed != null && feed.getFeedid() > 0 && feed.getUser() == null) {
            fetchFeed();
        }
    }

    public CommentActionRepository getFeedRepository() {
        if (feedRepository == null) {
            feedRepository = new CommentActionRepository();
        }
        return feedRepository;
    }

    void fetchFeed() {
        // Returns early when offline, or when an earlier request is still active, so the two calls
        // from onCreate and onViewReady start at most one request at a time.
        if (!NetUtils.isNetworkAvailable(this)) {
            return;
        }
        if (RxHelper.isActive(requestDisposable)) {
            return;
        }
        // feed is non-null here because loadFeedIfNeeded checks it before calling.
        getFeedRepository().loadFeed(feed.getFeedid() + "")
            .compose(TransformerFactory.create())
            .subscribe(new Observer<FeedModel>() {
                @Override
                public void onSubscribe(Disposable d) {
                    requestDisposable = d;
                }

                @Override
                public void onNext(FeedModel f) {
                    // The fetched model replaces the field and goes to the presenter; its title
                    // goes to updateProgress, and a null result gives a null title.
                    feed = f;
                    ((ViewerPresenter) presenter).setFeed(feed);
                    updateProgress(4L, feed == null ? null : feed.getTitle());
                }

                @Override
                public void onError(Throwable e) {
                    // The subscription is disposed on failure just as on completion.
                    RxHelper.dispose(requestDisposable);
                }

                @Override
                public void onComplete() {
                    RxHelper.dispose(requestDisposable);
                }
            });
    }

    @Override
    public boolean isRightPanelShow() {
        return false;
    }

    @Override
    public String getVideoTitle() {
        return feed == null ? null : feed.getTitle();
    }

    @Override
    public void setContentSelected(CommentDetailModel.ContentListBean content, boolean isAvatar) {
        // Taps on the avatar and other taps log different labels; the dialog then loads replies
        // keyed by the content's uid as a string.
        sendStatistics(getRPage(), "hdvv0106", isAvatar ? "comment_name" : "comment_user");

        if (commentDialog != null) {
            commentDialog.loadCommentReplies(content.getUid() + "");
        }
    }

    @Override
    public void showGuide() {
        if (presenter != null) {
            ((ViewerPresenter) presenter).updateCommentCount();
        }
    }

    @Override
    public void hideGuide() {

    }

    @Override
    public void onContentClick(CommentDetailModel.ContentListBean content) {
        // A guest only gets the controls hidden, with no like change. The logged label follows the
        // current state: isLike 1 logs "comment_unlike" because the toggle will remove the like.
        if (!isLogin()) {
            hideControls();
            return;
        }
        if (commentDialog != null && content != null) {
            sendStatistics(getRPage(), "hdvv0106", content.getIsLike() == 1 ? "comment_unlike" : "comment_like");
            commentDialog.toggleLike(content);
        }
    }

    @Override
    public void updateContent(CommentDetailModel.ContentListBean content, String option, boolean isFlat) {
        sendStatistics(getRPage(), "hdvv0106", "comment_deal");

        if (commentDialog != null && content != null) {
            commentDialog.showCommentOptions(content, option);
        }
    }

    @Override
    public void onContentRefresh() {
        sendStatistics(getRPage(), "hdvv0106", "comment_more");
    }

    @Override
    public void setContentLiked(CommentDetailModel.ContentListBean content, boolean isReply) {
        // Replies to a reply and replies to a top-level comment log different labels; both go to
        // the dialog's reply handling.
        sendStatistics(getRPage(), "hdvv0106", isReply ? "comment_sec" : "comment_first");

        if (commentDialog != null) {
            commentDialog.replyToComment(content);
        }
    }

    @Override
    public void showMessage(String platform) {
        // Logged before the checks below, so a null feed or an empty platform still records the
        // tap.
        sendStatistics("v-viewer", "hdvv0107", ShareUtils.getShareChannelKey(platform));

        if (feed == null) {
            return;
        }
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        // Unlike showShareDialog, no item click listener is passed, and the share goes straight to
        // the given platform.
        CommonShareBean bean = new CommonShareBean(feed, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String platform) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ViewerVideoActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
            }

            @Override
            public void onShareFailed(String platform) {

            }

            @Override
            public void onShareCancel(String platform) {

            }
        }, null);
        MarchManager.RequestBuilder builder = MarchManager.createRequest("ShareComponent", this,
                "ACTION_SHARE_WEBPAGE_WITH_PLATFORM");
        builder.putSerializable("EXTRA_COMMON_SHARE_BEAN", bean);
        builder.putString("EXTRA_SHARE_PLATFORM", platform);
        builder.build().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10001 with data carries a posted comment. Only the feed id and content are
        // used; nothing changes unless both are non-empty and the dialog and feed exist.
        if (resultCode == 10001 && data != null) {
            String feedId = data.getStringExtra("key_comment_feed_id");
            String content = data.getStringExtra("key_comment_content");
            data.getStringExtra("key_comic_id");
            data.getBooleanExtra("key_is_community", false);

            if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(content) && commentDialog != null
                && feed != null) {
                // The local feed's count goes up by one and the text is added to the dialog before
                // the presenter is told to refresh the count.
                feed.setCommentCount(feed.getCommentCount() + 1);
                commentDialog.addComment(feedId, content);
                ((ViewerPresenter) presenter).refreshCommentCount();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open comment dialog, then gives the presenter a chance to consume
        // it, and only otherwise finishes.
        if (commentDialog != null && commentDialog.dismissIfShowing()) {
            return;
        }
        if (presenter == null || !presenter.onBackPressed()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_video);
        videoContainer = findViewById(R.id.video_container);
        if (videoContainer == null) {
            finish();
        }
        // The swipe-back gesture is turned off for this screen.
        getSwipeBackLayout().setEnableGesture(false);
        presenter = new ViewerPresenter(this, videoContainer);
        ((ViewerPresenter) presenter).setViewerListener(this);
        commentDialog = findViewById(R.id.viewer_comment_dialog);
        // A missing extra leaves feed null, and loadFeedIfNeeded then does nothing.
        feed = (FeedModel) IntentUtils.getSerializableExtra(getIntent(), "FEED_CONTENT");
        loadFeedIfNeeded();
        reportPagePv();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes a pending feed request along with the activity.
        RxHelper.dispose(requestDisposable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (commentDialog != null) {
            // While the dialog exists, every touch goes to it and its result is returned; super
            // runs only when there is no dialog.
            return commentDialog.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onViewReady() {
        // Second chance to fetch the full feed once the view reports ready.
        loadFeedIfNeeded();
    }
}
