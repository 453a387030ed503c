/*
 * Provides an input screen that publishes a comic comment, a reply or a danmaku, chosen by the
 * commit type in the launching intent. Each static start helper stores the launcher in a weak
 * reference and starts this activity for a result, passing intent extras. onCreate reads those
 * extras, restores a draft for the same comic id and asks cloud config whether input is allowed.
 * submitComment cleans and length-checks the text, then hands it to the nested presenter, whose
 * network callbacks call back into the activity to toast, set a result and finish. A static draft
 * pair carries unsent text between openings: onPause writes it, and onCreate reads it and then
 * clears it.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.widget.ComicCommentInputView;
import com.iqiyi.acg.runtime.userinfo.ContextHolder;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.KeyboardFitHelper;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.StringCleaner;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.DimensionUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.commonwidget.dialog.LoadingDialog2;
import com.iqiyi.dataloader.config.CloudConfigManager;
import com.iqiyi.dataloader.comic.ComicConverter;
import com.iqiyi.dataloader.apis.PureComicApi;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.PureComicServerBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.PublishCommentBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Holds the values parsed from the launching intent and forwards some of them to the presenter,
 * which reaches back through its view to the private callbacks below.
 */
public class ComicCommentInputActivity extends AcgBaseCompatMvpActivity<ComicCommentInputActivity.CommentInputPresenter> {

    private ComicCommentInputView inputView;
    /**
     * Returned by getPresenter and built in onCreate before super.onCreate runs, so getPresenter
     * already has a value while the base class's onCreate executes.
     */
    private CommentInputPresenter presenter2;
    /**
     * When true, the success toast uses the longer text and onCommentPublished sets result code
     * 10001 with the published details; when false, no result is set.
     */
    private boolean isFake;
    private boolean isCommunity;
    private String comicId;
    private String episodeId;
    private String commentId;
    private String replyId;
    /**
     * Stays at -1 when the intent has no insert position, and only other values are copied to the
     * presenter, so the presenter otherwise keeps its default of 0.
     */
    private int insertPosition;
    private String feedId;
    public String entityId;
    private String replyNickname;

    private int sourcePage;
    /**
     * Defaults used when the intent omits the key; the comment and reply start helpers always pass
     * 3 and 1000 explicitly.
     */
    int shortLength = 3;
    int longLength = 1000;
    private LoadingDialog2 loadingDialog;
    private boolean isPublishDanmaku;
    private int danmakuPosX;
    private int danmakuPosY;

    /**
     * Selects the publish path: 1 goes to publishDanmaku, while 0 and 2 both go to publishComment.
     * It also picks which cloud-config switch can close the screen and which icon is shown; other
     * values publish nothing.
     */
    private int commitType;

    /**
     * Static and set by every start helper, so it always points at the most recent launcher.
     * Because the reference is weak, it can be cleared once the launcher is collected, and
     * onCommentPublished checks for that.
     */
    private static WeakReference<Activity> launcherRef;


    // Unsent input kept by comic id between openings
    private static Pair<String, String> pendingDraft = new Pair<>(null, null);
    /**
     * Copied to the presenter in onCreate only when the intent supplies a non-empty value; the
     * presenter appends it to reply text when commentCombination is on.
     */
    private String replySubString = "";
    /**
     * Filled asynchronously by the cloud-config callback, so it stays false until that callback
     * arrives.
     */
    private boolean commentCombination = false;

    /**
     * Runs asynchronously after onCreate, so the screen can close a moment after it opens.
     * comment_combination is copied into both the activity and the presenter, because
     * publishComment reads only the presenter's field.
     */
    private void loadCommentControl() {
        CloudConfigManager.getInstance().requestCloudConfig(cloudConfigBean -> {
            if (cloudConfigBean != null) {
                commentCombination = cloudConfigBean.comment_combination;
                mPresenter.commentCombination = commentCombination;

                // For example, with commitType 2 and inputBoxEnable false, a toast is shown and
                // the activity finishes. Danmaku (type 1) is governed only by the separate
                // danmu_control check below.
                if (cloudConfigBean.comment_control != null
                        && (commitType == 0 || commitType == 2)
                        && !cloudConfigBean.comment_control.inputBoxEnable) {
                    ToastUtils2.showToast(this, "您暂时不能发布评论");
                    finish();
                }

                if (cloudConfigBean.danmu_control != null
                        && commitType == 1
                        && !cloudConfigBean.danmu_control.inputBoxEnable) {
                    ToastUtils2.showToast(this, "您暂时不能发布弹幕");
                    finish();
                }
            }
        }, false);
    }

    /**
     * Any commitType other than 0, 1 or 2 leaves the view's default icon unchanged.
     */
    private void applyInputTypeIcon() {
        if (commitType == 0) {
            inputView.setInputType(R.drawable.ic_comment_switch_comment);
        } else if (commitType == 1) {
            inputView.setInputType(R.drawable.ic_comment_switch_barrage);
        } else if (commitType == 2) {
            inputView.setInputType(R.drawable.ic_comment_switch_reply);
        }
    }


    /**
     * Same extras as startWithInsertPosition plus the reply substring; onCreate only forwards that
     * substring to the presenter when it is non-empty.
     */
    public static void startWithReplySubString(Activity activity, String comicId, String episodeId, String commentId, String replyId, boolean isFake, int commitType, String hintContent, int insertPosition, String replySubString) {
        launcherRef = new WeakReference<>(activity);

        activity.startActivityForResult(new Intent(activity, ComicCommentInputActivity.class)
                .putExtra("key_comic_id", comicId)
                .putExtra("key_episode_id", episodeId)
                .putExtra("key_comment_id", commentId)
                .putExtra("key_reply_id", replyId)
                .putExtra("key_is_fake", isFake)
                .putExtra("key_hint_content", hintContent)
                .putExtra("key_commit_type", commitType)
                .putExtra("key_short_length", 3)
                .putExtra("key_long_length", 1000)
                .putExtra("key_insert_position", insertPosition)
                .putExtra("key_reply_sub_string", replySubString),0);
    }

    /**
     * After a successful reply, the presenter posts an event carrying insertPosition, so callers
     * pass the position where the new reply should appear.
     */
    public static void startWithInsertPosition(Activity activity, String comicId, String episodeId, String commentId, String replyId, boolean isFake, int commitType, String hintContent, int insertPosition) {
        launcherRef = new WeakReference<>(activity);

        activity.startActivityForResult(new Intent(activity, ComicCommentInputActivity.class)
                .putExtra("key_comic_id", comicId)
                .putExtra("key_episode_id", episodeId)
                .putExtra("key_comment_id", commentId)
                .putExtra("key_reply_id", replyId)
                .putExtra("key_is_fake", isFake)
                .putExtra("key_hint_content", hintContent)
                .putExtra("key_commit_type", commitType)
                .putExtra("key_short_length", 3)
                .putExtra("key_long_length", 1000)
                .putExtra("key_insert_position", insertPosition),0);
    }

    /**
     * Omits key_insert_position, so onCreate reads -1 and the presenter keeps its default insert
     * position of 0.
     */
    public static void startForComment(Activity activity, String comicId, String episodeId, String commentId, String replyId, boolean isFake, int commitType, String hintContent){
        launcherRef = new WeakReference<>(activity);

        activity.startActivityForResult(new Intent(activity, ComicCommentInputActivity.class)
                .putExtra("key_comic_id", comicId)
                .putExtra("key_episode_id", episodeId)
                .putExtra("key_comment_id", commentId)
                .putExtra("key_reply_id", replyId)
                .putExtra("key_is_fake", isFake)
                .putExtra("key_hint_content", hintContent)
                .putExtra("key_commit_type", commitType)
                .putExtra("key_short_length", 3)
                .putExtra("key_long_length", 1000), 0);
    }

    /**
     * Takes episodeId before comicId, unlike the other helpers. Setting key_is_publish_danmaku
     * makes onCreate read the danmaku coordinates, and commentType travels as key_commit_type, so
     * callers pass 1 to reach publishDanmaku.
     */
    public static void startForDanmaku(Activity activity, String episodeId, String comicId, int sourcePage, boolean isFake, int shortLength, int longLength, int danmakuPosX, int danmakuPosY, int commentType, String hintContent){
        launcherRef = new WeakReference<>(activity);

        activity.startActivityForResult(new Intent(activity, ComicCommentInputActivity.class)
                .putExtra("key_comic_id", comicId)
                .putExtra("key_episode_id", episodeId)
                .putExtra("key_source_page", sourcePage)
                .putExtra("key_short_length", shortLength)
                .putExtra("key_long_length", longLength)
                .putExtra("key_is_fake", isFake)
                .putExtra("key_is_publish_danmaku", true)
                .putExtra("key_commit_type", commentType)
                .putExtra("key_hint_content", hintContent)
                .putExtra("key_danmaku_pos_x", danmakuPosX)
                .putExtra("key_danmaku_pos_y", danmakuPosY),
                0);
    }

    /**
     * Sends no commit type, so onCreate defaults to 0 and a submit goes through publishComment
     * with episode, comment and reply ids left null.
     */
    public static void startForSource(Activity activity, String comicId, String sourceId, int sourcePage, boolean isFake, int shortLength, int longLength){
        launcherRef = new WeakReference<>(activity);

        activity.startActivityForResult(new Intent(activity, ComicCommentInputActivity.class)
                .putExtra("key_comic_id", comicId)
                .putExtra("key_source_id", sourceId)
                .putExtra("key_source_page", sourcePage)
                .putExtra("key_short_length", shortLength)
                .putExtra("key_long_length", longLength)
                .putExtra("key_is_fake", isFake),
                0);
    }

    /**
     * Identical to startForSource except that it adds a hint extra, which onCreate shows when it
     * is non-empty.
     */
    public static void startForSourceWithHint(Activity activity, String comicId, String sourceId, int sourcePage, boolean isFake, String hintContent, int shortLength, int longLength){
        launcherRef = new WeakReference<>(activity);

        activity.startActivityForResult(new Intent(activity, ComicCommentInputActivity.class)
                .putExtra("key_comic_id", comicId)
                .putExtra("key_source_id", sourceId)
                .putExtra("key_source_page", sourcePage)
                .putExtra("key_hint_content", hintContent)
                .putExtra("key_short_length", shortLength)
                .putExtra("key_long_length", longLength)
                .putExtra("key_is_fake", isFake),
                0);
    }

    /**
     * feedId is also sent as key_comic_id. As a result, the empty-comic check in onCreate passes
     * whenever feedId is set, and the draft is keyed by the feed id.
     */
    public static void startForFeedReply(Activity activity, String feedId, String entityId, String replyUid, int sourcePage, boolean isFake, String hintContent, boolean isCommunity){
        launcherRef = new WeakReference<>(activity);

        activity.startActivityForResult(new Intent(activity, ComicCommentInputActivity.class)
                .putExtra("key_comic_id", feedId)
                .putExtra("key_feed_id", feedId)
                .putExtra("key_entity_id", entityId)
                .putExtra("key_reply_uid", replyUid)
                .putExtra("key_source_page", sourcePage)
                .putExtra("key_hint_content", hintContent)
                .putExtra("key_is_community", isCommunity)
                .putExtra("key_short_length", 3)
                .putExtra("key_long_length", 1000)
                .putExtra("key_is_fake", isFake),
                0);
    }

    /**
     * Always sets key_is_community to true. replyNickname and entityId come back in the result
     * intent when isFake is set.
     */
    public static void startForCommunityReply(Activity activity, String comicId, String feedId, String entityId, String replyUid, String replyNickname, int sourcePage, boolean isFake, String hintContent){
        launcherRef = new WeakReference<>(activity);

        activity.startActivityForResult(new Intent(activity, ComicCommentInputActivity.class)
                .putExtra("key_comic_id", comicId)
                .putExtra("key_feed_id", feedId)
                .putExtra("key_entity_id", entityId)
                .putExtra("key_reply_uid", replyUid)
                .putExtra("key_reply_nickname", replyNickname)
                .putExtra("key_source_page", sourcePage)
                .putExtra("key_is_fake", isFake)
                .putExtra("key_hint_content", hintContent)
                .putExtra("key_short_length", 3)
                .putExtra("key_long_length", 1000)
                .putExtra("key_is_community", true),
                0);
    }

    /**
     * Closes the screen on rotation to landscape. Finishing passes through onPause, which saves
     * the current text as a draft for the next opening.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate; see the presenter2 field.
        presenter2 = new CommentInputPresenter(this);
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_comic_comment_input);
        ScreenUtils.setStatusBarMode(this, 0, true, getResources().getColor(R.color.color_80000000), false);
        // KeyboardFitHelper is applied only on API levels above LOLLIPOP_MR1.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            KeyboardFitHelper.assistActivity(this, true);
        }
        isCommunity = getIntent().getBooleanExtra("key_is_community", false);
        isFake = getIntent().getBooleanExtra("key_is_fake", false);
        comicId = getIntent().getStringExtra("key_comic_id");
        episodeId = getIntent().getStringExtra("key_episode_id");
        commentId = getIntent().getStringExtra("key_comment_id");
        replyId = getIntent().getStringExtra("key_reply_id");
        String hintContent = getIntent().getStringExtra("key_hint_content");

        // -1 is the sentinel for "not supplied" and is never forwarded to the presenter.
        insertPosition = getIntent().getIntExtra("key_insert_position", -1);
        if (insertPosition != -1) {
            mPresenter.insertPosition = insertPosition;
        }

        // The value can be null for launches that don't send it; TextUtils.isEmpty treats null as
        // empty, so the presenter keeps its "" default.
        replySubString = getIntent().getStringExtra("key_reply_sub_string");
        if (!TextUtils.isEmpty(replySubString)) {
            mPresenter.replySubString = replySubString;
        }

        feedId = getIntent().getStringExtra("key_feed_id");
        String sourceId = getIntent().getStringExtra("key_source_id");
        entityId = getIntent().getStringExtra("key_entity_id");
        String replyUid = getIntent().getStringExtra("key_reply_uid");
        replyNickname = getIntent().getStringExtra("key_reply_nickname");
        sourcePage = getIntent().getIntExtra("key_source_page", 0);
        // Falls back to the field initial values of 3 and 1000 when the extras are missing.
        shortLength = getIntent().getIntExtra("key_short_length", shortLength);
        longLength = getIntent().getIntExtra("key_long_length", longLength);
        isPublishDanmaku = getIntent().getBooleanExtra("key_is_publish_danmaku", false);
        // Coordinates are read only for danmaku launches. The fallback is a third of what
        // ScreenUtils2.px2dp returns for the screen width and height.
        if (isPublishDanmaku) {
            danmakuPosX = getIntent().getIntExtra("key_danmaku_pos_x", ScreenUtils2.px2dp(ScreenUtils.getScreenWidth()) / 3);
            danmakuPosY = getIntent().getIntExtra("key_danmaku_pos_y", ScreenUtils2.px2dp(ScreenUtils.getScreenHeight()) / 3);
        }

        commitType = getIntent().getIntExtra("key_commit_type", 0);

        inputView = findViewById(R.id.comic_input_view);
        // inputView is assigned before the comic-id check below. onDestroy calls
        // inputView.onHostDestroy unconditionally, so the view must exist even when the activity
        // finishes early.
        inputView.setLimitLenght(shortLength, longLength);

        // Without a comic id nothing can be published or keyed as a draft, so the activity closes.
        // The draft, hint, icon and cloud-config steps below are then skipped.
        if(TextUtils.isEmpty(comicId)){
            finish();
            return;
        }

        // The draft is restored only for the same id. For example, a draft saved for comic "A" and
        // a reopening for "B" leaves the box empty, and the reset below discards the "A" draft.
        if (comicId.equals(pendingDraft.first)) {
            inputView.setContentStr(pendingDraft.second);
        }

        String hint = getIntent().getStringExtra("key_hint_content");
        if (!TextUtils.isEmpty(hint)) {
            inputView.setHint(hint);
        }

        applyInputTypeIcon();

        // Clearing the draft here means a saved draft is offered to the next opening only, whether
        // or not that opening restored it.
        pendingDraft = new Pair<>(null, null);

        loadCommentControl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inputView.onHostDestroy();
    }

    @Override
    protected void onPause() {
        // Disables the exit transition animation and must be called in the pause path so it
        // applies when the activity finishes.
        overridePendingTransition(0, 0);
        super.onPause();
        // Saves the current text under comicId on every pause, including a pause caused by finish.
        // After a successful publish the box was already cleared, so an empty draft is stored.
        pendingDraft = new Pair<>(comicId, inputView.getContentStr());
        inputView.onHostPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inputView.onHostResume();
        // Asks the input view for focus on every resume, including a return from the login screen.
        inputView.requestInputFocus();
    }

    /**
     * Rejects empty text, checks the network, cleans the text and enforces length limits, then
     * either starts login or shows loading and dispatches by commitType. It returns early without
     * a toast when the text is empty.
     */
    public void submitComment(String commentStr) {
        if(TextUtils.isEmpty(commentStr)){
            return;
        }

        // Source pages 3, 6 and 8 each pass a fixed set of strings to onEmptyCommit; other pages
        // skip this step. It runs before the network check, so it happens even when the send is
        // blocked.
        if(sourcePage == 3){
            getPresenter().onEmptyCommit("animationif", "hddc0102", "comm_send", comicId);
        }else if(sourcePage == 6){
            getPresenter().onEmptyCommit("v-viewer", "hdvv0104", "comment_send", comicId);
        }else if(sourcePage == 8){
            getPresenter().onEmptyCommit("v-feeddetail", "hdvf0112",  "comment_send", comicId);
        }
        // The network check happens before cleaning, so an offline user gets this toast even for
        // text that would fail the length check.
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, "网络未连接,请检查网络设置");
            return;
        }

        String filterStr = StringCleaner.cleanText(commentStr, true, true);

        // The length limit applies to the cleaned text, not the raw input. shortLength is read
        // from key_short_length in the intent and stays 3 when none is passed.
        if(!TextUtils.isEmpty(filterStr) && filterStr.length() >= shortLength){

            // The danmaku cap of 15 is fixed and independent of longLength, and it counts the raw
            // commentStr rather than filterStr. For example, 16 raw characters that clean down to
            // 14 are still rejected.
            if (commitType == 1) {
                if (!TextUtils.isEmpty(commentStr) && commentStr.length() > 15) {
                    ToastUtils2.showToast(this, "最多只能发15个字儿啊(¬､¬)");
                    return;
                }
            }

            // When the user is not logged in, only the login flow starts: nothing is published and
            // the text stays in the box. The user must tap send again after logging in.
            if(!UserInfoHelper.isLogin()) {
                UserInfoHelper.login(this);
            }else{
                // The loading dialog goes up before the asynchronous call; every presenter
                // callback path ends in dismissLoading.
                showLoading();
                if (commitType == 0) {
                    getPresenter().publishComment(comicId, episodeId, commentId, replyId, filterStr);
                } else if (commitType == 2) {
                    getPresenter().publishComment(comicId, episodeId, commentId, replyId, filterStr);
                } else if (commitType == 1) {
                    getPresenter().publishDanmaku(comicId, episodeId, danmakuPosX, danmakuPosY, filterStr);
                }
            }
        }else{
            // Reports the current shortLength in the message. For example, with the default 3, a
            // cleaned text of two characters lands here.
            ToastUtils2.showToast(this, "没有" + shortLength + "个字，还想打发我(¬､¬)");
        }
    }

    @Override
    public CommentInputPresenter getPresenter() {
        return presenter2;
    }

    /**
     * Shows the success toast, lets the launcher's task component react, returns a result only for
     * isFake, then clears the box and finishes. The id arrives as a string already converted by
     * the presenter.
     */
    private void onCommentPublished(String id, String contentStr) {
        ToastUtils2.showToast(this, isFake? "发布成功，审核通过后所有人可见":"发布成功");

        // Skipped when the weak reference has been cleared; the launcher's simple class name
        // identifies which task behavior to trigger.
        if (launcherRef != null && launcherRef.get() != null) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(launcherRef.get().getClass().getSimpleName(), "BEHAVIOR_COMMENT_FEED", null);
        }

        // Without this branch no setResult call happens, so the launcher's onActivityResult sees
        // the default RESULT_CANCELED.
        if (isFake) {
            Intent intent = new Intent();
            intent.putExtra("key_comment_feed_id", id);
            intent.putExtra("key_entity_id", entityId);
            intent.putExtra("key_reply_nickname", replyNickname);
            intent.putExtra("key_comment_content", contentStr);

            intent.putExtra("key_feed_id", feedId);
            intent.putExtra("key_comic_id", comicId);
            intent.putExtra("key_is_community", isCommunity);

            setResult(10001, intent);
        }

        // Clearing the box before finish makes the onPause triggered by finish store an empty
        // draft, so published text is not restored next time.
        inputView.setContentStr("");
        dismissLoading();

        finish();
    }

    /**
     * Used only by the danmaku stream's onComplete. It only dismisses the dialog; a successful
     * send has already finished the screen through finishAfterPublish.
     */
    private void onCommitComplete() {
        dismissLoading();
    }

    /**
     * Danmaku success path: no toast and no result intent, unlike onCommentPublished.
     */
    private void finishAfterPublish() {
        inputView.setContentStr("");
        dismissLoading();
        finish();
    }

    /**
     * Danmaku failure path: it closes the screen without a toast, so any typed text survives only
     * through the draft saved in onPause.
     */
    private void onFatalError(Throwable throwable) {
        throwable.printStackTrace();
        dismissLoading();
        finish();
    }

    /**
     * Comment failure path: it keeps the screen open so the user can retry. An ApiException shows
     * the server-supplied message; anything else shows a generic toast.
     */
    private void onError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ToastUtils2.showToast(this, throwable.getMessage());
        } else {
            ToastUtils2.showToast(this, "发布失败，请稍后重试");
        }

        dismissLoading();
    }



    /**
     * Safe to call before any dialog exists or after it is hidden, which both publish paths rely
     * on.
     */
    void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Creates the dialog lazily once, then reuses it for later sends from the same activity.
     */
    void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }



    /**
     * Runs the network work and reports back only when its view is a ComicCommentInputActivity,
     * calling that activity's private callbacks.
     */
    public static class CommentInputPresenter extends AcgBaseMvpModulePresenter<PresenterHost> {
        private Disposable loadDisposable;
        private Disposable commitDisposable;
        private Disposable danmakuDisposable;
        public int insertPosition;
        public boolean commentCombination;
        public String replySubString = "";

        /**
         * Each presenter instance creates its own service with the default API config.
         */
        private PureComicApi commentApi = ApiFactory.createService(PureComicApi.class, ApiConfig.getDefault());

        public CommentInputPresenter(Context context) {
            super(context);
            ContextHolder.init(context);
        }

        /**
         * Drops every held subscription before detaching, so no callback reaches a view that has
         * gone away.
         */
        @Override
        public void detachView() {
            disposeAll(loadDisposable);
            RxHelper.dispose(commitDisposable);
            RxHelper.dispose(danmakuDisposable);
            super.detachView();
        }

        /**
         * Performs a blocking Retrofit execute on the io scheduler and delivers the result on the
         * main thread. There are three outcomes: success emits onNext, a non-success body code
         * emits an ApiException, and any other case emits a generic error.
         */
        void publishDanmaku(String comicId, String episodeId, int x, int y, String content) {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Disposing the previous subscription first keeps at most one danmaku request observed
            // at a time.
            RxHelper.dispose(danmakuDisposable);
            Observable.create(emitter -> {
                Response<PureComicServerBean<Object>> response = null;

                try {
                    Map<String, String> header = buildCommonParams(appContext);

                    Map<String, String> params = new ArrayMap<>();
                    params.put("comicId", comicId);
                    params.put("episodeId", episodeId);
                    params.put("content", content);
                    params.put("posX", String.valueOf(x));

                    // posX is sent as given, but posY is whatever
                    // DimensionUtils.scaleToDesignWidth returns for x and y.
                    int finalY = DimensionUtils.scaleToDesignWidth(x, y);
                    params.put("posY", String.valueOf(finalY));
                    response = commentApi.addDanmaku(params, header).execute();

                } catch (Exception e) {
                    // A thrown exception is only logged and leaves response null, which falls
                    // through to the generic network-error branch below.
                    AcgLog.logNetMessage(e.getMessage());
                }
                // Success needs both HTTP 200 and a body code equal to "A00000". Any non-200
                // response takes the last branch, not the ApiException branch.
                if (response != null && response.code() == 200 && TextUtils.equals(response.body().code, "A00000")) {
                    emitter.onNext("publish danmaku success");
                }else if (response != null && response.code() == 200 && !TextUtils.equals(response.body().code, "A00000")) {
                    emitter.onError(new ApiException(response.body().code, response.body().msg, response.message()));
                } else {
                    emitter.onError(new Throwable("network error!"));
                }

                // After onNext this completes the stream and reaches onComplete. After onError,
                // RxJava's create emitter ignores it, so onComplete is not called.
                emitter.onComplete();
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Stored so that a later publishDanmaku or detachView can cancel this
                            // request.
                            danmakuDisposable = d;
                        }

                        @Override
                        public void onNext(Object value) {
                            // This is the only success path for danmaku: it clears the box and
                            // finishes without a toast.
                            if (view instanceof ComicCommentInputActivity) {
                                ((ComicCommentInputActivity) view).finishAfterPublish();
                            }
                        }

                        // Any failure, including an ApiException, ends the screen through
                        // onFatalError.
                        @Override
                        public void onError(Throwable e) {
                            if (view instanceof ComicCommentInputActivity) {
                                ((ComicCommentInputActivity) view).onFatalError(e);
                            }
                            disposeAll(danmakuDisposable);
                        }

                        @Override
                        public void onComplete() {
                            if (view instanceof ComicCommentInputActivity) {
                                ((ComicCommentInputActivity) view).onCommitComplete();
                            }
                            disposeAll(danmakuDisposable);
                        }
                    });
        }

        /**
         * The body is empty; submitComment calls it with fixed strings for source pages 3, 6 and
         * 8.
         */
        public void onEmptyCommit(String comicId, String toFid, String toUid, String toQipuId){}


        /**
         * Appends replySubString only when both commentId and replyId are non-empty and
         * commentCombination is true. For example, "nice" with replySubString "xyz" becomes
         * "nicexyz". The combined text is what is sent, logged, shown in the result and converted
         * into the posted bean.
         */
        public void publishComment(String comicId, String episodeId, String commentId, String replyId, String formatStr) {
            String mepidifyStr = !TextUtils.isEmpty(commentId) && !TextUtils.isEmpty(replyId) && commentCombination
                    ? formatStr + replySubString : formatStr;

            AcgLog.logNetMessage("commitComment=== comicId: " + comicId + " episodeId: " + episodeId + " commentId : " + commentId + " replyId : " + replyId + " formatStr: " + mepidifyStr);

            // The reply/comment call goes through DataLoaderApi rather than this presenter's
            // commentApi, and BaseObserver handles the subscription.
            DataLoaderApi.submitCommentMessageReply(mepidifyStr, episodeId, comicId, commentId, replyId, new BaseObserver<PublishCommentBean>() {
                @Override
                public void onNext(PublishCommentBean publishCommentBean) {
                    // On success the activity finishes first, then the new comment is converted
                    // and broadcast on EventBus. A reply posts code 53 with insertPosition; any
                    // other comment posts code 48 with 0.
                    if (publishCommentBean.isSuccess() && view instanceof ComicCommentInputActivity && publishCommentBean != null) {
                        ((ComicCommentInputActivity) view).onCommentPublished("" + publishCommentBean.getId(), mepidifyStr);

                        CommentEntity.CommentsBean bean = ComicConverter.toCommentsBean(publishCommentBean, mepidifyStr, commentId);

                        // Uses the same reply test as the text combination above, but without the
                        // commentCombination flag.
                        if (!TextUtils.isEmpty(commentId) && !TextUtils.isEmpty(replyId)) {
                            EventBus.getDefault().post(new EventMessage(53, bean, insertPosition));
                        } else {
                            EventBus.getDefault().post(new EventMessage(48, bean, 0));
                        }
                    } else if (view instanceof ComicCommentInputActivity) {
                        ((ComicCommentInputActivity) view).onError(new Throwable("publish comment failed"));
                    }
                }

                // The base handler runs first, then the activity shows an error and stays open;
                // commitDisposable is released afterwards.
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (view instanceof ComicCommentInputActivity) {
                        ((ComicCommentInputActivity) view).onError(e);
                    }
                    RxHelper.dispose(commitDisposable);
                }
            });
        }
    }
}
