/*
 * Shows a paged list of either the fans (followType 1) or the followed users (followType 2) of the
 * user whose id comes in the intent, and lets the viewer follow or unfollow entries. Pages load
 * through the presenter on an io thread and return on the main thread into handleFollowList, which
 * appends to the adapter and advances loadedPage, while the list's load-more callback asks for the
 * next page and isLoading blocks overlapping requests. Follow changes travel from the adapter
 * listener through followUser or an unfollow confirm dialog into onFollowDone or onUnfollowDone,
 * which update the adapter and post an EventBus message. Visible time is summed between onResume
 * and onPause and reported on destroy.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.commonwidget.model.LabelHolder;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.iqiyi.dataloader.beans.RecommendUsersBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * Listens for follow toggles from the adapter and for the list's load callbacks. mPresenter is not
 * declared here, so it is inherited from the base class, and it backs every network call and
 * report.
 */
public class FollowListActivity extends BaseActionBarActivity implements FollowListAdapter.FollowStateListener,
        PtrAbstractLayout.OnRefreshListener {
    private static final String TAG = FollowListActivity.class.getSimpleName();
    private String userId;
    /**
     * 1 selects the fans list and 2 the followed list; onCreate defaults to 1 and rejects any
     * other value.
     */
    private int followType;
    private Disposable listDisposable;
    private ViewGroup emptyView;
    private TextView emptyHint;
    private CommonPtrRecyclerView recyclerView;
    private CommonLoadingWeakView loadView;
    private FollowListAdapter adapter;
    /**
     * Index of the last page appended. onCreate sets it to -1, so a negative value means page 0
     * has not arrived yet, which decides between the full error screen and a silent failure.
     */
    private int loadedPage;
    /**
     * True while a follow-list request is in flight; loadMore returns early while it is set, so
     * scrolling cannot start a second request.
     */
    private boolean isLoading;
    private Disposable recommendDisposable;
    private boolean isRecommendLoading;
    /**
     * Last recommend page received. It starts at -1 so the first fetch asks for page 0, and it
     * only advances on success, so a failed page is asked for again.
     */
    private int recommendPage = -1;
    private long resumeTime;
    private long totalDuration;
    private Disposable followDisposable;
    private Disposable unfollowDisposable;
    /**
     * Lets the recommend page view report in handleRecommend go out once per activity instance.
     */
    private boolean isPingbackSent = false;

    private void unfollowUser(final String uid) {
        // Disposing the earlier request means only the latest unfollow can reach onUnfollowDone.
        RxHelper.dispose(unfollowDisposable);
        mPresenter.unfollowUser(uid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        unfollowDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean result) {
                        mPresenter.reportEvent("usercenter", "",
                                "", "",
                                "unfollowdone");
                        onUnfollowDone(uid, result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An ApiNoDataException counts as a completed unfollow, so it is reported
                        // like onNext and passed on as true; any other error passes false to the
                        // adapter.
                        if (e instanceof ApiNoDataException) {
                            mPresenter.reportEvent("usercenter",
                                    "", "", "",
                                    "unfollowdone");
                            onUnfollowDone(uid, true);
                        } else {
                            onUnfollowDone(uid, false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Works like unfollowUser but sends no report event; an ApiNoDataException is also treated as
     * success.
     */
    private void followUser(final String uid) {
        RxHelper.dispose(followDisposable);
        mPresenter.followUser(uid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        followDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean result) {
                        onFollowDone(uid, result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiNoDataException) {
                            onFollowDone(uid, true);
                        } else {
                            onFollowDone(uid, false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Cancelling reports the unfollow as not done, which takes the same adapter path as a failed
     * request.
     */
    private void showUnfollowConfirm(final String uid) {
        showConfirmDialog(this, R.string.community_unfollow_user_confirm,
                getResources().getString(R.string.unfollow_positive),
                getResources().getString(R.string.unfollow_negative),
                v -> unfollowUser(uid), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onUnfollowDone(uid, false);
                    }
                });
    }

    /**
     * Pull-to-refresh is turned off, so further pages only come from the load-more callback routed
     * to loadMore. The adapter gets !isOtherUser() to know whether the list belongs to the
     * logged-in viewer.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FollowListAdapter(followType, !isOtherUser(), mPresenter);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnRefreshListener(this);
        recyclerView.setPullRefreshEnable(false);
        loadView = new CommonLoadingWeakView(this);
        recyclerView.setLoadView(loadView);
    }

    private boolean isOtherUser() {
        // TextUtils.equals treats two nulls as equal; onCreate rejects an empty userId before this
        // is used for titles and page names.
        return !TextUtils.equals(userId, UserInfoHelper.getUserId());
    }

    /**
     * The checks run in order: the in-flight guard, then the network check, which stops the footer
     * and shows a toast instead of requesting, then the adapter's end section, after which
     * scrolling goes to recommendations or just stops the footer.
     */
    private void loadMore() {
        if (isLoading) {
            return;
        }

        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, "网络异常，请稍后重试");
            recyclerView.stop();
            return;
        }

        if (adapter.getEmptyVisible()) {
            if (shouldShowRecommend()) {
                loadMoreRecommend();
            } else {
                recyclerView.stop();
            }
            return;
        }

        // For example, after page 0 has loaded loadedPage is 0, so the next request asks for page
        // 1.
        loadFollowList(loadedPage + 1);
    }

    /**
     * Besides its own in-flight flag, the adapter's loading flag stops further pages;
     * handleRecommend sets it when the recommend data reports its end.
     */
    private void loadMoreRecommend() {
        if (isRecommendLoading) {
            recyclerView.stop();
            return;
        }

        if (adapter.getLoading()) {
            recyclerView.stop();
            return;
        }

        fetchRecommend(recommendPage + 1);
    }

    /**
     * Passes the result to the adapter whether it succeeded or not, and does nothing once the
     * activity is finishing. Only success posts event 20 with the user id, the type onMessageEvent
     * treats as a follow, and fires the follow-behavior task trigger.
     */
    private void onFollowDone(final String userId, final boolean success) {
        if (isFinishing()) {
            return;
        }

        adapter.setUserFollowed(userId, success);
        if (success) {
            EventBus.getDefault().post(new EventMessage(20,
                    new LabelHolder(userId)));
            //发送关注后任务触发
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(FollowListActivity.class.getSimpleName(),
                    "BEHAVIOR_FOLLOW_USER",  new AcgRouterUtils.TriggerCallback() {
                        @Override
                        public void onTriggerResult(String hostActivity, String behavior, boolean
                                hasRewardTask, boolean hasVoteTask) {
                            // The success toast shows only when the trigger found neither a reward
                            // task nor a vote task for this behavior.
                            if ("BEHAVIOR_FOLLOW_USER".equalsIgnoreCase(behavior)
                                    && !hasRewardTask && !hasVoteTask) {
                                ToastUtils2.showToast(FollowListActivity.this, R.string.community_feed_follow_success);
                            }
                        }
                    });
        }
    }

    /**
     * Event 21 is posted only on success, but the adapter always receives the result, so a
     * cancelled or failed unfollow reaches it too.
     */
    private void onUnfollowDone(final String userId, final boolean success) {
        if (isFinishing()) {
            return;
        }

        if (success) {
            EventBus.getDefault().post(new EventMessage(21,
                    new LabelHolder(userId)));
        }

        adapter.setUserUnfollowed(userId, success);
    }

    /**
     * Picks one of four page names from followType and whether the list belongs to another user.
     * It also stores the name through setRPage, so both onCreate and reportDuration set it as a
     * side effect.
     */
    private String getRpage() {
        String rpage;
        if (followType == 1) {
            if (isOtherUser()) {
                rpage = "tafans";
            } else {
                rpage = "fans";

            }
        } else {
            if (isOtherUser()) {
                rpage = "tafollow";
            } else {
                rpage = "follow";
            }
        }

        setRPage(rpage);
        return rpage;
    }

    /**
     * Any followType other than 1 reads the followed list; onCreate has already limited it to 1 or
     * 2.
     */
    private Observable<FollowedModel> fetchFollowList(int page) {
        if (followType == 1) {
            return mPresenter.getFans(userId, page);
        } else {
            return mPresenter.getFollowed(userId, page);
        }
    }

    private void fetchRecommend(final int page) {
        // The previous recommend request is disposed, and isRecommendLoading stays raised until
        // onNext, onError or onComplete clears it.
        RxHelper.dispose(recommendDisposable);
        isRecommendLoading = true;
        mPresenter.getRecommendUsers(page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RecommendUsersBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        recommendDisposable = d;
                    }

                    @Override
                    public void onNext(RecommendUsersBean recommendUsersBean) {
                        handleRecommend(recommendUsersBean);
                        // The page index advances only after the data has been handled, so an
                        // error leaves recommendPage where it was.
                        recommendPage = page;
                        isRecommendLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isRecommendLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        isRecommendLoading = false;
                    }
                });
    }

    /**
     * Without network the error screen is shown and isLoading is left unchanged. The previous list
     * request is disposed first, so its callbacks can no longer move loadedPage.
     */
    private void loadFollowList(final int page) {
        if (!NetUtils.isNetworkAvailable(this)) {
            showError(2);
            return;
        }

        RxHelper.dispose(listDisposable);
        isLoading = true;
        fetchFollowList(page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FollowedModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable = d;
                    }

                    @Override
                    public void onNext(FollowedModel followedModel) {
                        handleFollowList(followedModel, page);
                        loadedPage = page;
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure goes through handleFollowList with null, so the footer stops
                        // and, for the first page only, the error screen appears; loadedPage keeps
                        // its value, so the same page is requested next time.
                        handleFollowList(null, page);
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Null or empty input is returned as is; otherwise a new list keeps only users not yet
     * followed, e.g. [A followed, B not followed] gives [B].
     */
    private List<RecommendUsersBean.UserInfo> filterUnfollowed(List<RecommendUsersBean.UserInfo> userInfos) {
        if (userInfos == null || userInfos.size() < 1) {
            return userInfos;
        }

        List<RecommendUsersBean.UserInfo> unfollowedRecommendUsers = new ArrayList<>();
        for (RecommendUsersBean.UserInfo userInfo : userInfos) {
            if (!userInfo.followed) {
                unfollowedRecommendUsers.add(userInfo);
            }
        }

        return unfollowedRecommendUsers;
    }

    /**
     * Appends a code chosen from the same two conditions as getRpage; for another user's followed
     * list the result is the base key followed by "&p3".
     */
    @Override
    public String getRPageKey() {
        String rSrc;
        if (followType == 1) {
            if (isOtherUser()) {
                rSrc = "p1";
            } else {
                rSrc = "p2";
            }
        } else {
            if (isOtherUser()) {
                rSrc = "p3";
            } else {
                rSrc = "p4";
            }
        }

        return super.getRPageKey() + "&" + rSrc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so userId and followType are already set while
        // the base class runs.
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        followType = intent.getIntExtra("follow_type", 1);
        ScreenUtils.setStatusBarMode(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);

        // A missing or empty userId, or another follow type, shows the error screen.
        if (TextUtils.isEmpty(userId) || (followType != 1
                && followType != 2)) {
            // Returning here skips setContentView and initViews, so no list or adapter is created.
            showError(2);
            return;
        }

        if (followType == 1) {
            if (isOtherUser()) {
                setActionBarTitle("Ta的粉丝");
            } else {
                setActionBarTitle("我的粉丝");
            }
        } else {
            if (isOtherUser()) {
                setActionBarTitle("Ta的关注");
            } else {
                setActionBarTitle("我的关注");
            }
        }

        setContentView(R.layout.activity_community_follow_list);
        emptyView = findViewById(R.id.empty_view);
        emptyHint = emptyView.findViewById(R.id.empty_hint);
        initViews();

        // Marks the first page as not yet loaded; handleFollowList uses this to hide the loading
        // view and to choose the error screen.
        loadedPage = -1;
        // Retrying from the error screen restarts at page 0 only when the network is up; otherwise
        // it just shows a toast.
        setErrorListener(v -> {
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                showLoading();
                loadFollowList(0);
            } else {
                ToastUtils2.showToast(getApplicationContext(),
                        R.string.loadingview_network_failed_try_later);
            }
        });

        showLoading();
        loadFollowList(0);
        // getRpage also records the page name through setRPage before the page view is reported.
        mPresenter.reportClickEvent("rpagev", getRpage(), null,
                null, null, getRPageSource());
    }

    @Override
    protected void onDestroy() {
        // onPause runs before onDestroy, so the last visible span is already in totalDuration when
        // it is reported here.
        reportDuration(totalDuration);
        RxHelper.dispose(recommendDisposable);
        RxHelper.dispose(listDisposable);
        RxHelper.dispose(followDisposable);
        RxHelper.dispose(unfollowDisposable);
        //顺便清除掉这个页面的所有任务处理
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(FollowListActivity.class.getSimpleName());
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        // Only types 20 and 21 are handled; a missing holder or empty id is ignored, and both
        // apply the change as successful.
        int eventType = eventMessage.what;
        switch (eventType) {
            case 20:
                LabelHolder onScrollHolder = (LabelHolder) eventMessage.obj;
                if (onScrollHolder != null && !TextUtils.isEmpty(onScrollHolder.getText())) {
                    adapter.setUserFollowed(onScrollHolder.getText(), true);
                }
                break;

            case 21:
                LabelHolder onScrollItemHolder = (LabelHolder) eventMessage.obj;
                if (onScrollItemHolder != null && !TextUtils.isEmpty(onScrollItemHolder.getText())) {
                    adapter.setUserUnfollowed(onScrollItemHolder.getText(), true);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // For example, a resume at 10,000 ms and a pause at 25,000 ms add 15,000 ms to the total.
        totalDuration += System.currentTimeMillis() - resumeTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    public void reportDuration(long duration) {
        if (mPresenter == null)
            return;

        Map<String, String> params = new HashMap<>();
        params.put("zdy", "communitytm");
        // Sent in whole seconds, truncated: 65,400 ms becomes "65".
        params.put("mtm", String.valueOf(duration / 1000));
        params.put("rpage", getRpage());
        mPresenter.attachParams(params);
    }

    /**
     * data must not be null; only onNext calls this, with the bean from the presenter.
     */
    private void handleRecommend(RecommendUsersBean data) {
        if (data.userInfos != null && data.userInfos.size() > 0) {
            adapter.addRecommendUsers(filterUnfollowed(data.userInfos));
            if (!isPingbackSent) {
                // The block code depends on whether the follow list holds any entries when the
                // first non-empty recommend page arrives.
                String blockCode = adapter.getFollowCount() > 0 ? "hdfo0101" : "hdfo0201";
                Logger2.log(TAG, "send page pingback [page] follow  [block]" + blockCode);
                if (mPresenter != null) {
                    mPresenter.reportClickEvent("rpagev", "follow", blockCode, null, null, getRPageSource());
                }
                isPingbackSent = true;
            }
        }
        if (recyclerView != null) {
            recyclerView.stop();
        }
        // On the last recommend page both the adapter and the footer are set loading, which makes
        // loadMoreRecommend stop at its adapter check.
        if (data.isEnd) {
            adapter.setLoading(true);
            loadView.setLoading(true);
        }
    }

    /**
     * Following calls the server at once, while unfollowing first asks for confirmation.
     */
    @Override
    public void onFollowStateChanged(String userId, boolean isFollowing) {
        if (isFollowing) {
            followUser(userId);
        } else {
            showUnfollowConfirm(userId);
        }
    }

    /**
     * The footer is stopped before any early return. A null result shows the error screen only
     * when no page has loaded yet; a failed later page leaves the list as it is.
     */
    private void handleFollowList(FollowedModel data, int page) {
        if (recyclerView != null) {
            recyclerView.stop();
        }
        if (isFinishing()) {
            isLoading = false;
            return;
        }

        if (data == null) {
            if (loadedPage < 0) {
                showError(1);
            }
            isLoading = false;
            return;
        }

        // The full-screen loading view is hidden only for the first page.
        if (loadedPage < 0 && isLoadingVisible()) {
            hideLoading();
        }

        adapter.addFollowUsers(data.followingList);
        isLoading = false;
        loadedPage = page;

        // At the end of the data the adapter shows its end section, which makes loadMore stop
        // instead of requesting more. With no entries at all, the empty view appears with a hint
        // chosen by followType and ownership, as in getRpage.
        if (data.isEnd) {
            if (shouldShowRecommend()) {
                adapter.setSeparatorVisible(true);
            } else {
                loadView.setLoading(true);
            }
            adapter.setEmptyVisible(true);

            if (adapter.getFollowCount() < 1 && !shouldShowRecommend()) {
                emptyView.setVisibility(View.VISIBLE);
                if (followType == 1) {
                    if (isOtherUser()) {
                        emptyHint.setText(R.string.follower_empty_guest);
                    } else {
                        emptyHint.setText(R.string.follower_empty_self);
                    }
                } else {
                    if (isOtherUser()) {
                        emptyHint.setText(R.string.following_empty_guest);
                    } else {
                        emptyHint.setText(R.string.following_empty_self);
                    }
                }
            }

            if (shouldShowRecommend()) {
                loadMore();
            }
        }
    }

    /**
     * Builds a non-cancelable dialog whose buttons dismiss it before running the given listener; a
     * null listener just dismisses.
     */
    private void showConfirmDialog(Activity activity, int messageResId,
                                   String positiveButtonText, String negativeButtonText,
                                   View.OnClickListener okListener, View.OnClickListener cancelListener) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessageSize(17);
        dialog.setCancelable(false);
        dialog.setMessage(messageResId);
        dialog.setPositiveButton(positiveButtonText, v -> {
            dialog.dismiss();

            if (okListener != null) {
                okListener.onClick(v);
            }
        });
        dialog.setNegativeButton(negativeButtonText, v -> {
            dialog.dismiss();

            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });
    }

    /**
     * Returns false, so the end of the follow list shows the footer's end state and the empty view
     * rather than recommendations.
     */
    private boolean shouldShowRecommend() {
        return false;
    }
}
