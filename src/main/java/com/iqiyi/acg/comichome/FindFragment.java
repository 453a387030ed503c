package com.iqiyi.acg.comichome;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.comichome.channel.HotPageFragment;
import com.iqiyi.acg.comichome.dialog.HomeGuideDialogFragment;
import com.iqiyi.acg.comichome.dialog.HomePopupManager;
import com.iqiyi.acg.comichome.feed.FeedRecommendFragment;
import com.iqiyi.acg.comichome.model.ComicHomePopupBean;
import com.iqiyi.acg.comichome.model.HomeOperationBean;
import com.iqiyi.acg.comichome.operate.OperateFragment;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.event.EventMessage;

import java.util.List;

/**
 * The home (find) tab of the main screen: the action bar (logo, search, gender, tab strip) over a
 * pager of the home's channel pages, one per tab item of the operation layout. The channel pages
 * report their pull and scroll progress here so that the action bar fades with them; the main
 * screen picks the page (setCurrentPage) and asks for the home popup (requestPopup).
 */
public class FindFragment extends AcgBaseCompatMvpFragment<FindPresenter> implements FindView, HomeTabHost {
    private MultiTouchViewPager viewPager;
    private ViewGroup floatContainer;
    private HomeActionBarController actionBarController;
    private HomePopupManager popupManager;
    /** The page asked for before the pager exists (argument "page_index" or setCurrentPage). */
    private int pendingPage;

    @Override
    public FindPresenter getPresenter() {
        return new FindPresenter(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pendingPage = getArguments().getInt("page_index", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (OperationManager.getInstance().getTabCount() == 0) {
            // opened without the splash (restored, or started alone): the tabs are the layout the
            // home component's init loads, which the splash and TriggerActivity ask before this screen
            MarchManager.createRequest("ComicHomeComponent", getContext(), "actionInitOperationData").build().run();
        }
        viewPager = view.findViewById(R.id.find_view_pager);
        floatContainer = view.findViewById(R.id.find_float_container);
        viewPager.setAdapter(new ChannelPagerAdapter(getChildFragmentManager()));
        actionBarController = new HomeActionBarController(getActivity(), this, view, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The newly shown page keeps its own scroll state; the bar takes it over.
                actionBarController.applyCurrentScroll();
            }
        });
        actionBarController.refreshTabs();
        actionBarController.refreshSearchHint();
        setCurrentPage(pendingPage);
        popupManager = new HomePopupManager(getActivity());

        if (presenter != null) {
            presenter.loadPageInfo();
            presenter.loadFloatingAd(OperationManager.getInstance().getTabType(pendingPage));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (actionBarController != null) {
            actionBarController.release();
            actionBarController = null;
        }
        viewPager = null;
    }

    /**
     * Shows the channel page at index (a tab index of OperationManager's tab items); before the
     * view exists it is kept and shown once the pager is made.
     */
    public void setCurrentPage(int index) {
        pendingPage = index;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (index < 0 || index >= count) {
            return;
        }
        viewPager.setCurrentItem(index, false);
        actionBarController.selectTab(index);
    }

    /** Asks for the home popup; the presenter answers through showHomePopup. */
    public void requestPopup() {
        if (presenter != null) {
            presenter.requestHomePopup();
        }
    }

    /**
     * A channel page's pull-to-refresh progress, 1 at rest and falling as the header is pulled:
     * the action bar fades out with it.
     */
    public void setScrollProgress(float progress) {
        if (actionBarController != null) {
            actionBarController.setActionBarAlpha(progress);
        }
    }

    /**
     * The shown channel page's scroll progress (0 at the top, 1 past its threshold): the action
     * bar's background and tab colours follow it.
     */
    public void setScrollOffset(float offset) {
        if (actionBarController != null) {
            actionBarController.onScrolled(offset);
        }
    }

    @Override
    public void onGenderChanged() {
        // The pages, the logo and the popup all depend on the reader's gender.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            actionBarController.refreshTabs();
        }
        if (presenter != null) {
            presenter.loadPageInfo();
        }
    }

    /**
     * The home's operation updates (HomeOperationPresenter): 30 the tab list changed, the pages and
     * tabs are made again; 32 a new default search word, the search bar shows it.
     */
    @Override
    public void onMessageEvent(EventMessage message) {
        if (message.what == 30 && viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            actionBarController.refreshTabs();
        } else if (message.what == 32 && actionBarController != null) {
            actionBarController.refreshSearchHint();
        }
    }

    @Override
    public int getSelectedPosition() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    public void showPageInfo(PageTypeBean.PageInfo info) {
        if (actionBarController != null && info != null) {
            actionBarController.loadLogo(info);
        }
    }

    @Override
    public void showSearchData(ContainerHandler handler) {
        if (floatContainer == null) {
            return;
        }
        floatContainer.removeAllViews();
        if (handler != null && handler.canHandle(floatContainer)) {
            handler.attach(floatContainer);
        }
    }

    @Override
    public void showHomePopup(ComicHomePopupBean data) {
        if (data == null || popupManager == null || getActivity() == null) {
            return;
        }
        popupManager.showHomePopup(data, new HomeGuideDialogFragment.DismissCallback() {
            @Override
            public void dismiss() {
                popupManager.enablePopup();
            }
        });
    }

    /**
     * One channel page per tab item, by the tab's type: operation cards, the feed recommendation,
     * and the card pages for the hot and the plain card tabs.
     */
    private static class ChannelPagerAdapter extends FragmentStatePagerAdapter {
        ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            HomeOperationBean.TabItem item = OperationManager.getInstance().getTabItems().get(position);
            Bundle arguments = new Bundle();
            Fragment page;
            switch (item.type) {
                case OperationManager.OperationTabType.TYPE_OPERATION:
                    page = new OperateFragment();
                    arguments.putString(OperateFragment.CARD_ID_KEY, item.id);
                    break;
                case OperationManager.OperationTabType.TYPE_FEED_RECOMMEND:
                    page = new FeedRecommendFragment();
                    arguments.putString("card_id", item.id);
                    arguments.putInt("card_type", item.type);
                    break;
                default:
                    page = new HotPageFragment();
                    arguments.putString("home_tab_name", item.title);
                    arguments.putString("cardId", item.id);
                    break;
            }
            // Pages count their tabs from 1.
            arguments.putInt("tab_index", position + 1);
            arguments.putString("tab_title", item.title);
            page.setArguments(arguments);
            return page;
        }

        @Override
        public int getCount() {
            List<HomeOperationBean.TabItem> items = OperationManager.getInstance().getTabItems();
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // The tab list may change with the gender: pages are made again.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return OperationManager.getInstance().getTabItems().get(position).title;
        }
    }
}
