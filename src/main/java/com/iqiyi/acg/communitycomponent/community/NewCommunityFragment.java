/*
 * Community home screen: a tab strip over a ViewPager whose pages come from community operations
 * loaded by the presenter. onViewCreated finds the views, sizes the status bar, wires the pager
 * and buttons, requests the default search word and the operations, then selects the starting tab.
 * When showCommunityOperations arrives it fills the adapter and picks a tab, with a label set
 * through setLabel taking precedence over the focus flag. Selecting a page records currentPage and
 * broadcasts the index as EventBus event 27. Event 9 can send the pager back to the first tab, and
 * empty or error states let the user retry the load.
 */
package com.iqiyi.acg.communitycomponent.community;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.CommunityPagerAdapter;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterRouter;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.componentmodel.search.SearchDefaultBean;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.reddot.RedDotStatusListener;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.basewidget.EpisodeTabLayout;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.skin.utils.SkinDrawableUtils;
import com.iqiyi.acg.runtime.skin.core.SkinApplier;
import com.iqiyi.acg.runtime.skin.core.SkinBase;
import com.iqiyi.acg.runtime.skin.view.SkinView;
import com.iqiyi.commonwidget.model.CountHolder;
import com.iqiyi.commonwidget.model.PlaceholderItem;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.dataloader.beans.purecomic.comic.CommunityOperationBean;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NewCommunityFragment extends AcgBaseCompatMvpFragment<NewCommunityFragmentPresenter> implements CommunityFragmentView, RedDotStatusListener, ViewPager.OnPageChangeListener, SkinApplier {

    /**
     * An operation id requested through setLabel. It overrides the focus flag when the operations
     * arrive and is cleared in onStop.
     */
    private String selectedId;
    /**
     * Starts at 1, the same default that selectInitialPage uses when no PAGE_INDEX argument is
     * given.
     */
    private int currentPage = 1;
    public ContainerHandler redDotHelper;

    private MultiTouchViewPager viewPager;
    private EpisodeTabLayout tabLayout;
    private View searchButton;
    private View topicButton;
    private SkinView statusBarView;
    private ImageView addPostButton;
    public ViewGroup rootView;
    private LoadingView loadingView;

    private CommunityPagerAdapter pagerAdapter;
    private SearchDefaultBean searchDefault;

    /**
     * Passed to the presenter's openSearch on every search click.
     */
    private String channelType = "community";

    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
    }

    /**
     * Only takes effect when immersion mode is enabled. The layout params are cast to
     * LinearLayout's, so the status bar view must sit inside a LinearLayout.
     */
    private void adjustStatusBarHeight() {
        if (!ScreenUtils.isImmersionEnabled()) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        lp.height = ScreenUtils.getStatusBarHeight(getActivity());
        statusBarView.setLayoutParams(lp);
    }

    /**
     * setCount rejects an index outside the adapter's current count, so PAGE_INDEX only takes
     * effect if that many pages already exist.
     */
    private void selectInitialPage() {
        int position = 1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("PAGE_INDEX", 1);
        }
        setCount(position);
    }

    private void setupViewPager() {
        pagerAdapter = new CommunityPagerAdapter(getChildFragmentManager());
        // Keeps two pages on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setUpAdapterWithDefaultAttr(new EpisodeTabLayout.DefaultAdapter(viewPager));
        // The lambda reads searchDefault when the click happens, so it passes the latest word from
        // showDefaultSearchWord, or null before one has arrived.
        searchButton.setOnClickListener(v -> presenter.openSearch(channelType, searchDefault, false));
        topicButton.setOnClickListener(v -> presenter.openCategoryRank());

        // These results come back later through showDefaultSearchWord and showCommunityOperations.
        presenter.loadDefaultSearchWord();
        presenter.loadCommunityOperations();
    }

    private void scrollToFirstTab() {
        // Needs at least two pages; with fewer the tab is left where it is.
        if (tabLayout == null || pagerAdapter == null || pagerAdapter.getCount() < 2) {
            return;
        }
        tabLayout.setCurrentItem(0, false);
    }

    @Override
    public void setLabel(String selectedId) {
        this.selectedId = selectedId;
    }

    public int getCurrentTabIndex() {
        // Returns 0 before the pager exists, which getViewMap relies on.
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    @Override
    public void showEmptyState() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        // On retry, the loading state is shown again and the operations are reloaded only if the
        // network is up; otherwise a toast appears. The getContext checks cover a fragment that is
        // no longer attached.
        loadingView.setEmptyListener(v -> {
            if(getContext()!=null && NetUtils.isNetworkAvailable(getContext())) {
                loadingView.setLoadType(0);
                presenter.loadCommunityOperations();
            } else if (getContext()!=null){
                ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
            }
        });
    }

    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        super.onUserVisibilityChanged(visible);
        if (visible) {
            ScreenUtils.setStatusBarColor2(getActivity(), SkinDrawableUtils.getDefaultStatusBarStyle(), true, 0);
        }

        // Every child MVP fragment is told to refresh its visibility, whether this fragment became
        // visible or hidden.
        List<Fragment> fragmentList = getChildFragments();
        if (fragmentList == null) {
            return;
        }
        for (Fragment fragment : fragmentList) {
            if(fragment instanceof AcgBaseCompatMvpFragment) {
                ((AcgBaseCompatMvpFragment)fragment).refreshUserVisible();
            }
        }
    }

    @Override
    public void showDefaultSearchWord(SearchDefaultBean bean) {
        searchDefault = bean;
    }

    @Override
    public void showLoadError() {
        loadingView.setLoadType(2);
        loadingView.setErrorListener(v -> {
            if(getContext()!=null && NetUtils.isNetworkAvailable(getContext())) {
                loadingView.setLoadType(0);
                presenter.loadCommunityOperations();
            } else if (getContext()!=null){
                ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
            }
        });
    }

    @Override
    public void apply(SkinBase skin) {
        // Recolors the status bar only while the fragment is visible to the user, so a hidden tab
        // does not change it.
        if(skin != null && userVisible) {
            ScreenUtils.setStatusBarColor2(getActivity(), SkinDrawableUtils.getDefaultStatusBarStyle(), true, 0);
        }
    }

    @Override
    public void onRedDotStatusChanged(String tag, boolean newStatus) {
    }

    /**
     * Returns the index of the first entry whose id matches, or 0 when nothing matches, so an
     * unknown id falls back to the first tab. Example: ids [a, b, c] with "c" give 2, and "x"
     * gives 0.
     */
    public int findPositionById(String id, List<CommunityOperationBean> list) {
        int i;
        for (i = 0; i < list.size(); i++) {
            if (list.get(i) != null && TextUtils.equals(list.get(i).id, id)) {
                return i;
            }
        }
        return 0;
    }

    @TargetApi(21)
    @Override
    public Map<String, View> getViewMap() {
        int index = getCurrentTabIndex();
        // The page is cast to SharedViewProvider, so every page fragment must implement it. An
        // out-of-range index returns an empty map.
        if (pagerAdapter != null && pagerAdapter.getCount() > index && index >= 0) {
            SharedViewProvider fragment = (SharedViewProvider) pagerAdapter.getItem(index);
            return fragment.getSharedViews();
        }
        return new ArrayMap<>();
    }

    @Override
    public void showCommunityOperations(List<CommunityOperationBean> operations) {
        loadingView.hideLoading();
        // Null entries are dropped, so the tabs and the focus index see only real operations.
        operations.removeAll(Collections.singleton(null));

        // the last focused operation wins
        int curIndex = 0;
        for (int i = 0; i < operations.size(); i++) {
            if (operations.get(i).focus) {
                curIndex = i;
            }
        }

        // The adapter and tabs must be updated before setCount runs, since setCount checks the
        // index against the adapter's new count.
        pagerAdapter.setOperations(operations);
        tabLayout.getAdapter().notifyDataSetChanged();

        // A label from setLabel replaces the focus choice. A label that matches nothing resolves
        // to 0.
        if (!TextUtils.isEmpty(selectedId)) {
            curIndex = findPositionById(selectedId, operations);
        }
        setCount(curIndex);
    }

    @Override
    public void setCount(int index) {
        int count = pagerAdapter != null ? pagerAdapter.getCount() : 0;
        // The pre-decrement turns count into the last valid index. With 3 pages, index 2 passes
        // and 3 is rejected; with 0 pages every index is rejected.
        if (tabLayout == null || index < 0 || index > --count) {
            return;
        }
        // Calling onPageSelected directly means a selection made in code also updates currentPage
        // and posts event 27.
        onPageSelected(index);
        tabLayout.setCurrentItem(index, false);
    }

    @Override
    public void onLazyLoad() {
        List<Fragment> fragmentList = getChildFragments();
        // Returns unless the child list has an entry at the pager's current position; then that
        // child's onLazyLoad runs.
        if (viewPager == null || fragmentList == null || fragmentList.size() < viewPager.getCurrentItem() + 1) {
            return;
        }
        Fragment fragment = fragmentList.get(viewPager.getCurrentItem());
        if (fragment != null && fragment instanceof AcgBaseCompatMvpFragment) {
            ((AcgBaseCompatMvpFragment)fragment).onLazyLoad();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered under the same tag in onDestroyView.
        RedDotManager.getInstance().registerListener("FollowFeedFragment", this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.new_community_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(redDotHelper != null){
            redDotHelper.attach(rootView);
        }
        RedDotManager.getInstance().unregisterListener("FollowFeedFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        switch (event.what) {
            case 17:
                PlaceholderItem placeholderItem = (PlaceholderItem) event.obj;
                break;
            case 9:
                PublishItem publishItem = (PublishItem) event.obj;
                // A publish item with a bean and position 0 moves the pager to the first tab, but
                // only when the pager is not already on page 0.
                if (publishItem != null && publishItem.bean != null && publishItem.position == 0 && pagerAdapter != null && currentPage != 0) {
                    scrollToFirstTab();
                }
                break;
            case 54:
                // Re-attaches the floating-ad handler to the root view and requests the ad again.
                if(redDotHelper != null){
                    redDotHelper.attach(rootView);
                }
                presenter.loadFloatingAd(3);
                break;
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
        // currentPage is what event 9 checks against 0.
        currentPage = position;
        EventBus.getDefault().post(new EventMessage(27, new CountHolder(position)));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing selectedId here means a label from setLabel affects only the operations that
        // arrive before the fragment next stops.
        selectedId = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        statusBarView = view.findViewById(R.id.im_status_bar);
        viewPager = view.findViewById(R.id.community_viewpager);
        tabLayout = view.findViewById(R.id.community_tab_layout);
        ImageView redDot = view.findViewById(R.id.red_dot);
        addPostButton = view.findViewById(R.id.img_add_post);
        addPostButton.setOnClickListener(v->{
            PersonalCenterRouter.openLongFeedPublish(getContext());
        });

        searchButton = view.findViewById(R.id.im_search);
        topicButton = view.findViewById(R.id.im_topic);
        loadingView = view.findViewById(R.id.community_loading);

        // setupViewPager must run before selectInitialPage because setCount needs pagerAdapter and
        // tabLayout. initLoadingView sets the loading state that showCommunityOperations later
        // hides.
        adjustStatusBarHeight();
        setupViewPager();
        selectInitialPage();
        initLoadingView();

        // The status bar view is registered as a skin applier together with the fragment, under
        // the same key.
        SkinManager.getInstance().applySkinCallback("NewCommunityFragment", (SkinApplier) statusBarView);
        SkinManager.getInstance().applySkinCallback("NewCommunityFragment", this);

        if(presenter != null){
            presenter.loadFloatingAd(3);
        }
    }

    @Override
    public void showFloatingAd(ContainerHandler handler) {
        if(handler == null){
            return;
        }
        // A null handler is ignored and the previous one kept. A non-null handler is stored, and
        // event 54 and onDestroyView attach it to rootView again.
        redDotHelper = handler;
        redDotHelper.canHandle(rootView);
    }

    @Override
    public NewCommunityFragmentPresenter getPresenter() {
        return new NewCommunityFragmentPresenter(getContext());
    }
}
