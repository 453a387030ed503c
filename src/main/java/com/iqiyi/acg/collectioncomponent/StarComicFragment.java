/*
 * Shows the user's followed comics as a three-column grid and lets them open, select and delete
 * entries. StarComicPresenter loads the data and delivers it back through showData. comicList
 * holds the loaded entries, and the adapter's list gets a title-type item from the presenter.
 * selectedItems is one set shared with BookshelfStarAdapter. Event-bus messages add, remove or
 * reorder single entries, and user-info callbacks react to login and logout. Visibility changes,
 * cover clicks and shown items each send a Pingback2 report to the bookshelf_follow page.
 */
package com.iqiyi.acg.collectioncomponent;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.GridItemDecoration;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.router2.ComicRouter;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.StatusCodes;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.collection.R;
import com.iqiyi.dataloader.beans.purecomic.comic.StarComicWrapperBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * The fragment is the pull-to-refresh listener, the login-state callback and the per-item listener
 * for the star binder, so one instance routes all three kinds of event.
 */
public class StarComicFragment extends AcgBaseCompatMvpFragment<StarComicPresenter> implements PtrAbstractLayout.OnRefreshListener,
        UserInfoCallback,
        BookshelfStarAdapter.OnStarItemListener {

    /**
     * refreshData returns early while this is true.
     */
    private boolean loading = false;
    private CommonPtrRecyclerView ptrRecyclerView;
    private CommonLoadingWeakView loadingWeakView;
    private LoadingView loadingView;

    /**
     * Backs the grid. handleShelfEvent hands this same list to the adapter when it starts from
     * empty, so later edits to it change the adapter's items in that path.
     */
    private List<StarComicWrapperBean> comicList = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;

    private MultiTypeAdapter multiTypeAdapter;
    private BookshelfStarAdapter starBinder;
    private StarComicAddAdapter titleBinder;

    private boolean editMode = false;
    /**
     * This same instance goes to the BookshelfStarAdapter constructor, so the binder and the
     * fragment read and write one set. It is cleared, never reassigned, to keep that link. It can
     * include the title-type item, which is why the count logic checks presenter.containsTitle.
     */
    private HashSet<StarComicWrapperBean> selectedItems = new HashSet<>();
    private View editLayout;
    private TextView selectTitle;
    private TextView deleteTitle;

    private StateChangeListener listener;
    /**
     * Follows the visibility flag from onUserVisibilityChanged and gates the item-shown reports.
     * reportShelfClick turns it off until the fragment becomes visible again.
     */
    private boolean statsEnabled;

    /**
     * Timestamps of the latest show and hide, used to work out how long the page stayed on screen.
     */
    private long startTime;
    private long endTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_star_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered under the simple class name; onDestroy unregisters with the same key, so the
        // two must stay matched.
        UserInfoHelper.registerUserInfoListener(StarComicFragment.class.getSimpleName(), this);

        editLayout = view.findViewById(R.id.edit_layout);
        selectTitle = (TextView) view.findViewById(R.id.select_title);
        deleteTitle = (TextView) view.findViewById(R.id.delete_title);
        deleteTitle.setOnClickListener(v -> confirmDelete());
        selectTitle.setOnClickListener(v -> toggleSelectAll());

        initRecyclerView(view);

        initLoadingView(view);

        // Runs after both init calls because showData and the empty-state methods use
        // ptrRecyclerView, loadingWeakView and loadingView.
        refreshData();
    }



    /**
     * Every label decision reads isSelectAll before it is flipped at the end, so the statement
     * order matters. Going from partial to all, with 5 adapter items (4 comics plus the title),
     * the labels become "取消全选" and "删除(4)". The title is left out of the count, but it is still
     * added to selectedItems.
     */
    private void toggleSelectAll() {
        if (multiTypeAdapter == null || starBinder == null) return;
        if (presenter != null) {
            presenter.selectAll(!starBinder.isSelectAll(), (List) multiTypeAdapter.getItems());
        }
        selectTitle.setText(starBinder.isSelectAll() ? "全选" : "取消全选");
        deleteTitle.setText(starBinder.isSelectAll() ? "删除" : ("删除(" + (multiTypeAdapter.getItemCount() - 1) + ")"));
        deleteTitle.setTextColor(starBinder.isSelectAll()?getResources().getColor(R.color.color_331a1a1a):getResources().getColor(R.color.color_fffc4c4c));
        if (!starBinder.isSelectAll()){
            selectedItems.addAll(new HashSet<>((List) multiTypeAdapter.getItems()));
        }else{
            selectedItems.clear();
        }
        starBinder.setSelectAll(!starBinder.isSelectAll());
        multiTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        UserInfoHelper.unregisterUserInfoListener(StarComicFragment.class.getSimpleName());
    }

    /**
     * Returns quietly when nothing is selected or the presenter or adapter is missing. Otherwise
     * it removes items only from the dialog's confirm button.
     */
    private void confirmDelete() {
        if (CollectionUtils.isEmpty(selectedItems) || presenter == null
                || multiTypeAdapter == null || multiTypeAdapter.getItems() == null) return;

        presenter.showTwoButtonDialog(getContext(), "确认要删除选中的作品吗?", "确认", "取消", v -> {
            // Computed before selectedItems is cleared, because it depends on the current
            // selection size.
            boolean isSelectedAll = isAllSelected();
            presenter.removeSelected(selectedItems, isSelectedAll);
            if (isSelectedAll) {
                multiTypeAdapter.getItems().clear();
            } else {
                multiTypeAdapter.getItems().removeAll(selectedItems);
            }
            selectedItems.clear();
            setEditMode(false);

            if (listener != null) {
                // selectedItems was just cleared, so this reports empty only when the adapter now
                // holds zero items.
                listener.onStateChanged(selectedItems.size() == multiTypeAdapter.getItemCount());
            }
        }, v -> {});
    }

    /**
     * Handles message 59: drops the local list, then asks the presenter to reload the collection,
     * refresh the star comics and upload read history.
     */
    private void resetAndReload() {

        if (presenter != null) {
            comicList.clear();
            presenter.loadCollection();
            presenter.refreshStarComics();
            presenter.uploadReadHistory();
        }
    }

    @Override
    public void refreshUserVisible() {
        // Nothing changes unless the parent fragment is itself visible. The parent must be an
        // AcgBaseCompatFragment for the cast to work.
        if (getParentFragment() == null || !((AcgBaseCompatFragment)getParentFragment()).userVisible) {
            return;
        }
        boolean isVisible = getUserVisibleHint() && !isHidden() && isResumed();
        // Fires onUserVisibilityChanged only on a real transition, so each show or hide sends
        // exactly one pingback.
        if (isVisible != userVisible) {
            userVisible = isVisible;
            onUserVisibilityChanged(userVisible);
        }
    }
    /**
     * 这里是每个fragment 可见回调
     */
    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        // On show, tm is computed from the previous hide time and a fresh start time. That usually
        // comes out negative and is clamped to 0; on first show endTime is 0. On hide, tm is the
        // stay length: shown at 10000 ms and hidden at 13500 ms gives tm 3500.
        statsEnabled = visible;

        String title = visible ? "22" : "30";
        if (visible) {
            startTime = System.currentTimeMillis();
        } else {
            endTime = System.currentTimeMillis();
        }

        long tm = endTime - startTime;
        tm =  tm < 0?0:tm;
        Pingback2.PingbackBuilder pingback2 = Pingback2.create()
                .builder();
        pingback2.setTitle(title);
        pingback2.setRpage("bookshelf_follow");
        pingback2.setBlock("shelf_follow_main_block");
        pingback2.setS2(getRPageSource());
        pingback2.setTm(Long.toString(tm));
        pingback2.sendClick();
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        super.onMessageEvent(message);
        if (presenter == null) return;

        // Dispatches on message.what: 50 changes the shelf, 51 updates read history, 59 reloads
        // everything. Other values are ignored.
        switch (message.what) {
            case 50:
                handleShelfEvent(message);
                break;
            case 51:
                updateReadHistory(message);
                break;
            case 59:
                resetAndReload();
                break;
        }
    }

    /**
     * arg 1 carries a StarComicBean to add and arg 2 a bookId String to remove. Either way, a full
     * adapter refresh is queued and the presenter is told to reload or prune its data.
     */
    private void handleShelfEvent(EventMessage message) {
        if (message.arg == 1) {
            StarComicBean cartoonCollectEntity = (StarComicBean) message.obj;
            StarComicWrapperBean shelfBean = presenter.wrapBean(cartoonCollectEntity);

            // For an empty list, the new entry plus a title item becomes the adapter's list. A
            // bookId already present adds nothing; any other book is inserted at the front.
            if (comicList.size() == 0 || presenter.containsBookId(cartoonCollectEntity.getBookId(), comicList)) {
                if (comicList.size() == 0) {
                    comicList.add(shelfBean);
                    if (presenter != null) {
                        comicList.add(presenter.createTitleBean());
                    }
                    multiTypeAdapter.setItems(comicList);

                    ptrRecyclerView.setVisibility(View.VISIBLE);
                    hideLoading();
                }
            } else {
                comicList.add(0, shelfBean);
                multiTypeAdapter.notifyItemInserted(0);
            }

            notifyAdapterChanged();
            presenter.loadStarComics();
        } else if (message.arg == 2) {
            String bookId = (String) message.obj;

            // Linear search that skips null entries and items without a StarComicBean, such as the
            // title item. Only the first matching position is removed.
            int pos = -1;
            for (int i = 0; i < comicList.size(); i++) {
                if (comicList.get(i) == null || comicList.get(i).getStarComicBean() == null) continue;
                if (bookId.equals(comicList.get(i).getStarComicBean().getBookId())) {
                    pos = i;
                    break;
                }
            }

            if (pos != -1) {
                comicList.remove(pos);
                multiTypeAdapter.notifyItemRemoved(pos);
            }
            notifyAdapterChanged();
            presenter.removeStarComicsForUser();
        }

        // Checks comicList alone, so a leftover title item keeps the empty hint from showing.
        if (comicList.size() == 0) {
            showEmpty(getString(R.string.loadingView_empty));
        }
    }

    /**
     * new Handler() binds to the calling thread's looper. The posted full refresh therefore runs
     * after the current message, following any notifyItemInserted or notifyItemRemoved just
     * issued.
     */
    private void notifyAdapterChanged() {
        Handler handler = new Handler();
        handler.post(() -> {
            if (multiTypeAdapter != null) {
                multiTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Attaches a new read-history record to the matching comic and moves it to the front.
     */
    private void updateReadHistory(EventMessage eventMessage) {
        ReadHistoryBean historyBean = (ReadHistoryBean) eventMessage.obj;
        StarComicWrapperBean shelfBean = null;
        int pos = -1;
        if (historyBean != null) {
            for (int i = 0; i < comicList.size(); i++) {
                if (comicList.get(i).getStarComicBean() == null) continue;
                // The loop does not break, so if a bookId appears twice the last match wins.
                if (comicList.get(i).getStarComicBean().getBookId().equals(historyBean.getBookId())) {
                    shelfBean = comicList.get(i);

                    StarComicBean starComicEntity = shelfBean.getStarComicBean();
                    shelfBean.setReadHistoryBean(historyBean);
                    // Keeps the later of the two times: with a collect time of 100 and an op time
                    // of 250, the recent op time becomes 250.
                    shelfBean.setRecentOptTime(starComicEntity.getCollectTime() > historyBean.getOpTime() ? starComicEntity.getCollectTime() : historyBean.getOpTime());
                    pos = i;
                }
            }
        }

        if (pos != -1 && shelfBean != null) {
            // pos is an index into comicList but is applied to the adapter's list, so the two
            // lists must be in the same order for the right item to move.
            List list = multiTypeAdapter.getItems();
            list.remove(pos);
            list.add(0, shelfBean);

            multiTypeAdapter.setItems(list);
            multiTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the local list before asking for a reload, so showData's addAll starts from zero
     * rather than appending duplicates.
     */
    private void refreshData() {
        if (loading) return;
        comicList.clear();
        if (presenter != null) {
            presenter.loadCollection();
        }
    }

    private void onLoadMoreData() {
    }

    /**
     * Callback target for the presenter's loaded list. It returns without touching views once the
     * fragment is detached.
     */
    public void showData(List<StarComicWrapperBean> comicEntities) {
        if (this.isDetached()) return;
        ptrRecyclerView.stop();

        if (!CollectionUtils.isEmpty(comicEntities)) {
            comicList.addAll(comicEntities);
            if (multiTypeAdapter != null) {
                // The adapter receives the presenter's sorted list with a title item, not
                // comicList itself.
                multiTypeAdapter.setItems(presenter.sortAndAddTitle(comicList));
                multiTypeAdapter.notifyDataSetChanged();
            }

            ptrRecyclerView.setVisibility(View.VISIBLE);

            // Turns the footer loading view back on, undoing the setLoading(false) made when the
            // retry view was tapped.
            loadingWeakView.setLoading(true);
            hideLoading();
        } else {
            showEmptyState();
        }

        if (listener != null) {
            // Reports whether this batch was empty, not whether the whole list is.
            listener.onStateChanged(CollectionUtils.isEmpty(comicEntities));
        }
    }

    @Override
    public void onLoadMore() {
        onLoadMoreData();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Two binders serve the single StarComicWrapperBean class; the class linker picks
     * StarComicAddAdapter for TYPE_TITLE items and BookshelfStarAdapter for all others.
     */
    private void initRecyclerView(View view) {
        ptrRecyclerView = (CommonPtrRecyclerView) view.findViewById(R.id.list_star);
        multiTypeAdapter = new MultiTypeAdapter();
        starBinder = new BookshelfStarAdapter(selectedItems);
        starBinder.setListener(this);

        titleBinder = new StarComicAddAdapter();

        multiTypeAdapter.register(StarComicWrapperBean.class)
                .to(starBinder, titleBinder)
                .withClassLinker((position, item) -> {if (item.getType().equals(StarComicWrapperBean.TYPE_TITLE)) {
                    return StarComicAddAdapter.class;
                }
                return BookshelfStarAdapter.class;
        });

        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        ptrRecyclerView.setLayoutManager(gridLayoutManager);
        ptrRecyclerView.addItemDecoration(new GridItemDecoration(ScreenUtils2.dp2px(8.0F), true));
        ptrRecyclerView.setAdapter(multiTypeAdapter);

        loadingWeakView = new CommonLoadingWeakView(getContext());
        ptrRecyclerView.setLoadView(loadingWeakView);

        CommonHeadView commonHeadView = new CommonHeadView(getContext());
        commonHeadView.setLoadingVisible(true);
        ptrRecyclerView.setRefreshView(commonHeadView);

        // Pull-to-refresh, pull-to-load and auto-load are all off. Reloads come only from the
        // loading view tap, shelf events or login changes.
        ptrRecyclerView.setPullRefreshEnable(false);
        ptrRecyclerView.setPullLoadEnable(false);
        ptrRecyclerView.setEnableAutoLoad(false);
        ptrRecyclerView.setOnRefreshListener(this);
        ptrRecyclerView.setEnableScrollAfterDisabled(true);
        ptrRecyclerView.getContentView().setVerticalScrollBarEnabled(false);
    }

    /**
     * Any switch into or out of edit mode resets the labels, clears selectAll and clears the
     * shared selection. Leaving edit mode also asks the presenter to unselect every adapter item.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        if (editLayout != null && selectTitle != null && deleteTitle != null) {
            editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            selectTitle.setText("全选");
            deleteTitle.setText("删除");
            deleteTitle.setTextColor(getResources().getColor(R.color.color_331a1a1a));
        }
        if (multiTypeAdapter != null && starBinder != null) {
            starBinder.setEditMode(editMode);
            starBinder.setSelectAll(false);
            // The title item's add control is hidden while editing.
            titleBinder.setHideAdd(editMode);
            selectedItems.clear();
            if (!editMode) {
                presenter.selectAll(false, (List) multiTypeAdapter.getItems());
            }
            multiTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     *  1等于编辑页面
     *  2 显示正常收藏页面列表
     *  0 显示没有数据
     */
    public int getListState() {
        // An empty adapter reports 0 even while editMode is true, so emptiness outranks edit mode.
        if (multiTypeAdapter == null || multiTypeAdapter.getItemCount() == 0) {
            return 0;
        } else if (editMode) {
            return 1;
        }
        return 2;
    }

    /**
     * Used to wipe the page externally: shows the empty view, exits edit mode, clears the
     * selection and list, and reports empty to the listener.
     */
    public void clearAll() {
        showEmptyState();
        setEditMode(false);
        selectedItems.clear();
        comicList.clear();
        if (listener != null) {
            listener.onStateChanged(true);
        }
    }

    /**
     * Show empty state
     */
    public void showEmptyState() {
        // Both empty-state methods use load type 3. Only this one adds the action button, and only
        // when LoadingView provides its action TextView.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(3);
        loadingView.setEmptyTextHint("没有找到任何漫画_(:з」∠)_");
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);

        if (loadingView.getTvAction() != null) {
            loadingView.setActionText("戳我逛作品");
            loadingView.getTvAction().setVisibility(View.VISIBLE);
            // The button opens the "hot_page" route through ActivityLauncher.
            loadingView.getTvAction().setOnClickListener(v -> ActivityLauncher.launch(getContext(), "hot_page", null));
        }
        ptrRecyclerView.setVisibility(View.GONE);
    }

    /**
     * A variant with a caller-supplied hint and no action button; handleShelfEvent uses it after
     * the last entry is removed.
     */
    public void showEmpty(String emptyHint) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(3);
        loadingView.setEmptyTextHint(emptyHint);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        ptrRecyclerView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * init loadingView
     */
    private void initLoadingView(View view) {
        // The same view is the retry target. It switches to load type 0 only when a network is
        // available, but always disables the footer loader and calls refreshData.
        loadingView = (LoadingView) view.findViewById(R.id.list_loading);
        loadingView.setOnClickListener(v -> {
            if (NetUtils.isNetworkAvailable(v.getContext())) {
                loadingView.setLoadType(0);
            }
            loadingWeakView.setLoading(false);
            refreshData();

        });
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectionChanged() {
        if (selectedItems == null || presenter == null || starBinder == null || multiTypeAdapter == null)
            return;
        if (presenter.containsTitle(selectedItems)) {
            deleteTitle.setText(selectedItems.size() - 1 == 0 ? "删除" : ("删除(" + (selectedItems.size() - 1) + ")"));
            deleteTitle.setTextColor(selectedItems.size() - 1 == 0 ? getResources().getColor(R.color.color_331a1a1a) : getResources().getColor(R.color.color_fffc4c4c));
            selectTitle.setText(multiTypeAdapter.getItemCount() == selectedItems.size() ? "取消全选" : "全选");
            starBinder.setSelectAll(multiTypeAdapter != null && multiTypeAdapter.getItemCount() == selectedItems.size());
        } else {
            deleteTitle.setText(selectedItems.size() == 0 ? "删除" : ("删除(" + selectedItems.size() + ")"));
            deleteTitle.setTextColor(selectedItems.size() == 0 ? getResources().getColor(R.color.color_331a1a1a) : getResources().getColor(R.color.color_fffc4c4c));
            selectTitle.setText(multiTypeAdapter.getItemCount() - 1 == selectedItems.size() ? "取消全选" : "全选");
            starBinder.setSelectAll(multiTypeAdapter != null && multiTypeAdapter.getItemCount() - 1 == selectedItems.size());

        }
        multiTypeAdapter.notifyDataSetChanged();
    }

    // every item is selected, either including the title item or all but it
    private boolean isAllSelected() {
        // && binds tighter than ||, so the second clause means exactly one fewer than the item
        // count with the title absent.
        return selectedItems.size() == multiTypeAdapter.getItemCount() ||
                selectedItems.size() == multiTypeAdapter.getItemCount() - 1 && !presenter.containsTitle(selectedItems);
    }

    public interface StateChangeListener {
        /**
         * isEmpty is true when the page has nothing to show.
         */
        void onStateChanged(boolean isEmpty);
    }

    @Override
    public StarComicPresenter getPresenter() {
        // Builds a new StarComicPresenter bound to the current context on each call.
        return new StarComicPresenter(getContext());
    }

    /**
     * Sends a click pingback titled "20". stype is "2" for an inner book and "3" for anything
     * else. It also switches statsEnabled off, so item-shown reports stop until the next
     * visibility change.
     */
    private void reportShelfClick(String index,StarComicBean starComicEntity) {
        if (starComicEntity == null) return;

        statsEnabled = false;
        Pingback2.PingbackBuilder pingback2 = Pingback2.create()
                .builder();
        pingback2.setRpage("bookshelf_follow");
        pingback2.setTitle("20");
        pingback2.setBlock("shelf_follow_main_block");
        pingback2.setRseat(index);
        pingback2.setReferrer(starComicEntity.getBookId());
        pingback2.setStype(starComicEntity.getIsInnerBook() == 1?"2":"3");
        pingback2.setAction("");

        pingback2.sendClick();
    }

    /**
     * Sends a pingback titled "36" for a shown item, only while statsEnabled is on. Inner books
     * are deduplicated through reportedBookIds, so each is reported once per fragment instance;
     * other books report every time they are shown.
     */
    public void reportShelfFollow(String index,StarComicBean starComicEntity) {
        if (starComicEntity == null || !statsEnabled) return;

        if (starComicEntity.getIsInnerBook() == 1) {
            if (reportedBookIds.contains(starComicEntity.getBookId())) {
                return;
            }
            reportedBookIds.add(starComicEntity.getBookId());
        }
        Pingback2.create().builder()
                .setRpage("bookshelf_follow")
                .setTitle("36")
                .setBlock("shelf_follow_main_block")
                .setStype(starComicEntity.getIsInnerBook() == 1?"2":"3")
                .setRseat(index)
                .setReferrer(starComicEntity.getBookId())
                .sendClick();

    }

    /**
     * BookIds of inner books already reported by reportShelfFollow; it is never cleared in this
     * class.
     */
    HashSet<String> reportedBookIds = new HashSet<String>();


    @Override
    public void onResult(boolean success, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
        // On a logged-out to logged-in change, history rows stored under user "0" are reassigned
        // to the new user id. On logout, the list is emptied and the empty state shown.
        if (!oldUserInfo.isLogin && newUserInfo.isLogin) {
            final List<ReadHistoryBean> limitReadHis = PureComicDataBaseHolder.getInstance().getDatabase().findReadHistory("0");
            if (limitReadHis.size() > 0) {
                PureComicDataBaseHolder.getInstance().getDatabase().updateHistoryUser(newUserInfo.userId, "0");
            }
        } else if (oldUserInfo.isLogin && !newUserInfo.isLogin) {
            comicList.clear();
            multiTypeAdapter.setItems(comicList);
            notifyAdapterChanged();
            showEmptyState();
        }
    }

    @Override
    public void onItemShown(String index, StarComicBean bean) {
        // reportShelfFollow checks statsEnabled again, so this check only skips the call.
        if (statsEnabled) {
            reportShelfFollow(index, bean);
        }
    }

    @Override
    public void onCoverClick(int index, StarComicWrapperBean bean) {
        if (bean == null) {
            return;
        }
        StarComicBean starComicEntity = bean.getStarComicBean();
        ReadHistoryBean readHistoryBean = bean.getReadHistoryBean();
        reportShelfClick(index + "", starComicEntity);

        if (editMode) {
            return;
        }

        if (starComicEntity != null && presenter != null && starComicEntity.getAvailableStatus() != 1) {
            presenter.showOneButtonDialog(getContext(), "由于版权或政策原因，该作品已下架", "知道了", v -> {

            });
            return;
        }

        // Opening an inner book clears its flag both in memory and in the database. The database
        // result is logged, then the grid is redrawn.
        if (starComicEntity != null && starComicEntity.getIsInnerBook() == 1) {
            starComicEntity.setIsInnerBook(0);
            AcgLog.logNetMessage("insertValue: "+PureComicDataBaseHolder.getInstance().getDatabase().updateStarInnerBook(starComicEntity.getBookId(),0));
            multiTypeAdapter.notifyItemChanged(index);
            multiTypeAdapter.notifyDataSetChanged();

        }

        // Books whose id resolves to StatusCodes.CODE_2 open the reader at the chapter from read
        // history, or with empty ids when there is none. All others open the video_detail route
        // with the history chapter or else the book's last chapter id.
        if ((StatusCodes.resolveCode(starComicEntity.getBookId())).equals(StatusCodes.CODE_2)) {
            String chapterId = readHistoryBean != null ? readHistoryBean.getChapterId() : "";
            String recentOrder = readHistoryBean != null ? readHistoryBean.getChapterOrder() : "";
            ComicRouter.startReader(getContext(), LogConstants.sourceTag, starComicEntity.getBookId(), chapterId, recentOrder, "bookshelf_follow", "shelf_follow_main_block", index + "", "");
        }else{
            Bundle b = new Bundle();
            b.putString("QIPU_ID",starComicEntity.getBookId());
            b.putString("extra_reader_star_from", LogConstants.sourceTag);
            b.putString("ENTITY_ID",readHistoryBean != null?readHistoryBean.getChapterId():starComicEntity.getLastChapterId());
            b.putInt("VIDEO_TYPE",0);
            ActivityLauncher.launch(getContext(), "video_detail", b);
        }
    }
}
