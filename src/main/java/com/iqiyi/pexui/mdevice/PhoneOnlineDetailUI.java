/*
 * Detail page for one logged-in device. It reuses the parent's list and view setup but loads that
 * device's detail entries instead of the device list. The device name and id come from the
 * transform data Bundle set by the device-list page, and they must be read before the parent's
 * onViewCreated, which calls the overridden loadOnlineDevices. Logging out goes through a confirm
 * dialog and then kickDevice. When the server answers P00159, a verification-code dialog opens and
 * the entered code is sent with a second kick request for the same device.
 */
package com.iqiyi.pexui.mdevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.dialog.ConfirmDialog;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

/**
 * 手机/网页登录设备详情界面
 */

public class PhoneOnlineDetailUI extends PhoneOnlineDeviceUI {
    private OnlineDetailAdapter detailAdapter;
    /**
     * The device a pending verification is for; it is set when a kick needs a code and read when
     * the code is entered.
     */
    private OnlineDeviceInfoNew.Device pendingDevice;
    private VerifyCodeDialog verifyDialog;
    private String deviceName;
    private String deviceId;
    /**
     * Pingback page name chosen from the device id: special clients get the web-detail name and
     * all others the mobile-detail name. It stays null if no Bundle was passed.
     */
    private String rpage;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Object tf = mActivity.getTransformData();
        if (tf instanceof Bundle) {
            Bundle b = (Bundle) tf;
            deviceName = b.getString("deviceName");
            deviceId = b.getString("deviceId");
            if (UserInfoHelper.isSpecialClient(deviceId)){
                rpage = "devonline-webdetail";
            } else {
                rpage = "devonline-mtdetail";
            }
            AltPingbackSender.sendAct(rpage);
        }
        initRecyclerView();
        super.onViewCreated(view, bundle);
    }

    private void initRecyclerView() {
        // Only sets the activity title to the device name plus a detail suffix; the list itself is
        // set up by the parent.
        if (mActivity instanceof PhoneAccountActivity) {
            ((PhoneAccountActivity) mActivity).setTopTitle(deviceName + getString(R.string.psdk_online_detail));
        }
    }

    @Override
    protected void loadOnlineDevices() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getOnlineDeviceDetail(deviceId, new ResponseCallback<OnlineDeviceInfoNew>() {
            @Override
            public void onSuccess(OnlineDeviceInfoNew odin) {
                if (!isAdded()) return;
                // Any code other than A00000 shows the server message and leaves the list without
                // a new adapter.
                if (!"A00000".equals(odin.code)) {
                    ToastHelper.showToast(mActivity, odin.msg);
                    mActivity.dismissLoadingBar();
                    return;
                }

                detailAdapter = new OnlineDetailAdapter(mActivity, odin);
                detailAdapter.setDetailListener(new OnlineDetailAdapter.DetailListener() {
                    @Override
                    public void onLogout(OnlineDeviceInfoNew.Device device) {
                        AltPingbackSender.sendActWithFields("devonline-logout", "Passport", rpage);
                        logoutDevice(device);
                    }

                    @Override
                    public void onAllDevicesRemoved() {
                        // When the adapter reports that no devices are left, the page closes
                        // through the back key.
                        mActivity.sendBackKey();
                    }
                });
                deviceList.setAdapter(detailAdapter);
                mActivity.dismissLoadingBar();
            }

            @Override
            public void onFailed(Object o) {
                PassportLogger.log("PhoneOnlineDetailUI", "getOnlineDeviceDetail failed: " + o);
                if (!isAdded()) return;
                ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                mActivity.dismissLoadingBar();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 9494 is handled. The returned token, if any, is
        // passed to the verify dialog, which is reopened only if one was created earlier.
        if (requestCode == 9494 && resultCode == Activity.RESULT_OK) {
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }
            if (verifyDialog != null) {
                verifyDialog.showForVerify(28, UserInfoHelper.getPhone(),
                        mActivity, this, token);
            }
        }
    }

    private void showVerifyDialog(final String phone, int type) {
        verifyDialog = new VerifyCodeDialog();
        Bundle data = new Bundle();
        data.putString("phone", phone);
        data.putInt("type", type);
        verifyDialog.setArguments(data);
        verifyDialog.setVerifyListener(new VerifyCodeDialog.VerifyCodeListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onCodeInput(String code) {
                // Uses the pendingDevice field as it stands when the code is entered, together
                // with the phone this dialog was opened for.
                kickDevice(pendingDevice, phone, code);
            }
        });
        verifyDialog.showForVerify(type, phone, mActivity, this, null);
    }

    private void logoutDevice(final OnlineDeviceInfoNew.Device device) {
        ConfirmDialog.showAndLog(mActivity, getString(R.string.psdk_logout_tip),
                getString(R.string.psdk_logout_device_tip),
                getString(R.string.psdk_phone_my_account_cancel),
                null,
                getString(R.string.psdk_logout),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first kick attempt sends no phone and no code; the server's reply
                        // decides whether verification is needed.
                        kickDevice(device, null, null);
                    }
                }, "devonline-logoutpop");
    }

    private void kickDevice(final OnlineDeviceInfoNew.Device device, final String phone, String verifyCode) {
        MdeviceApiNew.kickDevice(device.deviceId, device.agentType, verifyCode, phone,
                UserInfoHelper.getAreaCode(), new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (!isAdded()) return;
                String code = jo.optString("code");
                // Worked flow: a first kick that returns P00159 stores the device and opens the
                // code dialog. Entering a code calls kickDevice again, and an A00000 reply then
                // removes the device and dismisses that dialog.
                if ("A00000".equals(code)) {
                    AltPingbackSender.sendAct("devonline-logoutscs");
                    ToastHelper.showToast(mActivity, R.string.psdk_logout_success);
                    detailAdapter.removeDevice(device);
                    if (verifyDialog != null) {
                        verifyDialog.dismiss();
                    }
                } else if ("P00159".equals(code)) {
                    pendingDevice = device;
                    // Each P00159 reply builds a new dialog and replaces verifyDialog, so later
                    // dismiss calls reach only the newest dialog.
                    showVerifyDialog(UserInfoHelper.getPhone(), 28);
                } else {
                    // Any other code, like a network failure below, closes the code dialog and
                    // shows a failure toast.
                    if (verifyDialog != null) {
                        verifyDialog.dismiss();
                    }
                    PassportLogger.log("PhoneOnlineDetailUI", "kickDevice code is" + code);
                    ToastHelper.showToast(mActivity, R.string.psdk_logout_failed);
                }
            }

            @Override
            public void onFailed(Object o) {
                if (!isAdded()) return;
                if (verifyDialog != null) {
                    verifyDialog.dismiss();
                }
                ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }
}
