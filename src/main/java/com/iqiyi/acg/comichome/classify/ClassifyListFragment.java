/*
 * Shows one category's comics as a paged, pull-to-refresh list whose filter values come from the
 * enclosing ClassifyFragment. loadData snapshots the parent's serialize, pay and order values on a
 * refresh, sets the loading flag and asks the presenter for page pageIndex + 1. The presenter
 * answers through showFilterResult, showEmptyState or showErrorState, and each of these clears
 * loading. A refresh asked for while loading is recorded in pendingRefresh and run by whichever
 * callback comes next, which then drops its own outcome. Without a label set through setLabel,
 * loadData does nothing.
 */
package com.iqiyi.acg.comichome.classify;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.utils.ClassifyLayoutManager;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.purecomic.comic.ClassifyFilterBean;
import com.iqiyi.dataloader.beans.purecomic.comic.ClassifyLabelBean;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class ClassifyListFragment extends AcgBaseCompatMvpFragment<ClassifyListPresenter> implements ClassifyComicAdapter.ExposureListener {

    private CommonPtrRecyclerView recyclerView;
    private ClassifyComicAdapter adapter;
    private LoadingView loadingView;
    private CommonLoadingWeakView loadingWeakView;

    /**
     * Count of pages already appended. Requests use pageIndex + 1, so the first request asks for
     * page 1.
     */
    private int pageIndex = 0;
    private ClassifyLabelBean.ClassifyLabel label;
    /**
     * True from the moment a request is sent until one of the three result callbacks handles it,
     * so requests never overlap.
     */
    private boolean loading = false;
    /**
     * Set when a refresh is asked for while a request is in flight; the next outcome is then
     * discarded and a full refresh runs instead.
     */
    private boolean pendingRefresh = false;

    /**
     * Each result callback calls this first. If a refresh was deferred, it clears both flags and
     * starts a page-1 load, then returns true so the caller drops the result it was about to show.
     * loading must be cleared before loadData runs, or the new call would just be deferred again.
     */
    private boolean runPendingRefresh() {
        if (!pendingRefresh) {
            return false;
        }
        pendingRefresh = false;
        loading = false;
        loadData(true);
        return true;
    }
    /**
     * Filter values sent with the current list, captured on each refresh. Load-more pages reuse
     * them, and refreshIfFilterChanged compares them with the parent's current values.
     */
    private String lastFilterOne;
    private String lastFilterTwo;
    private String lastFilterThree;

    /**
     * Null when the fragment is not inside a ClassifyFragment. In that case loading, exposure
     * tracking and filter checks all return early.
     */
    private ClassifyFragment getParentClassifyFragment() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof ClassifyFragment) {
            return (ClassifyFragment) fragment;
        }
        return null;
    }

    public void refreshIfFilterChanged() {
        // Null snapshots become empty strings so equals can be called on them. For example, last
        // order "1" against a parent order of "2" triggers loadData(true).
        if (lastFilterOne == null) {
            lastFilterOne = "";
        }
        if (lastFilterTwo == null) {
            lastFilterTwo = "";
        }
        if (lastFilterThree == null) {
            lastFilterThree = "";
        }
        final ClassifyFragment parentFragment = getParentClassifyFragment();
        if (parentFragment == null) {
            return;
        }
        if (!lastFilterOne.equals(parentFragment.getSerializeStatusValue())
                || !lastFilterTwo.equals(parentFragment.getPayStatusValue())
                || !lastFilterThree.equals(parentFragment.getOrderValue())) {
            loadData(true);
        }
    }

    /**
     * Stops the pull indicator, clears loading and switches the loading view to type 3, where a
     * tap runs a full refresh.
     */
    void showEmptyState() {
        if (runPendingRefresh()) {
            return;
        }
        recyclerView.stop();
        loading = false;
        loadingView.setLoadType(3);
        loadingView.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
    }

    /**
     * Same as the empty case but uses load type 2 and the error listener, and a tap again runs a
     * full refresh.
     */
    void showErrorState() {
        if (runPendingRefresh()) {
            return;
        }
        recyclerView.stop();
        loading = false;
        loadingView.setLoadType(2);
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
    }

    @Override
    public void onItemExposed(String rseat, String block) {
        ClassifyFragment parentFragment = getParentClassifyFragment();
        if (parentFragment == null) {
            return;
        }
        // Events are sent only while the parent reports its page as visible, so items bound in a
        // hidden tab are not tracked.
        if (parentFragment.isPageVisible) {
            trackCategoryClick(rseat, block);
        }
    }

    public void trackCategoryClick(String rseat, String block) {
        // Sends a click pingback on discover-category, with the item's rseat as seat and its block
        // as referrer.
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("discover-category");
        builder.setRseat(rseat);
        builder.setReferrer(block);
        builder.setTitle("36");
        builder.sendClick();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_classify_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        recyclerView = view.findViewById(R.id.comic_recycler_view);
        loadingView = view.findViewById(R.id.home_fragment_classify_list_loading);
        // The adapter, loadingView and loadingWeakView must all exist before the loadData call
        // below, because loadData uses each of them.
        adapter = new ClassifyComicAdapter(getContext());
        adapter.setExposureListener(this);

        recyclerView.setLayoutManager(new ClassifyLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        loadingWeakView = new CommonLoadingWeakView(getContext());
        recyclerView.setLoadView(loadingWeakView);
        recyclerView.setRefreshView(new CommonHeadView(getContext()));

        recyclerView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // showFilterResult sets the adapter's loading flag once every result has arrived.
                // After that, load-more only stops the indicator instead of requesting another
                // page.
                if (adapter != null && adapter.isLoading()) {
                    recyclerView.stop();
                } else {
                    loadData(false);
                }
            }

            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        recyclerView.setEnableAutoLoad(true);

        // First load. It is skipped if no label was set or the parent is not a ClassifyFragment.
        loadData(true);
        adjustPaddingForActivity(view);
    }

    public void loadData(boolean refresh) {
        // Deferred while a request is in flight; a refresh asked for meanwhile runs once it ends.
        if (loading) {
            if (refresh) {
                pendingRefresh = true;
            }
            return;
        }
        if (label == null || adapter == null) {
            return;
        }
        final ClassifyFragment parentFragment = getParentClassifyFragment();
        if (parentFragment == null) {
            return;
        }
        // A refresh restarts at page 1. It empties the list, shows load type 0 and re-enables
        // pull-to-load. It also takes new filter snapshots, so later pages keep the first page's
        // filters even if the parent's values change in between.
        if (refresh) {
            pageIndex = 0;
            adapter.clearItems();
            loadingView.setLoadType(0);
            loadingWeakView.setLoading(false);
            recyclerView.setPullLoadEnable(true);
            lastFilterOne = parentFragment.getSerializeStatusValue();
            lastFilterTwo = parentFragment.getPayStatusValue();
            lastFilterThree = parentFragment.getOrderValue();
        }
        loading = true;
        // For example, after two appended pages pageIndex is 2, so this requests page 3.
        presenter.loadComics(label.value, lastFilterOne, lastFilterTwo, lastFilterThree, pageIndex + 1);
    }

    private void adjustPaddingForActivity(View view) {
        // The layout's padding is removed when the parent fragment sits in ClassifyListActivity.
        boolean isActivityHost = getParentFragment() != null && (getParentFragment().getActivity() instanceof ClassifyListActivity);
        if (isActivityHost) {
            view.setPadding(0, 0, 0, 0);
        }
    }

    public void setLabel(ClassifyLabelBean.ClassifyLabel label) {
        this.label = label;
    }

    @Override
    public ClassifyListPresenter getPresenter() {
        return new ClassifyListPresenter();
    }

    /**
     * Appends the page, then compares the adapter's item count with the server total result_num.
     * With result_num 45, two pages give 40 items, so pageIndex advances. The third page gives 60,
     * which is at least 45, so load-more is turned off. A null bean still clears loading and hides
     * the loading view.
     */
    public void showFilterResult(ClassifyFilterBean bean) {
        if (runPendingRefresh()) {
            return;
        }
        recyclerView.stop();
        if (adapter != null && bean != null) {
            adapter.addItems(bean.comics);
            if (adapter.getItemCount() >= bean.result_num) {
                adapter.setLoading(true);
                loadingWeakView.setLoading(true);
                recyclerView.setPullLoadEnable(false);
            }
            else {
                pageIndex++;
            }
        }
        loading = false;
        loadingView.hideLoading();
    }
}
