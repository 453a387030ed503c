/*
 * Shows a vertical, pull-to-refresh feed of recommended comics for one home tab and sends
 * pingbacks for page visits, item impressions and clicks. When the view is created it reads the
 * card and tab arguments, builds the tags, sets up the list and loading view, then asks the
 * presenter for data. The presenter answers through showComics or showErrorView. Pull to refresh
 * clears the list and the set of reported comic ids before loading again, while load more appends.
 * Visibility changes, computed in refreshUserVisible, send enter and leave pingbacks and decide
 * whether impressions from the item binder are reported.
 */
package com.iqiyi.acg.comichome.feed;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.PageStateHolder;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ComicBean;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.util.PinyinConverter;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.config.PageKeys;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.StatusCodes;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.acg.runtime.router2.ComicRouter;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * 为你推荐Fragment
 */
public class FeedRecommendFragment extends AcgBaseCompatMvpFragment<FeedRecommendPresenter> implements PtrAbstractLayout.OnRefreshListener, FeedRecommendItemBinder.ComicClickListener {

    private CommonPtrRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MultiTypeAdapter adapter;
    private CommonLoadingWeakView loadMoreView;
    private FeedRecommendItemBinder binder;
    private LoadingView loadingView;

    private String cardId;
    private int cardType;

    private int tabIndex;

    private String pageTag;//页面, "discover_tab_0"

    private String feedTag;//版位, "DT0:feed"

    //用于判断Tab页面是否可见
    private boolean visible;
    //页面存活总时长
    private long pageDuration;
    //页面开始时间
    private long pageStartTime;

    private String tabTitle;
    private String encodedTitle;

    private List<ComicBean> comics = new ArrayList<>();

    /**
     * Ids of comics whose impression pingback has already been sent, so each comic is reported
     * once; only onRefresh clears it, load more does not.
     */
    HashSet<String> uploadedComicIds = new HashSet<>();

    /**
     * Must run after tabIndex is set: a tabIndex of 0 gives pageTag "discover_tab_0" and feedTag
     * "DT0:feed".
     */
    private void initTags() {
        pageTag = "discover_tab_" + tabIndex;
        feedTag = "DT" + tabIndex + ":feed";
    }

    @Override
    public FeedRecommendPresenter getPresenter() {
        // Builds a fresh presenter bound to the current context each time it is called.
        return new FeedRecommendPresenter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_feed_recommend_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Card id and type are read only when both keys are present; otherwise they stay null and
        // 0 and are sent that way to loadRecommend.
        if (getArguments() != null && getArguments().containsKey("card_id") && getArguments().containsKey("card_type")) {
            cardId = getArguments().getString("card_id");
            cardType = getArguments().getInt("card_type");
        }

        if (getArguments() != null) {
            // The argument is one-based, so tab_index 1 becomes tabIndex 0; a missing key reads as
            // 0 and gives -1.
            tabIndex = getArguments().getInt("tab_index") - 1;
            tabTitle = getArguments().getString("tab_title");
            encodedTitle = PinyinConverter.toPinyin(tabTitle);
        }

        // Tags come first because every pingback uses them, and the views must exist before
        // reloadData, since presenter callbacks touch recyclerView, loadingView and loadMoreView.
        initTags();
        initRecyclerView(view);
        initLoadingView(view);
        reloadData();
    }

    private void loadData() {
        presenter.loadRecommend(cardId, cardType);
    }

    /**
     * Empties both the adapter items and the accumulated comics list so the next response replaces
     * the feed instead of being appended to it.
     */
    private void reloadData() {
        if (adapter != null) {
            adapter.getItems().clear();
            comics.clear();
        }
        loadData();
    }

    private void initLoadingView(View view) {
        loadingView = view.findViewById(R.id.home_feed_loading);
        // Retry: the view goes to load type 0 only when the network is up, and the flag that
        // showComics sets on an empty page is cleared before requesting again.
        loadingView.setOnClickListener(view1 -> {
            if (NetUtils.isNetworkAvailable(view1.getContext())) {
                loadingView.setLoadType(0);
            }
            loadMoreView.setLoading(false);
            loadData();
        });
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.home_feed_list);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // Shifts the list down by the status bar height plus the double action bar height.
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(getActivity()) + getResources().getDimensionPixelSize(R.dimen.home_action_bar_double_height);
        recyclerView.setLayoutParams(layoutParams);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        binder = new FeedRecommendItemBinder();
        binder.setClickListener(this);
        adapter = new MultiTypeAdapter();
        // Only ComicBean is registered, so every adapter item must be a ComicBean.
        adapter.register(ComicBean.class, binder);
        recyclerView.setAdapter(adapter);

        loadMoreView = new CommonLoadingWeakView(getContext());
        recyclerView.setLoadView(loadMoreView);

        CommonHeadView refreshView = new CommonHeadView(getContext());
        refreshView.setLoadingVisible(true);
        recyclerView.setRefreshView(refreshView);

        // Auto load reaches onLoadMore, and this fragment receives the refresh callbacks.
        recyclerView.setEnableAutoLoad(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setEnableScrollAfterDisabled(true);
        recyclerView.getContentView().setVerticalScrollBarEnabled(false);
    }

    /**
     * Sends action "22" on entering and "30" on leaving, with the time spent on the page as tm.
     * Entering also records the start time and sets PageKeys.homeTabKey to this tab.
     */
    private void reportPageStatus(boolean enter) {
        String action = "22";
        //非进入情况加上存活时长
        long duration = 0L;

        if (enter) {
            action = "22";
            PageKeys.homeTabKey = pageTag;
            pageStartTime = System.currentTimeMillis();
            pageDuration = 0;
        } else {
            action = "30";
            pageDuration = System.currentTimeMillis() - pageStartTime;
            pageStartTime  = 0;
        }

        // On enter pageDuration is 0 and pageStartTime is now, so the result is negative and is
        // clamped to 0. On leave, entering at 1000 ms and leaving at 6000 ms gives pageDuration
        // 5000 and pageStartTime 0, so tm is "5000".
        duration = pageDuration - pageStartTime;
        //如果时序不对, 必然有问题
        if (duration < 0) {
            duration = 0;
        }

        // The card id is sent as c1 with every pingback from this page.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("c1", cardId);

        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage(pageTag);
        builder.setBlock(feedTag);
        builder.setTitle(action);
        builder.setTm("" + duration);
        builder.addParams(params);
        builder.setSjpid(encodedTitle);
        builder.setAction("");
        builder.sendClick();
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        this.visible = isVisibleToUser;
        if (isVisibleToUser) {
            // Impressions are sent from onBindViewHolder and dropped while the page is hidden.
            // Rebinding after the page becomes visible reports the rows already on screen.
            new Handler().post(() -> {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        // Runs on every change, so an enter is always paired with a later leave.
        reportPageStatus(visible);
    }

    @Override
    public void refreshUserVisible() {
        // Only acts under an AcgBaseCompatFragment parent. Visibility is computed only in
        // visibility mode 2; in any other mode the hint stays false, so a page marked visible is
        // turned invisible.
        if (getParentFragment() != null && getParentFragment() instanceof AcgBaseCompatFragment) {
            boolean userVisibleHint = false;
            if (PageStateHolder.visibilityMode == 2) {
                userVisibleHint = getUserVisibleHint() && !isHidden() && isResumed() && ((AcgBaseCompatFragment) getParentFragment()).userVisible;
            }

            // The callback fires only on a real change, so repeated calls send no duplicate enter
            // or leave pingbacks.
            if (userVisibleHint != userVisible) {
                userVisible = userVisibleHint;
                onUserVisibilityChanged(userVisible);
            }
        }
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // Clearing the reported ids lets impressions be sent again for the reloaded feed.
        uploadedComicIds.clear();
        reloadData();
    }

    public void showComics(List<ComicBean> newComics) {
        // Responses that arrive after detach are dropped.
        if (isDetached()) {
            return;
        }
        // Ends the running refresh or load-more animation whatever the result.
        recyclerView.stop();
        if (CollectionUtils.isEmpty(newComics)) {
            // An empty page marks load more as done and leaves the existing items alone.
            loadMoreView.setLoading(true);
        } else {
            // Appends the new page to the shared list and shows the list in place of the loading
            // view.
            comics.addAll(newComics);
            adapter.setItems(comics);
            recyclerView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }

        //如果都加载完了，数据是空的，则显示空页面
        if(adapter.getItemCount() == 0) {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the list with the loading view in load type 3; the retry click set in
     * initLoadingView starts a new request.
     */
    public void showEmptyView() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(3);
        recyclerView.setVisibility(View.GONE);
    }

    public void showErrorView() {
        if (isDetached()) {
            return;
        }
        recyclerView.stop();
        loadingView.setVisibility(View.VISIBLE);
        // Load type 2 is used for errors; a click on it retries through loadData.
        loadingView.setLoadType(2);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Click pingback with title "20": the comic's own params, c1 and the row position as rseat. An
     * empty comic id is sent as "".
     */
    private void reportComicClick(ComicBean comic, int position) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("c1", cardId);
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage(pageTag);
        builder.setBlock(feedTag);
        builder.addParams(comic.getComicBeanMap());
        builder.setRseat(String.valueOf(position));
        builder.setSjpid(encodedTitle);
        builder.addParams(params);
        builder.setComicId(TextUtils.isEmpty(comic.getId()) ? "" : comic.getId());
        builder.setTitle("20");
        builder.setAction("");
        builder.sendClick();
    }

    @Override
    public void onComicClick(ComicBean comic, final int position) {
        // The click pingback is sent before navigation starts.
        if (comic == null) {
            return;
        }
        reportComicClick(comic, position);
        // Reading history is looked up under the user id, or "0" when logged out. A missing record
        // gives null, which both branches below handle.
        ReadHistoryBean historyBean = PureComicDataBaseHolder.getInstance().getDatabase().findHistory(String.valueOf(comic.getId()), UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
        // Comics whose id resolves to CODE_2 open the reader; all others open the video detail
        // page.
        if (StatusCodes.resolveCode(comic.getId()).equals(StatusCodes.CODE_2)) {
            String chapterId = "";
            String chapterOrder = "";
            if (historyBean != null) {
                chapterId = historyBean.getChapterId();
                chapterOrder = historyBean.getChapterOrder();
            }

            String fromType = "";
            // fromType is "2" only when all four rec fields are non-empty, otherwise "".
            if (!TextUtils.isEmpty(comic.rec_area) && !TextUtils.isEmpty(comic.rec_bkt) && !TextUtils.isEmpty(comic.rec_event) && !TextUtils.isEmpty(comic.rec_source)) {
                fromType = "2";
            }
            ComicRouter.startReader(getContext(), LogConstants.sourceTag,
                    comic.getId(),
                    chapterId,
                    chapterOrder,
                    pageTag,
                    feedTag,
                    String.valueOf(position),
                    fromType
            );
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("QIPU_ID", String.valueOf(comic.getId()));
            bundle.putString("extra_reader_star_from", LogConstants.sourceTag);
            // Starts from the chapter in the reading history if there is one, else from the
            // comic's last chapter.
            bundle.putString("ENTITY_ID", historyBean != null ? historyBean.getChapterId() : comic.getLast_chapter_id());
            bundle.putInt("VIDEO_TYPE", 0);
            ActivityLauncher.launch(getContext(), "video_detail", bundle);
        }
    }

    @Override
    public void onComicShown(final String position, final ComicBean comic) {
        // Skipped comics are not added to the set, so they can still be reported when the page
        // becomes visible and rows are rebound.
        if (!visible) {
            return;
        }
        // Binding the same comic again, for example after scrolling back, sends no second
        // impression.
        if (uploadedComicIds.contains(comic.getId())) {
            AcgLog.e(FeedRecommendFragment.class.getName(), "upload comic set contains " + comic.getId());
            return;
        } else {
            AcgLog.e(FeedRecommendFragment.class.getName(), "upload comic set not  contains " + comic.getId());
            uploadedComicIds.add(comic.getId());
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("c1", cardId);
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage(pageTag);
        builder.setBlock(feedTag);
        builder.addParams(comic.getComicBeanMap());
        builder.setSjpid(encodedTitle);
        builder.addParams(params);
        // Impression pingback with title "36", using the position string from the binder as rseat.
        builder.setTitle("36");
        builder.setComicId(TextUtils.isEmpty(comic.getId()) ? "" : comic.getId());
        builder.setRseat(position);
        builder.sendClick();
    }
}
