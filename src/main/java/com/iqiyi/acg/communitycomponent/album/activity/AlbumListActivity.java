/*
 * Shows a user's albums in a paged list, in one of two modes chosen by the is_edit intent extra: a
 * browse mode for the user id passed in, and a select mode for the signed-in user where one album
 * can be picked and returned. onCreate reads the extras, wires the views, then asks
 * AlbumListPresenter to load. The presenter answers through the AlbumListView callbacks, which
 * fill the adapter and switch the loading view between its loading, empty and error states. New
 * albums are made on a separate screen whose result is inserted into the list, and the finish
 * button returns the chosen album's id and title. Foreground time is summed over each resume and
 * pause and handed to the presenter on destroy.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.album.adapter.AlbumActionListener;
import com.iqiyi.acg.communitycomponent.album.adapter.FeedAlbumListAdapter;
import com.iqiyi.acg.communitycomponent.album.presenter.AlbumListPresenter;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.model.TextHolder;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import org.velreren.basecore.utils.IntentUtils;

import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class AlbumListActivity extends AcgBaseCompatMvpActivity<AlbumListPresenter> implements AlbumListView, AlbumActionListener, View.OnClickListener {
    private CommonPtrRecyclerView recyclerView;
    private LoadingView loadingView;
    private FeedAlbumListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CommonLoadingWeakView loadingWeakView;
    /**
     * Set once in onCreate from the is_edit extra. It drives the title, the presenter's load
     * calls, the tracking keys and whose albums are listed.
     */
    private boolean isEdit = false;
    private ImageView backButton;
    private TextView finishButton;
    private TextView titleView;

    /**
     * Album returned by the finish button, set by onAlbumSelected or by a newly created album. It
     * may stay null, in which case finish returns an intent without album extras.
     */
    private FeedAlbumBean selectedAlbum;
    /**
     * Album id passed in by the caller; after every set or append it is marked selected again, so
     * the preselected album stays highlighted as pages arrive.
     */
    private String albumId;
    private long resumeTime;
    /**
     * Milliseconds spent in the foreground, summed over each resume and pause pair; for example,
     * resuming at 1000 and pausing at 4000 adds 3000.
     */
    private long totalDuration;
    private String userId;
    private String sourcePage = "albumlist";

    private void bindViews() {
        recyclerView = (CommonPtrRecyclerView) findViewById(R.id.album_recycle_view);
        loadingView = (LoadingView) findViewById(R.id.album_list_loading_view);
        backButton = (ImageView) findViewById(R.id.album_list_back);
        finishButton = (TextView) findViewById(R.id.album_list_finish);
        titleView = (TextView) findViewById(R.id.album_list_title);
    }


    private void loadAlbums() {
        mPresenter.loadUserAlbums(userId, isEdit);
    }

    private void updateTitle() {
        if (isEdit) {
            finishButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.select_feed_album);
        } else {
            finishButton.setVisibility(View.GONE);
            titleView.setText(R.string.album);
        }
    }

    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setLoadType(0);
        loadingView.setBtnBackOnClickListener(v -> AlbumListActivity.this.finish());
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is disabled below, so onRefresh stays empty and only load-more reaches
        // the presenter, with the same user id and mode as the first load.
        recyclerView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                mPresenter.loadMoreAlbums(userId, isEdit);
            }
        });

        adapter = new FeedAlbumListAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnable(false);

        loadingWeakView = new CommonLoadingWeakView(this);
        recyclerView.setLoadView(loadingWeakView);
        adapter.notifyDataSetChanged();
    }

    private void bindClickListeners() {
        finishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void showEmptyView() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        loadingView.setEmptyListener(v -> {
        });
    }

    private void showErrorView() {
        loadingView.setLoadType(2);
        // Retry reloads only when the network is up; otherwise it shows a toast and the error view
        // stays.
        loadingView.setErrorListener(v -> {
            if (NetUtils.isNetworkAvailable(AppState.context)) {
                loadingView.setLoadType(0);
                loadAlbums();
            } else {
                ToastUtils2.showToast(AppState.context, R.string.loadingview_network_failed_try_later);
            }
        });
    }

    private void showLoadingState(boolean hasMore) {
        loadingWeakView.setLoading(hasMore);
    }

    ///////////////////////////////////////AlbumListView//////////////////////////////////

    @Override
    public void showLoadError(Throwable error) {
        loadingView.hideLoading();
        recyclerView.stop();
        showLoadingState(false);
        // A failed load over an existing list keeps that list; the full-screen error view appears
        // only when nothing has been loaded yet.
        if (adapter.getItemCount() <= 0) {
            showErrorView();
        }
    }

    @Override
    public void onRefreshError(Throwable err) {
        recyclerView.stop();
        showLoadingState(false);
    }

    @Override
    public void appendAlbums(@NonNull List<FeedAlbumBean> list, boolean hasMore) {
        adapter.appendAlbums(list);
        showLoadingState(hasMore);
        recyclerView.stop();
        if (!TextUtils.isEmpty(albumId)) {
            //update album selected
            adapter.updateSelection(albumId, true);
        }
    }

    @Override
    public void setAlbums(@NonNull List<FeedAlbumBean> list, boolean hasMore) {
        adapter.setAlbums(list);
        if (!TextUtils.isEmpty(albumId)) {
            //update album selected
            adapter.updateSelection(albumId, true);
        }
        loadingView.hideLoading();
        recyclerView.stop();
        showLoadingState(hasMore);
        // The check runs after the adapter is replaced, so an empty result switches the loading
        // view to its empty image instead of leaving a blank list.
        if (adapter.getItemCount() <= 0) {
            showEmptyView();
        }
    }

    @Override
    public String getRPageKey() {
        // Appends the mode, so browse and select are tracked as different pages.
        return super.getRPageKey() + (isEdit ? "&edit" : "&list");
    }

    @Override
    public void onAddAlbumClicked() {
        mPresenter.onAlbumEvent(getRPage(), "hdse0102", "mkalbum");
        // Request code 3000 is matched in onActivityResult, where the created album is inserted.
        mPresenter.openCreateAlbum(this, 3000);
    }

    @Override
    public void onDetailAlbumClicked(FeedAlbumBean bean, int position) {
        // Tracking uses the zero-based position in select mode and the one-based one in browse
        // mode; position 0 gives choolist_album0 or albumlist_album1.
        int feedPosition = position + 1;
        if (isEdit) {
            mPresenter.onAlbumEvent(getRPage(), "hdse0102", "choolist_album" + position);
        } else {
            mPresenter.onAlbumEvent(getRPage(), "hdat0101", "albumlist_album" + feedPosition);
        }

        // The detail screen opens only when the album has both an id and an owner uid.
        if (bean != null && !TextUtils.isEmpty(bean.getAlbumId()) && !TextUtils.isEmpty(bean.getUid())) {
            mPresenter.openAlbumDetail(bean.getAlbumId(), bean.getUid());
        }
    }

    @Override
    public void onAlbumClicked(FeedAlbumBean bean) {
        if (bean == null) {
            return;
        }
        // The adapter is given the inverse of the album's current state, so a tap toggles its
        // selection by id.
        adapter.updateSelection(bean.getAlbumId(), !bean.isSelected());
    }

    @Override
    public void onAlbumSelected(FeedAlbumBean selectedAlbum) {
        this.selectedAlbum = selectedAlbum;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3000 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // CreateAlbumActivity puts the new album under this key on success. It is inserted,
            // and becomes the album returned by finish, only if it has both an id and a title.
            FeedAlbumBean bean = (FeedAlbumBean)data.getSerializableExtra("new_album_bean");
            if (bean != null && !TextUtils.isEmpty(bean.getAlbumId()) && !TextUtils.isEmpty(bean.getAlbumTitle())) {
                adapter.insertAlbum(bean);
                selectedAlbum = bean;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (isEdit) {
                mPresenter.onAlbumEvent(getRPage(), "hdse0101", "albumse_back");
            } else {
                mPresenter.onAlbumEvent(getRPage(), "hdat0102", "albumlist_back");
            }
            finish();
        } else if (v == finishButton) {
            mPresenter.onAlbumEvent(getRPage(), "hdse0101", "albumse_done");

            Intent intent = new Intent();
            // RESULT_OK is sent even with no valid selection; the caller then gets an intent
            // without album_id or album_title.
            if (selectedAlbum != null && !TextUtils.isEmpty(selectedAlbum.getAlbumId()) && !TextUtils.isEmpty(selectedAlbum.getAlbumTitle())) {
                intent.putExtra("album_id", selectedAlbum.getAlbumId());
                intent.putExtra("album_title", selectedAlbum.getAlbumTitle());
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenUtils.setStatusBarMode(this, 1, true, Color.WHITE, false);
        // Read before super.onCreate, so the mode is already set when base-class setup runs;
        // getRPageKey depends on it.
        isEdit = IntentUtils.getBooleanExtra(this.getIntent(), "is_edit", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        albumId = IntentUtils.getStringExtra(this.getIntent(), "album_id");
        if (isEdit) {
            // Select mode always lists the signed-in user's albums, while browse mode lists the
            // user given by current_user_id.
            userId = UserInfoHelper.getUserId();
            sourcePage = "albumselect";
        } else {
            userId = IntentUtils.getStringExtra(this.getIntent(), "current_user_id");
            sourcePage = "albumlist";
        }

        bindViews();
        initLoadingView();
        initRecyclerView();
        bindClickListeners();
        updateTitle();
        mPresenter.onSelect(getRPage());
        loadAlbums();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            // Reports the summed foreground time with the source page name for the current mode.
            mPresenter.handleTick(totalDuration, sourcePage);
        }
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(EventMessage eventMsg) {
        // Reloads the whole list for events whose what is 2, but only when they carry a TextHolder
        // with non-empty text.
        if (eventMsg.what == 2) {
            TextHolder holder = (TextHolder)eventMsg.obj;
            if (holder != null && !TextUtils.isEmpty(holder.getText())) {
                loadAlbums();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the time since the matching onResume to the total reported on destroy.
        totalDuration += System.currentTimeMillis() - resumeTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public AlbumListPresenter getPresenter() {
        return new AlbumListPresenter(this);
    }

}
