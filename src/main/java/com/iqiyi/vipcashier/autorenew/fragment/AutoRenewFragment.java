/*
 * Main auto-renew page: it reads the page type and the hide-cancel switch from the argument URI,
 * applies the day/night skin, and loads data through the inherited presenter. A successful load
 * stores the data, copies hideCancel onto each vip, and rebuilds a horizontal tab strip and a
 * vertical vip list. The two lists stay in sync through autoRenewData.selectTabIndex, which tab
 * clicks, adapter index changes and list scrolling all write; the tab index i matches list
 * position i + 2. Tapping a vip opens AutoRenewRuleFragment, and the pay flow sets needRefresh so
 * the page reloads on return.
 */
package com.iqiyi.vipcashier.autorenew.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.helper.ApiEnvironment;
import com.iqiyi.basepay.api.helper.PlatformInfo;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.pingback.PingbackStep;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.pingback.QosPingbackSender;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.UriUtils;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.basepay.view.CenterLayoutManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.adapter.AutoRenewTabAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.autorenew.presenter.AutoRenewPresenter;
import com.iqiyi.vipcashier.common.pingback.AutoRenewPingback;
import com.iqiyi.vipcashier.skin.VipSkinHelper;

public class AutoRenewFragment extends AutoRenewBaseFragment {
    /**
     * Skin state captured in onCreate; onResume compares it with the current setting to detect a
     * change.
     */
    private boolean darkMode;
    /**
     * True only when the hideCancel query parameter is exactly "1".
     */
    private boolean hideCancel;

    /**
     * Makes the cover dialog appear after the first successful load only, not after later reloads.
     */
    private boolean firstLoad = true;

    private RecyclerView tabRecyclerView;
    private RecyclerView recyclerView;
    private RelativeLayout headerLayout;

    private AutoRenewData autoRenewData;
    private AutoRenewAdapter adapter;
    private AutoRenewTabAdapter tabAdapter;
    /**
     * Kept so a rebuild can remove the old listener first; refreshPage runs on every load, and
     * without removal the listeners would pile up.
     */
    private RecyclerView.OnScrollListener scrollListener;

    private void initTitleBar() {
        View titleBar = getActivity().findViewById(R.id.phone_pay_title);
        // The same two values are used for the tab header and the back panel, so their backgrounds
        // match the title bar.
        SkinUtils.setBackgroundColor(titleBar, -12763840, -15131615);
        SkinUtils.setImageResource(findView(R.id.phoneTopBack), R.drawable.p_left_arrow_12, R.drawable.p_left_arrow_12_dark);
        TextView title = (TextView) titleBar.findViewById(com.iqiyi.basepay.R.id.phoneTitle);
        if (title != null) {
            title.setText(getString(R.string.p_monthly_page_title));
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    @Override
    public void onBackKeyPressed() {
        doback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        darkMode = ApiEnvironment.isDarkMode(getContext());
        VipSkinHelper.applySkin(getActivity(), darkMode);
        SkinUtils.updateSkin(getContext());
        CommonUtils.setStatusBarColor(getActivity(), R.color.p_color_3d3d40, R.color.p_color_191c21);
        // A missing autorenewtype becomes "" so loadPage never receives null.
        Uri uri = UriUtils.parseUri(getArguments());
        String autoRenewType = uri.getQueryParameter("autorenewtype");
        if (!TextUtils.isEmpty((autoRenewType))) {
            this.autoRenewType = autoRenewType;
        } else {
            this.autoRenewType = "";
        }
        String cancel = uri.getQueryParameter("hideCancel");
        if (!CommonUtils.isEmpty(cancel) && "1".equals(cancel))
            hideCancel = true;
        else
            hideCancel = false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.p_auto_renew_fragment, viewGroup, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If dark mode changed while the page was away, the skin is reapplied and both lists are
        // rebuilt from the cached data.
        if (darkMode != ApiEnvironment.isDarkMode(getContext())) {
            darkMode = ApiEnvironment.isDarkMode(getContext());
            VipSkinHelper.applySkin(getActivity(), darkMode);
            SkinUtils.updateSkin(getContext());
            refreshPage();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        initView();
        // The dialog manager must exist before the load returns, because showCoverInfo and the
        // retain dialogs need it; ruleType 1 routes cancels through cancelAutoRenew.
        initCancelDialog(1);
        reloadData();
    }

    @Override
    public void updatePageView(AutoRenewData autoRenewData, String diy_reqtm, String diy_failtype, String diy_failcode) {
        dismissLoading();
        if (isUISafe()) {
            if (autoRenewData != null) {
                // code must be non-null here; only "A00000" counts as success.
                if (autoRenewData.code.equals("A00000")) {
                    this.autoRenewData = autoRenewData;
                    if (autoRenewData.autoRenewVipList != null) {
                        for (int i = 0; i < this.autoRenewData.autoRenewVipList.size(); i++) {
                            // The adapter reads hideCancelBtn from each vip, so the page-level
                            // switch is copied onto every entry.
                            this.autoRenewData.autoRenewVipList.get(i).hideCancelBtn = hideCancel;
                        }
                    }
                    refreshPage();
                    if (firstLoad) {
                        firstLoad = false;
                        showCoverInfo(this.autoRenewData.coverInfos);
                    }
                    AutoRenewPingback.sendPageShow();
                    sendQosPingback(diy_reqtm, "", "");
                } else {
                    showLoadError(autoRenewData);
                    sendQosPingback(diy_reqtm, PingbackFailType.DATA_ERROR, autoRenewData.code);
                }
            } else {
                showLoadError(null);
                sendQosPingback(diy_reqtm, diy_failtype, diy_failcode);
            }
        }
    }

    /**
     * Builds a new QOS record for each load and stores it in the inherited qosModel. Empty fail
     * type and code mark a success; the request time comes from the presenter.
     */
    protected void sendQosPingback(String diy_reqTime, String diy_failType, String diy_failCode) {
        qosModel = new QosDataModel();
        qosModel.diy_step = PingbackStep.QOS;
        qosModel.diy_tag = "";
        qosModel.diy_reqtm = diy_reqTime;
        qosModel.diy_backtm = "";
        qosModel.diy_failtype = diy_failType;
        qosModel.diy_failcode = diy_failCode;
        qosModel.diy_src = "";
        qosModel.diy_drawtm = "";
        qosModel.diy_cashier = "autorenew";
        qosModel.diy_partner = "qiyue_autorenew";
        qosModel.diy_bossplat = PlatformInfo.getBossPlatform();
        qosModel.diy_quiet = "0";
        qosModel.diy_testmode = "0";
        qosModel.diy_getskutm = "0";
        qosModel.diy_iscache = "0";
        QosPingbackSender.send(qosModel);
    }

    /**
     * The server message is preferred over the generic text. The retry click reloads only when the
     * network is available; otherwise the error view stays visible.
     */
    private void showLoadError(AutoRenewData autoRenewData) {
        String failMsg = getContext().getString(R.string.p_getdata_error);
        if (autoRenewData != null && !CommonUtils.isEmpty(autoRenewData.msg)) {
            failMsg = autoRenewData.msg;
        }
        PayToast.show(getContext(), failMsg);
        showErrorView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNetworkAvailable((Context) AutoRenewFragment.this.getActivity())) {
                    reloadData();
                    hideErrorView();
                }
            }
        });
    }

    /**
     * Rebuilt on every refresh with a new adapter. A tab click moves the selection in both lists
     * and scrolls the vip list to the matching row.
     */
    private void initTabList() {
        tabRecyclerView = headerLayout.findViewById(R.id.tab_view);
        LinearLayoutManager layoutManager = new CenterLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        tabRecyclerView.setLayoutManager(layoutManager);
        tabAdapter = new AutoRenewTabAdapter(getContext(), autoRenewData);
        tabRecyclerView.setAdapter(tabAdapter);
        SkinUtils.setCornerBackgroundColor(headerLayout, -12763840, -15131615, 0.0F);
        tabAdapter.setOnCallback(new AutoRenewTabAdapter.TabSelectCallback() {
            @Override
            public void onTabSelected(AutoRenewData.AutoRenewVip selectVip, int index) {
                updateVipSelection(index);
                updateTabSelection(index);
                // Vip rows start at list position 2, the same offset the scroll listener
                // subtracts; tab 0 scrolls to position 2.
                if (recyclerView != null)
                    recyclerView.smoothScrollToPosition(index + 2);
            }
        });
    }

    private void initVipList() {
        // The header starts hidden and is revealed by updateHeaderVisibility once list row 1
        // reaches the top.
        headerLayout.setVisibility(View.GONE);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AutoRenewAdapter(getActivity(), autoRenewData);
        recyclerView.setAdapter(adapter);
        View mBackPanel = getActivity().findViewById(R.id.back_pannel_1);
        SkinUtils.setBackgroundColor(mBackPanel, -12763840, -15131615);
        View mBackPanel2 = getActivity().findViewById(R.id.back_pannel_2);
        // Evaluates as hasSingleTab() OR (a non-null, non-empty vip list); only then are the back
        // panels shown.
        if (adapter.hasSingleTab() || autoRenewData.autoRenewVipList != null && autoRenewData.autoRenewVipList.size() > 0) {
            if (SkinUtils.isDarkSkin(getActivity())) {
                ViewStyleUtils.setRoundBackground(mBackPanel2, -15131615, 0xffffff, 0, 0, 0, 0);
            } else {
                ViewStyleUtils.setRoundBackground(mBackPanel2, -12763840, 0xffffff, 0, 0, 0, 0);
            }
            mBackPanel.setVisibility(View.VISIBLE);
            mBackPanel2.setVisibility(View.VISIBLE);
        } else {
            mBackPanel.setVisibility(View.GONE);
            mBackPanel2.setVisibility(View.GONE);
        }
        adapter.setOnCallback(new AutoRenewAdapter.RenewCallback() {
            @Override
            public void onVipSelected(AutoRenewData.AutoRenewVip vip) {
                AutoRenewFragment.this.onVipItemClick(vip, 0);
            }

            @Override
            public void onVipRenew(AutoRenewData.AutoRenewVip vip) {
                // A renew tap goes through cancelVip, which calls selectVip with rule type 0.
                cancelVip(vip);
            }

            @Override
            public void onPayRequested(Context context, String title, String desc, String payType, boolean isIpad) {
                if (dialogManager != null) {
                    dialogManager.showPayDialog(context, title, desc, payType, isIpad, null);
                }
            }

            @Override
            public void onIndexChanged(int oldIndex, final int newIndex) {
                updateTabSelection(newIndex);
                if (recyclerView != null)
                    recyclerView.smoothScrollToPosition(newIndex + 2);
            }

            @Override
            public void onPayPrepare() {
                // Setting needRefresh makes the base onResume reload the page after the pay flow
                // returns.
                needRefresh = true;
            }
        });
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter.hasTabList()) {
                    // Row 1 is the reference view for the header; it is null once it has scrolled
                    // out of layout.
                    updateHeaderVisibility(layoutManager.findViewByPosition(1), dy);

                    int position = layoutManager.findFirstVisibleItemPosition();
                    int postion2 = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // Prefers the first fully visible row when it lies further down. For example,
                    // a half-hidden row 3 and a fully visible row 4 give position 4, which is tab
                    // 2.
                    if (postion2 > position) {
                        position = postion2;
                    }
                    // list positions from 2 on map to the tab indexes
                    if (position >= 2) {
                        // Updates only when the tab actually changes and the index lies inside the
                        // vip list, so rows past the last vip do not select a tab.
                        if (autoRenewData.selectTabIndex != position - 2
                                && position - 2 < autoRenewData.autoRenewVipList.size()) {
                            autoRenewData.selectTabIndex = position - 2;
                            updateTabSelection(autoRenewData.selectTabIndex);
                            updateVipSelection(autoRenewData.selectTabIndex);
                        }
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Shows the sticky header once row 1's top reaches 0 and hides it again when the row moves
     * back down. If row 1 is not laid out, a downward scroll can only show the header, never hide
     * it.
     */
    private void updateHeaderVisibility(View pannel, int dy) {
        if (pannel != null) {
            if (pannel.getTop() <= 0 && headerLayout.getVisibility() == View.GONE) {
                headerLayout.setVisibility(View.VISIBLE);
            } else if (pannel.getTop() > 0 && headerLayout.getVisibility() == View.VISIBLE) {
                headerLayout.setVisibility(View.GONE);
            }
        } else {
            if (dy > 0 && headerLayout.getVisibility() == View.GONE) {
                headerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void cancelVip(AutoRenewData.AutoRenewVip vip) {
        // Cancel flag 1 and rule type 0 are recorded through selectVip as pageType.
        selectVip(vip, 1, 0);
    }

    /**
     * Does nothing until data has loaded, so a skin change before the first load rebuilds nothing.
     */
    private void refreshPage() {
        if (autoRenewData != null) {
            initTabList();
            initVipList();
        }
    }

    @Override
    protected void onVipItemClick(AutoRenewData.AutoRenewVip selectVip, int vipInfoRules) {
        AutoRenewRuleFragment ruleFragment = new AutoRenewRuleFragment();
        new AutoRenewPresenter(ruleFragment);
        Bundle bundle = new Bundle();
        // ruleType is 0 for a tap in the list and 1 when called from the dialog callback.
        bundle.putInt("ruleType", vipInfoRules);
        bundle.putSerializable("autoRenewVip", selectVip);
        ruleFragment.setArguments(bundle);
        replaceContainerFragment(ruleFragment, true);
    }

    private void updateVipSelection(int index) {
        // Rebinds the whole vip adapter so the selected entry is redrawn.
        autoRenewData.selectTabIndex = index;
        adapter.setData(autoRenewData);
        adapter.notifyDataSetChanged();
    }

    private void updateTabSelection(int index) {
        autoRenewData.selectTabIndex = index;
        tabAdapter.setData(autoRenewData);
        tabAdapter.notifyDataSetChanged();
        // Also scrolls the tab strip so the selected tab comes into view.
        tabRecyclerView.smoothScrollToPosition(index);
    }

    /**
     * Must run before any refresh, because initTabList and initVipList use headerLayout and
     * recyclerView.
     */
    private void initView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        headerLayout = (RelativeLayout) findView(R.id.header_layout);
        SkinUtils.setBackgroundColorRes(findView(R.id.pageContainer), R.color.white, R.color.p_color_191c21);
    }
}
