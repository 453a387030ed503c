/*
 * Hosts one rank tab: a pull-to-refresh, auto-loading comic list fed by BillboardPresenter, plus
 * pingback stats. onViewCreated binds the views, builds the adapter and the loading view, then
 * calls onRefresh to request page 1. The presenter answers through showComics or showLoadError.
 * Load-more is switched off once the item count reaches the reported total and switched back on by
 * each refresh. Visibility changes send stats, including how long the tab was visible.
 */
package com.iqiyi.acg.rank.purecomic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.runtime.util.PinyinConverter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.purecomic.PureComicRankListBean;

import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class BillboardFragment extends AcgBaseCompatMvpFragment<BillboardPresenter>  implements BillboardView, PtrAbstractLayout.OnRefreshListener{
    private CommonLoadingWeakView footer;
    /**
     * Set after any failed load, so only a second or later failure with no network shows the
     * toast.
     */
    protected boolean loadFailed = false;//再次加载失败时是否提示

    protected CommonPtrRecyclerView listView;
    protected LoadingView loadView;

    protected BillboardAdapter adapter;

    /**
     * Timestamps in milliseconds used to compute how long the tab stayed visible.
     */
    private long startTime;
    private long endTime;

    /**
     * Set in getPresenter to "RANK:" plus the pinyin of the tab name; stays null when the fragment
     * has no arguments.
     */
    private String statsTag;

    private void sendRankStat(String title, String time){
        Pingback2.PingbackBuilder pingbackBuilder = Pingback2.create().builder();
        pingbackBuilder.setRpage("rank_list");
        pingbackBuilder.setBlock(statsTag);
        pingbackBuilder.setTm(time);
        pingbackBuilder.setTitle(title);
        pingbackBuilder.sendClick();
    }

    @Override
    public void refreshUserVisible(){
        // The tab counts as visible only if the hint is set, it is not hidden and it is resumed;
        // the callback runs only when this result changes, so repeated calls send no duplicate
        // stats.
        boolean currUserVisible = getUserVisibleHint() && !isHidden() && isResumed();
        if(currUserVisible != userVisible){
            userVisible = currUserVisible;
            onUserVisibilityChanged(userVisible);
        }
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisible){
        if(isVisible)
        {
            sendRankStat("22",null);
        }
        if(isVisible) {
            startTime = System.currentTimeMillis();
        } else{
            // Example: visible at 1000 ms and hidden at 4500 ms sends "3500"; a negative
            // difference is sent as "0".
            endTime = System.currentTimeMillis();
            long tm = endTime - startTime;
            if(tm < 0){
                tm = 0;
            }
            String time = "" + tm;
            sendRankStat("30",time);
        }
    }


    void bindViews(View root) {
        listView = root.findViewById(R.id.xlv_comiclist);
        loadView = root.findViewById(R.id.loadView_comiclist);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popular_comic_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initRecyclerView();
        initLoadingView();
        // The first load goes through the refresh path, so the page resets to 1 and load-more is
        // switched on.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops the adapter from calling this fragment's stat methods after
        // destroy.
        if(adapter != null) {
            adapter.setListener(null);
        }
    }

    @Override
    public BillboardPresenter getPresenter() {
        // tabType falls back to "" when there are no arguments; a missing key yields whatever
        // getString returns for it.
        String tabType;
        if (getArguments() != null) {
            tabType = getArguments().getString("rank_tab_type");
            String tabName = getArguments().getString("rank_tab_name");
            String tabName2 = PinyinConverter.toPinyin(tabName);
            statsTag = "RANK:" + tabName2;
        } else {
            tabType = "";
        }
        return new BillboardPresenter(getActivity(), tabType);
    }

    @Override
    public void onLoadMore() {
        presenter.loadPage(false);
    }


    @Override
    public void showComics(List<PureComicRankListBean.ComicsBean> comics, boolean refresh, int total) {
        listView.stop();
        loadView.hideLoading();
        if(refresh){
            if(CollectionUtils.isEmpty(comics)) {
                loadView.setLoadType(3);
                return;
            }
            adapter.replaceItems(comics);
        } else {
            if(!CollectionUtils.isEmpty(comics)){
                adapter.appendItems(comics);
            }
            if(adapter.getItemCount() >= total) {
                setLoadMoreEnabled(false);
            }
        }
    }

    void initLoadingView() {
        loadView.setWeakLoading(true);
        loadView.setLoadType(0);
        // Shared by the empty and error views: it resets to load type 0 only when the network is
        // available, but requests page 1 either way.
        View.OnClickListener listener = (view) -> {
            if (NetUtils.isNetworkAvailable(view.getContext())) {
                loadView.setLoadType(0);
            }
            presenter.loadPage(true);
        };
        loadView.setEmptyListener(listener);
        loadView.setErrorListener(listener);
    }

    protected void initRecyclerView() {
        String desc = "";
        if(getArguments() != null) {
            // Passed to the adapter as the description shown in the first row.
            desc = getArguments().getString("rank_tab_desc");
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);

        adapter = new BillboardAdapter(desc);
        listView.setAdapter(adapter);

        listView.setRefreshView(new CommonHeadView(getContext()));
        listView.setOnRefreshListener(this);
        listView.setPullRefreshEnable(true);
        footer = new CommonLoadingWeakView(getContext());
        listView.setLoadView(footer);
        listView.setEnableAutoLoad(true);

        // Show and click events from the adapter become pingbacks tagged with statsTag.
        adapter.setListener(new BillboardAdapter.ItemListener() {
            @Override
            public void onItemShow(int postion, long id) {
                sendItemShowStat(postion, id);
            }

            @Override
            public void onItemClick(int postion, long id) {
                sendItemClickStat(postion, id);
            }
        });
    }

    private void sendItemClickStat(int position, long id){
        Pingback2.PingbackBuilder pingbackBuilder = Pingback2.create().builder();
        pingbackBuilder.setRpage("rank_list");
        pingbackBuilder.setBlock(statsTag);
        pingbackBuilder.setRseat(position + "");
        pingbackBuilder.setReferrer(id + "");
        pingbackBuilder.setTitle("20");
        pingbackBuilder.setAction("click");
        pingbackBuilder.sendClick();
    }

    private void sendItemShowStat(int position, long id){
        Pingback2.PingbackBuilder pingbackBuilder = Pingback2.create().builder();
        pingbackBuilder.setRpage("rank_list");
        pingbackBuilder.setBlock(statsTag);
        pingbackBuilder.setRseat(position + "");
        pingbackBuilder.setReferrer(id + "");
        pingbackBuilder.setTitle("36");
        pingbackBuilder.sendClick();
    }

    @Override
    public void showLoadError() {
        // The refresh or load animation stops and load type 2 is shown on every failure.
        listView.stop();
        if (!NetUtils.isNetworkAvailable(getActivity()) && loadFailed) {
            ToastUtils2.showToast(getActivity(), R.string.load_failed_again_toast);
        }
        loadView.setLoadType(2);
        loadFailed = true;
    }

    @Override
    public void onRefresh() {
        presenter.loadPage(true);
        setLoadMoreEnabled(true);
    }

    protected void setLoadMoreEnabled(boolean enableLoadMore){
        // The footer's loading flag is always set to the opposite of the load-more flag.
        listView.setPullLoadEnable(enableLoadMore);
        footer.setLoading(!enableLoadMore);
    }
}
