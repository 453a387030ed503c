/*
 * Shows one ranking tab as a list driven by a presenter, which loads the first page on creation
 * and further pages as the user scrolls. onViewCreated binds the views, builds the subclass's
 * adapter and sets up the loading view, then calls onRefresh, so the first request goes out only
 * once the views exist. The presenter callbacks switch between the list and the loading or error
 * view. They also decide whether load-more stays on, which stops just below the adapter's 50-item
 * cap. The parent triggers visibility rechecks, and becoming visible calls presenter.onReload.
 */
package com.iqiyi.acg.rank.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;

import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

public abstract class BaseTypeRankFragment<T> extends AcgBaseCompatMvpFragment<BaseTypeRankPresenter> implements TypeRankView<List<T>>, PtrAbstractLayout.OnRefreshListener, BaseRankRecyclerViewAdapter.OnItemClickListener<T> {

    protected CommonPtrRecyclerView recyclerView;
    protected LoadingView loadingView;
    protected BaseRankRecyclerViewAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CommonLoadingWeakView loadMoreView;

    /**
     * Set by every failed first load and cleared by a successful showData; a second offline
     * failure in a row also shows a toast.
     */
    protected boolean hasLoadError = false;
    /**
     * Set when a load-more page comes back empty; checkLoadMore then requests nothing more until
     * showData clears it.
     */
    private boolean reachedEnd = false;

    @Override
    public void refreshUserVisible() {
        // Only children of an AcgBaseCompatFragment recompute here. They count as visible only
        // when the user hint is set, they aren't hidden, they are resumed and the parent is
        // visible. The callback fires only when the value changes, so repeated calls don't reload
        // repeatedly.
        if (getParentFragment() != null && getParentFragment() instanceof AcgBaseCompatFragment) {
            boolean visible = getUserVisibleHint() && !isHidden()
                    && isResumed() && ((AcgBaseCompatFragment) getParentFragment()).userVisible;
            if (visible != userVisible) {
                userVisible = visible;
                onUserVisibilityChanged(userVisible);
            }
        }
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);
        if (isVisibleToUser) {
            // The base presenter's onReload is empty, so becoming visible reloads only where a
            // subclass overrides it.
            refreshData();
        }
    }

    public void refreshData(){
        presenter.onReload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popular_comic_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initRecyclerView();
        bindRetryListener();
        onRefresh();
    }

    void bindViews(View view) {
        recyclerView = view.findViewById(R.id.xlv_comiclist);
        loadingView = view.findViewById(R.id.loadView_comiclist);

    }

    protected void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        // Pull-to-refresh is off; the only loading this list drives itself is through the
        // load-more footer.
        recyclerView.setPullRefreshEnable(false);
        loadMoreView = new CommonLoadingWeakView(getContext());
        recyclerView.setLoadView(loadMoreView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkLoadMore();
            }
        });
    }

    /**
     * Runs on every scroll event; presenter.loadMore ignores calls while one is already in flight.
     * Example: with 40 rows, reaching position 35 requests the next page, and once 47 or more rows
     * exist no more pages are requested.
     */
    protected void checkLoadMore() {
        if (recyclerView != null && hasMoreData() && !reachedEnd) {
            int totalItemCount = RecyclerViewUtils.getTotalItemCount(recyclerView.getContentView());
            if (totalItemCount > 0 && recyclerView.getLastVisiblePosition() >= totalItemCount - 5) {// 提前5个
                if (isResumed() && totalItemCount < 47) {
                    if (presenter != null) {
                        presenter.loadMore();
                    }
                }
            }
        }
    }

    protected abstract BaseRankRecyclerViewAdapter createAdapter();

    void bindRetryListener() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
        // The loading state is shown again only when the network is up, but the refresh is retried
        // either way.
        loadingView.setOnClickListener(v -> {
            if (NetUtils.isNetworkAvailable(v.getContext())) {
                loadingView.setLoadType(0);
            }
            presenter.refresh();
        });
    }

    @Override
    public void onLoadMore() {
        if (hasMoreData()) {
            presenter.loadMore();
        }
    }

    @Override
    public void showData(List<T> data) {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // setItems clears the list when fewer than three items arrive. Load-more stays enabled
        // only while fewer than 48 items are shown and the subclass reports more data.
        adapter.setItems(data);
        reachedEnd = false;
        setLoadMoreEnabled(adapter.getItemCount() < 48 && hasMoreData());
        hasLoadError = false;
    }

    @Override
    public void showMoreData(List<T> list) {
        if (!CollectionUtils.isEmpty(list)) {
            adapter.appendItems(list);
            recyclerView.stop();
            setLoadMoreEnabled(adapter.getItemCount() < 48 && hasMoreData());
        } else {
            recyclerView.stop();
            setLoadMoreEnabled(false);
            reachedEnd = true;
        }
    }

    protected abstract boolean hasMoreData();

    @Override
    public void stopRefresh() {
        recyclerView.stop();
    }

    @Override
    public void onLoadFailed() {
        showLoadError();
    }

    public void showLoadError() {
        loadingView.setVisibility(View.VISIBLE);
        // Offline and online failures set different load types, and only a repeated offline
        // failure adds the toast.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            if (hasLoadError) {
                ToastUtils2.showToast(getActivity(), R.string.load_failed_again_toast);
            }
            loadingView.setLoadType(2);
        } else {
            loadingView.setLoadType(3);
        }

        hasLoadError = true;
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onItemClick(T t, int position) {
        // Only the position reaches the presenter, whose base onItemClick does nothing.
        presenter.onItemClick(position);
    }

    protected void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setPullLoadEnable(enabled);
        loadMoreView.setLoading(!enabled);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
