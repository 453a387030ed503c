/*
 * Shows one album's feed list in a paged RecyclerView and lets a manager select, reorder or remove
 * feeds, or delete the album. onCreate wires the views, the adapter, the paging wrapper and the
 * scroll and touch listeners, then asks AlbumDetailPresenter to load; the presenter answers
 * through view callbacks such as onFeedsLoaded, onPageLoaded and onLoadFailed. selectMode,
 * selectedCount, totalCount and canManage are shared by those callbacks, the anonymous
 * AlbumSectionProvider and the select-all and remove controls, so each change to the selection is
 * followed by updateSelectState. Visible time is summed across resume and pause pairs and handed
 * to the presenter on destroy.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshVPLayout;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.album.adapter.AlbumFeedListAdapter;
import com.iqiyi.acg.communitycomponent.album.presenter.AlbumDetailPresenter;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumDetailCallback;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumFeedItemTouchCallBack;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumListPagerWrapper;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumSectionItem;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumSectionProvider;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumStickTouchListener;
import com.iqiyi.acg.communitycomponent.album.widget.StickySectionDecoration;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.commonwidget.dialog.LoadingDialog2;
import com.iqiyi.commonwidget.model.ExtraItem;
import com.iqiyi.commonwidget.model.NamedTime;
import com.iqiyi.commonwidget.model.TextHolder;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.comic.ShareUtils;
import org.velreren.basecore.utils.IntentUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Acts as the presenter's view, the adapter's AlbumDetailCallback, the click handler for back,
 * more and remove, and the pull-to-refresh listener.
 */
public class AlbumDetailActivity extends AcgBaseCompatMvpActivity<AlbumDetailPresenter>
        implements AlbumDetailView,
        AlbumDetailCallback, View.OnClickListener, SwipeRefreshOverScrollLayout.OnRefreshListener {

    private SwipeRefreshVPLayout refreshLayout;
    private TextView titleView;
    private ImageView backButton;
    private TextView selectAllView;
    private TextView removeView;
    private ImageView moreButton;
    private RecyclerView recyclerView;
    private LinearLayout selectBottomLayout;
    private LoadingView loadingView;

    private AlbumFeedListAdapter feedAdapter;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    private AlbumListPagerWrapper pagerWrapper;
    private LinearLayoutManager layoutManager;

    private Context context;

    /**
     * Read from the "album_id" intent extra; passed to every load, order, remove and delete
     * request and compared against incoming events.
     */
    private String albumId;

    /**
     * True while the bottom select bar is shown and rows are drawn in selectable, draggable form;
     * flipped only by toggleSelectMode.
     */
    private boolean selectMode;
    /**
     * Number of feeds currently marked; reset to zero on each full load and on entering select
     * mode, and compared with the adapter item count minus one to choose the select-all label.
     */
    private int selectedCount;

    /**
     * Album feed count reported through the section provider; set from each full load's total and
     * reduced by each removed batch, e.g. 20 minus 3 removed gives 17.
     */
    private int totalCount ;
    private String albumTitle;

    /**
     * Pixel distance the first row has to scroll before the title text is shown; 32dp converted in
     * onCreate.
     */
    private int scrollThreshold;

    private LoadingDialog2 loadingDialog;
    /**
     * Set by each full load; decides whether the section provider reports the album as editable
     * and whether sharing offers a delete entry.
     */
    private boolean canManage;

    /**
     * resumeTime is stamped in onResume; onPause adds the time since then to stayDuration, so
     * visits of 10 s and 5 s leave 15000 ms.
     */
    private long resumeTime;
    private long stayDuration;

    public AlbumDetailActivity() {
        selectMode = false;
        selectedCount = 0;
        albumTitle = "";
        totalCount = 0;
        canManage = false;
    }

    @Override
    public AlbumDetailPresenter getPresenter() {
        // Returns a new presenter bound to this activity as its view.
        return new AlbumDetailPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar style is applied before super.onCreate.
        ScreenUtils.setStatusBarMode(this, 1, true, Color.WHITE, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        context = this;

        albumId = IntentUtils.getStringExtra(getIntent(), "album_id");

        scrollThreshold = ScreenUtils2.dp2px(this , 32.0F);

        // The order matters: views must be found before the RecyclerView and refresh layout are
        // configured, and feedAdapter must exist before updateSelectState reads its item count.
        initViews();

        initRecyclerView();
        initLoadingView();
        initRefreshLayout();

        // selectAllView is not bound here; updateSelectState assigns its click handler to match
        // the current label.
        bindClickListeners();

        updateBottomLayout();

        updateSelectState();

        // Starts the first full load; the result arrives in onFeedsLoaded or onLoadFailed.
        mPresenter.loadAlbumDetail(albumId);
        mPresenter.onDataChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stayDuration = stayDuration + System.currentTimeMillis() - resumeTime;
    }

    @Override
    protected void onDestroy() {
        // The stay time summed over every resume/pause pair is reported once, here, before the
        // mPresenter is torn down by super.onDestroy().
        if (mPresenter != null) {
            mPresenter.handleTick(stayDuration);
        }
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // Only events with code 15 carrying an ExtraItem whose extra equals this album id trigger
        // a full reload; other albums and empty extras are ignored.
        if (event.what == 15) {
            ExtraItem extraItem = (ExtraItem) event.obj;
            if (extraItem != null && !TextUtils.isEmpty(extraItem.getExtra())
                    && extraItem.getExtra().equals(albumId)) {
                onRefresh();
            }
        }
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.album_detail_title);
        backButton = (ImageView) findViewById(R.id.album_detail_back);
        moreButton = (ImageView) findViewById(R.id.album_detail_more);
        recyclerView = (RecyclerView) findViewById(R.id.album_detail_recycle_view);
        refreshLayout = (SwipeRefreshVPLayout) findViewById(R.id.album_detail_refresh_layout);
        selectBottomLayout = (LinearLayout) findViewById(R.id.album_detail_select_bottom_layout);
        selectAllView = (TextView) findViewById(R.id.album_detail_select_all);
        removeView = (TextView) findViewById(R.id.album_detail_remove);
        loadingView = (LoadingView) findViewById(R.id.album_detail_loading_view);
    }

    private void initRecyclerView() {

        // Provider shared by the adapter and the sticky section decoration; it reads activity
        // fields live, so later changes to canManage, totalCount or selectMode are seen on the
        // next query.
        AlbumSectionProvider provider = new AlbumSectionProvider() {
            @Override
            public AlbumSectionItem getSectionItem(int position) {
                return feedAdapter.getItemWrapper(position);
            }

            @Override
            public boolean isEditable() {
                return canManage;
            }

            @Override
            public int getFeedCount() {
                return totalCount;
            }

            @Override
            public void update() {
                // 点击管理：管理模式下提交排序，否则进入管理模式
                mPresenter.onAlbumChanged("hdal0103", "albdetail_manage");
                // The JSON array lists the feeds in the adapter's current order, one getJSONObject
                // per model, and is sent as a string together with the album id.
                if (selectMode) {
                    JSONArray array = new JSONArray();
                    List<FeedModel> feeds = feedAdapter.getFeedModels();
                    for (int i = 0; i < feeds.size(); i++) {
                        array.put(feeds.get(i).getJSONObject());
                    }
                    mPresenter.updateOrder(albumId, array.toString());
                } else {
                    toggleSelectMode();
                }
            }

            @Override
            public boolean isFeedEnabled() {
                return selectMode;
            }
        };

        feedAdapter = new AlbumFeedListAdapter(this, provider);
        layoutManager  = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        pagerWrapper = new AlbumListPagerWrapper(feedAdapter);
        recyclerView.setAdapter(pagerWrapper);
        feedAdapter.setListener(this);

        // The touch helper is given the adapter itself, not the paging wrapper.
        itemTouchHelper = new ItemTouchHelper(new AlbumFeedItemTouchCallBack(feedAdapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Scrolling near the end asks the presenter for the next page, which comes back through
        // onPageLoaded; onScrollStateChanged is overridden with an empty body.
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void loadMore() {
                mPresenter.loadMoreFeeds(albumId);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll distance is measured only while item 0 is the first visible row; then
                // totalTop is 0, so scroll is the negative of the row's top. Example: top -80 px
                // against a 64 px threshold gives 80 and shows the title, top -30 gives 30 and
                // hides it. Further down the title always shows.
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                if (firstPos < 1) {
                    int scroll = 0;
                    View view = layoutManager.findViewByPosition(firstPos);
                    int top = view.getTop();
                    int height = view.getHeight();
                    int totalTop = firstPos * height;
                    scroll = totalTop - top;

                    if (scroll > scrollThreshold) {
                        setTitleVisible(true);
                    } else {
                        setTitleVisible(false);
                    }
                } else {
                    setTitleVisible(true);
                }
            }
        });

        // The same provider drives the sticky section decoration, and the touch listener routes
        // touches on the drawn sticky section through that decoration.
        StickySectionDecoration decoration = new StickySectionDecoration(this, provider);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnItemTouchListener(new AlbumStickTouchListener(recyclerView, decoration));
    }

    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
        // Load type 0 is the state shown until a load result arrives; the loading view's back
        // button closes the activity.
        loadingView.setLoadType(0);
        loadingView.setBtnBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(this);
        // The spinner's start and end offsets are given in pixels.
        refreshLayout.setProgressViewOffset(false, 20, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#1CDD74"));
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        removeView.setOnClickListener(this);
    }

    /**
     * In select mode the refresh layout gets a 49dp bottom margin so the list ends above the
     * select bar rather than under it; leaving select mode restores zero. The cast requires the
     * refresh layout's params to be FrameLayout params.
     */
    private void updateBottomLayout() {
        if (selectMode) {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)refreshLayout.getLayoutParams();
            param.setMargins(0, 0, 0, ScreenUtils2.dp2px(context, 49.0F));
            refreshLayout.setLayoutParams(param);
            selectBottomLayout.setVisibility(View.VISIBLE);
        } else {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)refreshLayout.getLayoutParams();
            param.setMargins(0, 0, 0, 0);
            refreshLayout.setLayoutParams(param);
            selectBottomLayout.setVisibility(View.GONE);
        }
    }

    private void updateSelectState() {
        // Compared with item count minus one, the same value the select-all handler stores.
        // Example: with 11 adapter items, 10 selected shows the cancel label and 9 offers select
        // all; with one item or none, zero selected already reaches the cancel branch.
        if (selectedCount >= feedAdapter.getItemCount() - 1) {
            selectAllView.setText("取消全选");
            Drawable drawable = com.iqiyi.acg.basewidget.utils.DrawableUtils.getDrawable(context, R.drawable.album_ic_bot_unselected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            selectAllView.setCompoundDrawables(drawable, null, null, null);
            // Each call replaces the click handler, so the button does what its label says; both
            // handlers call back into this method to refresh label, icon and listener.
            selectAllView.setOnClickListener( view -> {
                selectedCount = 0;
                feedAdapter.selectAll(false);
                feedAdapter.notifyDataSetChanged();
                updateSelectState();
            });
        } else {
            selectAllView.setText("全选");
            Drawable drawable = com.iqiyi.acg.basewidget.utils.DrawableUtils.getDrawable(context,R.drawable.album_ic_bot_selected);
            drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
            selectAllView.setCompoundDrawables(drawable, null, null, null);
            selectAllView.setOnClickListener( view -> {
                mPresenter.onAlbumChanged("hdal0103", "selall_feed");
                selectedCount = feedAdapter.getItemCount() - 1;
                feedAdapter.selectAll(true);
                feedAdapter.notifyDataSetChanged();
                updateSelectState();
            });
        }
        // Remove is enabled only while at least one feed is counted as selected.
        if (selectedCount <= 0) {
            removeView.setEnabled(false);
        } else {
            removeView.setEnabled(true);
        }
    }

    private void removeSelectedFeeds() {
        // Items come from the adapter's own selection marks, not from selectedCount; with none
        // marked no request is sent. They go to the presenter's addFeeds with the album id, and
        // the result arrives in onFeedsRemoved or onRemoveFailed.
        List<AlbumDetailPageDataBean> feeds = feedAdapter.getSelectedItems();
        if (feeds.size() <= 0) {
            return;
        }
        mPresenter.addFeeds(albumId, feeds);
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The positive button dismisses the dialog before running the given listener; the negative
     * button only dismisses.
     */
    private void showDeleteConfirm(Activity context, int strId, View.OnClickListener view) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(strId);
        dialog.setPositiveButton(R.string.delete, v -> {
            dialog.dismiss();
            view.onClick(v);
        });
        dialog.setNegativeButton(R.string.cancel, v -> {
            dialog.dismiss();
        });
    }

    /**
     * Sharing needs the adapter's header album, and nothing happens without it. The share bean
     * carries a result listener that triggers the task component's share behaviour on success,
     * plus shareItemClickListener for item clicks. The request goes to the share component through
     * MarchManager, with a delete item appended only when canManage is set.
     */
    public void shareAlbum() {
        if (feedAdapter == null) {
            return;
        }
        FeedAlbumBean bean = feedAdapter.getHeaderAlbum();
        if (bean == null) {
            return;
        }
        CommonShareBean shareBean = new CommonShareBean(bean, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String shareType) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(AlbumDetailActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
            }

            @Override
            public void onShareCancel(String shareType) {

            }

            @Override
            public void onShareFailed(String shareType) {

            }
        }, shareItemClickListener);
        MarchManager.RequestBuilder request = MarchManager.createRequest("ShareComponent", this,
                "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        request.putSerializable("EXTRA_COMMON_SHARE_BEAN", shareBean);
        if (canManage) {
            request.putString("EXTRA_APPEND_SHARE_ITEM", "delete");
        }
        request.build().execute();
    }

    private void showErrorState(){
        loadingView.setLoadType(2);
        // Retry reloads only while the network is available; otherwise the error state stays and a
        // toast is shown.
        loadingView.setErrorListener( v -> {
            if (NetUtils.isNetworkAvailable(context)) {
                loadingView.setLoadType(0);
                //刷新逻辑
                mPresenter.loadAlbumDetail(albumId);
            }else{
                ToastUtils2.showToast(context, R.string.loadingview_network_failed_try_later);
            }
        });
    }

    /**
     * A true argument hides the footer, clears the wrapper's has-more flag and passes false as the
     * listener's second state; false does the reverse. onFeedsLoaded and onPageLoaded pass the
     * loaded hasMore straight through, and onRefreshFailed passes false.
     */
    private void setLoadEnabled(boolean enable) {
        if (enable) {
            pagerWrapper.setFooterVisible(false);
            pagerWrapper.setHasMore(false);
            loadMoreListener.setLoadMoreState(true, false);
        } else {
            pagerWrapper.setFooterVisible(true);
            pagerWrapper.setHasMore(true);
            loadMoreListener.setLoadMoreState(true, true);
        }
    }

    private void showEmptyState() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.search_no_result);
        loadingView.setEmptyTextHint(getString(R.string.loadingView_not_exit));
    }

    private void toggleSelectMode() {
        // Entering select mode clears every mark and the count; leaving only hides the bar. The
        // full notify redraws every row in the new mode.
        selectMode = !selectMode;
        updateBottomLayout();
        if (selectMode) {
            selectedCount = 0;
            feedAdapter.selectAll(false);
            updateSelectState();
        }
        feedAdapter.notifyDataSetChanged();
    }

    private void setTitleVisible(boolean visible) {
        if (visible) {
            // The title text stays empty until the scroll listener finds the first row scrolled
            // past the threshold.
            titleView.setText(albumTitle);
        } else {
            titleView.setText("");
        }
    }

    /**
     * A missing album and an empty title both leave albumTitle as an empty string, so the title
     * view never receives null.
     */
    private void updateAlbumTitle(FeedAlbumBean bean) {
        if (bean == null) {
            albumTitle = "";
            return;
        }
        if (TextUtils.isEmpty(bean.getAlbumTitle())) {
            albumTitle = "";
        } else {
            albumTitle = bean.getAlbumTitle();
        }
    }

    @Override
    public void onFeedsLoaded(List<AlbumDetailPageDataBean> feeds, long total, boolean hasMore, boolean canManage) {
        // 加载成功
        loadingView.hideLoading();
        stopRefreshing();

        // setData replaces the list, so the selection count is reset afterwards. The title is read
        // only after setData because it comes from the new header album, and the footer visibility
        // set by setLoadEnabled is then overridden by whether the adapter holds an empty item.
        setLoadEnabled(hasMore);
        this.canManage = canManage;

        feedAdapter.setData(feeds);
        updateAlbumTitle(feedAdapter.getHeaderAlbum());
        totalCount = (int) total;

        pagerWrapper.setFooterVisible(!feedAdapter.hasEmptyItem());

        selectedCount = 0;
        updateSelectState();
    }

    @Override
    public void onPageLoaded(List<AlbumDetailPageDataBean> feeds, boolean hasMore) {
        // Pages are appended; selection and counts stay as they are.
        setLoadEnabled(hasMore);
        feedAdapter.addData(feeds);
    }

    @Override
    public void onFeedsRemoved(int total, List<AlbumDetailPageDataBean> removedFeeds) {

        // 通知该 feed 已移出专辑
        for (int i = 0; i < removedFeeds.size(); i++) {
            // One event with code 3 is posted for each removed feed that has a model, carrying the
            // album id and the feed id.
            FeedModel model = removedFeeds.get(i).getFeedModel();
            if (model != null) {
                NamedTime content = new NamedTime(albumId, model.feedId);
                EventBus.getDefault().post(new EventMessage(3, content));
            }
        }

        dismissLoadingDialog();
        ToastUtils2.showToast(context, R.string.remove_out_success);

        // The total shrinks by the number of removed items, and toggleSelectMode flips selectMode,
        // closing the bar when the removal was started from select mode.
        totalCount = totalCount - removedFeeds.size();
        feedAdapter.removeItems(removedFeeds);
        toggleSelectMode();

        pagerWrapper.setFooterVisible(!feedAdapter.hasEmptyItem());
    }

    @Override
    public void onRemoveFailed() {
        dismissLoadingDialog();
        // Offline failures get the network toast, others the remove-failed toast; the delete and
        // share failure handlers below follow the same pattern.
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, R.string.network_invalid_error);
            return;
        }
        ToastUtils2.showToast(context, R.string.remove_out_failed);
    }

    @Override
    public void onDeleteSuccess(@NonNull String albumId) {
        dismissLoadingDialog();
        // The album id is broadcast with event code 2 before the activity closes.
        EventBus.getDefault().post(new EventMessage(2, new TextHolder(albumId)));
        ToastUtils2.showToast(context, R.string.delete_success);
        finish();
    }

    @Override
    public void onDeleteFailed() {
        dismissLoadingDialog();
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, R.string.network_invalid_error);
            return;
        }
        ToastUtils2.showToast(context, R.string.delete_failed);
    }

    @Override
    public void onLoadFailed(Throwable e) {
        loadingView.hideLoading();
        stopRefreshing();

        // A null error shows the error page. Errors other than code E00027 show it only when the
        // adapter is empty, so content that is already loaded stays visible after a failed
        // refresh.
        if (e == null) {
            showErrorState();
        } else if (e instanceof ApiException && ((ApiException)e).getErrorCode().equals("E00027")) {
            // 该相册不存在
            showEmptyState();
        } else {
            // 目前都按网络错误处理
            if (feedAdapter.getItemCount() <= 0) {
                showErrorState();
            }
        }
    }

    @Override
    public void onRefreshFailed(Throwable error) {
        // A failed refresh passes false, which shows the footer and sets has-more again.
        setLoadEnabled(false);
    }

    @Override
    public void onFeedClicked(@NonNull FeedModel feed, int position) {
        // The click is logged with the row position appended to the key before the presenter opens
        // the feed.
        String feedId = String.valueOf(feed.feedId);
        if (!TextUtils.isEmpty(feedId)) {
            mPresenter.handleAlbumEvent("hdal0102", "albumdetail_feed"+position, feedId);
        }
        mPresenter.openFeed(feed);
    }

    @Override
    public void onTabSelected(String sectionId, boolean selected) {
        // The flag holds the item's state before the tap: an unselected item raises the count and
        // becomes selected, a selected one lowers it and is cleared.
        if (!selected) {
            selectedCount++;
            mPresenter.onAlbumChanged("hdal0103", "sel_feed");
        } else {
            selectedCount--;
        }
        feedAdapter.updateSelection(sectionId, !selected);
        updateSelectState();
    }

    @Override
    public void onViewHolderBound(RecyclerView.ViewHolder viewHolder) {
        // In select mode each row the adapter binds starts a drag through the touch helper.
        if (selectMode && itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onFeedDragged() {
        mPresenter.onAlbumChanged("hdal0103", "drag_feed");
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            mPresenter.onAlbumChanged("hdal0101", "albumdetail_back");
            finish();
        } else if (v == moreButton) {
            mPresenter.onAlbumChanged("hdal0101", "album_share");
            shareAlbum();
        } else if (v == removeView) {
            mPresenter.onAlbumChanged("hdal0103", "remove_feed");
            removeSelectedFeeds();
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.loadAlbumDetail(albumId);
    }

    @Override
    public void showLoadingDialog() {
        // The dialog is created once and reused; dismissLoadingDialog hides it only while it is
        // showing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    @Override
    public void onShareFailed2() {
        dismissLoadingDialog();
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, R.string.network_invalid_error);
            return;
        }
        ToastUtils2.showToast(context, R.string.failed);
    }

    @Override
    public void onSelectModeReset() {
        // Hides the loading dialog and flips selectMode.
        dismissLoadingDialog();
        toggleSelectMode();
    }

    /** 分享点击事件监听 */
    private CommonShareBean.OnShareItemClickListener shareItemClickListener = new CommonShareBean.OnShareItemClickListener() {
        @Override
        public void onReportClick() {
        }

        @Override
        public void onDeleteClick() {
            // Deletion goes through a confirmation dialog. The mPresenter is only called from its
            // positive button.
            showDeleteConfirm(AlbumDetailActivity.this, R.string.confirm_delete_tip, view -> {
                mPresenter.deleteAlbum(albumId);
            });
        }

        @Override
        public void onSharePlatformClick(String shareType) {
            // Each share channel click is logged under the channel key that ShareUtils derives
            // from the share type.
            mPresenter.onAlbumChanged("hdal0104", ShareUtils.getShareChannelKey(shareType));
        }
    };
}
