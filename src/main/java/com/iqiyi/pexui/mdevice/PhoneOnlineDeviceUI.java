/*
 * Lists the account's logged-in devices. When it is created, and each time it is shown again, it
 * sets up the RecyclerView and requests the online device list. On success it sets an
 * OnlineDeviceAdapter whose row clicks open the detail page. Subclasses reuse this view setup and
 * override loadOnlineDevices to fill deviceList from another request.
 */
package com.iqiyi.pexui.mdevice;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;

import org.velreren.android.video.ui.account.UiId;

/**
 * 手机/网页登录设备界面
 */

public class PhoneOnlineDeviceUI extends PUIPage {
    /**
     * Protected so subclasses can set their own adapter on it after initRecyclerView has run.
     */
    protected RecyclerView deviceList;
    private View rootView = null;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_online_device;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Both steps run again on each show, so the list is fetched again and, on success, a
            // fresh adapter replaces the old one.
            initRecyclerView();
            loadOnlineDevices();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initRecyclerView();
        AltPingbackSender.sendAct(getRpage());
        loadOnlineDevices();
    }

    private void initRecyclerView() {
        deviceList = rootView.findViewById(R.id.rcv_online_device);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        deviceList.setLayoutManager(manager);
    }

    protected void loadOnlineDevices() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getOnlineDevice(new ResponseCallback<OnlineDeviceInfoNew>() {
            @Override
            public void onSuccess(OnlineDeviceInfoNew odin) {
                if (!isAdded()) return;
                // A reply whose code is not A00000 shows the server message and keeps the current
                // adapter, if there is one.
                if (!"A00000".equals(odin.code)) {
                    ToastHelper.showToast(mActivity, odin.msg);
                    mActivity.dismissLoadingBar();
                    return;
                }
                OnlineDeviceAdapter adapter = new OnlineDeviceAdapter(mActivity, odin);
                adapter.setOnDeviceClickListener(new OnlineDeviceAdapter.OnDeviceClickListener() {
                    @Override
                    public void onDeviceClick(OnlineDeviceInfoNew.Device device) {
                        logoutDevice(device);
                    }
                });
                deviceList.setAdapter(adapter);
                mActivity.dismissLoadingBar();
            }

            @Override
            public void onFailed(Object o) {
                PassportLogger.log("PhoneOnlineDeviceUI", "getOnlineDevice failed: " + o);
                if (!isAdded()) return;
                ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                mActivity.dismissLoadingBar();
            }
        });
    }

    /**
     * Opens the detail page rather than logging out. The device name and id are put into the
     * activity's transform data, where PhoneOnlineDetailUI reads them, and are also passed to
     * openUIPage.
     */
    private void logoutDevice(OnlineDeviceInfoNew.Device device) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceName", device.deviceName);
        bundle.putString("deviceId", device.deviceId);
        mActivity.setTransformData(bundle);
        mActivity.openUIPage(UiId.ONLINE_DETAIL.ordinal(), bundle);
    }

    /**
     * Pingback page name, sent once from onViewCreated.
     */
    private String getRpage() {
        return "devonline";
    }
}
