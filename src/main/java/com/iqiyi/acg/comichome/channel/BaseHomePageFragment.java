/*
 * Hosts one pull-to-refresh card list of the home page and reports which cards the user has seen.
 * The presenter loads data and calls back through the HomePageView methods to show the first page,
 * append pages, update a card or report failures. Scroll events drive exposure reporting:
 * handleScrollDelta filters small moves, updateVisibleBlocks finds newly visible positions, and
 * reportCardBlocks walks that card's blocks on a pool thread. reportBlockExposure then builds a
 * bean, and reportCard sends it once per id. The id set is shared between threads and is cleared
 * on each pull-to-refresh.
 */
package com.iqiyi.acg.comichome.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.BaseHomeRecyclerViewAdapter;
import com.iqiyi.acg.comichome.channel.adapter.body.CardActionListener;
import com.iqiyi.acg.comichome.channel.presenter.BasePagePresenter;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.comichome.widgets.RecommendPtrRecyclerView;
import com.iqiyi.acg.runtime.threadpool.ThreadPools;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;

import java.util.HashSet;
import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public abstract class BaseHomePageFragment<T extends BasePagePresenter> extends
        AcgBaseCompatMvpFragment<T> implements PtrAbstractLayout.OnRefreshListener, HomePageView<T>,
        View.OnClickListener, CardActionListener {

    protected FrameLayout rootView;
    protected RecommendPtrRecyclerView recyclerView;

    protected BaseHomeRecyclerViewAdapter adapter;

    public LinearLayoutManager layoutManager;
    public CommonHeadView headView;
    protected LoadingView loadingView;

    /**
     * Last visible adapter position at the last report. It starts at 0 and is only updated after a
     * report.
     */
    private int lastVisibleIndex;

    /**
     * First visible adapter position at the last report. It is paired with lastVisibleIndex to
     * detect real movement.
     */
    private int firstVisibleIndex;

    /**
     * Block ids already reported since the last onRefresh. The lock is needed because reportCard
     * runs on pool threads while onRefresh clears the set on the main thread.
     */
    HashSet<String> reportedIds = new HashSet<>();

    @Override
    public void onRefreshFailed() {
        // After onDestroyView the list is null, so a late failure callback does nothing.
        if (recyclerView != null) {
            showEmptyOrErrorTip();
            recyclerView.stop();
        }
    }

    @Override
    public void onLoadFailed() {
        // With nothing on screen, the error view replaces the list; otherwise the items stay and
        // only the refresh indicator is stopped.
        if (adapter != null && adapter.getItemCount() == 0) {
            showLoadError();
        }else if (recyclerView != null) {
            finishRefresh(new CHCardBean());
        }
    }

    /**
     * onUserVisibilityChanged 的方法人口,子类可视情况覆写.
     */
    @Override
    public void refreshUserVisible() {
        if (getParentFragment() != null && getParentFragment() instanceof AcgBaseCompatFragment) {
            // All four conditions must hold, including the parent's own visibility, so a page
            // inside a hidden parent never counts as visible. The callback fires only when the
            // value actually changes, and nothing changes if the parent is not an
            // AcgBaseCompatFragment.
            boolean visible = getUserVisibleHint() && !isHidden() && isResumed() && ((AcgBaseCompatFragment) getParentFragment()).userVisible;
            if (visible != userVisible) {
                userVisible = visible;
                onUserVisibilityChanged(userVisible);
            }
        }
    }

    @Override
    public void onRefreshStarted() {
        // An empty list at refresh start shows the error view; otherwise onScrollIdle is called on
        // the inner RecyclerView.
        if (adapter != null && adapter.getItemCount() == 0) {
            showLoadError();
        }else if(recyclerView != null){
            onScrollIdle(recyclerView.getContentView());
        }
    }

    @Override
    public void onRefreshComplete() {
        if (recyclerView != null) {
            recyclerView.stop();
        }
    }

    void setupRecyclerView() {
        // The list stays hidden until showFirstPage makes it visible.
        recyclerView.setVisibility(View.GONE);
        headView = new CommonHeadView(getActivity());
        recyclerView.setRefreshView(headView);
        recyclerView.getContentView().setVerticalScrollBarEnabled(false);
        // Builds the adapter before loadInitialData runs, because showFirstPage returns early when
        // there is no adapter.
        setupAdapter();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only when scrolling stops do the idle hook and the presenter's pingback trigger
                // run.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    BaseHomePageFragment.this.onScrollIdle(recyclerView);
                    if(presenter != null) {
                        ((BasePagePresenter)presenter).triggerPingback();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onListScrolled();
                // Called on every scroll frame; handleScrollDelta decides whether the delta is
                // large enough to report.
                handleScrollDelta(recyclerView,dy);
            }
        });
    }


    public void showEmptyOrErrorTip() {
        // The toast depends on connectivity at call time: it shows the no-data text when connected
        // and the network-error text otherwise.
        if (NetUtils.isNetworkConnected(getContext())) {
            ToastUtils2.showToast(getContext(), R.string.home_header_top_tips_no_data);
        } else {
            ToastUtils2.showToast(getContext(), R.string.home_header_top_tips_net_error);
        }
    }

    void setupAdapter() {
        // The tab title comes from the "tab_title" argument, or "" when the fragment has no
        // arguments.
        adapter = new BaseHomeRecyclerViewAdapter(getActivity(), this, getArguments() == null ? "" : getArguments().getString("tab_title"));
        recyclerView.setAdapter(adapter);
    }

    void showLoadError() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }

        if (loadingView != null) {
            // Shows the loading view in mode 2 and makes it a retry button: a click sets mode 0
            // and reloads the first page.
            loadingView.setLoadType(2);
            loadingView.setOnClickListener(v -> {
                loadingView.setLoadType(0);
                presenter.loadFirstPage(getContext());
            });
        }
    }

    void finishRefresh(CHCardBean cardBean){
        // The base version ignores the bean and only stops the refresh animation.
        recyclerView.stop();
    }

    @Override
    public void refresh() {
        // Nothing is done before the view exists, after it was destroyed, or without a presenter.
        if (recyclerView == null || presenter == null) {
            return;
        }
        recyclerView.scrollToFirstItem(false);
        // Reports the refresh click before the automatic pull-to-refresh starts.
        presenter.reportRefreshClick("1");
        recyclerView.doAutoRefresh();
    }

    @Override
    public void onLazyLoad() {
        if (recyclerView != null) {
            recyclerView.scrollToFirstItem(false);
        }
    }

    @Override
    public void onRetry() {
        // Forces a bottom-direction visibility check; it reports only if the visible range differs
        // from the last reported one.
        if(recyclerView.getContentView() != null){
            updateVisibleBlocks(recyclerView.getContentView(),true);
        }
    }

    /**
     * Called once from onViewCreated, after the adapter and scroll listeners exist.
     */
    abstract void loadInitialData();

    @Override
    protected void onUserVisibilityChanged(boolean isVisible) {
        super.onUserVisibilityChanged(isVisible);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置windows背景为空
        getActivity().getWindow().setBackgroundDrawable(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must provide a FrameLayout root with the list and loading view ids used
        // below.
        rootView = (FrameLayout) inflater.inflate(R.layout.home_fragment_page, container, false);
        recyclerView = (RecommendPtrRecyclerView) rootView.findViewById(R.id.content_recycler_view_data);
        // A vertical LinearLayoutManager is required, because updateVisibleBlocks does nothing
        // with other layout managers.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
        loadingView.setLoadType(0);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //去除对 adapter  的引用
        recyclerView.setAdapter(null);
        adapter.setItems(null);
        adapter.releaseListener();
        adapter = null;
        recyclerView = null;
    }

    @Override
    public void onLoadMore() {
        if(presenter == null){
            return;
        }
        presenter.loadMore(getActivity());
    }

    @Override
    public void onRefresh() {
        // Emptying the set lets every card be reported again after the refresh; it runs even when
        // there is no presenter.
        synchronized (reportedIds) {
            reportedIds.clear();
        }
        if(presenter == null){
            return;
        }
        presenter.loadFirstPage(getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setOnRefreshListener(this);
        // The refresh listener is set before setupRecyclerView and loadInitialData, so a refresh
        // fired during setup reaches onRefresh.
        setupRecyclerView();
        loadInitialData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void removeItem(int pos) {

    }

    /**
     * 曝光埋点由
     * onScrolled 裁剪控制
     * updateVisibleBlocks 执行
     * reportCardBlocks 迭代发送
     * reportBlockExposure 组装
     * reportCard 去重后实际发送
     * @param pageBean 卡片埋点
     */
    public void reportCard(CardPingBackBean pageBean){
        // Checking and adding under one lock lets concurrent pool tasks send each id at most once
        // until onRefresh clears the set.
        synchronized (reportedIds) {
            if( reportedIds.contains(pageBean.getId())){
                Logger2.error(BaseHomePageFragment.class.getName(),"upload comic set contains " + pageBean.getId());
                return;
            }
            Logger2.error(BaseHomePageFragment.class.getName(),"upload comic set not  contains " + pageBean.getId());
            reportedIds.add(pageBean.getId());
        }
        String rpage = getRPage();
        // The card name passed in is the one reportBlockExposure set from getCardName, turned into
        // a block label by getBlock2.
        String block = getBlock2(pageBean.getCardName());
        Pingback2.PingbackBuilder builderClick = Pingback2.create().builder();

        builderClick.setTitle("36");
        builderClick.setRpage(rpage);
        builderClick.setBlock(block);
        // Position is the card's adapter index, and rseat is the block's index inside that card.
        builderClick.setPosition(String.valueOf(pageBean.getCardPosition()));
        builderClick.setRseat(String.valueOf(pageBean.getItemPosition()));
        builderClick.setReferrer(pageBean.getId());
        builderClick.setSjpid(getCardName());
        builderClick.addParams(pageBean.getComicBeanMap());
        builderClick.sendClick();
    }

    /**
     * 执行滚动埋点
     */
    private void handleScrollDelta(RecyclerView recyclerView, int dy) {
        // The thresholds are asymmetric: dy 30 reports toward the bottom, dy -30 is ignored, and
        // dy -60 reports toward the top. Any exception from reporting is printed and not passed to
        // the scroll listener.
        if(recyclerView == null){
            return;
        }
        try {
            //向上滚动,新的可能出现的加入,列表在上移,可视区域底边上移
            if (dy > 20) {
                updateVisibleBlocks(recyclerView,true);
            } else if (dy < -50) {//向下滚动,有可能出现新的
                updateVisibleBlocks(recyclerView,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateVisibleBlocks(RecyclerView recyclerView,boolean scrollToBottom) {
        // Example: the stored range is 0..3 and a downward scroll shows 1..4, so card 4 is
        // reported and the stored range becomes 1..4.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int currentFirstVisibleIndex = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int currentLastVisibleIndex = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // When neither end has moved, nothing is reported and the stored range is kept.
            if (currentLastVisibleIndex == lastVisibleIndex && currentFirstVisibleIndex == firstVisibleIndex){//并没有位移
                return;
            }
            if (scrollToBottom) {
                // In the bottom direction only a changed last position counts. A changed first
                // position alone neither reports nor updates the stored range.
                if(lastVisibleIndex == currentLastVisibleIndex){//没有新的条目出现
                    return;
                }
                //只有前两项可见时第0项也上报
                if(currentLastVisibleIndex == 1 && currentFirstVisibleIndex == 0){
                    reportCardBlocks(0);
                }
                reportCardBlocks(currentLastVisibleIndex);
            } else{
                // In the top direction only a changed first position counts, and the card reported
                // is the new first one.
                if(firstVisibleIndex == currentFirstVisibleIndex){
                    return;
                }
                reportCardBlocks(currentFirstVisibleIndex);
            }

            /************>>>>>>>>>
             将所有位置锁定.
             */
            firstVisibleIndex = currentFirstVisibleIndex;
            // The range is stored only after a report, so each new edge position is reported once
            // per change.
            lastVisibleIndex = currentLastVisibleIndex;

        }
    }

    private void reportCardBlocks(int currentLastVisibleIndex) {
        // The position is copied into a final local so the anonymous Runnable can read it.
        final int position = currentLastVisibleIndex;
        // Runs off the caller thread; it reads adapter at run time and skips when it was released
        // in onDestroyView.
        ThreadPools.getInstance().getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BaseHomeRecyclerViewAdapter currentAdapter = adapter;
                if(currentAdapter == null){
                    return;
                }
                // The item is read when the task runs, so it reflects the adapter's contents at
                // that time, not when scrolling happened.
                CHCardBean.PageBodyBean  pageBodyBean = currentAdapter.getItem(position);
                if(pageBodyBean == null){
                    return;
                }
                // cardBody is read without a null check; only bodyData is checked for null or
                // empty.
                List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> pageBeans = pageBodyBean.cardBody.bodyData;
                if(pageBeans != null && !pageBeans.isEmpty()){
                    // Each block is reported with the card's position and its own index. Example:
                    // card 4 with three blocks sends (4,0), (4,1) and (4,2).
                    for (int i = 0; i < pageBeans.size(); i++) {
                        CHCardBean.PageBodyBean.BlockDataBean blockDataBean = pageBeans.get(i).blockData;
                        BaseHomePageFragment.this.reportBlockExposure(blockDataBean,position,i);
                    }
                }
            }
        });
    }

    private void reportBlockExposure(CHCardBean.PageBodyBean.BlockDataBean blockData, int position, int i) {
        // Blocks without data are skipped; deduplication by id happens later in reportCard.
        if(blockData == null){
            return;
        }
        CardPingBackBean reportBean = new CardPingBackBean();
        reportBean.setId(blockData.id);
        reportBean.setCardPosition(position);
        reportBean.setItemPosition(i);
        // The card name is this page's getCardName, not a value taken from the block.
        reportBean.setCardName(getCardName());

        // The recommendation fields are copied from the block, for the bean's comic parameter map
        // used in reportCard.
        reportBean.setRec_bkt(blockData.rec_bkt);
        reportBean.setRec_area(blockData.rec_area);
        reportBean.setRec_event(blockData.rec_event);
        reportBean.setRec_ext(blockData.rec_ext);
        reportBean.setRec_source(blockData.rec_source);
        reportCard(reportBean);
    }

    /**
     * Hook called on every scroll frame before exposure handling; empty in the base class.
     */
    protected void onListScrolled() {
    }

    /**
     * Hook called when scrolling stops and when a refresh starts on a non-empty list.
     */
    protected void onScrollIdle(RecyclerView recyclerView) {
    }

    /**
     * Subclasses override this to name the page in pingbacks and exposure beans.
     */
    protected String getCardName() {
        return "";
    }

    @Override
    public void updateCardBody(CHCardBean.PageBodyBean.CardBodyBean cardBodyBean) {
        // Ignored once the view is destroyed, because the adapter is then null.
        if (adapter != null) {
            adapter.updateCardBody(cardBodyBean);
        }
    }

    @Override
    public void reportPingBack(CardPingBackBean pageBean) {

    }

    @Override
    public void showFirstPage(CHCardBean chCardBean) {
        // Nothing is shown before the view exists, after it is destroyed, or for a null page.
        if (adapter == null || chCardBean == null || recyclerView == null) {
            return;
        }
        finishRefresh(chCardBean);
        // Replaces all items; the later null check on recyclerView is always true here because of
        // the early return.
        adapter.setItems(chCardBean.pageBody);
        if(loadingView != null) {
            loadingView.hideLoading();
        }
        if(recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void appendPage(CHCardBean chCardBean) {
        if (adapter == null) {
            return;
        }

        // An empty or null page shows a toast and leaves the existing items untouched.
        if (chCardBean == null || CollectionUtils.isEmpty(chCardBean.pageBody)) {
            showEmptyOrErrorTip();
            return;
        }
        adapter.appendItems(chCardBean.pageBody);
    }

}
