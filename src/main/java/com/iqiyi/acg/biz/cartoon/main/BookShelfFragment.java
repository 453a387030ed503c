/*
 * Hosts the bookshelf screen: a two-page pager with a followed-comics list and a reading-history
 * list, plus a tab strip, a shared edit button, a top banner and a countdown for a new-user
 * free-read offer. onViewCreated finds and wires the views, sets up the status bar, then requests
 * the cloud config that drives the countdown. currentTab is the shared state. Page selection, tab
 * clicks and the two fragments' state callbacks all read or write it, and the edit button is
 * driven by the fragment at that index. Every hide or show resets that page's edit mode, and the
 * banner is reloaded each time the fragment becomes visible to the user.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.biz.cartoon.adapter.BookShelfPageAdapter;
import com.iqiyi.acg.collectioncomponent.StarComicFragment;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.historycomponent.ReadHistoryFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.basewidget.EpisodeTabLayout;
import com.iqiyi.acg.runtime.skin.utils.SkinDrawableUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.commonwidget.tag.DownCountTimeView;
import com.iqiyi.dataloader.config.CloudConfigManager;
import com.iqiyi.dataloader.provider.pagetype.PageTypeManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BookShelfFragment extends AcgBaseCompatFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewGroup rootView;
    private RelativeLayout containerLayout;//状态栏适配后布局最外层view
    private SimpleDraweeView bannerView;
    private TextView editButton;

    private MultiTouchViewPager viewPager;
    private EpisodeTabLayout tabLayout;
    private EpisodeTabLayout.DefaultAdapter tabAdapter;

    private DownCountTimeView countdownView;//新用户免费阅读倒计时

    private BookShelfPageAdapter pageAdapter;
    private StarComicFragment starFragment;
    private ReadHistoryFragment historyFragment;
    /**
     * Handed to the pager adapter in initViews; its order must match starTabIndex and
     * historyTabIndex.
     */
    private List<AcgBaseCompatMvpFragment> fragments = new ArrayList<>();
    /**
     * Fixed page positions matching the order fragments are added in initViews and the tab-click
     * mapping.
     */
    private int starTabIndex = 0;
    private int historyTabIndex = 1;
    private int currentTab = starTabIndex;//默认是追漫

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        rootView = (ViewGroup) LayoutInflater.from(container.getContext())
                .inflate(R.layout.fragment_bookshelf, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // countdownView is assigned in initViews, so this relies on onViewCreated having run.
        super.onDestroyView();
        //取消倒计时
        countdownView.cancelCountDown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On both hide and show, the current page leaves edit mode and its button label is
        // refreshed; visibility is then reported as the opposite of hidden.
        int currentTabIndex = currentTab;
        updateEditButtonForPage(currentTabIndex);

        setUserVisible(!hidden);
    }

    @Override
    protected void onUserVisibilityChanged(boolean uiVisible) {
        super.onUserVisibilityChanged(uiVisible);
        // On each return to visibility, the status bar style is re-applied and the banner reloaded
        // from the current AppState.pageType and gender setting.
        if (uiVisible) {
            ScreenUtils.setStatusBarColor2(getActivity(),
                    SkinDrawableUtils.getDefaultStatusBarStyle(), true, 0);
            showFemaleBanner();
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
        //记录当前tab位置
        currentTab = position;
        // The newly selected page is taken out of edit mode and the shared button relabelled for
        // it.
        updateEditButtonForPage(position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();

        // Only the edit button is handled here; getPrefs applies the current page's list state.
        if (vId == R.id.tv_bookshelf_edit) {
            getPrefs();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupStatusBar();
        loadNewbieCountdown();

    }

    // 根据当前页的状态切换编辑按钮和编辑模式
    private void getPrefs() {
        // A null fragment from the adapter leaves the button untouched.
        AcgBaseCompatMvpFragment fragment = pageAdapter.getFragment(currentTab);
        if (fragment == null) {
            return;
        }
        if (fragment instanceof StarComicFragment) {
            StarComicFragment comicFragment = (StarComicFragment) fragment;
            int dataState = comicFragment.getListState();
            // State 1 shows the button as 编辑 with edit mode off, state 2 shows it as 取消 with edit
            // mode on, and any other state hides it; the history branch applies the same mapping
            // to getDataState.
            if (dataState == 1) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setText("编辑");
                comicFragment.setEditMode(false);

            } else if (dataState == 2) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setText("取消");
                comicFragment.setEditMode(true);
            } else {
                editButton.setVisibility(View.GONE);
            }
        } else if (fragment instanceof ReadHistoryFragment) {
            ReadHistoryFragment readHistoryFragment = (ReadHistoryFragment) fragment;
            int dataState = readHistoryFragment.getDataState();
            if (dataState == 1) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setText("编辑");
                readHistoryFragment.setEditMode(false);

            } else if (dataState == 2) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setText("取消");
                readHistoryFragment.setEditMode(true);
            } else {
                editButton.setVisibility(View.GONE);
            }

        }


    }


    private void loadNewbieCountdown() {
        CloudConfigManager.getInstance().requestCloudConfig(cloudConfigBean -> {
            if (null != cloudConfigBean) {

                // The countdown appears only when the config has a newbie_free_read entry whose
                // expireTime is still in the future; otherwise it stays hidden as initViews left
                // it.
                if (cloudConfigBean.newbie_free_read != null &&
                        cloudConfigBean.newbie_free_read.expireTime > System.currentTimeMillis()) {
                    countdownView.setVisibility(View.VISIBLE);
                    countdownView.setEndTime(cloudConfigBean.newbie_free_read.expireTime);

                }
            }
        }, false);

    }

    //顶部Banner
    private void showFemaleBanner() {
        // Without page config, the banner keeps its current image and click handler.
        if (AppState.pageType == null) {
            return;
        }
        PageTypeBean.SexConfigBean sexConfigBean = null;

        // Picks the female or male config from OperationManager's gender flag.
        if (OperationManager.getInstance().isFemale()) {
            sexConfigBean = AppState.pageType.female;
        } else {
            sexConfigBean = AppState.pageType.male;
        }

        // Only the first type6 entry is used; an empty list or a null first entry leaves the
        // banner unchanged.
        if (sexConfigBean != null && !CollectionUtils.isEmpty((Collection) sexConfigBean.type6)) {
            if (sexConfigBean != null) {
                if (sexConfigBean.type6.get(0) != null) {
                    PageTypeBean.PageInfo pageInfo = sexConfigBean.type6.get(0);
                    // webpUrl is preferred, and image is used only when webpUrl is null or empty.
                    Uri imageUri = Uri.parse(TextUtils.isEmpty(pageInfo.webpUrl) ? pageInfo.image : pageInfo.webpUrl);
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).build();
                    bannerView.setController(controller);
                    // Click routing is delegated to PageTypeManager with the entry's click data;
                    // each reload replaces the listener with one capturing the new pageInfo.
                    bannerView.setOnClickListener(v -> {
                        PageTypeManager.handleClickEvent(getActivity(), pageInfo.click);
                    });
                }
            }
        }

    }

    private void setupStatusBar() {
        // Without immersion, the layout keeps its own padding and the status bar is not touched
        // here.
        if (!ScreenUtils.isImmersionEnabled()) {
            return;
        }
        // Top padding equal to the status bar height keeps content below the bar once the layout
        // is drawn fullscreen.
        containerLayout.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        ScreenUtils.setStatusBarColor2(getActivity(), 1, true, 0);
        // LAYOUT_FULLSCREEN lets the layout extend under the status bar, and LIGHT_STATUS_BAR asks
        // for dark status bar icons.
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initViews(View rootView) {
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.container);

        bannerView = (SimpleDraweeView) rootView.findViewById(R.id.img_bookshelf);
        bannerView.setImageURI("");
        editButton = (TextView) rootView.findViewById(R.id.tv_bookshelf_edit);
        editButton.setOnClickListener(this);

        viewPager = (MultiTouchViewPager) rootView.findViewById(R.id.bookshelf_wrapper_content);

        tabLayout = (EpisodeTabLayout) rootView.findViewById(R.id.tab_bookshelf);

        pageAdapter = new BookShelfPageAdapter(getChildFragmentManager());

        starFragment = new StarComicFragment();
        // Each listener changes the shared button only when its own page is current, so the other
        // page's state change cannot overwrite the visible label.
        starFragment.setStateChangeListener(isEdit -> {
            if (currentTab == starTabIndex)
                editButton.setText(isEdit ? "" : "编辑");
        });

        historyFragment = new ReadHistoryFragment();
        historyFragment.setStateListener(isEdit -> {
            if (currentTab == historyTabIndex)
                editButton.setText(isEdit ? "" : "编辑");
        });
        // The order they are added fixes page positions 0 and 1, which must match starTabIndex and
        // historyTabIndex.
        fragments.add(starFragment);
        fragments.add(historyFragment);

        pageAdapter.setFragments(fragments);

        // With two pages, a limit of 1 keeps both fragments' pages alive while either is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pageAdapter);
        // Registers this fragment so onPageSelected updates currentTab after swipes as well as tab
        // clicks.
        viewPager.addOnPageChangeListener(this);

        tabAdapter = new EpisodeTabLayout.DefaultAdapter(viewPager);

        tabLayout.setUpAdapterWithDefaultAttr(tabAdapter);
        // Tab clicks set currentTab directly; any position other than 0 or 1 leaves it unchanged.
        tabLayout.setOnTabItemClickListener(position -> {
            if (position == 0) {
                currentTab = starTabIndex;
            } else if (position == 1) {
                currentTab = historyTabIndex;
            }
        });

        countdownView = (DownCountTimeView) rootView.findViewById(R.id.bookshelf_down_count);
        // Stays hidden until loadNewbieCountdown finds an unexpired offer.
        countdownView.setVisibility(View.GONE);

    }


    /**
     * Called on page selection and on hide/show. Unlike getPrefs, it always turns edit mode off
     * and never changes the button's visibility. Any non-zero state sets the label to 编辑, and
     * state 0 clears it.
     */
    private void updateEditButtonForPage(int position) {
        /*
        编辑按钮
        */
        BookShelfPageAdapter adapter = pageAdapter;
        // pageAdapter stays null until initViews has run.
        if (adapter == null) return;

        AcgBaseCompatMvpFragment fragment = adapter.getFragment(position);
        if (fragment == null) return;
        if (fragment instanceof StarComicFragment) {
            StarComicFragment comicFragment = (StarComicFragment) fragment;
            comicFragment.setEditMode(false);
            if (comicFragment.getListState() != 0) {
                editButton.setText("编辑");
            } else {
                editButton.setText("");
            }
        } else if (fragment instanceof ReadHistoryFragment) {
            ReadHistoryFragment readHistoryFragment = (ReadHistoryFragment) fragment;
            readHistoryFragment.setEditMode(false);
            if (readHistoryFragment.getDataState() != 0) {
                editButton.setText("编辑");
            } else {
                editButton.setText("");
            }
        }

    }
}
