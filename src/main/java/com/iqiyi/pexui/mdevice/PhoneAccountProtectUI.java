/*
 * Shows the account-protection screen, which lists the devices currently logged in to the account.
 * The data comes from MdeviceApi and is cached in the MdeviceManager singleton. On view creation,
 * a Bundle flag handed over by the activity decides whether to request fresh data or render what
 * the manager already holds, and every time the page becomes visible again it requests fresh data.
 * A full request chains two calls: device info first, then online-device info, and only after both
 * does the list render. Pull-to-refresh reruns just the second call. Failures show a tappable
 * error layout or a toast, and the back key sends a click pingback tagged with a page name derived
 * from the protection status.
 */
package com.iqiyi.pexui.mdevice;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.network.callback.Callback2;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.psdk.base.SessionUtils;
import com.iqiyi.psdk.base.PsdkBaseInfo;
import com.iqiyi.psdk.base.utils.UIUtils;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.AccountBaseUIPage;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

import psdk.email.PLL;
import psdk.v.PRL;

/**
 * 账号保护页面
 */
public class PhoneAccountProtectUI extends AccountBaseUIPage {

    private PtrSimpleRecyclerView deviceRecyclerView;
    private TextView openTipText;
    private PLL statusLayout;
    private TextView onlineDeviceText;
    private TextView loginProtectButton;
    //是否需要重新请求数据
    private boolean needRefreshData = false;

    /**
     * Local copy of the manager's online-device data, reloaded each time the list renders;
     * getRpage reads it to pick the page name.
     */
    private OnlineDeviceInfo onlineDeviceInfo;
    private PRL protectBottomTips;
    private OnlineOrTrustDeveiceAdapter deviceAdapter;
    private View errorLayout;
    private View contentLayout;

    /**
     * If the transform data is missing or not a Bundle, needRefreshData stays false and the page
     * renders the cached manager data instead of requesting.
     */
    private void loadRefreshFlag() {
        Object receiveData = mActivity.getTransformData();
        if (receiveData instanceof Bundle) {
            needRefreshData = ((Bundle) receiveData).getBoolean("isNeedRefreshData", false);
        }
    }

    private void initViews() {
        errorLayout = includeView.findViewById(R.id.rl_error_layout);
        contentLayout = includeView.findViewById(R.id.rl_content_layout);

        // Reserves 70dp below the content area by replacing its bottom margin; the cast assumes
        // the parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, UIUtils.dip2px(mActivity, 70.0f));
        contentLayout.setLayoutParams(layoutParams);

        deviceRecyclerView = (PtrSimpleRecyclerView) includeView.findViewById(R.id.rcv_online_device);
        openTipText = (TextView) includeView.findViewById(R.id.txt_open_tip);
        statusLayout = (PLL) includeView.findViewById(R.id.pl_status);
        onlineDeviceText = (TextView) includeView.findViewById(R.id.tv_online_device);
        protectBottomTips = (PRL) includeView.findViewById(R.id.psdk_rl_login_protect_bottom_tips);
        loginProtectButton = (TextView) includeView.findViewById(R.id.psdk_to_login_protect);
        loginProtectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTrustDevicePage();
            }
        });
        statusLayout.setVisibility(View.GONE);
        openTipText.setVisibility(View.GONE);

        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Load-more is switched off, so refresh is the path that normally fires; both callbacks
        // pass false, so no loading bar covers the pull indicator.
        deviceRecyclerView.setPullLoadEnable(false);
        deviceRecyclerView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                fetchOnlineDevices(false);
            }

            @Override
            public void onRefresh() {
                fetchOnlineDevices(false);
            }
        });
        // Tapping the error layout reruns the full two-step request, not just the online-device
        // fetch.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMdeviceInfo(); // 重新请求
            }
        });
    }

    /**
     * Reuses the same "isNeedRefreshData" key, set to false, when opening the trusted-device page
     * through the activity's page enum ordinal.
     */
    private void openTrustDevicePage() {
        Bundle outB = new Bundle();
        outB.putBoolean("isNeedRefreshData", false);
        mActivity.openUIPage(PhoneAccountActivity.UiId.TRUST_DEVICE.ordinal(), outB);

    }

    /**
     * Hides the error, content and tips views while loading; the loading bar is dismissed only
     * inside the callbacks, so each path must reach one of them.
     */
    private void requestMdeviceInfo() {
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        protectBottomTips.setVisibility(View.GONE);
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.getMdeviceInfo(new Callback2<MdeviceInfo>() {
            @Override
            public void onSuccess(final MdeviceInfo data) {
                // A null response is routed to onFailed so it shows the error layout like a
                // network failure.
                if (data == null) {
                    onFailed(null);
                } else {
                    // The cache is updated before the isAdded check, so the manager keeps the data
                    // even if the page detached during the call.
                    MdeviceManager.getInstance().setMdeviceInfo(data);
                    if (!isAdded()) return;
                    MdeviceApi.getOnlineDeviceInfo(new Callback2<OnlineDeviceInfo>() {
                        @Override
                        public void onSuccess(OnlineDeviceInfo data) {
                            if (data == null) {
                                onFailed(null);
                            } else {
                                MdeviceManager.getInstance().setOnlineDeviceInfo(data);
                                // Status becomes 1 when the account reports online and 3
                                // otherwise; getRpage treats only 1 as protected.
                                if (data.online) {
                                    MdeviceManager.getInstance().setStatus(1);
                                } else {
                                    MdeviceManager.getInstance().setStatus(3);
                                }
                                if (!isAdded()) return;
                                mActivity.dismissLoadingBar();
                                showOnlineDevices();
                            }
                        }

                        @Override
                        public void onFailed(Object data) {
                            if (!isAdded()) return;
                            mActivity.dismissLoadingBar();
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }

            @Override
            public void onFailed(Object data) {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Maps status and data to a pingback page name. For example, status 3 with a non-empty tip
     * gives "dev_nosugprot", status 3 with an empty tip gives "dev_noprot", and any status except
     * 1 with no online info gives "".
     */
    @Override
    protected String getRpage() {

        if (MdeviceManager.getInstance().getStatus() == 1) {
            return "dev_protd";
        } else if (onlineDeviceInfo != null) {
            if (!TextUtils.isEmpty(onlineDeviceInfo.tip)) {
                return "dev_nosugprot";
            } else {
                return "dev_noprot";
            }
        }
        return "";
    }

    private void showOnlineDevices() {
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        protectBottomTips.setVisibility(View.VISIBLE);
        onlineDeviceText.setText(R.string.psdk_phone_my_account_user_onlinedevice);
        // Assigned before getRpage on the next lines, so the adapter gets a page name that
        // reflects the freshly loaded data.
        onlineDeviceInfo = MdeviceManager.getInstance().getOnlineDeviceInfo();

        // A new adapter is built on every render; null online info gives the adapter a null device
        // list.
        deviceAdapter = new OnlineOrTrustDeveiceAdapter(mActivity, 0, getRpage(), null);
        deviceRecyclerView.setAdapter(deviceAdapter);
        deviceAdapter.setDevices(onlineDeviceInfo != null ? onlineDeviceInfo.devices : null);
    }

    /**
     * Stops the pull indicator, then re-renders from the manager. On failure this still shows
     * whatever the manager held before the failed call.
     */
    private void onRefreshFinished() {
        deviceRecyclerView.stop();
        onlineDeviceInfo = MdeviceManager.getInstance().getOnlineDeviceInfo();
        showOnlineDevices();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the page is revealed, the full request runs, which also refreshes the status
        // used by getRpage.
        if (!hidden) {
            requestMdeviceInfo();
        }
    }

    /**
     * Refreshes only the online-device list; the protection status keeps the value set by the last
     * full request.
     */
    private void fetchOnlineDevices(boolean showLoading) {
        if (showLoading)
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.getOnlineDeviceInfo(new Callback2<OnlineDeviceInfo>() {

            @Override
            public void onSuccess(OnlineDeviceInfo data) {
                if (data == null) {
                    onFailed(null);
                    return;
                }
                MdeviceManager.getInstance().setOnlineDeviceInfo(data);
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                onRefreshFinished();
            }

            @Override
            public void onFailed(Object data) {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                ToastUtils.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                onRefreshFinished();
            }
        });
    }

    @Override
    protected String getPageTag() {
        return "PhoneAccountProtectUI";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_protect;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // The host must be a PhoneAccountActivity, otherwise this cast throws ClassCastException.
        mActivity = (PhoneAccountActivity) ctx;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only sends a pingback; returning false leaves the key for normal handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                PingbackUtils.sendClick("account_accguard_back", getRpage());
                break;
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // includeView must be set before initViews, which looks up every view through it.
        includeView = view;
        loadRefreshFlag();
        initViews();
        // The flag read by loadRefreshFlag chooses between a network request and rendering the
        // cached data immediately.
        if (needRefreshData) {
            requestMdeviceInfo();
        } else {
            showOnlineDevices();
        }
        // Debug builds log the device id and version.
        if (SessionUtils.isDebug()) {
            LogUtils.d("PhoneAccountProtectUI", "%s,%s", PsdkBaseInfo.getDeviceId(), PsdkBaseInfo.getVersion());
        }
        onUICreated();
    }
}
