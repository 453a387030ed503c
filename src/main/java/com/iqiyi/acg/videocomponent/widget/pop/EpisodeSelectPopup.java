/*
 * Runs an episode selection popup with three views of a video, chosen by setDisplayMode: a brief
 * text, a tabbed pager of episodes, and a series list fetched page by page through DataLoaderApi.
 * onCreateContent looks up and wires the views, so setEpisodes, setDisplayMode, setContentHeight
 * and reset depend on it having run first. setVideoDetail supplies the title, counts and album id
 * that the status line and series requests read. Episode clicks from the pager and series clicks
 * from the list both end at the one EpisodeSelectListener, while onClick also rewrites the play
 * flags of the shared episodes list. superAlbums, nextPage and playingTag carry paging state
 * between series loads.
 */
package com.iqiyi.acg.videocomponent.widget.pop;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DensityUtils;
import com.iqiyi.acg.runtime.basewidget.EpisodeTabLayout;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.acg.videocomponent.adapter.SuperEpisodeAdapter;
import com.iqiyi.acg.videocomponent.adapter.TabPagerAdapter;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.TrailerResponse;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class EpisodeSelectPopup extends ContentPopupBase implements View.OnClickListener {


    /**
     * The same list object given to setEpisodes, not a copy, so the play flags onClick sets and
     * the clear in reset also change the caller's list.
     */
    private List<EpisodeModel> episodes;
    /**
     * Last non-null model passed to setSelectedEpisode; it is also handed on to the tab adapter.
     */
    private EpisodeModel selectedEpisode;

    @Override
    public void onClick(View view) {
        // Only views tagged with an EpisodeModel are handled. Example: clicking episode 3 while
        // episode 2 plays sets episode 3 playing and episode 2 not playing, leaves title rows
        // untouched, then notifies the listener. Clicking the episode that already plays shows a
        // toast and returns without notifying.
        if(view.getTag() != null && view.getTag() instanceof EpisodeModel){
            //判断选中、播放中，Toast提示
            EpisodeModel episodeModel = (EpisodeModel) view.getTag();

            if(episodes!=null){
                for (int i = 0; i < episodes.size(); i++) {
                    EpisodeModel eModel = episodes.get(i);

                    if(eModel.getEntity_id() == episodeModel.getEntity_id()){

                        //正在播放
                        if(eModel.isPlay() && !episodeModel.isTitle()){
                            ToastUtils.defaultToast(context, "正在播放当前剧集~");
                            return;
                        }

                        //点击的Item设为播放剧集
                        eModel.setPlay(true);

                    }else{
                        //已播放剧集置为非播放状态，除标题
                        if(!eModel.isTitle())
                            eModel.setPlay(false);
                    }
                }
            }

            // Reached even when episodes is null, so the listener still gets the click with no
            // play flags changed.
            if(listener!=null){
                listener.onEpisodeClick(view, (EpisodeModel) view.getTag());
            }
        }
    }

    /**
     * Single callback target for both lists: episode rows from the tab pages or onClick, and album
     * rows from the series list.
     */
    public interface EpisodeSelectListener {
        void onEpisodeClick(View view, EpisodeModel item);
        void onSuperAlbumClick(View view, VideoDetailBean.SuperAlbumListBean item);
    }

    /**
     * The Select listener.
     */
    private EpisodeSelectListener listener;

    /**
     * Kept for toasts, adapter construction and the dp conversion in SpaceDecoration.
     */
    private Context context;

    /**
     * Instantiates a new Episode select popup.
     *
     * @param context the context
     */
    public EpisodeSelectPopup(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The Cancel image.
     */
    private ImageView cancelImage;

    private FrameLayout superEpisodeLayout;
    private CommonPtrRecyclerView superEpisodeList;
    private LoadingView loadingView;
    private SuperEpisodeAdapter superEpisodeAdapter;
    /**
     * Grows across pages; the same list is passed again to the adapter after each append, and mode
     * 3 clears it before reloading.
     */
    private List<VideoDetailBean.SuperAlbumListBean> superAlbums = new ArrayList<>();
    /**
     * Page that the next load-more requests; it starts at 1 and advances only when a response
     * reports more pages.
     */
    private int nextPage = 1;
    private CommonLoadingWeakView loadMoreView;

    /**
     * Sets up the series list for load-more only, with pull refresh off. Auto-load calls
     * loadSuperEpisodes with nextPage, so paging depends on onNext having advanced it.
     */
    private void initSuperEpisodeList() {
        superEpisodeLayout = (FrameLayout) findView(R.id.fl_super);
        superEpisodeList = (CommonPtrRecyclerView) findView(R.id.list_super_episode);
        superEpisodeList.setItemAnimator(null);
        superEpisodeAdapter = new SuperEpisodeAdapter(context, true);
        superEpisodeAdapter.setClickListener(new SuperEpisodeAdapter.OnSuperEpisodeClickListener() {
            @Override
            public void onSuperEpisodeClick(View view, VideoDetailBean.SuperAlbumListBean item) {
                if (listener != null) {
                    listener.onSuperAlbumClick(view, item);
                    // The highlighted album changes only when a listener is set, so without one a
                    // click changes nothing.
                    superEpisodeAdapter.setSelectedId(item.entity_id);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        superEpisodeList.setLayoutManager(layoutManager);
        superEpisodeList.setAdapter(superEpisodeAdapter);
        superEpisodeList.addItemDecoration(new SpaceDecoration());

        loadMoreView = new CommonLoadingWeakView(getContext());
        superEpisodeList.setLoadView(loadMoreView);
        superEpisodeList.setPullRefreshEnable(false);
        superEpisodeList.setPullLoadEnable(true);
        superEpisodeList.setEnableAutoLoad(true);
        superEpisodeList.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadSuperEpisodes(nextPage);
            }
        });
        superEpisodeList.setEnableScrollAfterDisabled(true);
        superEpisodeList.getContentView().setVerticalScrollBarEnabled(false);

        loadingView = (LoadingView) findView(R.id.loading_super);
    }

    /**
     * Adds a 16dp gap, converted to pixels by DensityUtils.dp2px, below every item.
     */
    class SpaceDecoration extends RecyclerView.ItemDecoration {
        int bottomOffset;
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            parent.getChildLayoutPosition(view);
            bottomOffset = DensityUtils.dp2px(context, 16.f);

            outRect.bottom = bottomOffset;
        }
    }

    private EpisodeTabLayout tabLayout;
    private MultiTouchViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    /**
     * Height last applied by setContentHeight; it starts at 0, so an early call with 0 returns
     * without touching the layout.
     */
    private int contentHeight;
    private LinearLayout mainContent;
    private TextView statusText;
    private TextView updateInfoText;
    View episodesLayout;
    private TextView briefText;
    private VideoDetailBean videoDetail;

    /**
     * Episode clicks from the pager pages go straight to the listener and skip the play-flag
     * updates and toast in onClick.
     */
    private void initEpisodeTabs() {
        tabLayout = (EpisodeTabLayout) findView(R.id.recycler_tab_layout);
        viewPager = (MultiTouchViewPager) findView(R.id.view_pager);

        //设置每一个tab对应的页面
        tabAdapter = new TabPagerAdapter(context);
        viewPager.setAdapter(tabAdapter);
        tabLayout.setUpWithViewPager(viewPager);
        tabAdapter.setClickListener(new EpisodeRecyclerViewAdapter.OnEpisodeClickListener() {
            @Override
            public void onEpisodeClick(View view, EpisodeModel item) {
                if (listener != null) {
                    listener.onEpisodeClick(view, item);
                }
            }
        });
        // Sets the initial tab strip state; it runs again on setEpisodes and on every popup show.
        updateTabVisibility();
    }

    /**
     * Builds the update line from videoDetail. Finished with total 24 gives "全24集"; unfinished
     * with last_order 12 gives "更新至12集"; unfinished with last_order 0 gives "更新中". Finished with
     * total 0 leaves the line empty.
     */
    private void refreshStatusText() {
        if (videoDetail == null) {
            return;
        }
        String updateInfo = "";
        boolean is_finished = videoDetail.getIs_finished();

        // statusText and updateInfoText stay null when main_content is not found, so both uses
        // here are guarded.
        if(statusText != null){
            statusText.setText(R.string.select_episode);
        }

        if (is_finished) {
            int total = videoDetail.getTotal();
            if (total > 0) {
                updateInfo = String.format("全%s集", total);
            }
        } else {
            int last = videoDetail.last_order;
            if (last > 0) {
                updateInfo = String.format("更新至%s集", last);
            }
            else {
                updateInfo = "更新中";
            }
        }

        if (updateInfoText!=null){
            updateInfoText.setText(updateInfo);
        }
    }

    /**
     * Set episode select listener.
     *
     * @param listener the listener
     */
    public void setListener(EpisodeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    /**
     * Reads videoDetail.albumId, so it needs setVideoDetail first; setDisplayMode returns early
     * while videoDetail is null. Example: page 1 arrives with isEnd false, the albums are appended
     * and nextPage becomes 2, which the next load-more requests.
     */
    private void loadSuperEpisodes(int page) {
        DataLoaderApi.getVideoList(videoDetail.albumId, page, new BaseObserver<TrailerResponse>() {
            @Override
            public void onNext(TrailerResponse trailerResponse) {
                loadingView.setVisibility(View.GONE);
                superEpisodeList.setVisibility(View.VISIBLE);
                // Loading is stopped before the load-more state is changed below.
                superEpisodeList.stop();                //停止加载再设置无更多
                // A null response hides the loading view but leaves nextPage and the load-more
                // state as they were.
                if (trailerResponse != null) {
                    if (!CollectionUtils.isEmpty(trailerResponse.getContent())) {
                        superAlbums.addAll(trailerResponse.getContent());
                        superEpisodeAdapter.setAlbums(superAlbums, playingTag);
                    }

                    if (trailerResponse.getIsEnd()) {
                        loadMoreView.setLoading(true);
                        superEpisodeList.setPullLoadEnable(false);
                    } else {
                        loadMoreView.setLoading(false);
                        nextPage ++;
                        superEpisodeList.setPullLoadEnable(true);
                    }
                }
            }

            // The list keeps what it already shows; the loading view comes back, with load type 1,
            // only when no album has loaded yet.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                superEpisodeList.stop();
                if (superAlbums.isEmpty()) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.setLoadType(1);
                }
            }
        });
    }

    /**
     * Passed to the adapter with every album update; it is set from outside and starts empty.
     */
    public String playingTag = "";

    /**
     * Shows the tab strip only when the adapter reports several pages, then jumps without
     * animation to the page holding the selected episode and scrolls to it.
     */
    private void updateTabVisibility() {
        if (tabAdapter.hasManyPages()) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        tabLayout.setCurrentItem(tabAdapter.findSelectedPage(), false);
        tabAdapter.scrollToSelectedEpisode();
    }

    @Override
    protected void onCreateContent(View contentView) {
        // Tapping the cancel image dismisses the popup.
        cancelImage = (ImageView) findView(R.id.img_cancel);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs before main_content is looked up; it does not use the status views.
        initEpisodeTabs();              // 初始化分集页
        mainContent = (LinearLayout) findView(R.id.main_content);
        if (mainContent != null) {
            statusText = (TextView) mainContent.findViewById(R.id.status);
            updateInfoText = (TextView) mainContent.findViewById(R.id.update_info);
        }

        episodesLayout = findView(R.id.episodes_lay);
        briefText = (TextView) findView(R.id.tv_brief);
        initSuperEpisodeList();

    }

    /**
     * 显示方式，对应展示三种不同类型的页面
     * 1: 简介；  2: 分集； 3: 系列
     * @param mode
     */
    public void setDisplayMode(int mode) {
        // Does nothing until setVideoDetail has been called, and any mode other than 1, 2 or 3
        // changes nothing.
        if (videoDetail == null)
            return;
        if (mode == 1) {    // 简介
            episodesLayout.setVisibility(View.GONE);
            briefText.setVisibility(View.VISIBLE);
            updateInfoText.setVisibility(View.GONE);
            statusText.setText(videoDetail.getTitle());
            // Html.fromHtml renders a bold, coloured label followed by the description in a second
            // colour.
            String brief = "<font color = \"#E61a1a1a\"><B>简介: </B></font>" +
                    "<font color = \"#B31A1A1A\">" + videoDetail.getDescription() + "</font>";
            briefText.setText(Html.fromHtml(brief));
            superEpisodeLayout.setVisibility(View.GONE);
        }
        else if (mode == 2) {
            episodesLayout.setVisibility(View.VISIBLE);
            briefText.setVisibility(View.GONE);
            updateInfoText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.select_episode);
            superEpisodeLayout.setVisibility(View.GONE);
        }
        else if (mode == 3) {
            episodesLayout.setVisibility(View.GONE);
            briefText.setVisibility(View.GONE);
            updateInfoText.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(videoDetail.title + "系列");
            superEpisodeLayout.setVisibility(View.VISIBLE);
            superEpisodeList.setVisibility(View.VISIBLE);
            // Load type 0 shows while the first page loads; onNext hides the view again.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLoadType(0);
            // Every switch to mode 3 starts again from page 1 with the loaded albums cleared.
            superAlbums.clear();
            superEpisodeAdapter.setAlbums(superAlbums, playingTag);
            nextPage = 1;
            loadSuperEpisodes(1);
        }
    }

    /**
     * Skips unchanged heights, otherwise writes the height into the main content's layout params,
     * so onCreateContent must have run.
     */
    public void setContentHeight(int height) {
        if (contentHeight == height)
            return;
        contentHeight = height;
        ViewGroup.LayoutParams params = mainContent.getLayoutParams();
        params.height = contentHeight;
        mainContent.setLayoutParams(params);
    }

    /**
     * Runs on every show: it sets the layout and animation, turns off dismissal on outside touch,
     * and registers a show callback.
     */
    @Override
    protected void onInitContent() {
        setContentLayout(R.layout.player_episode_select_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimStyle(R.style.CirclePopAnim);
        setDismissOnTouchOutside(false);
        setOnPopupShowListener(new OnPopupShowListener() {
            @Override
            public void onPopupShow(int x, int y, BasePopup popup) {
                // Recomputes the tabs once the popup is on screen, so the selected page is current
                // for each showing.
                updateTabVisibility();
            }
        });
    }

    /**
     * Reset.
     */
    public void reset() {
        // Clears the pager pages and the held episodes list, which is also the caller's list.
        tabAdapter.clearPages();
        if (episodes != null) {
            episodes.clear();
        }
    }

    /**
     * Sets video detail.
     *
     * @param videoDetail the video detail
     */
    public void setVideoDetail(VideoDetailBean videoDetail) {
        // Refreshes the status line at once; the display mode is not reapplied until
        // setDisplayMode is called again.
        this.videoDetail = videoDetail;
        refreshStatusText();
    }

    /**
     * Sets episodes.
     *
     * @param episodes the episodes
     */
    public void setEpisodes(List<EpisodeModel> episodes) {
        // A null list is ignored, so the previous episodes stay.
        if (episodes == null){
            return;
        }
        this.episodes = episodes;
        // Makes the episodes area visible even if mode 1 or 3 had hidden it.
        episodesLayout.setVisibility(View.VISIBLE);
        tabAdapter.setEpisodes(this.episodes);
        updateTabVisibility();
    }

    /**
     * Sets selected episode.
     *
     * @param model the model
     */
    public void setSelectedEpisode(EpisodeModel model){
        // A null model is ignored, so the previous selection stays.
        if (model == null)
            return;
        selectedEpisode = model;
        tabAdapter.setSelectedEpisode(selectedEpisode);
    }
}
