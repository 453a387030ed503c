/*
 * Drives the bookshelf history screen. It shows a four-page view pager in which every page holds a
 * filtered slice of one shared record list, along with a hint bar, an edit bar and a loading view.
 * attachToView must run first: it finds the views, builds the pager adapter and its four
 * HistoryRecyclerFragment pages, and most other methods read the current page through pagerAdapter
 * and viewPager. showRecentBooks stores the full list in items and gives the visible page its
 * filtered share, and switching pages refilters and leaves edit mode. Item clicks are reported
 * through the presenter and then open a comic reader, video player or book reader according to the
 * record type, while long presses, selection changes and the select and delete buttons drive edit
 * mode.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.basewidget.EpisodeTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class HistoryBookshelfView implements HistoryView, View.OnClickListener,
        HistoryAdapter.SelectionListener, ViewPager.OnPageChangeListener {
    private MultiTouchViewPager viewPager;

    private HistoryPagerAdapter pagerAdapter;

    private View editBar;
    private View bookshelfHintBar;
    private TextView selectTitle;
    private TextView deleteTitle;
    private LoadingView loadingView;
    private Context context;
    private AbsAcgHistoryPresenter presenter;

    private HistoryFragment fragment;

    /**
     * The full, unfiltered list from the last showRecentBooks call; filterByType derives every
     * page's data from it.
     */
    private List<CartoonHistoryRecord> items;

    HistoryBookshelfView(AcgBaseCompatMvpEditFragment fragment, AbsAcgHistoryPresenter presenter) {
        this.presenter = presenter;
        // The cast throws ClassCastException if the argument is any other
        // AcgBaseCompatMvpEditFragment subclass; the result is used to call refreshPresenterState
        // after mode and filter changes.
        this.fragment = (HistoryFragment) fragment;
    }

    @Override
    public void onLoadFinished() {
        // The visible page's data state decides the mode: a state of 1 turns edit mode off and any
        // other value turns it on. Nothing happens while no page fragment is available.
        HistoryRecyclerFragment recyclerFragment = pagerAdapter.getRecyclerFragment(viewPager.getCurrentItem());
        if (recyclerFragment == null) return;
        setEditMode2(!(recyclerFragment.getDataState() == 1));
    }

    @Override
    public View createView(Context context, ViewGroup container) {
        this.context = context;
        return LayoutInflater.from(context).inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onItemClick(int position, CartoonHistoryRecord item, boolean fromContinueWatch) {
        // Only records with availableStatus 1 can be opened; others get a toast and no report.
        if(item.availableStatus != 1) {
            ToastUtils2.showToast(context, "该内容已下架");
            return;
        }
        // These are the default report values. Continue-watch clicks override both, and other
        // clicks take the block from the record type, leaving it empty for unknown types; for
        // example, a list click on type "1" reports rseat 200303 with block anicontent.
        String rseat = "200303";
        String rblock = "";

        if(fromContinueWatch) {
            rblock = "contiwatch";
            rseat = "200302";
        } else {
            switch (item.type) {
                case "0" :
                    rblock =  "cmcontent";
                    break;
                case "1" :
                    rblock =  "anicontent";
                    break;
                case "2" :
                    rblock =  "novcontent";
                    break;
                default:
                    break;
            }
        }

        // The click is reported before anything opens. Type "0" goes to the comic reader activity,
        // "1" to the video component, and any other value to the book reader component.
        presenter.reportPage("click", "bookshelf_history", rseat, rblock, item.comicId);

        if (TextUtils.equals("0", item.type)) {
            //打开漫画阅读器
            openComicReader(item);
        } else if (TextUtils.equals("1", item.type)) {
            openVideoPlayer(item,fromContinueWatch);
        } else {
            openBookReader(item);
        }
    }

    @Override
    public void showHistory(List<CartoonHistoryRecord> history) {
        ToastUtils2.showToast(context, "删除成功了！");
    }

    @Override
    public void setEditMode(boolean isEditable) {
        // Unlike setEditMode2, this toggles only the hint bar and looks at neither the login state
        // nor the edit bar.
        if (isEditable) {
            bookshelfHintBar.setVisibility(View.GONE);
        } else {
            bookshelfHintBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getHeaderCount() {
        // Returns the visible page's data state, or -1 when no page fragment is available.
        HistoryRecyclerFragment recyclerFragment = pagerAdapter.getRecyclerFragment(viewPager.getCurrentItem());
        if (recyclerFragment == null) return -1;
        return recyclerFragment.getDataState();
    }

    @Override
    public void onClick(View v) {
        // The select button asks the visible page to clearHistory. The delete button hands that
        // page's getHistoryList to presenter.loadHistory and then leaves edit mode. The login icon
        // starts login and reports the event.
        if (v.getId() == R.id.select) {
            HistoryRecyclerFragment recyclerFragment = pagerAdapter.getRecyclerFragment(viewPager.getCurrentItem());
            if (recyclerFragment == null) return;
            recyclerFragment.clearHistory();
        } else if (v.getId() == R.id.delete) {
            HistoryRecyclerFragment recyclerFragment = pagerAdapter.getRecyclerFragment(viewPager.getCurrentItem());
            if (recyclerFragment == null) return;
            presenter.loadHistory(recyclerFragment.getHistoryList());
            setEditMode2(false);
        } else if (v.getId() == R.id.bookshelf_hint_bar_login) {
            openLogin(context);
            presenter.reportEvent("click", "", "", "", "tologin", null, null, "bookshelf_history");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each tab position has its own block name, which is reported with rseat 200301; the same
        // positions choose the record type in filterByType, and passing true also turns edit mode
        // off.
        String rblock = "";
        switch (position) {
            case 0 :
                rblock = "allsort";
                break;
            case 1 :
                rblock =  "cmsort";
                break;
            case 2 :
                rblock =  "anisort";
                break;
            case 3 :
                rblock =  "novsort";
                break;
            default:
                break;
        }
        presenter.reportPage("click", "bookshelf_history", "200301", rblock, null);
        filterByType(position, true);
    }

    @Override
    public void attachToView(View view, android.support.v4.app.FragmentManager supportFragmentManager) {
        ImageView bookshelfLoginView = (ImageView) view.findViewById(R.id.bookshelf_hint_bar_login);
        bookshelfHintBar = view.findViewById(R.id.bookshelf_hint_bar);
        editBar = view.findViewById(R.id.edit_bar);
        selectTitle = (TextView) view.findViewById(R.id.select_title);
        deleteTitle = (TextView) view.findViewById(R.id.delete_title);
        FrameLayout selectLayout = view.findViewById(R.id.select);
        FrameLayout deleteLayout = view.findViewById(R.id.delete);
        // All three controls route to onClick, which tells them apart by view id.
        selectLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        bookshelfLoginView.setOnClickListener(this);

        viewPager = view.findViewById(R.id.vp_history);
        pagerAdapter = new HistoryPagerAdapter(supportFragmentManager);

        // initFragments fills the adapter before setAdapter, so the pager sees all four pages once
        // it is attached.
        viewPager.addOnPageChangeListener(this);
        initFragments();
        viewPager.setAdapter(pagerAdapter);

        EpisodeTabLayout tabLayout = view.findViewById(R.id.history_tab_layout);
        tabLayout.setUpWithViewPager(viewPager);
        loadingView = view.findViewById(R.id.loadingView_history_bookshelf);
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
    }

    @Override
    public void showRecentBooks(List<CartoonHistoryRecord> books) {
        // Keeps the full list for later tab switches, sends action 3 to the collection component
        // and ignores its result, then fills only the visible page without changing edit mode.
        items = books;
        loadingView.hideLoading();
        Bundle bundle = new Bundle();
        bundle.putInt("action", 3);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgCollectionComponent");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().enqueue(result -> {

        });
        filterByType(viewPager.getCurrentItem(), false);
    }

    private void openBookReader(CartoonHistoryRecord item) {
        Bundle bundle = new Bundle();
        bundle.putString("key_book_list_id", item.comicId);

        // A chapter id that does not parse leaves 0, which still passes the check, so the chapter
        // and page keys are left out only when the parsed id is negative.
        long chapterId = 0;
        try {
            chapterId = Long.parseLong(item.currentChapterId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (chapterId >= 0) {
            bundle.putLong("key_should_open_chapter_id", chapterId);
            bundle.putInt("key_page_index", item.readImageIndex);
        }

        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_READER_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().execute();
    }

    private void initFragments() {
        List<AcgBaseCompatMvpEditFragment> fragments = new ArrayList<>();
        // Creates one page per tab; the loop count has to match the four positions handled by
        // onPageSelected and filterByType. Each page reports its item events back to this object.
        for (int i = 0; i < 4; i++) {
            HistoryRecyclerFragment recyclerFragment = new HistoryRecyclerFragment();
            recyclerFragment.setHistoryListener(this);
            fragments.add(recyclerFragment);
        }

        pagerAdapter.addFragments(fragments);
    }

    public void setEditMode2(boolean isEditable) {
        // Returns early until attachToView has found the views, so calls made before the layout
        // exists do nothing.
        if (bookshelfHintBar == null) {
            return;
        }
        HistoryRecyclerFragment recyclerFragment = pagerAdapter.getRecyclerFragment(viewPager.getCurrentItem());
        if (recyclerFragment == null) return;
        recyclerFragment.setEditable(isEditable);

        // The hint bar shows only outside edit mode for a logged-out user, and the edit bar only
        // inside edit mode; for example, a logged-in user leaving edit mode sees neither bar.
        bookshelfHintBar.setVisibility(!isEditable && !UserInfoHelper.isLogin() ? View.VISIBLE : View.GONE);
        editBar.setVisibility(!isEditable ? View.GONE : View.VISIBLE);

        // The fragment re-reads presenter state after every mode change.
        fragment.refreshPresenterState();
    }

    private void openLogin(Context context) {
        UserInfoHelper.login(context);
    }

    @Override
    public void onItemSelectChanged(int position, CartoonHistoryRecord cartoonHistoryRecord, boolean isSelected) {

    }

    @Override
    public void onItemLongPress(int position, CartoonHistoryRecord item) {
        // A long press on any item enters edit mode on the visible page.
        setEditMode2(true);
    }

    @Override
    public void onSelectionChanged(Set<CartoonHistoryRecord> selectedItems) {
        HistoryRecyclerFragment recyclerFragment = pagerAdapter.getRecyclerFragment(viewPager.getCurrentItem());
        if (recyclerFragment == null) return;

        // The select label switches to its unselect-all text only when every item on the visible
        // page is selected: 5 of 5 shows unselect-all, while 3 of 5 shows select-all. Delete is
        // enabled once at least one item is selected.
        int selectedCount = selectedItems.size();
        if (selectedCount != recyclerFragment.getHistoryItemCount()) {
            selectTitle.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
        } else {
            selectTitle.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
        }
        deleteTitle.setEnabled(selectedCount > 0);
    }

    private void filterByType(int position, boolean setEditMode) {
        final String type;
        // Tab positions 1, 2 and 3 select types "0", "1" and "2". Position 0 and any other
        // position use "-1", which the mapper treats as keep-all; for example, position 2 keeps
        // only records whose type is "1".
        switch (position) {
            case 1:
                type = "0";
                break;
            case 2:
                type = "1";
                break;
            case 3:
                type = "2";
                break;
            case 0:
            default:
                type = "-1";
                break;
        }

        CollectionUtils.Mapper<CartoonHistoryRecord, Boolean> mapper = new CollectionUtils.Mapper<CartoonHistoryRecord, Boolean>() {
            @Override
            public Boolean apply(CartoonHistoryRecord cartoonHistoryRecord) {
                return "-1".equals(type) || TextUtils.equals(cartoonHistoryRecord.type, type);
            }
        };

        // Filtering always starts from the full items list, so switching tabs never narrows a list
        // that was already filtered.
        List<CartoonHistoryRecord> filteredList = CollectionUtils.filter(items, mapper);

        // The result goes to whichever page is current when this runs.
        HistoryRecyclerFragment recyclerFragment = pagerAdapter.getRecyclerFragment(viewPager.getCurrentItem());
        if (recyclerFragment == null) return;

        recyclerFragment.setHistoryData(filteredList);

        if (setEditMode) {
            setEditMode2(false);
        }

        // Runs even when edit mode is left unchanged, so the fragment re-reads presenter state
        // after every refill.
        fragment.refreshPresenterState();
    }

    private void openComicReader(CartoonHistoryRecord item) {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", item.comicId);
        bundle.putString("episodeId", item.currentChapterId);
        // The stored read index is passed as pageOrder so the reader reopens at that position.
        bundle.putInt("pageOrder", item.readImageIndex);
        ActivityLauncher.launch(context, "comic_reader", bundle);
    }

    private void openVideoPlayer(CartoonHistoryRecord item, boolean fromContinueWatch) {
        Bundle bundle = new Bundle();
        String action;
        action = "ACTION_PLAY";
        bundle.putString("ACTION", action);
        bundle.putString("QIPU_ID", item.comicId);
        bundle.putString("ENTITY_ID", item.currentChapterId);
        // For videos the stored read index is sent as the SEEK value, and the continue-watch flag
        // is sent as LANDSCREEN.
        bundle.putInt("SEEK", item.readImageIndex);
        bundle.putBoolean("LANDSCREEN", fromContinueWatch);

        AcgHistoryPullBean.Ext bookExt = null;
        try {
            bookExt = JsonUtils.fromJson( item.ext, AcgHistoryPullBean.Ext.class);
        } catch (Exception e) {
            Log.e("history", "exception occurred in parse ext: " + e.getMessage());
        }
        // VIDEO_TYPE is 1 only when ext parses and its video_vertical flag is true; a parse
        // failure or an absent ext gives 0.
        bundle.putInt("VIDEO_TYPE", (bookExt == null) ? 0 : (bookExt.video_vertical ? 1 : 0) );

        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().execute();
    }
}
