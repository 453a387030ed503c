/*
 * Hosts a page with a collapsing app bar, a search bar whose hint comes from the hot-search list,
 * a history button, a banner image and a ViewPager whose only page is a fragment obtained from
 * "ChaseComponent" through MarchManager. onViewCreated runs initViews, which wires the views,
 * builds the pager and starts the hot-search and floating-ad requests, then applies the immersive
 * layout. The ad handler arrives asynchronously on the main thread and is kept in listener through
 * setListener. Visibility changes refresh the status bar and banner and pass visibility on to the
 * pager page at currentItem. Event messages either reload the ad or expand and collapse the app
 * bar, using the scrollOffset that the offset listener keeps current.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.componentmodel.search.SearchDefaultBean;
import com.iqiyi.acg.historycomponent.ReadHistoryActivity;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.config.PageKeys;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.skin.utils.SkinDrawableUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.searchcomponent.util.SearchTypeMapper;
import com.iqiyi.dataloader.apis.SearchApis;
import com.iqiyi.dataloader.beans.search.SearchHotData;
import com.iqiyi.dataloader.provider.pagetype.PageTypeManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FollowWrapperFragment extends AcgBaseCompatFragment {
    private CoordinatorLayout coordinator;
    private AppBarLayout appBar;
    private RelativeLayout rlSearch;
    private TextView tvSearchHint;
    private SimpleDraweeView draweeGame;
    private ViewPager viewPager;
    private ImageView historyButton;

    /**
     * Index of the pager page that receives visibility changes; it starts at 0, and a value of -1
     * would skip the forwarding in onUserVisibilityChanged.
     */
    private int currentItem = 0;
    /**
     * The single pager page: after a state restore it is looked up by the tag "fragment_chase",
     * otherwise it is created through MarchManager, and onDetach removes it again.
     */
    private AcgBaseCompatFragment chaseFragment;
    private ViewGroup rootView;
    /**
     * Floating-ad handler stays null until a loadFloatingAd request succeeds, because setListener
     * ignores null.
     */
    ContainerHandler listener;

    /**
     * Returns silently at each missing step: no page type, no config for the current gender, an
     * empty type6 list, or a null first entry.
     */
    private void updateGameBanner() {
        if (AppState.pageType == null) {
            return;
        }
        PageTypeBean.SexConfigBean config = null;
        if (OperationManager.getInstance().isFemale()) {
            config = AppState.pageType.female;
        } else {
            config = AppState.pageType.male;
        }
        if (config == null || CollectionUtils.isEmpty(config.type6)) {
            return;
        }
        // Only the first type6 entry is shown, and its click data is captured for the listener
        // below.
        final PageTypeBean.PageInfo pageInfo = config.type6.get(0);
        if (pageInfo == null) {
            return;
        }
        // Prefers webpUrl and falls back to image when webpUrl is null or empty, since
        // TextUtils.isEmpty treats both the same.
        Uri uri = Uri.parse(TextUtils.isEmpty(pageInfo.webpUrl) ? pageInfo.image : pageInfo.webpUrl);
        // Autoplay makes an animated image start as soon as Fresco has loaded it.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        draweeGame.setController(controller);
        draweeGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTypeManager.handleClickEvent(getActivity(), pageInfo.click);
            }
        });
    }

    private void loadHotSearch() {
        // Passes 10 as a string, plus the female-style flag from SearchTypeMapper.
        SearchApis.getSearchHotList(String.valueOf(10), SearchTypeMapper.getFemaleStyleFlag())
                .subscribe(new BaseObserver<List<SearchHotData.InnerDataBean>>() {
                    @Override
                    public void onNext(List<SearchHotData.InnerDataBean> data) {
                        // Only the first entry's title becomes the hint; a null or empty list
                        // leaves the current hint as it is.
                        if (data != null && data.size() > 0) { //设置搜索默认词
                            tvSearchHint.setText(data.get(0).title);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to BaseObserver's default handling, and the hint keeps its
                        // current text.
                        super.onError(e);
                    }
                });
    }

    /**
     * Does nothing unless immersion is on; otherwise it pads the coordinator by the status bar
     * height, so that the fullscreen layout flag set below doesn't draw content under the status
     * bar.
     */
    private void applyFullScreenLayout() {
        if (!ScreenUtils.isImmersionEnabled()) {
            return;
        }
        int height = ScreenUtils.getStatusBarHeight(getActivity());
        coordinator.setPadding(0, height, 0, 0);
        ScreenUtils.setStatusBarColor2(getActivity(), 1, true, 0);

        if (getActivity() != null) {
            // LAYOUT_FULLSCREEN lets the window draw behind the status bar, and LIGHT_STATUS_BAR
            // switches the status bar icons to the dark style.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void getPrefs() {
        if (!isAdded()) {
            return;
        }
    }

    /**
     * Builds the "ACG_AD" request with the given tab type, runs it on the io scheduler and
     * delivers the result on the main thread. A null handler becomes an error, and the empty
     * onError leaves listener unchanged.
     */
    public void loadFloatingAd(final int tabType) {
        Single.create(new SingleOnSubscribe<ContainerHandler>() {
            @Override
            public void subscribe(SingleEmitter<ContainerHandler> emitter) throws Exception {
                MarchManager.RequestBuilder request = MarchManager.createRequest("ACG_AD", getContext(),
                        "get_floating_ad_data_view");
                request.putInt("tabType", tabType);

                // executeAndGet runs on the io thread because of subscribeOn below, so it doesn't
                // block the UI.
                ContainerHandler handler = (ContainerHandler) request.build().executeAndGet();
                if (handler != null) {
                    emitter.onSuccess(handler);
                } else {
                    emitter.onError(new Exception());
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ContainerHandler>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ContainerHandler containerActions) {
                        // Runs on the main thread, which lets setListener touch rootView.
                        setListener(containerActions);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        super.onUserVisibilityChanged(visible);
        if (visible) {
            // 设置状态栏字体颜色
            ScreenUtils.setStatusBarColor2(getActivity(), SkinDrawableUtils.getDefaultStatusBarStyle(), true, 0);
            updateGameBanner();
        }
        // Forwards both showing and hiding, so the child page follows this fragment's visibility;
        // the adapter's list is the one built in initViews.
        if (currentItem != -1) {
            FollowPageAdapter adapter = (FollowPageAdapter) viewPager.getAdapter();
            AcgBaseCompatFragment fragment = (AcgBaseCompatFragment) adapter.getItem(currentItem);
            fragment.setUserVisible(visible);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The search button and the whole search bar open the same search component with search
        // type 1, the home-tab entrance key and OperationManager's default word.
        if (v.getId() == R.id.btn_search || v.getId() == R.id.rl_search) {
            Bundle bundle = new Bundle();
            bundle.putInt("search_type", 1);
            bundle.putString("entrance_rpage", PageKeys.homeTabKey);
            bundle.putSerializable("default_search_text", new SearchDefaultBean(OperationManager.getInstance().getDefaultSearchWord(), ""));

            MarchManager.RequestBuilder request = MarchManager.createRequest("AcgSearchComponent", getActivity(), "ACTION_SEARCH_COMMON");
            request.putAll(bundle);
            request.build().run();
        } else if (v.getId() == R.id.btn_history) {
            startActivity(new Intent(getContext(), ReadHistoryActivity.class));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the container's context and attachToRoot false, because the framework adds
        // the returned view; rootView is kept for the ad handler calls.
        rootView = (ViewGroup) LayoutInflater.from(container.getContext())
                .inflate(R.layout.fragment_follow_wrapper, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hands rootView to the ad handler's attach after the view is destroyed.
        if (listener != null) {
            listener.attach(rootView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (chaseFragment != null) {
            // The removal is posted to the UI thread. commitAllowingStateLoss is used because the
            // host state may already be saved, and any exception is printed and swallowed.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.remove(chaseFragment);
                        transaction.commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        switch (eventMessage.what) {
            // Re-attaches the current ad handler to rootView, then requests a fresh ad for tab
            // type 1.
            case 54:
                if (listener != null) {
                    listener.attach(rootView);
                }
                loadFloatingAd(1);
                break;
            case 34: {
                // obj must be an Integer scroll delta. For example, dy = 12 with scrollOffset 0
                // calls setExpanded(true, false); dy = -12 with scrollOffset -80 collapses the bar
                // without animation; dy = 0 does nothing.
                int dy = (Integer) eventMessage.obj;
                if (dy > 0 && scrollOffset == 0) {
                    appBar.setExpanded(true, false);
                } else if (dy < 0 && scrollOffset != 0) {
                    appBar.setExpanded(false, false);
                }
            }
            break;
        }
    }

    /**
     * Last vertical offset reported by the AppBarLayout: 0 when the bar is fully expanded and
     * negative as it collapses.
     */
    int scrollOffset;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);

        // Must run after initViews, which assigns the coordinator that this method pads.
        applyFullScreenLayout();
    }

    void initViews(View rootView, Bundle savedInstanceState) {
        coordinator = rootView.findViewById(R.id.container);
        appBar = (AppBarLayout) rootView.findViewById(R.id.follow_app_bar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Logger2.logNetMessage("follow_app_bar : " + verticalOffset);
                scrollOffset = verticalOffset;
            }
        });

        historyButton = rootView.findViewById(R.id.btn_history);
        historyButton.setOnClickListener(this);

        rlSearch = rootView.findViewById(R.id.rl_search);
        rlSearch.setOnClickListener(this);
        tvSearchHint = rootView.findViewById(R.id.tv_search_title);
        draweeGame = rootView.findViewById(R.id.btn_game);
        draweeGame.setImageURI("");
        rootView.findViewById(R.id.btn_search).setOnClickListener(this);

        viewPager = rootView.findViewById(R.id.follow_wrapper_content);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // On restore, an existing child fragment is reused by tag rather than created a second
        // time.
        if (savedInstanceState != null) {
            chaseFragment = (AcgBaseCompatFragment) getChildFragmentManager().findFragmentByTag("fragment_chase");
        }
        if (chaseFragment == null) {
            MarchManager.RequestBuilder request = MarchManager.createRequest("ChaseComponent", getContext(), "fragment");
            request.setContext(getContext());
            // The component result is unwrapped twice and cast, so the component must return an
            // AcgBaseCompatFragment.
            chaseFragment = (AcgBaseCompatFragment) request.build().execute().getResult().getResult();
        }
        List<AcgBaseCompatFragment> fragments = new ArrayList<>();
        fragments.add(chaseFragment);
        // The adapter gets a one-element list, so index 0 is the only valid currentItem.
        FollowPageAdapter adapter = new FollowPageAdapter(getFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);

        getPrefs();
        loadHotSearch();
        loadFloatingAd(1);
    }

    /**
     * Null handlers are dropped so that an earlier handler survives; a valid one is stored and
     * immediately given rootView through canHandle.
     */
    public void setListener(ContainerHandler listener) {
        if (listener == null) {
            return;
        }
        this.listener = listener;
        this.listener.canHandle(rootView);
    }
}
