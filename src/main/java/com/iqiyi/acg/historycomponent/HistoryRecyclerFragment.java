/*
 * Shows a list of cartoon history records through HistoryAdapter, with a 5dp gap under each row
 * and an empty-state view whose action link opens the hot page. The adapter and views are created
 * in onViewCreated, so a listener passed to setHistoryListener reaches the adapter only if it is
 * set before then. The host pushes records with setHistoryData, which also switches the empty
 * view. It reads state back through getDataState, getHistoryItemCount and getHistoryList, and
 * drives edit mode through setEditable and onEdit. getPresenter returns null, so this fragment has
 * no presenter.
 */
package com.iqiyi.acg.historycomponent;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecyclerFragment extends AcgBaseCompatMvpEditFragment {
    /**
     * Stays null until onViewCreated runs; every public accessor checks for null and returns an
     * empty default, so the host may call them before the view exists.
     */
    private HistoryAdapter adapter;
    /**
     * Copied into the adapter only inside initRecyclerView; setting it after the view is created
     * does not reach the current adapter.
     */
    private HistoryAdapter.SelectionListener historyListener;

    private View emptyView;
    private ImageView emptyImageView;
    private TextView emptyTextView;
    private TextView hotLinkView;

    private CommonPtrRecyclerView recyclerView;
    private CommonLoadingWeakView loadingView;

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        adapter = new HistoryAdapter(getContext());
        if (historyListener != null) {
            adapter.setSelectionListener(historyListener);
        }
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new ItemSpacingDecoration(ScreenUtils2.dp2px(getContext(), 5.0F)));

        // The footer view is put in its loading state and both pull gestures are turned off, so
        // the list only scrolls.
        loadingView = new CommonLoadingWeakView(getContext());
        recyclerView.setLoadView(loadingView);
        loadingView.setLoading(true);
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setPullLoadEnable(false);
        recyclerView.setEnableScrollAfterDisabled(true);
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return null;
    }

    @Override
    public void onEdit() {
        adapter.setEditMode(true);
    }

    @Override
    public void onLazyLoad() {

    }

    /**
     * Returns 0 when there is no adapter or it has no items, 1 in edit mode and 2 otherwise.
     * Emptiness is tested first, so an empty list reports 0 even in edit mode.
     */
    public int getDataState() {
        if (adapter == null || adapter.getItemCount() == 0) {
            return 0;
        } else if (adapter.isEditMode()) {
            return 1;
        } else {
            return 2;
        }
    }

    public int getHistoryItemCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getBookCount();
    }

    public List<CartoonHistoryRecord> getHistoryList() {
        if (adapter == null) {
            return new ArrayList<>();
        }
        // Returns only the records the adapter has marked as selected, not every record it holds.
        return adapter.getSelectedBooks();
    }

    public void clearHistory() {
        if (adapter == null) {
            return;
        }
        // Delegates to the adapter's select-all toggle, so a second call reverses the first.
        adapter.toggleSelectAll();
    }

    public void setHistoryListener(HistoryAdapter.SelectionListener historyListener) {
        this.historyListener = historyListener;
    }

    /**
     * Does nothing if called before the view is created, because the records go only into the
     * adapter.
     */
    public void setHistoryData(List<CartoonHistoryRecord> bookList) {
        if (adapter != null) {
            adapter.setBooks(bookList);

            // The empty view is shown exactly when the adapter holds no items after the new
            // records are set.
            if (adapter.getItemCount() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == hotLinkView) {
            ActivityLauncher.launch(getActivity(), "hot_page", null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_recycler, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the list's parent lays it out with FrameLayout parameters. The margin
        // is 0 for a logged-in user and 46dp otherwise. It is recomputed on every resume, so a
        // login made elsewhere takes effect on return.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        if (UserInfoHelper.isLogin()) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = ScreenUtils2.dp2px(getContext(), 46.0F);
        }

        recyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.history_list);
        // Must come after the list lookup, because initRecyclerView configures that view.
        initRecyclerView();
        emptyView = view.findViewById(R.id.history_empty_view);
        if (emptyView != null) {
            emptyImageView = emptyView.findViewById(R.id.cartoon_empty);
            if (emptyImageView != null) {
                emptyImageView.setImageResource(R.drawable.common_general_empty_image);
            }
            emptyTextView = emptyView.findViewById(R.id.cartoon_empty_tv);
            if (emptyTextView != null) {
                emptyTextView.setText(R.string.history_hint_empty);
            }
            hotLinkView = emptyView.findViewById(R.id.tv_action);
            hotLinkView.setVisibility(View.VISIBLE);
            hotLinkView.setText(R.string.hint_to_hot);
            hotLinkView.setOnClickListener(this);
        }
    }

    public void setEditable(boolean editable) {
        if (adapter == null) {
            return;
        }

        // Refuses to enter edit mode when there is nothing to edit; leaving edit mode is always
        // allowed.
        if (editable && adapter.getItemCount() == 0) {
            return;
        }

        adapter.setEditMode(editable);
    }

    /**
     * Adds the same bottom offset under every row, the last row included, and leaves the other
     * sides at zero.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }
}
