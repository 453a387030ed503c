/*
 * Shows the bound phone number for main-device verification, with actions to change the number,
 * verify it or open help. Its state is an area code, a phone number and an action code. These come
 * from saved instance state when present and otherwise from the activity's transform data Bundle,
 * and they are saved back under the same keys. The action code decides what the change button
 * does. Codes 4 and 5 first check main-device trust, fetching and caching MdeviceInfo if none is
 * cached, and then either replace this page with the change-phone page or fall back to the blocked
 * state. updateView must run after initViews, because it writes to the views that initViews looks
 * up.
 */
package com.iqiyi.pexui.mdevice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.login.lite.keyboard.AccountUiHelper;
import app.ui.dialog.ViewThemer;
import com.iqiyi.passportsdk.mdevice.MainDeviceManager;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.MdeviceRequest;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;

import org.velreren.android.video.ui.account.UiId;

/**
 * 主设备验证-已绑定手机界面
 */
public class PhoneNumberUI extends PUIPage {
    private View rootView = null;
    private TextView changeButton;
    private TextView verifyButton;
    private TextView deviceTipText;
    private TextView learnMoreText;

    private String areaCode;
    private String phoneNumber;
    /**
     * Code 0 makes updateView do nothing, 2 and 3 block changing the number, 4 and 5 trigger the
     * trust check in loadDeviceInfo, and any other value allows changing.
     */
    private int actionCode;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_phonenumber;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the page again re-reads the transform data and redraws it, but does not repeat
        // the trust check, so a code of 4 or 5 here reaches updateView's allowing branch.
        if (!hidden) {
            readArguments();
            updateView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_action_vcode", actionCode);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        initViews();
        // Saved state takes priority, so a recreated page keeps the values it had instead of
        // whatever transform data the activity holds now.
        if (savedInstanceState != null) {
            actionCode = savedInstanceState.getInt("page_action_vcode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        } else {
            readArguments();
        }
        loadDeviceInfo();
        ViewThemer.applyToActivity(mActivity);
    }

    private void initViews() {
        changeButton = (TextView) rootView.findViewById(R.id.tv_submit);
        verifyButton = (TextView) rootView.findViewById(R.id.tv_submit2);
        deviceTipText = (TextView) rootView.findViewById(R.id.tv_primarydevice_text2);
        learnMoreText = (TextView) rootView.findViewById(R.id.tv_primarydevice_text3);
    }

    private void readArguments() {
        Object data = mActivity.getTransformData();
        // When the data is missing or is not a Bundle, the fields keep their current values; on a
        // fresh page that leaves actionCode at 0.
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            actionCode = bundle.getInt("page_action_vcode");
        }
    }

    private void updateView() {
        // Returning here skips the phone text and all three click listeners, so with code 0 the
        // page keeps whatever the layout defines.
        if (actionCode == 0) //网络异常
        {
            return;
        }

        if (actionCode == 2) //不能修改手机号
        {
            changeButton.setEnabled(false);
            changeButton.setText(R.string.psdk_phone_my_account_primarydevice_cantset);
            changeButton.setClickable(false);
        } else if (actionCode == 3) //设备风险
        {
            changeButton.setEnabled(false);
            changeButton.setText(R.string.psdk_phone_my_account_primarydevice_danger);
            changeButton.setClickable(false);
        } else //可以修改手机号
        {
            changeButton.setEnabled(true);
            changeButton.setText(R.string.psdk_account_phonenumber_modify);
            changeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMdeviceChangePhone", true);
                    mActivity.openUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
                }
            });
        }

        deviceTipText.setText(formatPhoneNumber(areaCode, phoneNumber));

        // Verification uses the logged-in user's area code and phone from UserInfoHelper, not the
        // values shown on this page.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", UserInfoHelper.getAreaCode());
                bundle.putString("phoneNumber", UserInfoHelper.getPhone());
                mActivity.openUIPage(UiId.VERIFY_PHONE_NUM.ordinal(), bundle);
            }
        });

        learnMoreText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PassportManager.getConfig().openPrimaryDeviceHelp(mActivity);
            }
        });


    }

    private void loadDeviceInfo() {
        if (actionCode == 4 || actionCode == 5) {
            MdeviceInfo mInfo = MdeviceManager.getInstance().getMdeviceInfo();
            if (mInfo == null) {
                mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
                // A loading bar covers the fetch, and either callback dismisses it if the page is
                // still attached.
                MdeviceRequest.fetchMdeviceInfo(new ResponseCallback<MdeviceInfo>() {
                    public void onSuccess(MdeviceInfo data) {
                        if (data == null) //网络异常
                        {
                            onFailed(null);
                            return;
                        }

                        // The result is cached before the isAdded check, so it is kept even if
                        // this page has already been detached.
                        MdeviceManager.getInstance().setMdeviceInfo(data);
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        openChangePhoneIfTrusted();
                    }

                    public void onFailed(Object data) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                        // Code 0 makes updateView return at once, leaving the buttons as they
                        // were.
                        actionCode = 0; //网络异常
                        updateView();
                    }
                });
            } else {
                // Cached info exists, so trust is checked against it without fetching again.
                openChangePhoneIfTrusted();
            }
            // Codes 4 and 5 skip the updateView call below; the screen is drawn instead by
            // openChangePhoneIfTrusted or by onFailed.
            return;
        }

        updateView();
    }

    /**
     * A trusted main device skips this page and goes straight to the change-phone page, replacing
     * this one; otherwise changing the number is shown as blocked.
     */
    private void openChangePhoneIfTrusted() {
        if (MainDeviceManager.isMainDeviceTrusted()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isMdeviceChangePhone", true);
            mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), true, bundle);
        } else {
            actionCode = 2; //不能修改手机号
            updateView();
        }
    }

    /**
     * Builds the display text for deviceTipText from the page's own area code and number.
     */
    private String formatPhoneNumber(String areaCode, String phoneNumber) {
        return AccountUiHelper.getFormatNumber(areaCode, phoneNumber);
    }
}
