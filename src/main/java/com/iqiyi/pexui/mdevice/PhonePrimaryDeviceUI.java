/*
 * Shows the primary-device state of the logged-in account and offers the actions that fit that
 * state. The state is one integer, pageAction. It is computed from an MdeviceInfo by
 * computePageAction, or restored from saved state or the activity's transform data. refreshView
 * resets every shared view, then sets text, visibility and click handlers for the current
 * pageAction. Those handlers open verification pages, log out, or call MdeviceApi. Each network
 * callback caches its result in MdeviceCache, returns early if the fragment is no longer added,
 * and otherwise updates pageAction and calls refreshView again.
 */
package com.iqiyi.pexui.mdevice;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSwitches;
import com.iqiyi.passportsdk.config.PassportConfig;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.mdevice.MdeviceAbility;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.MdeviceCallback;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.passportsdk.utils.DeviceUtils;
import com.iqiyi.passportsdk.utils.PhoneUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.PassportSession;
import com.iqiyi.psdk.base.PassportUserInfo;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.dialog.DialogHelper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import passport.ui.page.helper.PageHelper;

/**
 * Page fragment whose whole display is driven by pageAction. initViews must run before any
 * refreshView call, because refreshView and its helpers dereference every view field without null
 * checks.
 */
public class PhonePrimaryDeviceUI extends PUIPage {

    private TextView phoneLabel;
    private TextView primaryText1;
    private TextView primaryText2;
    private TextView submitBtn;
    private TextView removeBtn;
    private TextView tipBottom;

    private TextView attentionText;

    private LinearLayout unbindLayout;
    private LinearLayout candoLayout;

    private TextView notVerifyModifyPhone;
    private TextView notVerifyModifyPwd;
    private TextView manageOnlineDevice;
    private View dividerPhone;
    private View dividerPwd;
    private View dividerDevice;


    private LinearLayout hideLayout;
    private TextView modPhoneView;
    private TextView modPwdView;
    private TextView manageDeviceView;

    private ImageView phoneImg;
    private ImageView pwdImg;
    private ImageView deviceImg;

    /**
     * Phone number, area code and page state carried between pages. They are written under the
     * keys "phoneNumber", "areaCode" and "page_action_primary", and the same keys are read back
     * from saved state and transform data.
     */
    private String phoneNumber;
    private String areaCode;
    /**
     * 0 means the state could not be loaded and leaves the page unconfigured. 14 triggers a fresh
     * server query. 2 to 7 and 11 to 13 select a display branch in refreshView.
     */
    private int pageAction;

    /**
     * Assigned only in onViewCreated; initViews relies on it being set first.
     */
    private View rootView = null;

    /**
     * Binds all view fields from the psdk_primarydevice layout. It must be called after rootView
     * is assigned, or every findViewById call throws a NullPointerException.
     */
    private void initViews() {
        submitBtn = (TextView) rootView.findViewById(R.id.tv_submit);
        phoneLabel = (TextView) rootView.findViewById(R.id.tv_shoujihao);
        primaryText1 = (TextView) rootView.findViewById(R.id.tv_primarydevice_text1);
        primaryText2 = (TextView) rootView.findViewById(R.id.tv_primarydevice_text2);
        removeBtn = (TextView) rootView.findViewById(R.id.tv_primarydevice_remove);
        tipBottom = (TextView) rootView.findViewById(R.id.tv_tip_bottom);
        unbindLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom_unbind_mdevice);
        candoLayout = (LinearLayout) rootView.findViewById(R.id.ll_mdev_cando);
        notVerifyModifyPhone = (TextView) rootView.findViewById(R.id.tv_not_verify_modify_phone);
        notVerifyModifyPwd = (TextView) rootView.findViewById(R.id.tv_not_verify_modify_pwd);
        manageOnlineDevice = (TextView) rootView.findViewById(R.id.tv_manage_online_device);
        dividerPhone = rootView.findViewById(R.id.divi_below_phone);
        dividerPwd = rootView.findViewById(R.id.divi_below_pwd);
        dividerDevice = rootView.findViewById(R.id.divi_below_device);
        hideLayout = (LinearLayout) rootView.findViewById(R.id.ll_mdevice_cando_hide);
        modPhoneView = (TextView) rootView.findViewById(R.id.tv_mod_phone);
        modPwdView = (TextView) rootView.findViewById(R.id.tv_mod_pwd);
        manageDeviceView = (TextView) rootView.findViewById(R.id.tv_manage_device);
        phoneImg = (ImageView) rootView.findViewById(R.id.img_phone);
        pwdImg = (ImageView) rootView.findViewById(R.id.img_pwd);
        deviceImg = (ImageView) rootView.findViewById(R.id.ima_manage_device);
        attentionText = (TextView) rootView.findViewById(R.id.tv_attention);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_primarydevice;
    }

    /**
     * When the page becomes visible again, its state is re-read from the activity's transform
     * data, so a page opened on top of it can pass back a new pageAction, for example 14 to force
     * a reload.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to visible reloads; hiding the page changes nothing.
        if (hidden == false) {
            readTransformData();
            refreshView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match those read in onViewCreated, so a recreated fragment resumes in the
        // same display branch.
        outState.putInt("page_action_primary", pageAction);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
    }

    /**
     * Fetches the primary-device info from the server and rebuilds the page from it. A loading bar
     * is shown until a callback runs and the fragment is still added.
     */
    private void queryMdeviceInfo() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        MdeviceApi.getMdeviceInfo(new RequestCallback<MdeviceInfo>() {
            @Override
            public void onSuccess(MdeviceInfo mdeviceInfo) {
                if (mdeviceInfo != null) {
                    // The cache is updated before the isAdded check, so other code reading
                    // MdeviceCache sees the new info even if this page has already been detached.
                    MdeviceCache.getInstance().setMdeviceInfo(mdeviceInfo);
                    if (!isAdded()) {
                        return;
                    }

                    mActivity.dismissLoadingBar();
                    areaCode = mdeviceInfo.areaCode;
                    phoneNumber = PassportUserInfo.getUserPhone();
                    // Example: accountInProcess null, bindStatus 1 gives pageAction 3, so
                    // refreshView shows the bound-to-this-account branch.
                    pageAction = PhonePrimaryDeviceUI.computePageAction(mdeviceInfo);
                    refreshView();
                } else {
                    // A null body is handled like a network failure: toast, pageAction 0.
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(Object e) {
                if (!isAdded()) {
                    return;
                }

                mActivity.dismissLoadingBar();
                ToastUtils.defaultToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                // Setting pageAction to 0 makes refreshView return right after wiring the
                // top-right button, so the content views stay as they were.
                pageAction = 0;
                refreshView();
            }
        });
    }

    /**
     * Loads the online device list, then opens the ACCOUNT_PROTECT page with isNeedRefreshData
     * set. On failure only a toast is shown and this page stays unchanged.
     */
    private void queryOnlineDevices() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.getOnlineDevices(new RequestCallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo result) {
                if (result != null) {
                    // Cached before the isAdded check, as in queryMdeviceInfo, so the result is
                    // stored even if the page is gone.
                    MdeviceCache.getInstance().setOnlineDeviceInfo(result);
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    Bundle args = new Bundle();
                    args.putBoolean("isNeedRefreshData",true);
                    args.putString("areaCode", areaCode);
                    args.putString("phoneNumber", phoneNumber);
                    mActivity.openUIPage(PhoneAccountActivity.UiId.ACCOUNT_PROTECT.ordinal(), args);
                } else {
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(Object e) {
                if (!isAdded()) {
                    return;
                }

                mActivity.dismissLoadingBar();
                ToastUtils.showToast(mActivity, getString(R.string.psdk_tips_network_fail_and_try));
            }
        });
    }

    /**
     * Copies areaCode, phoneNumber and pageAction from the activity's transform data. If that data
     * is not a Bundle, the fields keep their values. If the key is absent, getInt returns 0 and
     * the page falls into the no-data state.
     */
    private void readTransformData() {
        Object obj = mActivity.getTransformData();
        if (obj instanceof Bundle) {
            Bundle args = (Bundle) obj;
            areaCode = args.getString("areaCode");
            phoneNumber = args.getString("phoneNumber");
            pageAction = args.getInt("page_action_primary");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initViews();
        // Saved state has priority over transform data, so a recreated fragment shows what it
        // showed before, not the launch arguments.
        if (savedInstanceState != null) {
            pageAction = savedInstanceState.getInt("page_action_primary");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        } else {
            readTransformData();
        }
        // Runs once the fields are filled, so the branch matches the restored or passed-in state.
        refreshView();

        PageHelper.setupActivity(mActivity);
    }

    /**
     * Delegates to PhoneUtils; the result is shown in primaryText2 by several branches.
     */
    private String formatAccount(String areaCode, String phoneNum) {
        return PhoneUtils.getFormatNumber(areaCode, phoneNum);
    }

    /**
     * Maps server info to a pageAction. An in-progress process (processType 1, 2 or 3) takes
     * priority over bindStatus, and bindStatus decides only when no process applies. Only the
     * final branch has a side effect: it records the mdevice type in PassportConfig. Example:
     * accountInProcess null, bindStatus 3, accountStatus 2 stores type "1" and returns 5; with
     * accountStatus 1 it stores "2" and returns 2.
     */
    private static int computePageAction(@NonNull MdeviceInfo mdeviceInfo) {
        int pageAction = 0;
        // processType 1 returns 11 whatever the bindStatus is.
        if (mdeviceInfo.accountInProcess != null && mdeviceInfo.accountInProcess.processType == 1) {

            //更换绑定手机中
            pageAction = 11;

        } else if (mdeviceInfo.accountInProcess != null && mdeviceInfo.accountInProcess.processType == 2) {

            //更该绑定中
            pageAction = mdeviceInfo.bindStatus == 1 ? 12 : 13;

        } else if (mdeviceInfo.accountInProcess != null && mdeviceInfo.accountInProcess.processType == 3) {

            //解绑中
            pageAction = mdeviceInfo.bindStatus == 1 ? 6 : 7;

        } else if (mdeviceInfo.bindStatus == 1) {
            //1已绑定账号是自己的，2已绑定账号是别的 3没有绑定
            pageAction = 3;

        } else if (mdeviceInfo.bindStatus == 2) {
            // bindStatus 2 returns 4 without touching PassportConfig.
            pageAction = 4;
        } else {

            if (mdeviceInfo.accountStatus == 2) {
                PassportConfig.getInstance().setMdeviceType("1");
                pageAction = 5;
            } else {
                PassportConfig.getInstance().setMdeviceType("2");
                pageAction = 2;
            }
        }
        return pageAction;
    }


    /**
     * Rebuilds the whole page for the current pageAction. Every view is first put back to a known
     * state, then the matching case hides or fills what it needs. This makes repeated calls with
     * different values safe for visibility and text.
     */
    private void refreshView() {
        // Runs before the pageAction 0 check, so the help button works even when loading failed.
        setupTopRightButton();
        if (pageAction == 0) {
            //网络出错
            return;
        }
        //重置上次操作的页面data
        phoneLabel.setVisibility(View.VISIBLE);
        phoneLabel.setText(R.string.psdk_account_primarydevice_account);
        primaryText1.setVisibility(View.VISIBLE);
        primaryText1.setText(null);
        primaryText2.setVisibility(View.VISIBLE);
        primaryText2.setText(null);
        submitBtn.setVisibility(View.VISIBLE);
        submitBtn.setText(null);
        attentionText.setVisibility(View.GONE);
        candoLayout.setVisibility(View.GONE);
        // Restores every item in hideLayout to visible, because updateHideLayout only hides items
        // and never shows them again.
        showAllActions();

        removeBtn.setVisibility(View.VISIBLE);
        // unbindLayout starts hidden; only cases 3, 4, 7, 12 and 13 show it.
        unbindLayout.setVisibility(View.GONE);

        // A value with no case, such as 1 or 8, leaves the reset state: labels visible with empty
        // text and the submit button visible with no text.
        switch (pageAction) {
            case 2: //还未设置过主设备
                primaryText1.setText(R.string.psdk_phone_my_account_primarydevice_notset);
                phoneLabel.setText(R.string.psdk_account_primarydevice_account2);
                // The number is formatted with its area code, for example an area code and local
                // number shown in one display form.
                primaryText2.setText(formatAccount(areaCode, phoneNumber));
                submitBtn.setText(R.string.psdk_phone_my_account_primarydevice_set);
                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToChangePhone();
                    }
                });
                // Cases 2, 5, 6 and 11 show the compact hideLayout row; cases 3, 4, 7, 12 and 13
                // hide it.
                updateHideLayout();
                break;
            case 3: //设备是主设备
                primaryText1.setText(R.string.psdk_account_primarydevice_your_mdevice);
                phoneLabel.setText(R.string.psdk_account_primarydevice_account2);
                primaryText2.setText(formatAccount(areaCode, phoneNumber));
                submitBtn.setVisibility(View.GONE);
                // The bound-to-this-account case uses candoLayout with its own action rows instead
                // of hideLayout.
                hideLayout.setVisibility(View.GONE);
                // Visibility of the rows comes from PassportSwitches, while the click handlers
                // below depend on MdeviceAbility. A row can therefore be visible but get no
                // handler from this pass.
                updateCanDo();

                if(MdeviceAbility.canChangePhone()){
                    notVerifyModifyPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpToChangeMdevicePhone();
                        }
                    });
                }
                if(MdeviceAbility.canChangePwd()){
                    notVerifyModifyPwd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marks the password-change flow as entered from here before opening
                            // the verification page.
                            LoginFlow.getInstance().setChangePwdEntry(true);
                            jumpToChangePwd();
                        }
                    });
                }
                if(PassportSwitches.isManageDeviceEnabled()){
                    manageOnlineDevice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            queryOnlineDevices();
                        }
                    });
                }

                // Only this case keeps removeBtn visible inside unbindLayout. The unbind request
                // is sent only after the user confirms the dialog.
                unbindLayout.setVisibility(View.VISIBLE);
                removeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showConfirmDialog(mActivity, getString(R.string.psdk_account_primarydevice_unbindtext),
                                getString(R.string.psdk_btn_cancel),
                                null,
                                getString(R.string.psdk_btn_OK),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unbindDevice();
                                    }
                                });
                    }
                });

                break;
            case 4: //主设备是其它设备
                primaryText1.setText(R.string.psdk_account_primarydevice_device_is_other);
                phoneLabel.setText(R.string.psdk_account_primarydevice_please_login);
                primaryText2.setVisibility(View.GONE);
                submitBtn.setText(R.string.psdk_account_primarydevice_chg_account);
                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The session is cleared before the login page replaces this one, so the
                        // user signs in again with the account bound to the device.
                        PassportSession.logout();
                        mActivity.replaceUIPage(PhoneAccountActivity.UiId.LOGIN_PHONE.ordinal(), true, null);
                    }
                });
                hideLayout.setVisibility(View.GONE);
                unbindLayout.setVisibility(View.VISIBLE);
                // The unbind button is hidden; only the attention text in tipBottom remains in the
                // bottom area.
                removeBtn.setVisibility(View.GONE);
                tipBottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                break;
            case 5:
                primaryText1.setText(R.string.psdk_account_primarydevice_one_device_account);
                phoneLabel.setVisibility(View.GONE);
                primaryText2.setVisibility(View.GONE);
                submitBtn.setText(R.string.psdk_account_primarydevice_otherdeivceset);
                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A confirmation dialog appears first; only its confirm button starts the
                        // verification flow.
                        DialogHelper.showConfirmDialog(mActivity, getString(R.string.psdk_account_primarydevice_otherdeivcetext),
                                getString(R.string.psdk_btn_cancel),
                                null,
                                getString(R.string.psdk_account_primarydevice_otherdeivcetext_do),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        jumpToChangePhone();
                                    }
                                });
                    }
                });
                updateHideLayout();
                // attentionText is shown only in cases 5, 6 and 11; the reset hides it otherwise.
                attentionText.setVisibility(View.VISIBLE);
                break;
            case 6: //设备正在解绑账号
                primaryText1.setText(R.string.psdk_account_primarydevice_unbinding_device);
                primaryText2.setText(formatAccount(areaCode, phoneNumber));
                submitBtn.setVisibility(View.VISIBLE);
                submitBtn.setText(R.string.psdk_account_primarydevice_cancel_op);
                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling the pending unbind moves the page to pageAction 3 when the
                        // request succeeds.
                        cancelUnbind();
                    }
                });
                updateHideLayout();
                attentionText.setVisibility(View.VISIBLE);
                break;

            case 7: //设备正在被账号解绑
                // Same text as case 6, but with no cancel button and the bottom attention text
                // instead of the hideLayout row.
                primaryText1.setText(R.string.psdk_account_primarydevice_unbinding_device);
                primaryText2.setText(formatAccount(areaCode, phoneNumber));
                submitBtn.setVisibility(View.GONE);
                hideLayout.setVisibility(View.GONE);
                unbindLayout.setVisibility(View.VISIBLE);
                removeBtn.setVisibility(View.GONE);
                tipBottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                break;

            case 11://该设备正在更换绑定手机
                primaryText1.setText(R.string.psdk_account_primarydevice_settingthis_mdevice);
                primaryText2.setText(formatAccount(areaCode, phoneNumber));
                // No button here; the state changes only when the page is reloaded.
                submitBtn.setVisibility(View.GONE);
                updateHideLayout();
                attentionText.setVisibility(View.VISIBLE);
                break;
            case 12://换绑设备中，已绑定账号是自己的

                primaryText1.setText(R.string.psdk_account_primarydevice_chg_bind_mdevice);
                primaryText2.setText(formatAccount(areaCode, phoneNumber));
                submitBtn.setText(R.string.psdk_account_primarydevice_cancel_op);
                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same cancel request as case 6; on success the page moves to
                        // pageAction 3.
                        cancelUnbind();
                    }
                });
                hideLayout.setVisibility(View.GONE);
                unbindLayout.setVisibility(View.VISIBLE);
                removeBtn.setVisibility(View.GONE);
                tipBottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                break;
            case 13://换绑设备中，已绑定账号不是自己的
                primaryText1.setText(R.string.psdk_account_primarydevice_chg_bind_mdevice);
                primaryText2.setText(formatAccount(areaCode, phoneNumber));
                submitBtn.setVisibility(View.GONE);
                hideLayout.setVisibility(View.GONE);
                unbindLayout.setVisibility(View.VISIBLE);
                removeBtn.setVisibility(View.GONE);
                tipBottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                break;

            case 14:
                // No views are set here. The page is filled when queryMdeviceInfo finishes and
                // calls refreshView with the computed value.
                queryMdeviceInfo();
                break;

        }
    }

    /**
     * Shows the candoLayout action list for case 3. Each row and its divider hide when the
     * matching switch is off, and the whole layout hides when all three switches are off. Rows are
     * never made visible again here.
     */
    private void updateCanDo() {
        if(!PassportSwitches.isManageDeviceEnabled() && !PassportSwitches.isModifyPhoneEnabled() && !PassportSwitches.isModifyPwdEnabled()){
            candoLayout.setVisibility(View.GONE);
            return;
        }

        candoLayout.setVisibility(View.VISIBLE);

        if(!PassportSwitches.isModifyPhoneEnabled()){
            notVerifyModifyPhone.setVisibility(View.GONE);
            dividerPhone.setVisibility(View.GONE);
        }

        if(!PassportSwitches.isModifyPwdEnabled()){
            notVerifyModifyPwd.setVisibility(View.GONE);
            dividerPwd.setVisibility(View.GONE);
        }

        if(!PassportSwitches.isManageDeviceEnabled()){
            manageOnlineDevice.setVisibility(View.GONE);
            dividerDevice.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the compact hideLayout row. Items whose switch is off are hidden, and the whole row
     * hides when all switches are off. When the phone item is hidden, the first remaining item's
     * image and label get a left margin of 0 so they start at the left edge.
     */
    private void updateHideLayout() {

        if(!PassportSwitches.isManageDeviceEnabled() && !PassportSwitches.isModifyPhoneEnabled() && !PassportSwitches.isModifyPwdEnabled()){
            hideLayout.setVisibility(View.GONE);
            return;
        }

        // Counts the enabled items: 0 returns early above, and 3 needs no margin change.
        int index = 0;//有多少是展示的
        boolean showPhone = false;
        boolean showPwd = false;

        if(PassportSwitches.isModifyPhoneEnabled()){
            index++;
            showPhone = true;
        }else {
            modPhoneView.setVisibility(View.GONE);
            phoneImg.setVisibility(View.GONE);
        }

        if(PassportSwitches.isModifyPwdEnabled()){
            index++;
            showPwd = true;
        }else {
            modPwdView.setVisibility(View.GONE);
            pwdImg.setVisibility(View.GONE);
        }

        if(PassportSwitches.isManageDeviceEnabled()){
            index++;
        }else {
            manageDeviceView.setVisibility(View.GONE);
            deviceImg.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams;
        // Example: phone off, password on, device on gives index 2 with showPwd true, so pwdImg
        // and modPwdView lose their left margin while the device item keeps its own. With password
        // off too, index is 1 and the device item is shifted.
        if(index == 2){
            if(!showPhone){//不展示手机号，则位置前移一格
                // The cast assumes these views sit directly in a RelativeLayout; the same
                // LayoutParams object is changed and set back so the layout is requested again.
                layoutParams = (RelativeLayout.LayoutParams) (showPwd ? pwdImg : deviceImg).getLayoutParams();
                layoutParams.leftMargin = 0;
                (showPwd ? pwdImg : deviceImg).setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) (showPwd ? modPwdView : manageDeviceView).getLayoutParams();
                layoutParams.leftMargin = 0;
                (showPwd ? modPwdView : manageDeviceView).setLayoutParams(layoutParams);
            }
        }else if(index == 1){
            // Same shift as the two-item case, applied to the single remaining item.
            if(!showPhone){//只展示一项，位置前移
                layoutParams = (RelativeLayout.LayoutParams) (showPwd ? pwdImg : deviceImg).getLayoutParams();
                layoutParams.leftMargin = 0;
                (showPwd ? pwdImg : deviceImg).setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) (showPwd ? modPwdView : manageDeviceView).getLayoutParams();
                layoutParams.leftMargin = 0;
                (showPwd ? modPwdView : manageDeviceView).setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Called at the start of every refreshView so that updateHideLayout starts from a fully
     * visible row.
     */
    private void showAllActions() {
        hideLayout.setVisibility(View.VISIBLE);
        modPhoneView.setVisibility(View.VISIBLE);
        modPwdView.setVisibility(View.VISIBLE);
        manageDeviceView.setVisibility(View.VISIBLE);
        phoneImg.setVisibility(View.VISIBLE);
        pwdImg.setVisibility(View.VISIBLE);
        deviceImg.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the host activity's top-right image and makes it open a help page in the system web
     * view. The cast fails if this page is hosted by an activity other than PhoneAccountActivity.
     */
    private void setupTopRightButton() {
        PhoneAccountActivity activity = (PhoneAccountActivity) mActivity;
        ImageView imageView = activity.getTopRightImg();
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportHelper.jump2SysWebview("https://www.video-portal.example/kszt/mainDevice.html");
            }
        });
    }

    //打开安全验证页以设置主设备
    private void jumpToChangePhone() {
        // On a rooted device only an alert is shown and no verification page opens, the same check
        // launch makes before opening this page.
        if (DeviceUtils.isDeviceRooted()) {//已经root手机
            DialogHelper.showAlertDialog(mActivity,
                    getString(R.string.psdk_account_phonenumber_root),
                    null,
                    "");
        } else {
            Bundle args = new Bundle();
            args.putString("phoneNumber", phoneNumber);
            args.putString("areaCode", areaCode);
            args.putBoolean("KEY_INSPECT_FLAG", true);
            // The verification page reads page_action_vcode to choose its flow. This path passes
            // 6, the device-phone change passes 12, the password change passes 11, and
            // showBindDialog passes 2.
            args.putInt("page_action_vcode", 6);
            mActivity.openUIPage(PhoneAccountActivity.UiId.INSPECT_SAFE_PAGE.ordinal(), args);
        }
    }

    //跳转到更换绑定手机号页
    private void jumpToChangeMdevicePhone() {
        // Unlike jumpToChangePhone, there is no root check here; this path is reached only from
        // case 3.
        Bundle args = new Bundle();
        args.putString("phoneNumber", phoneNumber);
        args.putString("areaCode", areaCode);
        args.putBoolean("KEY_INSPECT_FLAG", true);
        // Extra flag that only this path sets, for the verification page to tell this flow apart.
        args.putBoolean("isMdeviceChangePhone",true);
        args.putInt("page_action_vcode", 12);
        mActivity.openUIPage(PhoneAccountActivity.UiId.INSPECT_SAFE_PAGE.ordinal(), args);
    }

    //跳转到更改密码
    private void jumpToChangePwd(){
        // Reached only from case 3, after setChangePwdEntry(true) has been set by the click
        // handler.
        Bundle args = new Bundle();
        args.putString("phoneNumber", phoneNumber);
        args.putString("areaCode", areaCode);
        args.putBoolean("KEY_INSPECT_FLAG", true);
        args.putInt("page_action_vcode", 11);
        mActivity.openUIPage(PhoneAccountActivity.UiId.INSPECT_SAFE_PAGE.ordinal(), args);
    }

    //发送解绑请求
    private void unbindDevice() {
        // Sends the unbind request. On success a tips dialog is shown, and the page moves on only
        // when that dialog is dismissed.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.unbindMdevice(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                DialogHelper.showTipsDialog(mActivity, getString(R.string.psdk_account_primarydevice_unbindoktitle), getString(R.string.psdk_account_primarydevice_unbindoktext),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Set before the branch, so pageAction is 6 whether the page
                                // refreshes or the activity finishes.
                                pageAction = 6;
                                MdeviceCallback callback = MdeviceCache.getInstance().getMdeviceCallback();
                                // When a caller registered an MdeviceCallback, the activity is
                                // finished and the caller gets "1". Otherwise the page redraws
                                // itself in the unbinding state.
                                if (callback != null) {
                                    mActivity.finish();
                                    callback.onSuccess("1");
                                } else {
                                    refreshView();
                                }
                            }
                        }
                );
            }

            @Override
            public void onFailed(Object e) {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                // A String error is treated as a message to show in an alert; any other value,
                // including null, gives the generic network toast.
                if (e instanceof String) {
                    DialogHelper.showAlertDialog(mActivity, (String) e, null, "");
                } else {
                    ToastUtils.defaultToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    //发送取消解绑请求
    private void cancelUnbind() {
        // Cancels the pending device operation; the same call serves cases 6 and 12.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.cancelMdeviceOperation(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                // After a successful cancel the page is shown as bound to this account (case 3)
                // without asking the server again.
                pageAction = 3;
                refreshView();
            }

            @Override
            public void onFailed(Object e) {
                if(!isAdded()){
                    return;
                }
                mActivity.dismissLoadingBar();
                // Error handling is the same as in unbindDevice: a String goes to an alert,
                // anything else gives a toast.
                if (e instanceof String) {
                    DialogHelper.showAlertDialog(mActivity, (String) e, null, "");
                } else {
                    ToastUtils.defaultToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Static entry point for opening this page from another page with already fetched info. It
     * stops with an alert on a rooted device. If the user has no phone, it offers the bind flow
     * instead. Otherwise it opens PRIMARYDEVICE with pageAction precomputed, which also runs the
     * PassportConfig side effect of computePageAction.
     */
    public static void launch(final PUIPageActivity activity, @NonNull MdeviceInfo got) {

        if (DeviceUtils.isDeviceRooted()) {
            //已经root手机
            DialogHelper.showAlertDialog(activity, activity.getString(R.string.psdk_account_phonenumber_root), null, "");
            return;
        }

        final String phone = PassportUserInfo.getUserPhone();
        // An empty or null phone means no number is bound; confirming the dialog leads to
        // showBindDialog.
        if (TextUtils.isEmpty(phone)) {
            //需要先绑定手机号
            DialogHelper.showConfirmDialog(activity,
                    activity.getString(R.string.psdk_phone_my_account_primarydevice_onlybind),
                    activity.getString(R.string.psdk_btn_cancel),
                    null,
                    activity.getString(R.string.psdk_phone_my_account_primarydevice_bindbtn),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showBindDialog(activity, true);
                        }
                    });
        } else {
            Bundle args = new Bundle();
            args.putString("areaCode", got.areaCode);
            // The phone comes from the user info, not from got; only the area code is taken from
            // the server data.
            args.putString("phoneNumber", phone);
            // Computed here so the new page can render at once from its transform data without a
            // second request.
            args.putInt("page_action_primary", computePageAction(got));
            activity.openUIPage(PhoneAccountActivity.UiId.PRIMARYDEVICE.ordinal(), args);
        }
    }

    /**
     * 启动验证码入口页
     *
     * @param isSetPrimaryDeviceToBind 是否为设置主设备页面过来的
     */
    private static void showBindDialog(PUIPageActivity activity, boolean isSetPrimaryDeviceToBind) {
        // Opens the verification page directly with the user's email and vcode action 2; no dialog
        // is created here.
        Bundle args = new Bundle();
        args.putString("email", PassportUserInfo.getUserEmail());
        args.putInt("page_action_vcode", 2);
        // Passes the flag on so the verification page can tell that it was reached from the
        // primary-device setup.
        args.putBoolean("isSetPrimaryDeviceToBind", isSetPrimaryDeviceToBind);
        activity.openUIPage(PhoneAccountActivity.UiId.INSPECT_SAFE_PAGE.ordinal(), args);
    }
}
