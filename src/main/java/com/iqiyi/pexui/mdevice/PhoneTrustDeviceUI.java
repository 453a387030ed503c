/*
 * Shows the login-protection screen for trusted devices: a switch that turns protection on or off,
 * a tip with device counts, and a pull-to-refresh list of devices that is visible only while
 * protection is on. onViewCreated either draws from data cached in MdeviceManager or, when the
 * incoming Bundle asks for it, first fetches the protection info; handleDeviceInfo then records a
 * status and either draws the view or loads devices. Device loads run as a chain: trust devices,
 * then online devices, then updateView or finishRefresh. The protection status is kept in
 * MdeviceManager; here 1 means on, every other value is drawn as off, and getRpage reads it for
 * pingbacks.
 */
package com.iqiyi.pexui.mdevice;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.request.callback.Callback2;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.DialogUtils;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

/**
 * 可信设备管理界面
 */
public class PhoneTrustDeviceUI extends AccountBaseUIPage {

    private View errorLayout;
    private View contentLayout;
    private PtrSimpleRecyclerView onlineDeviceList;
    private TextView onlineDeviceText;
    private TextView loginProtectSwitch;
    private TextView protectStatus;
    private TextView openTipText;
    private ImageView arrow;

    private OnlineOrTrustDeveiceAdapter adapter;

    /**
     * Mirrors whether the last updateView saw status 1; the switch's click handler reads it to
     * choose between the close dialog and opening, so it is only meaningful after updateView has
     * drawn the view.
     */
    private boolean protectEnabled;
    /**
     * Trust-device data last read from the cache or fetched; finishRefresh feeds its deviceList to
     * the adapter, and updateView overwrites it from MdeviceManager on every call.
     */
    private OnlineDeviceInfo deviceInfo;
    /**
     * Set only from the transform Bundle and never reset here; when true, the cached protection
     * info is ignored and fetched again.
     */
    private boolean needRefreshData;

    /**
     * 关闭登录保护
     */
    private void closeLoginProtect() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.closeDeviceProtect(new Callback2<Void>() {
            @Override
            public void onSuccess(Void cloudDeviceInfo) {
                // Callbacks can arrive after the page is detached; returning early keeps them away
                // from mActivity and the views.
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                //本地标记
                MdeviceManager.getInstance().setDeviceProtectStatus(2);
                // Status 2 is not 1, so updateView draws the switch off and hides the list; it
                // reuses the cached trust info, so no request is made unless that cache is empty.
                updateView();
            }

            @Override
            public void onFailed(Object obj) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastUtils.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    private void readTransformData() {
        Object obj = mActivity.getTransformData();
        if (obj instanceof Bundle) {
            // A missing key or a payload that is not a Bundle leaves needRefreshData false, so the
            // page draws from the cache.
            needRefreshData = ((Bundle) obj).getBoolean("isNeedRefreshData", false);
        }
    }

    private void updateView() {
        //默认显示内容界面
        errorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        //默认隐藏保护状态和箭头
        protectStatus.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);
        // setPadding takes pixels, so this is 24 px on each side with no density scaling,
        // replacing whatever padding the layout gave.
        loginProtectSwitch.setPadding(24, 0, 24, 0);

        deviceInfo = MdeviceManager.getInstance().getTrustDeviceInfo();
        // Without cached trust info the view cannot be drawn yet; loadDeviceInfo(false) fetches
        // trust and then online devices and ends in updateView again, which then finds the cache
        // filled.
        if (deviceInfo == null) {
            loadDeviceInfo(false);
            return;
        }
        //显示登录保护提示
        OnlineDeviceInfo.NumItem numItem = deviceInfo.numItem;
        if (numItem != null) {
            // The format string receives the counts in this order: online, trusted, limit; if
            // numItem is null the tip keeps its previous text.
            String tips = String.format(getString(R.string.psdk_open_protect_tip), numItem.onlineNum, numItem.trustNum, numItem.limitNum);
            openTipText.setText(tips);
        }
        //登陆保护已开
        if (MdeviceManager.getInstance().getDeviceProtectStatus() == 1) {
            protectEnabled = true;
            loginProtectSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psdk_switch_selected, 0);
            onlineDeviceText.setVisibility(View.VISIBLE);
            onlineDeviceText.setText(getString(R.string.psdk_granted_device));
            onlineDeviceList.setVisibility(View.VISIBLE);
            // Only the on branch fills the adapter; the off branch hides the list and leaves its
            // old items in place.
            adapter.setDevices(deviceInfo.deviceList);
        } else {
            //登陆保护已关
            loginProtectSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psdk_switch_not_selected, 0);
            protectEnabled = false;
            onlineDeviceText.setVisibility(View.GONE);
            onlineDeviceList.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        loginProtectSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning protection off needs confirmation in a dialog; turning it on starts the
                // request at once.
                if (protectEnabled) {
                    com.iqiyi.psdk.base.pingback.PassportPingback.sendClick("prot_swhclse", getRpage());
                    com.iqiyi.psdk.base.pingback.PassportPingback.sendBlock("prot_confcls");
                    DialogUtils.showConfirmDialog(mActivity, getString(R.string.psdk_close_login_protect_tip),
                            getString(R.string.psdk_phone_my_account_user_closeprotect_text_left),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    com.iqiyi.psdk.base.pingback.PassportPingback.sendClick("prot_clseok", "prot_confcls");
                                    // Only the left button closes protection; the right one just
                                    // records the cancel.
                                    closeLoginProtect();
                                }
                            },
                            getString(R.string.psdk_phone_my_account_user_closeprotect_text_right),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    com.iqiyi.psdk.base.pingback.PassportPingback.sendClick("prot_clsfail", "prot_confcls");
                                }
                            }
                    );
                } else {
                    com.iqiyi.psdk.base.pingback.PassportPingback.sendClick("prot_swlopn", getRpage());
                    openLoginProtect();
                }
            }
        });
        // Only pull-to-refresh is used, so load-more is switched off and onLoadMore is left empty.
        onlineDeviceList.setPullLoadEnable(false);
        onlineDeviceList.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh skips the loading bar and relies on the list's own indicator, which
                // finishRefresh stops on success or failure.
                loadDeviceInfo(true);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * 初始化View
     */
    private void initViews() {
        errorLayout = includeView.findViewById(R.id.rl_error_layout);
        contentLayout = includeView.findViewById(R.id.rl_content_layout);
        onlineDeviceList = (PtrSimpleRecyclerView) includeView.findViewById(R.id.rcv_online_device);
        onlineDeviceText = (TextView) includeView.findViewById(R.id.tv_online_device);
        loginProtectSwitch = (TextView) includeView.findViewById(R.id.tv_login_protct);
        protectStatus = (TextView) includeView.findViewById(R.id.tv_protect_status);
        openTipText = (TextView) includeView.findViewById(R.id.txt_open_tip);
        arrow = (ImageView) includeView.findViewById(R.id.arrow);

        onlineDeviceList.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter must exist before updateView runs, because the on branch calls
        // adapter.setDevices; onViewCreated therefore calls initViews first.
        adapter = new OnlineOrTrustDeveiceAdapter(mActivity, 1, "", this);
        onlineDeviceList.setAdapter(adapter);
    }

    /**
     * 获取到管理对象后得后续操作
     */
    private void handleDeviceInfo() {
        // getMdeviceInfo is not null here: both paths into this method come after the info was
        // stored or found in the cache.
        if (MdeviceManager.getInstance().getMdeviceInfo().opened) {
            //设备登录保护已开启 准备加载列表
            MdeviceManager.getInstance().setDeviceProtectStatus(1);
            loadDeviceInfo(false);
        } else {
            //设备登录保护已经关闭
            MdeviceManager.getInstance().setDeviceProtectStatus(3);
            updateView();
        }
    }

    private void openLoginProtect() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.openDeviceProtect(new Callback2<Void>() {
            @Override
            public void onSuccess(Void cloudDeviceInfo) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                //本地标记
                MdeviceManager.getInstance().setDeviceProtectStatus(1);
                // After enabling, the trust and online lists are reloaded so the list under the
                // switch is current; updateView runs at the end of that chain.
                loadDeviceInfo(false);
            }

            @Override
            public void onFailed(Object obj) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastUtils.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * 获取管理对象
     */
    private void loadDevicesAndUpdate() {
        // In the cached branch this bar is dismissed before handleDeviceInfo, whose later loads
        // show their own bar when a request is made.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));

        // Example: opened with isNeedRefreshData true, the info is fetched even if cached; opened
        // without it, a fetch happens only when nothing is cached.
        if (needRefreshData || MdeviceManager.getInstance().getMdeviceInfo() == null) {
            MdeviceApi.getMdeviceInfo(new Callback2<OnlineDeviceInfo>() {
                @Override
                public void onSuccess(OnlineDeviceInfo cloudDeviceInfo) {
                    // A null body is treated as a network failure: the bar is dismissed and a
                    // toast is shown.
                    if (cloudDeviceInfo == null) {
                        onFailed(null);
                        return;
                    }
                    // The cache is written before the isAdded check, so a result that arrives
                    // after the page has left is still kept in MdeviceManager.
                    MdeviceManager.getInstance().setMdeviceInfo(cloudDeviceInfo);
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    handleDeviceInfo();
                }

                @Override
                public void onFailed(Object obj) {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    ToastUtils.toast(mActivity, R.string.psdk_tips_network_fail_and_try);

                }
            });
        } else {
            mActivity.dismissLoadingBar();
            handleDeviceInfo();
        }

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_protect;
    }

    @Override
    protected String getRpage() {
        //登陆保护开启 rpage是prot_ok
        return MdeviceManager.getInstance().getDeviceProtectStatus() == 1 ? "prot_ok" : "prot_cls";
    }

    @Override
    protected String getPageTag() {
        return "PhoneTrustDeviceUI";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        readTransformData();
        initViews();
        // Without a refresh request the page draws straight from the cache; updateView itself
        // starts a load if the trust info is missing.
        if (needRefreshData) {
            loadDevicesAndUpdate();
        } else {
            updateView();
        }
        // Listeners are bound after the first draw has been requested; protectEnabled is set at
        // once only when cached trust info exists, and otherwise only once the load chain has
        // finished.
        bindListeners();

        onUICreated();
    }

    /**
     * 拉取设备成功处理
     */
    private void afterDeviceFetch(boolean isRefresh) {
        // A refresh leaves the switch and the tip as they are and only stops the indicator and
        // refills the list; a first load redraws the whole view.
        if (isRefresh) {
            finishRefresh(true);
        } else {
            updateView();
        }
    }

    /**
     * 拉取在线设备列表
     */
    private void fetchOnlineDevices(final boolean isRefresh) {
        if (!isRefresh) {
            // On a normal load this bar follows the one loadDeviceInfo dismissed just before, so
            // the bar is shown, hidden and shown again.
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }
        MdeviceApi.getOnlineDevices(new Callback2<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo cloudDeviceInfo) {
                if (cloudDeviceInfo == null) {
                    onFailed(null);
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                // The online result is only stored in MdeviceManager; this page does not draw it,
                // and the list keeps showing deviceInfo's trust devices.
                mActivity.dismissLoadingBar();
                //本地标记
                MdeviceManager.getInstance().setOnlineDeviceInfo(cloudDeviceInfo);
                //更新UI
                afterDeviceFetch(isRefresh);
            }

            @Override
            public void onFailed(Object obj) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastUtils.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                // On refresh failure the indicator stops but the list keeps its current items.
                if (isRefresh) {
                    //刷新失败，停止刷新
                    finishRefresh(false);
                }
            }
        });
    }

    /**
     * 刷新完成命令
     */
    private void finishRefresh(boolean update) {
        onlineDeviceList.stop();
        if (update) {
            // Refills from the trust list that loadDeviceInfo stored just before; a null
            // deviceInfo passes null to the adapter.
            adapter.setDevices(deviceInfo != null ? deviceInfo.deviceList : null);
        }
    }

    /**
     * 刷新或者拉取管理设备信息
     */
    public void loadDeviceInfo(final boolean isRefresh) {
        if (!isRefresh) {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }
        MdeviceApi.getTrustDevices(new Callback2<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo cloudDeviceInfo) {
                if (cloudDeviceInfo == null) {
                    onFailed(null);
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                // Trust info is kept both on the page and in MdeviceManager, where updateView
                // reads it; the online list is requested only after this, so a failed trust
                // request ends the chain.
                mActivity.dismissLoadingBar();
                //本地标记
                deviceInfo = cloudDeviceInfo;
                MdeviceManager.getInstance().setTrustDeviceInfo(deviceInfo);
                //拉取在线设备
                fetchOnlineDevices(isRefresh);
            }

            @Override
            public void onFailed(Object obj) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastUtils.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                if (isRefresh) {
                    //刷新失败，停止刷新
                    finishRefresh(false);
                }
            }
        });
    }
}
