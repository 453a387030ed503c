/*
 * Drives the home screen's top bar: the logo, search hint, rank and category shortcuts, gender
 * toggle and the channel tab strip bound to the ViewPager. A fade fraction for each tab is kept in
 * tabAlphas, which refreshTabs rebuilds from OperationManager's tab items. The host reports page
 * scroll through onScrolled, which stores the fraction for the selected tab and repaints the bar
 * background, tab style and status bar from it. The HomeTabHost callback supplies the selected
 * position and is told when the gender changes. Views are bound once in the constructor, and
 * release must be the last call because it drops the activity and callback.
 */
package com.iqiyi.acg.comichome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.comichome.classify.ClassifyListActivity;
import com.iqiyi.acg.comichome.model.HomeOperationBean;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.comichome.widgets.SkinHomeEpisodeTabLayout;
import com.iqiyi.acg.componentmodel.search.SearchDefaultBean;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.util.PinyinConverter;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.basewidget.EpisodeTabLayout;
import com.iqiyi.acg.runtime.config.PageKeys;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.skin.utils.SkinDrawableUtils;
import com.iqiyi.dataloader.provider.pagetype.PageTypeManager;
import com.velreren.baselib.utils.bitmap.FloatUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeActionBarController implements View.OnClickListener {
    private static final String TAG = HomeActionBarController.class.getSimpleName();

    private Activity activity;
    private HomeTabHost callback;

    private ViewGroup actionBarLayout;
    private SimpleDraweeView logoView;
    private TextView searchView;
    private TextView rankView;
    private TextView categoryView;
    private SkinHomeEpisodeTabLayout tabLayout;
    private ImageView genderIcon;

    /**
     * 所有Tab的渐变状态
     */
    private List<Float> tabAlphas = new ArrayList<>();

    private MultiTouchViewPager viewPager;

    public HomeActionBarController(Activity activity, HomeTabHost callback,
                                   View view, MultiTouchViewPager viewPager) {
        this.activity = activity;
        this.callback = callback;
        // Assigned before bindViews because the tab adapter created there is built from this
        // ViewPager.
        this.viewPager = viewPager;

        bindViews(view);
        setupStatusBarLayout();
    }

    /**
     * Only in immersive mode: the bar grows by the status-bar height on top of the double
     * action-bar height, and its top is padded by the same amount so the content starts below the
     * status bar. The cast requires the bar's parent to be a FrameLayout.
     */
    private void setupStatusBarLayout() {
        if (!ScreenUtils.isImmersionEnabled()) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) actionBarLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (ScreenUtils.getStatusBarHeight(activity)
                + activity.getResources().getDimension(R.dimen.common_action_bar_double_height));
        actionBarLayout.setLayoutParams(layoutParams);
        actionBarLayout.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0);

        ScreenUtils.setStatusBarColor2(activity, 1,
                true, 0);
    }

    /**
     * Rebuilds the list with one entry per tab item, in the same order; for tab types 3, 4 and 11
     * the list becomes [1, 0, 0].
     */
    private void updateTabAlphas() {
        List<HomeOperationBean.TabItem> tabItems =
                OperationManager.getInstance().getTabItems();
        tabAlphas.clear();
        for (int index = 0; index < tabItems.size(); index++) {
            HomeOperationBean.TabItem item = tabItems.get(index);

            // 类型为4和11的Tab默认透明，其余不透明
            if (item.type == 4 ||
                    item.type == 11) {
                tabAlphas.add(0f);
            } else {
                tabAlphas.add(1f);
            }
        }
    }

    /**
     * Only the gender icon depends on the flag; the search, rank and category icons are reset to
     * fixed drawables on every call.
     */
    private void refreshGenderIcons() {
        boolean isFemale = OperationManager.getInstance().isFemale();

        if (isFemale) {
            genderIcon.setImageResource(R.drawable.home_female_icon_default_selector);
        } else {
            genderIcon.setImageResource(R.drawable.home_male_icon_default_selector);
        }

        Drawable drawable = searchView.getResources().getDrawable(R.drawable.ic_find_search_boy);
        searchView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        rankView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_find_rank_boy_selector, 0, 0, 0);
        categoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_find_catalog_boy_selector, 0, 0, 0);
    }

    /**
     * Unregisters skin views under this class's tag and drops the activity and callback; click
     * handling and onScrolled use them, so no other method should be called after this.
     */
    void release() {
        SkinManager.getInstance().unregisterView(TAG);

        activity = null;
        callback = null;
    }

    void refreshSearchHint() {
        searchView.setText(OperationManager.getInstance().getDefaultSearchWord());
    }

    /**
     * Order matters: the fractions are rebuilt before the strip redraws and before
     * applyCurrentScroll reads the entry for the selected tab.
     */
    void refreshTabs() {
        updateTabAlphas();
        tabLayout.getAdapter().notifyDataSetChanged();

        applyCurrentScroll();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            // Opens the common search through the search component and passes along the current
            // default word and the entrance page name.
            Bundle bundle = new Bundle();
            bundle.putInt("search_type", 1);
            bundle.putString("entrance_rpage", PageKeys.pendingRpage);
            bundle.putSerializable("default_search_text", new SearchDefaultBean(
                    OperationManager.getInstance().getDefaultSearchWord(), ""));
            MarchManager.RequestBuilder builder = MarchManager.createRequest(
                    "AcgSearchComponent", activity,
                    "ACTION_SEARCH_COMMON");
            builder.putAll(bundle);
            builder.build().execute();
        } else if (v.getId() == R.id.im_gender) {
            // gender toggle event
            OperationManager.getInstance().toggleGender();

            // The icons are refreshed after the toggle so they show the new gender, and only then
            // is the host notified.
            refreshGenderIcons();
            callback.onGenderChanged();
        } else if (v.getId() == R.id.tv_rank) {
            Bundle bundle = new Bundle();
            ActivityLauncher.launch(activity, "merge_rank", bundle);
        } else if (v.getId() == R.id.tv_category) {
            Intent intent = new Intent(activity, ClassifyListActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Sets the bar background alpha to 255 * fraction, truncated. At 0.4 the alpha is 102, which
     * is under the 0.5 threshold, so tab dark mode, the bar's selected state and the dark status
     * bar are all on; at 0.5 the alpha is 127 and all three are off. mutate() keeps the alpha
     * change from reaching other views that share this background drawable.
     */
    private void applyScrollFraction(float fraction) {
        actionBarLayout.getBackground().mutate().setAlpha((int) (255 * fraction));

        setTabsDarkMode(fraction < 0.5f);
        actionBarLayout.setSelected(fraction < 0.5f);
        setStatusBarDark(fraction < 0.5f);
    }

    /**
     * Binds each view and listener once. refreshGenderIcons needs searchView, rankView and
     * categoryView already bound, so it runs after them.
     */
    private void bindViews(View view) {
        actionBarLayout = view.findViewById(R.id.rl_actionbar);
        logoView = view.findViewById(R.id.im_logo);
        logoView.setImageURI("");
        searchView = view.findViewById(R.id.tv_search);
        tabLayout = view.findViewById(R.id.home_tab);
        genderIcon = view.findViewById(R.id.im_gender);
        view.findViewById(R.id.actionbar_second_line);

        searchView.setOnClickListener(this);

        rankView = view.findViewById(R.id.tv_rank);
        rankView.setOnClickListener(this);
        categoryView = view.findViewById(R.id.tv_category);
        categoryView.setOnClickListener(this);

        EpisodeTabLayout.DefaultAdapter adapter = new EpisodeTabLayout.DefaultAdapter(viewPager);
        adapter.setKeepEdgePadding(false);
        tabLayout.setUpAdapterWithDefaultAttr(adapter);
        genderIcon.setOnClickListener(this);

        refreshGenderIcons();

        tabLayout.addOnScrollListener(new TabScrollListener());
    }

    /**
     * When the strip stops scrolling, reports one exposure for each tab index from the first to
     * the last visible position. Nothing is reported for a non-linear layout manager or an empty
     * tab list.
     */
    private class TabScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // tab滚动结束，更新可见区域的埋点信息
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager manager =
                        (LinearLayoutManager) layoutManager;
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();

                List<HomeOperationBean.TabItem> tabItems = OperationManager.getInstance().getTabItems();
                if (tabItems == null || tabItems.isEmpty()) {
                    return;
                }

                for (int index = firstVisibleItemPosition; index <= lastVisibleItemPosition; index++) {
                    reportTabExposure(tabItems, index);
                }
            }
        }
    }

    void onScrolled(float offset) {
        // Skips the work when the offset equals the value stored for the selected tab; otherwise
        // it stores the offset and repaints. The lookup needs tabAlphas to have an entry at the
        // selected position, so refreshTabs must have filled the list first.
        if (FloatUtils.floatsEqual(tabAlphas.get(callback.getSelectedPosition()), offset)) {
            return;
        }

        setTabAlpha(offset, callback.getSelectedPosition());
        applyScrollFraction(offset);
    }

    private void setTabsDarkMode(boolean isDark) {
        tabLayout.setTabSelected(isDark);
    }

    /**
     * 上报Tab曝光埋点信息
     */
    private void reportTabExposure(List<HomeOperationBean.TabItem>
                                           tabItems, int position) {
        // Null items are skipped; the seat sent is the tab index, and the title is converted to
        // pinyin.
        HomeOperationBean.TabItem tabItem = tabItems.get(position);
        if (tabItem == null) {
            return;
        }

        String title = tabItem.title;
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setTitle("36");
        builder.setRpage("bottom_tab");
        builder.setBlock("BT:discoverTab");
        builder.setRseat(position + "");
        builder.setSjpid(PinyinConverter.toPinyin(title));
        builder.sendClick();
    }

    /**
     * Uses the animated webp URL when it is set, else the plain image URL, and makes a tap on the
     * logo run the page's configured click action.
     */
    void loadLogo(final PageTypeBean.PageInfo info) {
        Uri uri = TextUtils.isEmpty(info.webpUrl) ?
                Uri.parse(info.image) : Uri.parse(info.webpUrl);

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        logoView.setController(controller);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTypeManager.handleClickEvent(activity, info.click);
            }
        });
    }

    void selectTab(int position) {
        tabLayout.setCurrentItem(position, false);
    }

    void setTabAlpha(float alpha, int position) {
        // A position past the end of the list is ignored, so a tab added after the last
        // refreshTabs stores no fraction.
        if (position >= tabAlphas.size()) {
            return;
        }

        tabAlphas.set(position, alpha);
    }

    void setActionBarAlpha(float alpha) {
        // Skips setAlpha when the value already matches, which avoids redundant view updates.
        if (actionBarLayout.getAlpha() == alpha) {
            return;
        }

        actionBarLayout.setAlpha(alpha);
    }

    void applyCurrentScroll() {
        // Repaints from the stored fraction of the selected tab, as refreshTabs does after
        // rebuilding the list.
        applyScrollFraction(tabAlphas.get(callback.getSelectedPosition()));
    }

    private void setStatusBarDark(boolean isDark) {
        // Dark uses style 0; otherwise the skin's default status-bar style is applied.
        int skinStatusBarStyle = isDark ? 0 : SkinDrawableUtils.getDefaultStatusBarStyle();
        ScreenUtils.setStatusBarColor2(activity, skinStatusBarStyle, true, 0);
    }
}
