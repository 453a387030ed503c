/*
 * Shows the user's reading history in a list backed by MultiTypeAdapter with two binders. Data
 * comes through ReadHistoryPresenter: reloadHistory empties the cached list and asks the presenter
 * to load, and loadHistorySuccess appends the result, binds it, switches between the list and the
 * empty view, and notifies HistoryStateListener. Edit mode shares one selectedItems set with
 * ReadHistoryEditBinder. The binder calls back onSelectionChanged, and toggleSelectAll and
 * confirmDelete update the same set and the edit bar labels. Visibility changes send timing
 * pingbacks, item clicks open either the reader or the video detail page, and login changes move
 * or clear stored history.
 */
package com.iqiyi.acg.historycomponent;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.historycomponent.itembinder.ReadHistoryEditBinder;
import com.iqiyi.acg.historycomponent.itembinder.ReadHistoryItemBean;
import com.iqiyi.acg.historycomponent.itembinder.ReadHistoryViewBinder;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.StatusCodes;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.acg.runtime.router2.ComicRouter;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class ReadHistoryFragment extends AcgBaseCompatMvpFragment<ReadHistoryPresenter> implements PtrAbstractLayout.OnRefreshListener,
        UserInfoCallback, ReadHistoryEditBinder.EditStateCallback {

    private CommonPtrRecyclerView recyclerView;
    private CommonLoadingWeakView loadingWeakView;
    private LoadingView loadingView;
    private MultiTypeAdapter multiTypeAdapter;

    private View editLayout;
    private TextView selectTitle;
    private TextView deleteTitle;

    private boolean editMode = false;
    /**
     * After the first successful load the adapter is given this same list. Clearing or removing
     * through multiTypeAdapter.getItems() therefore also changes this field.
     */
    private List<ReadHistoryItemBean> historyItems = new ArrayList<>();
    /**
     * Handed to the edit binder, which adds and removes items as the user taps. It can contain
     * header items, which is why every count below subtracts headers.
     */
    private HashSet<ReadHistoryItemBean> selectedItems = new HashSet<>();
    private ReadHistoryViewBinder itemBinder;
    private ReadHistoryEditBinder editBinder;

    /**
     * True while the page is visible to the user; item-bound and click pingbacks are sent only
     * while it is set.
     */
    private boolean isStatTracking;
    private long startTime;
    private long endTime;

    private HistoryStateListener stateListener;

    /**
     * The edit binder's selectable flag serves as the "everything selected" state. When it is
     * false, all items are selected and the labels switch to deselect-all with a count. When it is
     * true, the selection is cleared.
     */
    private void toggleSelectAll() {
        if (multiTypeAdapter == null || editBinder == null) {
            return;
        }
        if (presenter != null) {
            presenter.setItemsSelected(!editBinder.isSelectable(), (List<ReadHistoryItemBean>) multiTypeAdapter.getItems());
        }
        selectTitle.setText(!editBinder.isSelectable() ? "取消全选" : "全选");
        // The count excludes headers. For example, 12 adapter items including 2 headers show a
        // delete count of 10.
        deleteTitle.setText(!editBinder.isSelectable() ? "删除(" + (multiTypeAdapter.getItemCount() - presenter.countHeaders((List<ReadHistoryItemBean>) multiTypeAdapter.getItems())) + ")" : "删除");
        deleteTitle.setTextColor(!editBinder.isSelectable() ? getResources().getColor(R.color.color_fffc4c4c) : getResources().getColor(R.color.color_331a1a1a));
        if (!editBinder.isSelectable()) {
            // Adds every adapter item, headers included, so later counts must subtract the
            // selected headers.
            selectedItems.addAll(new HashSet(multiTypeAdapter.getItems()));
        } else {
            selectedItems.clear();
        }
        // Flipped last because every step above reads the old value of the flag.
        editBinder.setSelectable(!editBinder.isSelectable());
        multiTypeAdapter.notifyDataSetChanged();
    }

    private void confirmDelete() {
        // Nothing happens with an empty selection. Otherwise the deletion runs only when the user
        // confirms the dialog.
        if (CollectionUtils.isEmpty(selectedItems) || presenter == null) {
            return;
        }
        if (presenter != null && multiTypeAdapter != null && presenter != null) {
            presenter.showDualChoiceDialog(getContext(), "确认要删除选中的作品吗?", "确认",
                    "取消", view -> {
                        // The second argument is true when every record is selected, headers
                        // aside, so the presenter can treat this as deleting all.
                        int headerCount = presenter.countHeaders((List<ReadHistoryItemBean>) multiTypeAdapter.getItems());
                        // Example: 10 items, 3 of them headers, with all 7 records and the 3
                        // headers selected gives 10 - 3 = 7 on both sides, so everything is
                        // deleted.
                        boolean deleteAll = selectedItems.size() - presenter.countHeaders(new ArrayList<>(selectedItems))
                                == multiTypeAdapter.getItemCount() - headerCount;
                        presenter.deleteSelectedItems(selectedItems, deleteAll);
                        // A full delete empties the list, headers included. A partial delete
                        // removes only the selected items, so unselected headers remain.
                        if(deleteAll) {
                            multiTypeAdapter.getItems().clear();
                        } else {
                            multiTypeAdapter.getItems().removeAll(selectedItems);
                        }
                        selectedItems.clear();
                        // setEditMode also deselects the remaining items through the presenter and
                        // hides the edit bar.
                        setEditMode(false);
                        if(stateListener != null) {
                            // The selection was just cleared, so the argument is true exactly when
                            // the adapter has no items left.
                            stateListener.onStateChanged(
                                    selectedItems.size()
                                            == multiTypeAdapter.getItemCount());
                        }
                    },
                    view -> {

                    });
        }
    }

    /**
     * Clears the cached items first, because loadHistorySuccess appends to them rather than
     * replacing them. The adapter shows that same list, so it is told of the change.
     */
    private void reloadHistory() {
        historyItems.clear();
        if (multiTypeAdapter != null) {
            multiTypeAdapter.notifyDataSetChanged();
        }
        if (presenter != null) {
            presenter.loadHistory();
        }
    }

    private void hideEmptyView() {
        // The loading view also serves as the empty-state view, so hiding it hides the empty
        // state.
        loadingView.setVisibility(View.GONE);
    }

    private void initLoadingView(View view) {
        loadingView = view.findViewById(R.id.list_loading);
        // Tapping the loading or empty view retries the load. The loading type is reset first only
        // when the network is available.
        loadingView.setOnClickListener(v -> {
            if (NetUtils.isNetworkAvailable(v.getContext())) {
                loadingView.setLoadType(0);
            }
            loadingWeakView.setLoading(false);
            reloadHistory();
        });
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.history_list);
        multiTypeAdapter = new MultiTypeAdapter();
        // The binder receives the fragment's own selection set, so its changes are visible here
        // without copying.
        editBinder = new ReadHistoryEditBinder(selectedItems);
        editBinder.setListener(this);
        itemBinder = new ReadHistoryViewBinder();
        // items of type 1 use the plain view binder, all others the edit binder
        multiTypeAdapter.register(ReadHistoryItemBean.class)
                .to(itemBinder, editBinder)
                .withClassLinker((integer, item) -> item.type == 1 ?
                        ReadHistoryViewBinder.class : ReadHistoryEditBinder.class);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(multiTypeAdapter);
        loadingWeakView = new CommonLoadingWeakView(this.getContext());
        recyclerView.setLoadView(loadingWeakView);
        // Pull-to-refresh is disabled below, but the refresh listener still routes onRefresh to
        // reloadHistory.
        CommonHeadView headView = new CommonHeadView(this.getContext());
        headView.setLoadingVisible(true);
        recyclerView.setRefreshView(headView);
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setPullLoadEnable(false);
        recyclerView.setEnableAutoLoad(false);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setEnableScrollAfterDisabled(true);
        recyclerView.getContentView().setVerticalScrollBarEnabled(false);
    }

    private void initEditBar(View view) {
        editLayout = view.findViewById(R.id.edit_layout);
        selectTitle = view.findViewById(R.id.select_title);
        deleteTitle = view.findViewById(R.id.delete_title);
        deleteTitle.setOnClickListener(view1 -> confirmDelete());
        selectTitle.setOnClickListener(view1 -> toggleSelectAll());
    }

    @Override
    public void refreshUserVisible() {
        // Acts only when a parent fragment exists and is itself user-visible; otherwise the
        // visibility state is left unchanged.
        if(getParentFragment() != null) {
            if (!(((AcgBaseCompatFragment) getParentFragment()).userVisible)) {
                return;
            }
        } else {
            return;
        }
        // Visible means the hint is set, the fragment is not hidden and it is resumed. The
        // visibility callback fires only when this value actually changes.
        boolean visibleChanged = ((getUserVisibleHint() && !isHidden() && isResumed()) != userVisible);
        if(visibleChanged) {
            userVisible = getUserVisibleHint() && !isHidden() && isResumed();
            onUserVisibilityChanged(userVisible);
        }
    }

    /**
     * Follows the same 0, 1, 2 contract as the other history fragment: 0 when there are no items,
     * 1 in edit mode, 2 otherwise.
     */
    public int getDataState() {
        if (multiTypeAdapter == null || multiTypeAdapter.getItemCount() == 0) {
            return 0;
        } else if (editMode) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Returns the page to its empty, non-editing state and tells the listener the list is empty.
     */
    public void resetPage() {
        showEmptyView();
        setEditMode(false);
        selectedItems.clear();
        historyItems.clear();
        if(stateListener != null) {
            stateListener.onStateChanged(true);
        }
    }

    /**
     * Switches the loading view to its empty state, with an action link that opens the hot page,
     * and hides the list.
     */
    public void showEmptyView() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(3);
        loadingView.setEmptyTextHint("没有找到任何漫画_(:з」∠)_");
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        if (loadingView.getTvAction() != null) {
            loadingView.setActionText("戳我逛作品");
            loadingView.getTvAction().setVisibility(View.VISIBLE);
            loadingView.getTvAction().setOnClickListener(view -> ActivityLauncher.launch(getContext(), "hot_page", null));
        }
        recyclerView.setVisibility(View.GONE);
    }

    public void setStateListener(HistoryStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void onSelectionChanged() {
        if (selectedItems == null || presenter == null || multiTypeAdapter == null || editBinder == null) {
            return;
        }
        String selectTitle;
        int deleteTitleColor;
        int headerCount = presenter.countHeaders((List<ReadHistoryItemBean>) multiTypeAdapter.getItems());
        boolean isAllSelected;
        // header items in the selection are not counted as deletable works
        if (presenter.containsHeader(selectedItems)) {
            deleteTitleColor = selectedItems.size() - headerCount == 0 ? R.color.color_331a1a1a : R.color.color_fffc4c4c;
            this.deleteTitle.setText(selectedItems.size() - headerCount == 0 ? "删除" : "删除(" + (selectedItems.size() - headerCount) + ")");
            this.deleteTitle.setTextColor(getResources().getColor(deleteTitleColor));
            isAllSelected = multiTypeAdapter.getItemCount() == selectedItems.size();
            selectTitle = !isAllSelected ? "全选" : "取消全选";
            this.selectTitle.setText(selectTitle);
            // Stores the all-selected result in the binder's flag, which toggleSelectAll reads to
            // decide which way to toggle.
            editBinder.setSelectable(multiTypeAdapter.getItemCount() == selectedItems.size());
            multiTypeAdapter.notifyDataSetChanged();
        } else {
            deleteTitleColor = selectedItems.size() == 0 ? R.color.color_331a1a1a : R.color.color_fffc4c4c;
            this.deleteTitle.setText(selectedItems.size() == 0 ? "删除" : "删除(" + selectedItems.size() + ")");
            this.deleteTitle.setTextColor(getResources().getColor(deleteTitleColor));
            isAllSelected = multiTypeAdapter.getItemCount() - headerCount == selectedItems.size();
            selectTitle = !isAllSelected ? "全选" : "取消全选";
            this.selectTitle.setText(selectTitle);
            editBinder.setSelectable(multiTypeAdapter.getItemCount() - headerCount == selectedItems.size());
            multiTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        // The start time is taken on showing and the end time on hiding. Example: hidden at 1000
        // and shown again at 5000 gives a negative duration, clamped to 0; hidden again at 8000
        // gives 3000.
        isStatTracking = visible;
        String rpage = visible ? "22" : "30";
        if(visible) {
            startTime = System.currentTimeMillis();
        } else {
            endTime = System.currentTimeMillis();
        }
        long duration = endTime - startTime;
        if(duration < 0) {
            duration = 0;
        }

        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setTitle(rpage);
        builder.setRpage("bookshelf_history");
        builder.setBlock("shelf_history_main_block");
        builder.setSSource(getRPageSource());
        builder.setTm(Long.toString(duration));
        builder.sendClick();
    }

    /**
     * The presenter calls this with loaded records. An empty result shows the empty view and
     * leaves the cached list as it was.
     */
    public void loadHistorySuccess(List<ReadHistoryItemBean> result) {
        AcgLog.logNetMessage("history: load success: " + result.size());
        recyclerView.stop();
        if (CollectionUtils.isEmpty(result)) {
            showEmptyView();
        } else {
            // Appends rather than replaces, which is why reloadHistory clears the list before each
            // load.
            historyItems.addAll(result);
            if (multiTypeAdapter != null) {
                multiTypeAdapter.setItems(historyItems);
                multiTypeAdapter.notifyDataSetChanged();
            }
            recyclerView.setVisibility(View.VISIBLE);
            loadingWeakView.setLoading(true);
            hideEmptyView();
        }
        if (stateListener != null) {
            // The listener receives true when the load returned no records.
            stateListener.onStateChanged(CollectionUtils.isEmpty(result));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_read_history, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same key as the registration in onViewCreated, so exactly that listener is
        // removed.
        UserInfoHelper.unregisterUserInfoListener(ReadHistoryFragment.class.getSimpleName());
    }

    @Override
    public void onMessageEvent(EventMessage msg) {
        super.onMessageEvent(msg);
        // Only these two event codes trigger a reload; all other events are left to the base
        // class.
        if (msg.what == 51 || msg.what == 60) {
            reloadHistory();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        reloadHistory();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserInfoHelper.registerUserInfoListener(ReadHistoryFragment.class.getSimpleName(), this);
        initEditBar(view);
        initRecyclerView(view);
        initLoadingView(view);
        // Runs after the adapter exists, so its change notification reaches the list before the
        // presenter loads.
        reloadHistory();
    }

    /**
     * Each call resets the edit bar labels to their initial state. Leaving edit mode also asks the
     * presenter to deselect every item.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if(editLayout != null && selectTitle != null && deleteTitle != null) {
            editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            selectTitle.setText("全选");
            deleteTitle.setText("删除");
            deleteTitle.setTextColor(getResources().getColor(R.color.color_331a1a1a));
        }
        if (multiTypeAdapter != null && editBinder != null) {
            editBinder.setEditMode(editMode);
            // In edit mode the plain item binder also shows its place element, keeping rows of
            // both binders aligned.
            itemBinder.setPlaceVisible(editMode);
            if(!editMode) {
                presenter.setItemsSelected(false, (List<ReadHistoryItemBean>) multiTypeAdapter.getItems());
            }
            multiTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResult(boolean isInitialized, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
        // On login, stored history rows are reassigned to the new user id only if any are found.
        // On logout, the cached list is emptied and the empty view is shown, without calling the
        // presenter.
        if(!oldUserInfo.isLogin && newUserInfo.isLogin) {
            // move histories recorded while logged out to the new user
            List<ReadHistoryBean> tempHistorys = PureComicDataBaseHolder.getInstance().getDatabase().findReadHistory("0");
            if(tempHistorys.size() > 0) {
                PureComicDataBaseHolder.getInstance().getDatabase().updateHistoryUser(newUserInfo.userId, "0");
            }
        } else if(oldUserInfo.isLogin && !newUserInfo.isLogin) {
            historyItems.clear();
            if(multiTypeAdapter != null) {
                multiTypeAdapter.setItems(historyItems);
                multiTypeAdapter.notifyDataSetChanged();
            }
            showEmptyView();
        }
    }

    @Override
    public ReadHistoryPresenter getPresenter() {
        return new ReadHistoryPresenter(getContext());
    }

    @Override
    public void onItemBound(String rseat, String block) {
        if (isStatTracking) {
            Pingback2.PingbackBuilder builder = Pingback2.create().builder();
            builder.setTitle("36");
            builder.setRpage("bookshelf_history");
            builder.setBlock("shelf_history_main_block");
            builder.setRseat(rseat);
            builder.setComicId(block);
            builder.sendClick();
        }
    }

    private void openVideoDetail(ReadHistoryBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("QIPU_ID", bean.getBookId());
        // Falls back to the last chapter id when no chapter id is stored.
        String entityId = bean.getChapterId() != null ? bean.getChapterId() : bean.getLastChapterId();
        bundle.putString("ENTITY_ID", entityId);
        bundle.putInt("VIDEO_TYPE", 0);
        ActivityLauncher.launch(getContext(), "video_detail", bundle);
    }

    @Override
    public void onItemClick(int position, ReadHistoryItemBean item) {
        ReadHistoryBean bean = item.content;
        if(bean == null) {
            return;
        }
        // Any status other than 1 shows a single-button notice and stops, so such items are
        // neither opened nor reported.
        if(presenter != null && bean.getAvailableStatus() != 1) {
            presenter.showSingleButtonDialog(getContext(), "由于版权或政策原因，该作品已下架", "知道了", view -> {

            });
            return;
        }

        // Book ids that resolve to CODE_2 open the reader at the stored chapter, passing the list
        // position as a string; all others open the video detail page.
        if(StatusCodes.resolveCode(bean.getBookId()).equals(StatusCodes.CODE_2)) {
            String currentChapterId = "";
            String currentChapterOrder = "";
            if(bean != null) {
                currentChapterId = bean.getChapterId();
                currentChapterOrder = bean.getChapterOrder();
            }
            ComicRouter.startReader(getContext(), LogConstants.sourceTag, bean.getBookId(),
                    currentChapterId,
                    currentChapterOrder, "bookshelf_history", "shelf_history_main_block",
                    String.valueOf(position), "");
        } else {
            openVideoDetail(bean);
        }
        // Reported after navigation starts, and only while stat tracking is on.
        reportHistoryClick(position, bean.getBookId());
    }

    public void reportHistoryClick(int position, String history_bookid) {
        if (isStatTracking) {
            Pingback2.PingbackBuilder builder = Pingback2.create().builder();
            builder.setRpage("bookshelf_history");
            builder.setTitle("20");
            builder.setBlock("shelf_history_main_block");
            builder.setRseat(position + "");
            builder.setComicId(history_bookid);
            builder.sendClick();
        }
    }

    /**
     * Every caller in this fragment passes true when the history list has become empty, despite
     * the parameter's name.
     */
    public interface HistoryStateListener {
        void onStateChanged(boolean isAllSelected);
    }
}
