/*
 * Popup that lets the viewer pick an episode, read a brief, or page through a related series list,
 * switching between these views with setDisplayMode. After onViewCreated binds the views,
 * setVideoDetail fills the header, setEpisodes and setCurrentEpisode fill the tab pager, and
 * clicks go out through EpisodeClickListener. In mode 3 the series list loads pages from
 * ApiService.getSuperAlbumList into superAlbums, and the page field moves forward only after a
 * successful page that is not the last one. onShow sets the layout and animation and registers a
 * listener that re-syncs the tabs each time the popup appears.
 */
package com.iqiyi.acg.videocomponent.widget.pop;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.api.ApiBaseObserver;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.basewidget.EpisodeTabLayout;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.acg.videocomponent.adapter.SuperEpisodeAdapter;
import com.iqiyi.acg.videocomponent.adapter.TabPagerAdapter;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.apis.ApiService;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.TrailerResponse;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class EpisodeSelectPop extends BasePopup implements View.OnClickListener {
    private ImageView cancelImg;
    private Context context;
    private EpisodeClickListener clickListener;
    private LinearLayout mainContentLayout;
    private EpisodeTabLayout tabLayout;
    private MultiTouchViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    private List<EpisodeModel> episodes;
    private EpisodeModel currentEpisode;
    private VideoDetailBean videoDetail;

    /**
     * Last height applied to mainContentLayout. It starts at 0, so a first setMainContentHeight(0)
     * changes nothing.
     */
    private int mainContentHeight;

    /**
     * Holds the episode tabs. It is shown in mode 2 and by setEpisodes, and hidden in modes 1 and
     * 3.
     */
    View episodesLayout;
    private TextView statusText;
    private TextView updateInfoText;
    private TextView briefText;

    public EpisodeSelectPop(Context context) {
        super(context);
        this.context = context;
    }

    public interface EpisodeClickListener {
        void onEpisodeClick(View view, EpisodeModel episode);
        void onSuperEpisodeClick(View view, VideoDetailBean.SuperAlbumListBean episode);
    }

    @Override
    protected void onViewCreated(View rootView) {
        cancelImg = (ImageView) findView(R.id.img_cancel);
        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initTabs();

        mainContentLayout = (LinearLayout) findView(R.id.main_content);
        // The header text views are looked up inside main_content and stay null if it is missing;
        // updateTitle tolerates that.
        if (mainContentLayout != null) {
            statusText = (TextView) mainContentLayout.findViewById(R.id.status);
            updateInfoText = (TextView) mainContentLayout.findViewById(R.id.update_info);
        }

        episodesLayout = findView(R.id.episodes_lay);
        briefText = (TextView) findView(R.id.tv_brief);

        initSuperList();
    }

    /**
     * 超话列表
     */
    private FrameLayout superLayout;
    private CommonPtrRecyclerView superList;
    private LoadingView loadingView;
    private SuperEpisodeAdapter superAdapter;
    private CommonLoadingWeakView loadMoreView;
    /**
     * Series items pile up across pages. Showing mode 3 again clears them and starts from page 1.
     */
    private List<VideoDetailBean.SuperAlbumListBean> superAlbums = new ArrayList<>();
    private int page = 1;
    /**
     * Set from outside and read only when albums are handed to the series adapter, as the entry to
     * highlight.
     */
    public String selectedEntityId = "";

    private void initSuperList() {
        superLayout = (FrameLayout) findView(R.id.fl_super);
        superList = (CommonPtrRecyclerView) findView(R.id.list_super_episode);
        // With no item animator, adapter updates redraw without add or change animations.
        superList.setItemAnimator(null);
        superAdapter = new SuperEpisodeAdapter(context, true);
        superAdapter.setClickListener(new SuperEpisodeAdapter.OnSuperEpisodeClickListener() {
            @Override
            public void onSuperEpisodeClick(View itemView, VideoDetailBean.SuperAlbumListBean entity) {
                // The adapter's highlight moves only when a listener is set, and only after the
                // listener has run.
                if (clickListener != null){
                    clickListener.onSuperEpisodeClick(itemView, entity);
                    superAdapter.setSelectedId(entity.entity_id);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        superList.setLayoutManager(layoutManager);
        superList.setAdapter(superAdapter);
        superList.addItemDecoration(new SpacingDecoration());

        loadMoreView = new CommonLoadingWeakView(getContext());
        superList.setLoadView(loadMoreView);
        // Only bottom loading is enabled: pull-to-refresh is off, and reaching the end triggers
        // onLoadMore automatically.
        superList.setPullRefreshEnable(false);
        superList.setPullLoadEnable(true);
        superList.setEnableAutoLoad(true);

        superList.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Requests the page field, which already points at the next unloaded page. For
                // example, after page 1 came back as not final, page is 2.
                requestSuperEpisodes(page);
            }
        });
        superList.setEnableScrollAfterDisabled(true);
        superList.getContentView().setVerticalScrollBarEnabled(false);

        loadingView = (LoadingView) findView(R.id.loading_super);
    }

    /**
     * 初始化左右显示界面
     */
    private void initTabs() {
        tabLayout = (EpisodeTabLayout) findView(R.id.recycler_tab_layout);
        viewPager = (MultiTouchViewPager) findView(R.id.view_pager);
        tabAdapter = new TabPagerAdapter(context);
        viewPager.setAdapter(tabAdapter);
        tabLayout.setUpWithViewPager(viewPager);

        tabAdapter.setClickListener(new EpisodeRecyclerViewAdapter.OnEpisodeClickListener() {
            @Override
            public void onEpisodeClick(View itemView, EpisodeModel episode) {
                if (clickListener != null) {
                    clickListener.onEpisodeClick(itemView, episode);
                }
            }
        });
        // Syncs the tab strip with the freshly created adapter.
        updateTabVisibility();
    }

    private void updateTitle() {
        if (videoDetail == null) {
            return;
        }
        // A finished show with total 24 gets 全24集, or an empty string when total is 0. An ongoing
        // one with last_order 12 gets 更新至12集, or 更新中 when last_order is 0 or less.
        boolean isFinished = videoDetail.getIs_finished();
        if (statusText != null) {
            statusText.setText(R.string.select_episode);
        }
        String updateInfo;
        if (isFinished) {
            int totalCount = videoDetail.getTotal();
            updateInfo = totalCount > 0 ? String.format("全%s集", totalCount) : "";
        } else {
            int lastDramaOrder = videoDetail.last_order;
            updateInfo = lastDramaOrder > 0 ? String.format("更新至%s集", lastDramaOrder) : "更新中";
        }
        if (updateInfoText != null) {
            updateInfoText.setText(updateInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with an EpisodeModel are handled. The loop marks the matching entry as
        // playing and clears the flag on every other non-title entry.
        if (v.getTag() != null && v.getTag() instanceof EpisodeModel) {
            EpisodeModel episodeModel = (EpisodeModel) v.getTag();
            if (episodes != null) {
                for (int i = 0; i < episodes.size(); i++) {
                    EpisodeModel tempSO = episodes.get(i);
                    if (tempSO.getEntity_id() == episodeModel.getEntity_id()) {
                        // Tapping the entry that is already playing, unless it is a title row,
                        // shows a toast and returns without calling the listener. Entries earlier
                        // in the list have already had their flag cleared by then.
                        if (tempSO.isPlay() && !episodeModel.isTitle()) {
                            ToastUtils2.showToast(context, "正在播放当前剧集~");
                            return;
                        }
                        // 设置点击选中
                        tempSO.setPlay(true);
                    } else {
                        if (!tempSO.isTitle()) {
                            // 设置非点击的为非选中
                            tempSO.setPlay(false);
                        }
                    }
                }
            }
            // The listener receives the tag object itself, not the matching list entry.
            if (clickListener != null) {
                clickListener.onEpisodeClick(v, (EpisodeModel) v.getTag());
            }
        }
    }

    /**
     * Gives every series item a 16dp bottom gap. The pixel value is recomputed on each call from
     * the popup's context.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {

        int spacing;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            parent.getChildLayoutPosition(view);
            spacing = ScreenUtils2.dp2px(context, 16);
            outRect.bottom = spacing;
        }
    }


    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    /**
     * The parameter shadows the page field, which is why onNext writes EpisodeSelectPop.this.page.
     * Requires videoDetail to be set, because its albumId is read here.
     */
    private void requestSuperEpisodes(int page) {
        ApiService.getSuperAlbumList(videoDetail.albumId, page, new ApiBaseObserver<TrailerResponse>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On error the footer is stopped. The loading view shows load type 1 only when
                // nothing is loaded yet. Page is not increased, so a retry asks for the same page.
                superList.stop();
                if (superAlbums.isEmpty()) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.setLoadType(1);
                }
            }


            @Override
            public void onNext(TrailerResponse res) {
                // Any response, even a null one, hides the loader and stops the footer.
                loadingView.setVisibility(View.GONE);
                superList.setVisibility(View.VISIBLE);
                superList.stop();
                if(res != null){
                    if(!CollectionUtils.isEmpty(res.getContent())){
                        superAlbums.addAll(res.getContent());
                        // The adapter is handed the whole accumulated list each time, not just the
                        // new page.
                        superAdapter.setAlbums(superAlbums, selectedEntityId);
                    }
                    // On the last page loadMoreView gets setLoading(true) and load-more is
                    // switched off. Otherwise the next page number is stored for onLoadMore.
                    if(res.getIsEnd()){
                        loadMoreView.setLoading(true);
                        superList.setPullLoadEnable(false);
                    }else {
                        loadMoreView.setLoading(false);
                        EpisodeSelectPop.this.page++; // 仅仅请求成功的时候才加一
                        superList.setPullLoadEnable(true);
                    }

                }
            }
        });
    }

    /**
     * Mode 1 shows the title and brief, mode 2 the episode tabs with update info, and mode 3 the
     * series list. Any other mode, or no videoDetail yet, leaves the views unchanged.
     */
    public void setDisplayMode(int mode) {
        if (videoDetail == null) {
            return;
        }
        if (mode == 1) {
            episodesLayout.setVisibility(View.GONE);
            briefText.setVisibility(View.VISIBLE);
            updateInfoText.setVisibility(View.GONE);

            statusText.setText(videoDetail.getTitle());
            // The label is bold, and both parts are wrapped in colored font tags that
            // Html.fromHtml turns into spans.
            String brief = "<font color = \"#E61a1a1a\"><B>"+"简介: " +"</B></font>"+"<font color = \"#B31A1A1A\">" + videoDetail.getDescription() + "</font>";
            briefText.setText(Html.fromHtml(brief));

            superLayout.setVisibility(View.GONE);
        } else if (mode == 2) {
            episodesLayout.setVisibility(View.VISIBLE);
            briefText.setVisibility(View.GONE);
            updateInfoText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.select_episode);
            superLayout.setVisibility(View.GONE);
        } else if (mode == 3){
            episodesLayout.setVisibility(View.GONE);
            briefText.setVisibility(View.GONE);
            updateInfoText.setVisibility(View.GONE);

            statusText.setVisibility(View.VISIBLE);
            statusText.setText(videoDetail.title + "系列");

            superLayout.setVisibility(View.VISIBLE);
            superList.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            // The loading view stays up with type 0 until the first response hides it, or until an
            // error with nothing loaded switches it to type 1.
            loadingView.setLoadType(0);
            // Clears the old items and resets the page field before loading page 1.
            superAlbums.clear();
            superAdapter.setAlbums(superAlbums, selectedEntityId);
            page = 1;
            requestSuperEpisodes(1);
        }

    }

    private void updateTabVisibility() {
        // The tab strip is visible only when hasManyPages() is true.
        if(tabAdapter.hasManyPages()){
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Moves without animation to tabAdapter.findSelectedPage(), then refreshes the pages.
        tabLayout.setCurrentItem(tabAdapter.findSelectedPage(), false);
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * 重新设置 content边界
     */
    public void setMainContentHeight(int mainContentHeight) {
        // A height equal to the last one skips the layout update. The first real change needs
        // onViewCreated to have run, because mainContentLayout is read.
        if(this.mainContentHeight == mainContentHeight){
            return;
        }
        this.mainContentHeight = mainContentHeight;

        ViewGroup.LayoutParams params =  mainContentLayout.getLayoutParams();
        params.height = this.mainContentHeight;
        mainContentLayout.setLayoutParams(params);
    }


    @Override
    protected void onShow() {
        // Content is full width and wraps its height. Touching outside does not dismiss, so
        // closing relies on dismiss() calls such as the one on the cancel image.
        setContentLayout(R.layout.player_episode_select_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimStyle(R.style.CirclePopAnim);
        setDismissOnTouchOutside(false);

        setOnPopupShowListener(new OnPopupShowListener() {
            @Override
            public void onPopupShow(int x, int y, BasePopup popup) {
                // Each showing re-syncs tab visibility and data.
                updateTabVisibility();
            }
        });
    }

    /**
     * this.episodes is the same list object the caller passed to setEpisodes, so clear() empties
     * that list too. Before any setEpisodes call, only the pages are cleared.
     */
    public void clearData() {
        tabAdapter.clearPages();
        if (episodes != null) {
            episodes.clear();
        }
    }

    public void setClickListener(EpisodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The header is refreshed at once. A null bean is stored, and updateTitle then does nothing.
     */
    public void setVideoDetail(VideoDetailBean videoDetail) {
        this.videoDetail = videoDetail;
        updateTitle();
    }

    /**
     * A null list is ignored and the previous episodes are kept. Needs onViewCreated first,
     * because episodesLayout and tabAdapter are bound there.
     */
    public void setEpisodes(List<EpisodeModel> episodes) {
        if(episodes == null){
            return;
        }
        this.episodes = episodes;
        episodesLayout.setVisibility(View.VISIBLE);
        tabAdapter.setEpisodes(this.episodes);
        updateTabVisibility();
    }

    /**
     * Null is ignored. Otherwise the adapter is told the selection, and the next
     * updateTabVisibility moves to tabAdapter.findSelectedPage().
     */
    public void setCurrentEpisode(EpisodeModel currentEpisode) {
        if (currentEpisode == null) {
            return;
        }
        this.currentEpisode = currentEpisode;
        tabAdapter.setSelectedEpisode(currentEpisode);
    }
}
