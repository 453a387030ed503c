/*
 * Shows a bookshelf collection page. createView inflates the layout and keeps the context.
 * bindView then finds the loading view, login hint bar and pager, and gives the pager adapter one
 * recycler fragment. The presenter pushes loaded data through showCollectionData, which stores the
 * items and sort keys and hands a filtered list to the fragment on the current page. Selecting a
 * page reports a sort tag and refreshes that page. createView must run before bindView, and
 * bindView before any data or page callbacks, because those callbacks read the views and context
 * it sets.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollect;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.beans.collection.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionView
        implements CollectionView2, ViewPager.OnPageChangeListener, View.OnClickListener, CollectionRecyclerFragment.Callback {
    private MultiTouchViewPager viewPager;
    /**
     * Pages indexed by pager position; filled once in initFragments and read back by position when
     * data or empty-state changes arrive.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private CollectionPagerAdapter pagerAdapter;

    /**
     * Latest data from showCollectionData, kept so a page change can re-filter it without
     * reloading.
     */
    private List<ComicCollect> collectionItems = new ArrayList<>();
    private List<String> sortKeys = new ArrayList<>();
    private LoadingView loadingView;
    private View hintBar;
    /**
     * Set in createView and used later to start login when the hint bar button is clicked.
     */
    private Context context;
    private AbsAcgCollectionPresenter presenter;

    CollectionView(AbsAcgCollectionPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Needs pagerAdapter to exist already, so bindView builds the adapter first; the fragment gets
     * this view as its callback.
     */
    private void initFragments() {
        CollectionRecyclerFragment recyclerViewFragment = new CollectionRecyclerFragment();
        recyclerViewFragment.setCallback(this);
        fragments.add(recyclerViewFragment);
        pagerAdapter.setFragments(fragments);
    }

    @Override
    public void showCollectionData(Pair<List<ComicCollect>, List<String>> data) {
        // The pair's first element holds the collected items and its second the sort keys, which
        // reach the fragment unchanged.
        collectionItems = data.first;
        sortKeys = data.second;
        loadingView.hideLoading();
        refreshFragment(viewPager.getCurrentItem());
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        // The login hint bar is hidden while a refresh runs and shown again once it ends.
        if (isRefreshing) {
            hintBar.setVisibility(View.GONE);
        } else {
            hintBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEmptyView() {
        if (fragments != null && viewPager != null && fragments.get(viewPager.getCurrentItem()) != null) {
            ((CollectionRecyclerFragment) fragments.get(viewPager.getCurrentItem())).hideEmptyView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bookshelf_hint_bar_login) {
            login(context);
            presenter.reportExtended("click", "", "", "", "tologin", null, null, "bookshelf_collect");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        String sortType = "";
        // Positions 0 to 3 map to report tags; any other position reports an empty sort type.
        switch (position) {
            case 0:
                sortType = "allsort";
                break;
            case 1:
                sortType = "cmsort";
                break;
            case 2:
                sortType = "anisort";
                break;
            case 3:
                sortType = "novsort";
                break;
        }
        presenter.reportDetail("click", "bookshelf_collect", "200201", sortType, "");
        refreshFragment(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public View createView(Context context, ViewGroup parent) {
        this.context = context;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_collection_bookshelf, parent, false);
        return view;
    }

    @Override
    public void bindView(View root, FragmentManager fragmentManager) {
        loadingView = (LoadingView) root.findViewById(R.id.loadingView_collection_bookshelf);
        ImageView hintBarLogin = (ImageView) root.findViewById(R.id.bookshelf_hint_bar_login);
        hintBar = root.findViewById(R.id.bookshelf_hint_bar);

        viewPager = (MultiTouchViewPager) root.findViewById(R.id.fragmentPager);

        pagerAdapter = new CollectionPagerAdapter(fragmentManager);

        initFragments();

        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);

        hintBarLogin.setOnClickListener(this);

        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
    }

    @Override
    public void reloadCollections() {
        // Only asks the presenter to load; results come back through showCollectionData.
        presenter.loadCollections();
    }

    private void refreshFragment(int index) {
        // The mapper returns true only when an item's type equals "0", and TextUtils.equals gives
        // false for a null type. For items typed "0", "1", "0", the mapper marks the first and
        // third.
        CollectionUtils.Mapper<ComicCollect, Boolean> mapper = new CollectionUtils.Mapper<ComicCollect, Boolean>() {
            @Override
            public Boolean map(ComicCollect input) {
                if ("-1".equals("0") || TextUtils.equals(input.type, "0")) {
                    return true;
                }
                return false;
            }
        };
        // The filtered list and the full sort keys go to the fragment at index, so index must be a
        // valid position in fragments.
        List<ComicCollect> current = CollectionUtils.filter(collectionItems, mapper);
        ((CollectionRecyclerFragment) fragments.get(index)).setData(current, sortKeys);
    }

    private void login(Context context) {
        UserInfoHelper.login(context);
    }
}
