/*
 * Shows one tab of the discover page, built on the base card list with a loading footer and
 * automatic load-more. getPresenter reads the tab name, card id and tab index from the arguments,
 * and derives the pinyin name used in pingbacks from the tab name. The pull header's progress and
 * the accumulated scroll distance are sent to a parent FindFragment as progress values. Visibility
 * changes also require PageStateHolder.visibilityMode to be 2, and each one sends a pingback with
 * the time the tab was visible.
 */
package com.iqiyi.acg.comichome.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.baidu.android.common.util.HanziToPinyin;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.comichome.FindFragment;
import com.iqiyi.acg.comichome.channel.presenter.CardPagePresenter;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.runtime.config.PageKeys;
import com.iqiyi.acg.runtime.util.PinyinConverter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;

import java.util.HashMap;
import java.util.Map;

public class HotPageFragment extends BaseHomePageFragment<CardPagePresenter> {

    /**
     * Set in getPresenter; until then pinyinTabName is null and tabIndex is 0.
     */
    private String tabName; //tab title
    private String pinyinTabName; // tab title 拼音
    private int refreshThreshold = 0;
    private CommonLoadingWeakView footerView;
    /**
     * Sum of every dy since setup or the last onLazyLoad. It can go negative and is turned into
     * 0..1 by getScrollProgress.
     */
    private float scrollOffset;//累计滚动距离
    private int tabIndex = 0; // tab 序列
    private long visibleStartMillis = 0;
    private long visibleDurationMillis = 0;

    @Override
    public String getBlock2(String block) {
        // The block label uses the zero-based tab index: tabIndex 3 with block "x" gives "DT2:x".
        return "DT" + (tabIndex - 1) +":" + block;
    }

    @Override
    public void refreshUserVisible() {
        if (getParentFragment() != null && getParentFragment() instanceof AcgBaseCompatFragment) {
            // Same test as the base class, plus the shared mode check.
            boolean visible = (PageStateHolder.visibilityMode == 2)
                    && getUserVisibleHint() && !isHidden() && isResumed() && ((AcgBaseCompatFragment) getParentFragment()).userVisible;
            if (visible != userVisible) {
                userVisible = visible;
                onUserVisibilityChanged(userVisible);
            }
        }
    }

    @Override
    public String getCardName() {
        return pinyinTabName;
    }

    @Override
    void loadInitialData() {
        // Runs from onViewCreated, so the presenter is assumed to exist already.
        presenter.loadFirstPage(getActivity());
    }

    @Override
    void setupRecyclerView() {
        super.setupRecyclerView();
        scrollOffset = 0;
        // This footer is also used by appendPage and showFirstPage.
        footerView = new CommonLoadingWeakView(getActivity());
        recyclerView.setLoadView(footerView);
        recyclerView.setEnableAutoLoad(true);
        headView.setOnRefreshProgressChangeListener(new CommonHeadView.OnRefreshProgressListener() {
            @Override
            public void onRefreshReset() {
                // Each reset puts the parent's progress back to 1.
                if (getParentFragment() != null && getParentFragment() instanceof FindFragment) {
                    ((FindFragment) getParentFragment()).setScrollProgress(1f);
                }
            }

            @Override
            public void onProgressChanged(float progress) {
                if (getParentFragment() != null && getParentFragment() instanceof FindFragment) {
                    ((FindFragment) getParentFragment()).setScrollProgress(1f - progress);
                }
            }
        });

        headView.setLoadingVisible(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (getParentFragment() != null && getParentFragment() instanceof FindFragment) {
                    // Distance accumulates only while a FindFragment is the parent, and is
                    // forwarded only while the tab is visible.
                    scrollOffset += dy;
                    FindFragment fragment = (FindFragment) getParentFragment();
                    if (userVisible) {
                        fragment.setScrollOffset(getScrollProgress());
                    }
                }
            }
        });
    }

    /**
     * tab_type 为发现页时, pingback 名称追加 -default
     */
    public void appendDefaultSuffix(){
        // Called on every visibility change for the TuiJian tab. Once the name becomes
        // "TuiJian-default", the caller's equality check fails, so the suffix is added at most
        // once.
        if(SettingsStore.getInstance(getContext()).getInt("tab_type") == CloudConfigBean.TAB_TYPE_FIND){
            this.pinyinTabName = pinyinTabName + "-default";
        }

    }

    public float getScrollProgress(){
        // With a threshold of 300 px, an offset of 150 gives 0.5 and 400 gives 1. A threshold of 0
        // gives 1 for a positive offset and 0 otherwise.
        if(scrollOffset > refreshThreshold){
            return 1;
        }
        return refreshThreshold == 0 ? 0 : scrollOffset/refreshThreshold;
    }


    @Override
    public void appendPage(CHCardBean chCardBean) {
        super.appendPage(chCardBean);
        // Unlike the base class, this reads isEnd directly from the bean.
        footerView.setLoading(chCardBean.isEnd);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Lazy load scrolls to the top, so the accumulated distance restarts from 0.
        scrollOffset = 0;
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisible) {
        //可见时发送 22, 不可见时发送 30
        String evtName = isVisible ? "22" : "30";
        if (isVisible) {
            // Only the visible transition sets the shared pending rpage.
            PageKeys.pendingRpage = "discover_tab_" + (tabIndex - 1);
            visibleStartMillis = System.currentTimeMillis();
            visibleDurationMillis = 0;
        } else {
            visibleDurationMillis = System.currentTimeMillis() - visibleStartMillis;
            visibleStartMillis = 0;

        }
        // On becoming visible this is 0 minus the current time, so it is clamped to 0. On hiding,
        // the start is 0, so it equals the duration: shown at 1000 ms and hidden at 4000 ms gives
        // 3000.
        long time = visibleDurationMillis - visibleStartMillis;
        if (time < 0)
            time = 0;
        String rPage = "discover_tab_" + (tabIndex - 1);
        Map<String, String> onOffParams = new HashMap<>();
        if("TuiJian".equals(pinyinTabName)){
            //推荐页 pingback 区分默认与不默认
            appendDefaultSuffix();
        }
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setTitle(evtName);
        builder.setRpage(rPage);
        builder.setTm(time+"");
        builder.setSjpid(pinyinTabName);
        builder.sendClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so getScrollProgress falls back to 0 before then.
        refreshThreshold = ScreenUtils2.dp2px(100.0F);
    }

    @Override
    public CardPagePresenter getPresenter() {
        String liveCardId = "";
        if (getArguments() != null) {
            tabName = getArguments().getString("home_tab_name");
            StringBuilder builder = new StringBuilder();
            // Joins each token's target into one string; for example, a Chinese title becomes a
            // name such as "TuiJian".
            for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(tabName)) {
                builder.append(token.target);
            }
            this.pinyinTabName = builder.toString();
            liveCardId = getArguments().getString("cardId");
            tabIndex = getArguments().getInt("tab_index");
            // The tab index is shown one lower in rpage and block names, so a tab_index of 1 gives
            // "discover_tab_0".
            setRPage2("discover_tab_" + (tabIndex - 1));
        }
        return new CardPagePresenter(getActivity(), liveCardId,tabIndex, tabName, getRPage());
    }

    @Override
    public void showFirstPage(CHCardBean chCardBean) {
        super.showFirstPage(chCardBean);
        //初始化时
        footerView.setLoading(false);
    }

    @Override
    public void reportPingBack(CardPingBackBean pageBean) {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setTitle("20");
        builder.setRpage(getRPage());
        builder.setReferrer(TextUtils.isEmpty(pageBean.getId()) ? "" : pageBean.getId());
        builder.setSjpid(pinyinTabName);
        // The block label is built by getBlock2 and then converted to pinyin, unlike the exposure
        // path in the base class.
        builder.setBlock(PinyinConverter.toPinyin(getBlock2(pageBean.getBlock())));
        builder.addParams(pageBean.getComicBeanMap());
        builder.sendClick();
    }
}
