/*
 * Shows a comic's chapter catalog as a paged list, with a header for the serialization status and
 * a toggle between ascending and descending order. Pages are requested from the presenter with a
 * cursor (episode id and episode index) plus a sort order. Returned pages go through
 * appendEpisodes, and catalog totals go through bindCatalog. cursorId, cursorIndex, sortOrder and
 * episodeCount are shared by the toggle, appendEpisodes and loadNextPage, so each page request
 * depends on the last page handled. Event-bus messages refresh either the read-history marker or a
 * single row.
 */
package com.iqiyi.acg.comic.cdetail.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.PComicDetailActivity;
import com.iqiyi.acg.comic.cdetail.adapter.ChapterBinder;
import com.iqiyi.acg.comic.cdetail.presenter.PureComicCatelogFragmentPresenter;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.comic.ComicConverter;
import com.iqiyi.dataloader.beans.purecomic.comic.CataLogBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class PureComicCatelogFragment extends AcgBaseCompatMvpFragment<PureComicCatelogFragmentPresenter> {
    private RecyclerView commentRecycler;
    MultiTypeAdapter adapter;
    private LoadingView loadingView;
    private String comicId;
    private LinearLayoutManager layoutManager;
    private PageWrapper pageWrapper;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    private TextView updateTitleView;
    private TextView updateNumView;
    private TextView sortTypeView;

    /**
     * Page cursor: "0" starts an ascending listing, "" starts a descending one, and afterwards it
     * holds the boundary episode of the last page.
     */
    private String cursorId = "0";

    /**
     * Index partner of cursorId: 0 for ascending, episodeCount for descending, then the boundary
     * episode's index.
     */
    private int cursorIndex = 0;

    private List<CataLogBean.AllCatalogBean.ComicEpisodesBean> episodes = new ArrayList<>();

    private boolean reverseOrder = false;//正序 倒序 默认正序
    /**
     * Kept in step with reverseOrder by the sort toggle; this is the value sent to the presenter.
     */
    private int sortOrder = 2;//1：倒序 2：正序
    /**
     * Filled by bindCatalog. It is the start index of a descending listing and marks a page that
     * holds the whole catalog; it stays 0 until bindCatalog runs.
     */
    int episodeCount;
    private ChapterBinder episodeBinder;


    /**
     * 隐藏loading视图
     */
    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
    private void readArguments() {
        if (getArguments() != null) {
            Bundle datas = getArguments();
            datas.getString(PComicDetailActivity.tabTypeKey);
            comicId = datas.getString("comicId");
            setRPage2("comment");
            setRPageSource2("comment");
        }
    }


    /**
     * 加载第一页目录数据
     */
    private void loadFirstPage() {
        showLoading();
        // The first page is always ascending from cursor "0" and index 0, matching the initial
        // sortOrder of 2.
        if (presenter != null)
            presenter.loadCatalog(comicId, "0", 0, 2);
    }

    /**
     * 加载下一页目录数据
     */
    private void loadNextPage() {
        // Shared by scroll-to-end, the loading-view retry and the sort toggle, so all of them
        // continue from the current cursor.
        if (presenter != null)
            presenter.loadCatalog(comicId, cursorId, cursorIndex, sortOrder);
    }

    /**
     * 展示loading视图
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
    }

    private void bindHeaderViews(View root) {
        updateTitleView = root.findViewById(R.id.tv_update_title);
        updateNumView = root.findViewById(R.id.tv_update_num);
        sortTypeView = root.findViewById(R.id.tv_sort_type);
        // Switching order resets the cursor to the start of the new direction, empties the list
        // and reloads. A descending start uses episodeCount, which is still 0 if bindCatalog has
        // not run.
        sortTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reverseOrder) {
                    sortTypeView.setText("正序");
                    reverseOrder = false;
                    sortOrder = 2;
                    applySortIcon(getActivity(), R.drawable.comic_list_positive, sortTypeView);
                    cursorId = "0";
                    cursorIndex = 0;
                } else {
                    sortTypeView.setText("倒序");
                    reverseOrder = true;
                    sortOrder = 1;
                    applySortIcon(getActivity(), R.drawable.comic_list_reverse, sortTypeView);
                    cursorId = "";
                    cursorIndex = episodeCount;

                }
                episodes.clear();
                adapter.setItems(episodes);
                adapter.notifyDataSetChanged();
                loadNextPage();
            }
        });
    }


    public void appendEpisodes(List<CataLogBean.AllCatalogBean.ComicEpisodesBean> list) {
        // A null page ends paging: load-more is turned off and no further requests are triggered
        // by scrolling.
        if (list == null) {
            updateLoadState(true);
            pageWrapper.setLoadMoreEnabled(false);
        } else if (list.size() > 0) {
            // Orders the page by the bean's natural ordering before the boundary episode is
            // picked.
            Collections.sort(list);
            if (sortOrder == 2) {
                // Ascending: the cursor comes from the last element, which is then dropped because
                // the next page repeats it. For example, with 50 episodes and a page of 20, 19 are
                // appended and the 20th heads the next page.
                cursorId = "" + list.get(list.size() - 1).getEpisodeId();
                cursorIndex = list.get(list.size() - 1).getEpisodeIndex();
                //去除重复 只有一个元素或者刚好不分页的时候不用去除，其他情况去除最后一个元素
                if (list.size() > 1 && list.size() != episodeCount) {
                    list.remove(list.size() - 1);
                }
            } else if (sortOrder == 1) {
                // Descending: the smallest element becomes the cursor and is dropped, then the
                // rest is reversed so the newest is shown first.
                cursorId = "" + list.get(0).getEpisodeId();
                cursorIndex = list.get(0).getEpisodeIndex();
                //去除重复 只有一个元素的时候不用去除，其他情况去除第一个元素
                if (list.size() > 1 && list.size() != episodeCount) {
                    list.remove(0);
                }
                Collections.reverse(list);
            }

            episodes.addAll(list);
            adapter.setItems(episodes);
            adapter.notifyDataSetChanged();
            commentRecycler.setVisibility(View.VISIBLE);
            // Sizes are checked after removal. A final request that returns only the cursor
            // episode keeps it (size 1), appends it and ends paging; a single page holding the
            // whole catalog ends paging too.
            if (list.size() == 1 || (list.size() == episodeCount)) {
                updateLoadState(true);
            } else {
                updateLoadState(false);
            }

        }

        // Runs for null, empty and filled pages alike; an empty page leaves the load-more state
        // unchanged.
        hideLoading();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comic_catelog, container, false);
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // The event object becomes the binder's read history, and all rows are redrawn so the
        // last-read marker moves.
        if (event.what == 46) {
            CataLogBean.AllCatalogBean.ComicEpisodesBean episodesBean = (CataLogBean.AllCatalogBean.ComicEpisodesBean) event.obj;
            int index = event.arg;
            ReadHistoryBean readHistoryBean = ComicConverter.toReadHistory(comicId, episodesBean);
            episodeBinder.setReadHistory(readHistoryBean);
            adapter.notifyDataSetChanged();
        } else if (event.what == 49) {
            CataLogBean.AllCatalogBean.ComicEpisodesBean episodesBean = (CataLogBean.AllCatalogBean.ComicEpisodesBean) event.obj;
            int index = event.arg;
            if (episodesBean != null) {
                adapter.notifyItemChanged(index, episodesBean);
            }
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: arguments supply comicId for the history lookup in initRecyclerView, and
        // loadingView must exist before loadFirstPage calls showLoading.
        readArguments();
        bindHeaderViews(view);
        initRecyclerView(view);
        initLoadingView(view);
        loadFirstPage();

    }

    private void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.loadView_comment_list);
        // Tapping retries through loadNextPage even when offline; the loading type is reset only
        // if a network is available.
        loadingView.setOnClickListener(view1 -> {
            if (NetUtils.isNetworkAvailable(view1.getContext())) {
                loadingView.setLoadType(0);
            }

            loadNextPage();
        });

    }

    private void initRecyclerView(View view) {
        commentRecycler = (RecyclerView) view.findViewById(R.id.comment_list_recycler);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        commentRecycler.setLayoutManager(layoutManager);
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void loadMore() {
                loadNextPage();
            }
        };
        commentRecycler.addOnScrollListener(loadMoreListener);
        adapter = new MultiTypeAdapter();
        pageWrapper = new PageWrapper(adapter);
        // The stored history seeds ChapterBinder so the last-read chapter can be marked; event 46
        // later replaces it.
        ReadHistoryBean history = PureComicDataBaseHolder
                .getInstance()
                .getDatabase().findHistory(comicId, UserInfoHelper.getUserId());
        episodeBinder = new ChapterBinder(comicId, history);
        adapter.register(CataLogBean.AllCatalogBean.ComicEpisodesBean.class, episodeBinder);
        // The recycler gets the PageWrapper rather than the raw adapter, so setLoadMoreEnabled can
        // take effect in the list.
        commentRecycler.setAdapter(pageWrapper);
    }

    @Override
    public PureComicCatelogFragmentPresenter getPresenter() {
        return new PureComicCatelogFragmentPresenter(getActivity());
    }

    private void applySortIcon(Context context, int resId, TextView textView) {
        Drawable downDraw = ContextCompat.getDrawable(context, resId);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first, or it would not show.
        downDraw.setBounds(0, 0, downDraw.getMinimumWidth(), downDraw.getMinimumHeight());
        textView.setCompoundDrawables(null, null, downDraw, null);
    }

    /**
     * true turns off both the footer and the scroll listener's loading; false turns both on for
     * the next page.
     */
    private void updateLoadState(boolean loadFinished) {
        if (loadFinished) {
            pageWrapper.setLoadMoreEnabled(false);
            loadMoreListener.setLoadMoreState(true, false);
        } else {
            pageWrapper.setLoadMoreEnabled(true);
            loadMoreListener.setLoadMoreState(true, true);
        }
    }

    public void bindCatalog(CataLogBean cataLogBean) {
        if (cataLogBean != null && cataLogBean.getAllCatalog() != null) {
            // Must arrive before a switch to descending order or a complete-page check to give
            // correct results.
            episodeCount = cataLogBean.getAllCatalog().getComicEpisodeCount();
            int state = cataLogBean.getAllCatalog().getComicSerializeStatus();
            // Status 2 shows the ongoing-serial header and 1 shows the completed header; any other
            // value leaves the header text unchanged.
            if (state == 2) {
                updateTitleView.setText("连载章节" + cataLogBean.getAllCatalog().getComicEpisodeCount() + "话");
                updateNumView.setText("(连载中)");
            } else if (state == 1) {
                updateTitleView.setText("全部章节" + cataLogBean.getAllCatalog().getComicEpisodeCount() + "话");
                updateNumView.setText("(已完结)");
            }
        }
    }

}
