/*
 * Shows and changes the logged-in account's primary-device and device-protection settings on one
 * page. Each time the view is created or the page becomes visible again, checkLoginAndLoad fetches
 * device info through MdeviceApiNew and keeps it in nDeviceInfo. refreshView then rebuilds the
 * layout from defaults according to that info's login status, and loads the trusted-device list
 * when protection is on. Clicks go through onClick to confirm dialogs, a verification-code dialog
 * or the add-trust dialog, and each server reply updates nDeviceInfo or the adapter and redraws
 * the affected views. Each network call here shows the activity's loading bar, and its callbacks
 * dismiss it unless the fragment is no longer added.
 */
package com.iqiyi.pexui.mdevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.OnlineDeviceCallback;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.parser.OnlineDeviceInfoParser;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;

import app.login.lite.keyboard.AccountUiHelper;
import app.ui.dialog.ViewThemer;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

import psdk.email.PLL;

/**
 * 保护页面
 */

public class PhonePrimaryDeviceUINew extends PUIPage implements View.OnClickListener, TrustDeviceAdapter.OnDeviceDeleteListener{


    private LinearLayout deviceSwitchLayout;
    private TextView detailText;
    private ImageView switchImage;
    private TextView tipsText;
    private TextView needOpenTips;

    private TextView setPrimaryText;
    private LinearLayout setPrimaryLayout;

    private TextView onlineDeviceText;
    private LinearLayout overlimitWarnLayout;
    /**
     * The selected state of deviceLockText records whether protection is shown as on:
     * refreshTrustList sets it from the trust status, and onClick reads it to choose between
     * closing and opening protection.
     */
    private TextView deviceLockText;
    private TextView openLockTipText;
    private LinearLayout deviceLockLayout;

    private TextView trustListTitle;
    private RecyclerView protectDeviceList;
    private LinearLayout addProtectLayout;
    /**
     * resetViews and the loginStatus branches of refreshView set whether the two dividers are
     * visible; secondDivider is also dimmed together with the lock items.
     */
    private PLL firstDivider;
    private PLL secondDivider;

    private View rootView;
    /**
     * Stays null until the first successful trust-list fetch creates it in updateTrustAdapter. The
     * success path of deleteDevice calls removeDevice on it.
     */
    private TrustDeviceAdapter trustAdapter;

    /**
     * Latest device info from the server, or null before the first successful load. refreshView
     * and onClick branch on it, and the success callbacks edit it in place so later refreshes show
     * the new state without a refetch.
     */
    private MdeviceInfoNew nDeviceInfo;

    /**
     * The device chosen in onDeviceDelete. It stays set across the retry with a verification code,
     * so the second deleteDevice call targets the same deviceId.
     */
    private OnlineDeviceInfoNew.Device selectedDevice;
    /**
     * The type most recently passed to showVerifyCodeDialog. onActivityResult reopens the dialog
     * with this same type.
     */
    private int requestType;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_primarydevice_new;
    }

    /**
     * Reloads the device info whenever the page is shown again after being hidden, so changes made
     * on other pages appear here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkLoginAndLoad();
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // bindViews must run before resetViews, because resetViews dereferences every field that
        // bindViews assigns.
        rootView = root;
        bindViews();
        resetViews();

        // Sends a page pingback with the fixed page id from getRpage, then starts the login check
        // and the load.
        AltPingbackSender.sendAct(getRpage());
        checkLoginAndLoad();

        ViewThemer.applyToActivity(mActivity);
    }

    private void bindViews(){
        deviceSwitchLayout = (LinearLayout)rootView.findViewById(R.id.ll_primary_device_switch);
        switchImage = (ImageView)rootView.findViewById(R.id.iv_primary_device_switch);
        detailText = (TextView)rootView.findViewById(R.id.tv_primary_device_detail_text);
        tipsText = (TextView)rootView.findViewById(R.id.tv_psdk_primary_device_tips);
        needOpenTips = (TextView)rootView.findViewById(R.id.tv_need_open_tips);

        setPrimaryText = (TextView)rootView.findViewById(R.id.tv_set_primary_device);
        setPrimaryLayout = (LinearLayout)rootView.findViewById(R.id.ll_set_primary_device);


        onlineDeviceText = (TextView)rootView.findViewById(R.id.tv_online_device);
        overlimitWarnLayout = (LinearLayout)rootView.findViewById(R.id.ll_device_overlimit_warn);

        deviceLockText = (TextView)rootView.findViewById(R.id.tv_device_lock);
        openLockTipText = (TextView)rootView.findViewById(R.id.tv_open_device_lock_tip);
        deviceLockLayout = (LinearLayout)rootView.findViewById(R.id.ll_device_lock);

        trustListTitle = (TextView)rootView.findViewById(R.id.tv_trust_list_title);
        protectDeviceList = (RecyclerView)rootView.findViewById(R.id.rcv_protect_device);
        addProtectLayout = (LinearLayout)rootView.findViewById(R.id.ll_add_protect_device);
        firstDivider = (PLL)rootView.findViewById(R.id.line1);
        secondDivider = (PLL)rootView.findViewById(R.id.line2);
    }

    /**
     * Puts every view back into the default layout: lock rows visible but dimmed and disabled,
     * trust list and warnings hidden, switch and lock unselected. refreshView calls this first, so
     * each branch there only has to change what differs from these defaults.
     */
    private void resetViews() {
        detailText.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        needOpenTips.setVisibility(View.VISIBLE);
        switchImage.setVisibility(View.VISIBLE);

        openLockTipText.setVisibility(View.VISIBLE);
        onlineDeviceText.setVisibility(View.VISIBLE);
        deviceLockLayout.setVisibility(View.VISIBLE);
        secondDivider.setVisibility(View.VISIBLE);
        firstDivider.setVisibility(View.GONE);

        setPrimaryLayout.setVisibility(View.GONE);
        protectDeviceList.setVisibility(View.GONE);
        trustListTitle.setVisibility(View.GONE);
        addProtectLayout.setVisibility(View.GONE);
        overlimitWarnLayout.setVisibility(View.GONE);

        // Click listeners are set again on each reset. setPrimaryText gets its listener only in
        // the loginStatus 2, 3 and 4 branches of refreshView.
        deviceSwitchLayout.setOnClickListener(this);
        onlineDeviceText.setOnClickListener(this);
        deviceLockLayout.setOnClickListener(this);
        addProtectLayout.setOnClickListener(this);

        // Passing true dims the lock items to 0.3 alpha and disables them. Only the loginStatus 1
        // branch re-enables them.
        setLockItemsEnabled(true);
        detailText.setText("");
        // A new LinearLayoutManager replaces the previous one on every reset, before any adapter
        // data arrives.
        protectDeviceList.setLayoutManager(new LinearLayoutManager(mActivity));
        switchImage.setSelected(false);
        deviceLockText.setSelected(false);
    }

    private void checkLoginAndLoad() {
        // The soft keyboard is hidden first because this runs when the page becomes visible,
        // possibly right after a dialog that took input.
        AccountUiHelper.hideSoftkeyboard(mActivity);
        // When the session has ended, the host activity is finished instead of loading data that
        // needs a login.
        if (!PassportManager.isLoggedIn()){
            mActivity.finish();
            return;
        }
        loadDeviceInfo();
    }

    //加载信息
    private void loadDeviceInfo() {
        // The loading bar shown here is dismissed on every outcome below except when the fragment
        // is detached.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getMdeviceInfo(new ResponseCallback<MdeviceInfoNew>() {
            @Override
            public void onSuccess(MdeviceInfoNew info) {
                // The callback can arrive after the page has left its activity, so each UI step is
                // guarded by isAdded.
                if (!isAdded()) {
                    return;
                }
                // A null result is handled exactly like a network failure.
                if (info == null) {
                    onFailed(null);
                    return;
                }
                // Only a response whose version field equals A00000 is accepted. For any other
                // value, the token field is shown as a toast and the view keeps its previous
                // state.
                if(!"A00000".equals(info.version)){
                    ToastHelper.showToast(mActivity, info.token);
                    mActivity.dismissLoadingBar();
                    return;
                }
                // The accepted info is also stored in the shared MdeviceManager singleton before
                // this page keeps its own reference.
                MdeviceManager.getInstance().setMdeviceInfoNew(info);
                if (!isAdded()) {
                    return;
                }
                nDeviceInfo = info;
                refreshView();
                mActivity.dismissLoadingBar();
            }

            @Override
            public void onFailed(Object e) {
                // On failure, the previous nDeviceInfo, if any, is redrawn, so a failed reload
                // leaves the last known state on screen.
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                refreshView();
                ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Rebuilds the page from nDeviceInfo. With no info, only the defaults from resetViews remain.
     * Any login status other than 1 to 4 also leaves the defaults, except for the detail text,
     * which resetViews clears.
     */
    private void refreshView() {
        resetViews();
        if (nDeviceInfo == null) {
            PassportLogger.log("PhonePrimaryDeviceUI", "refreshView: mDeviceInfo is null");
            return;
        }

        int loginStatus = nDeviceInfo.getLoginStatus();
        PassportLogger.log("PhonePrimaryDeviceUI", "refreshView: device type is " + loginStatus);
        // Only status 1 enables the online-device and lock rows and can load the trust list. For
        // example, with status 1 and onlineStatus 1, the overlimit warning replaces the second
        // divider.
        if (loginStatus == 1) {
            //将当前设备作为主设备
            switchImage.setSelected(true);
            detailText.setText(getString(R.string.psdk_primary_device_is_current));
            setLockItemsEnabled(false);
            tipsText.setVisibility(View.GONE);
            needOpenTips.setVisibility(View.GONE);
            firstDivider.setVisibility(View.VISIBLE);
            MdeviceInfoNew.OnlineBean onlineBean = nDeviceInfo.onlineInfo;
            //如果在线设备超限
            if(onlineBean != null && onlineBean.onlineStatus == 1) {
                overlimitWarnLayout.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.GONE);
            }
            // The trust list is refreshed only in this branch, so the protection list never
            // appears for statuses 2, 3 or 4.
            refreshTrustList();
        } else if (loginStatus == 2) {
            //当前帐号作为主设备
            switchImage.setVisibility(View.GONE);
            setPrimaryLayout.setVisibility(View.VISIBLE);
            setPrimaryText.setOnClickListener(this);
            setPrimaryText.setText(getString(R.string.psdk_account_as_primary_device));
            String detail = getString(R.string.psdk_this_by_account_occupy, nDeviceInfo.getMasterName());
            detailText.setText(detail);
        } else if (loginStatus == 3 || loginStatus == 4){
            //将其它设备作为主设备
            switchImage.setVisibility(View.GONE);
            setPrimaryLayout.setVisibility(View.VISIBLE);
            setPrimaryText.setOnClickListener(this);
            setPrimaryText.setText(getString(R.string.psdk_device_as_primary_device));
            String detail = getString(R.string.psdk_primary_device_is, nDeviceInfo.getMasterId());
            detailText.setText(detail);
            onlineDeviceText.setVisibility(View.GONE);
            deviceLockLayout.setVisibility(View.GONE);
            needOpenTips.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        }
    }

    //加载维护信任的设备列表
    private void refreshTrustList() {
        // Protection counts as on only when trustInfo exists and trustStatus equals 1. In every
        // other case, including null info, the list, its title and the add row are hidden and the
        // open tip is shown.
        if (nDeviceInfo == null || nDeviceInfo.trustInfo == null || nDeviceInfo.trustInfo.trustStatus != 1) {
            deviceLockText.setSelected(false);
            trustListTitle.setVisibility(View.GONE);
            protectDeviceList.setVisibility(View.GONE);
            addProtectLayout.setVisibility(View.GONE);
            openLockTipText.setVisibility(View.VISIBLE);
        } else {
            deviceLockText.setSelected(true);
            trustListTitle.setVisibility(View.VISIBLE);
            protectDeviceList.setVisibility(View.VISIBLE);
            addProtectLayout.setVisibility(View.VISIBLE);
            openLockTipText.setVisibility(View.GONE);
            // When protection is on, the list is fetched again on each call, and the result
            // replaces the adapter contents in updateTrustAdapter.
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            MdeviceApiNew.getTrustDevice(new ResponseCallback<OnlineDeviceInfoNew>() {
                @Override
                public void onSuccess(OnlineDeviceInfoNew odin) {
                    if (!isAdded()) {
                        return;
                    }
                    // Only the A00000 code updates the list. Any other code shows the server's msg
                    // and keeps the old list.
                    if("A00000".equals(odin.code)) {
                        updateTrustAdapter(odin);
                    }else{
                        ToastHelper.showToast(mActivity, odin.msg);
                    }
                    mActivity.dismissLoadingBar();
                }

                @Override
                public void onFailed(Object o) {
                    PassportLogger.log("PhonePrimaryDeviceUI", "getTrustDevice failed: " + o);
                    if (!isAdded()) {
                        return;
                    }
                    ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                    mActivity.dismissLoadingBar();
                }
            });
        }
    }

    /**
     * The flag is inverted for enabling: true dims the online-device row, the lock row and the
     * second divider to 0.3 alpha and disables the two rows, while false restores full alpha and
     * enables them.
     */
    private void setLockItemsEnabled(boolean aboutPrimary) {
        onlineDeviceText.setAlpha(aboutPrimary ? 0.3f : 1.0f);
        deviceLockLayout.setAlpha(aboutPrimary ? 0.3f : 1.0f);
        secondDivider.setAlpha(aboutPrimary ? 0.3f : 1.0f);
        onlineDeviceText.setEnabled(!aboutPrimary);
        deviceLockLayout.setEnabled(!aboutPrimary);
    }

    /**
     * Sends the pingback first. The verification dialog with type 24 opens only if checkPhoneBound
     * passes, and that dialog's success handler then marks the master as enabled and reloads the
     * page.
     */
    private void openPrimaryDevice() {
        AltPingbackSender.sendActWithFields("devmng-mainop", "Passport", getRpage());
        if(checkPhoneBound(mActivity)) {
            showVerifyCode(UserInfoHelper.getPhone(), 24);
        }
    }

    /**
     * Asks the server to turn on protection. The callback either returns device data to confirm in
     * the add-trust dialog (onSuccess) or reports that protection is already on without a dialog
     * (onFinish).
     */
    private void openDeviceProtect() {
        AltPingbackSender.sendActWithFields("devlock-op", "Passport", getRpage());
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.openDeviceProtect(new OnlineDeviceCallback() {
            @Override
            public void onSuccess(OnlineDeviceInfoNew odin) {
                if (!isAdded()) {
                    return;
                }
                // init is true, so a confirmed add in the dialog marks trust enabled and sends the
                // first-add pingback.
                showAddTrustDeviceDialog(odin, true);
                mActivity.dismissLoadingBar();
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                mActivity.dismissLoadingBar();
            }

            @Override
            public void onFailed(String msg) {
                if (!isAdded()) {
                    return;
                }
                ToastHelper.showToast(mActivity, msg);
                mActivity.dismissLoadingBar();
            }

            @Override
            public void onFinish() {
                if (!isAdded()) {
                    return;
                }
                if(nDeviceInfo != null) {
                    nDeviceInfo.setTrustEnabled(true);
                }
                AltPingbackSender.sendAct("devlock-addsus");
                refreshTrustList();
                mActivity.dismissLoadingBar();
            }
        });
    }

    /**
     * Closing the primary device needs two steps: this confirm dialog, then the verification
     * dialog with type 52. Keep on closes the dialog with no further action.
     */
    private void showCloseConfirm() {
        AltPingbackSender.sendActWithFields("devmng-maincls", "Passport", getRpage());
        ConfirmDialog.showAndLog(mActivity, getString(R.string.psdk_phone_my_account_mustchangepsw0),
                getString(R.string.psdk_primarydevice_close_warn),
                getString(R.string.psdk_continue_close), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showVerifyCode(UserInfoHelper.getPhone(), 52);
                    }
                }, getString(R.string.psdk_keep_on), null,
                "devmng-maincls-pop");
    }

    /**
     * Opens the verification dialog without an auth token. A token is passed only on the path
     * through onActivityResult.
     */
    private void showVerifyCode(String phone, int requestType) {
        showVerifyCodeDialog(phone, requestType, null);
    }

    /**
     * Protection is closed only after the user confirms the warning. The keep-on button has no
     * listener.
     */
    private void showProtectCloseConfirm() {
        ConfirmDialog.showWarn(mActivity, getString(R.string.psdk_phone_my_account_mustchangepsw0),
                getString(R.string.psdk_protect_close_warn),
                getString(R.string.psdk_continue_close), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDeviceProtect();
                    }
                }, getString(R.string.psdk_keep_on), null);
    }

    private void closeDeviceProtect() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.closeDeviceProtect(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // Only code A00000 counts as closed. The local info is marked untrusted before
                // refreshTrustList, so the refresh takes its hidden-list branch and makes no
                // further fetch.
                String code = obj.optString("code");
                if("A00000".equals(code)) {
                    if(nDeviceInfo != null) {
                        nDeviceInfo.setTrustEnabled(false);
                    }
                    refreshTrustList();
                    AltPingbackSender.sendAct("devlock-clssus");
                    ToastHelper.showToast(mActivity, R.string.psdk_protect_closed);
                }else{
                    PassportLogger.log("PhonePrimaryDeviceUI", "closeDeviceProtect code is "+code);
                    ToastHelper.showToast(mActivity, R.string.psdk_protect_close_failed);
                }

            }

            @Override
            public void onFailed(Object e) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    //校验手机
    private static boolean checkPhoneBound(final PUIPageActivity activity) {
        // Returns true only when the device is not rooted and the account has a bound phone. A
        // rooted device shows a message and stops; a missing phone offers to open the bind page.
        // Both cases return false, so callers skip their next step.
        if (CallerUtils.isRootDevice()) {
            ConfirmDialog.showMessage(activity,
                    activity.getString(R.string.psdk_account_phonenumber_root), null, "");
            return false;
        }

        if (TextUtils.isEmpty(UserInfoHelper.getPhone())) {
            ConfirmDialog.showChoice(activity,
                    activity.getString(R.string.psdk_phone_my_account_primarydevice_onlybind),
                    activity.getString(R.string.psdk_btn_cancel), null,
                    activity.getString(R.string.psdk_phone_my_account_primarydevice_bindbtn),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBindPhonePage(activity);
                        }
                    });
            return false;
        }

        return true;
    }

    /**
     * Opens the safety-inspection page in bind mode, passing the account email, page_action_vcode
     * 2 and the isSetPrimaryDeviceToBind flag as arguments.
     */
    private static void openBindPhonePage(PUIPageActivity activity) {
        Bundle args = new Bundle();
        args.putString("email", UserInfoHelper.getEmail());
        args.putInt("page_action_vcode", 2);
        args.putBoolean("isSetPrimaryDeviceToBind", true);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), args);
    }

    /**
     * Shared by every verification flow: 24 from the switch, 25 from the set-primary row, 52 from
     * closing, and 29 from deleting a device. The type is stored in requestType before the dialog
     * opens, so a later activity result can reopen it with the same type.
     */
    private void showVerifyCodeDialog(final String phone, final int type, String token) {
        final VerifyCodeDialog dialog = new VerifyCodeDialog();
        requestType = type;
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putInt("type", type);
        dialog.setArguments(args);
        dialog.setVerifyListener(new VerifyCodeDialog.VerifyCodeListener() {

            @Override
            public void onCodeInput(String verifyCode) {
                // Only type 29 uses the typed code here. It retries the deletion of selectedDevice
                // with the code, phone, area code and this dialog, so deleteDevice can dismiss the
                // dialog when it finishes.
                switch (type) {
                    case 29:
                        deleteDevice(verifyCode, phone, UserInfoHelper.getAreaCode(), dialog);
                        break;
                }
            }

            @Override
            public void onSuccess() {
                // Type 52 marks the master as disabled; any other type, such as 24 or 25, marks it
                // enabled. The page is then reloaded from the server either way.
                if (type == 52) {
                    nDeviceInfo.setMasterEnabled(false);
                    AltPingbackSender.sendAct("devmng-maincls-scs");
                    ToastHelper.showToast(mActivity, getString(R.string.psdk_primarydevice_closed));
                } else {
                    nDeviceInfo.setMasterEnabled(true);
                    AltPingbackSender.sendAct("devmng-mainop-scs");
                    ToastHelper.showToast(mActivity, getString(R.string.psdk_primarydevice_opened));
                }
                checkLoginAndLoad();
            }
        });
        // The dialog receives this fragment, presumably as the target that receives
        // onActivityResult, along with the optional token.
        dialog.showForVerify(type, phone, mActivity, this, token);
    }


    /**
     * Fetches the devices that could be added as trusted. On success, the JSON is parsed into
     * OnlineDeviceInfoNew and offered in the add-trust dialog with init false.
     */
    private void loadOnlineTrust() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getOnlineTrust(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                String code = object.optString("code");
                if("A00000".equals(code)) {
                    OnlineDeviceInfoNew odin =
                            new OnlineDeviceInfoParser().parse(object);
                    showAddTrustDeviceDialog(odin, false);
                }else{
                    // Codes P00920 and P00917 each send their own pingback before the same msg
                    // toast that every other non-success code gets.
                    if ("P00920".equals(code)) {
                        AltPingbackSender.sendAct("devlock-addcnf-hglim");
                    } else if ("P00917".equals(code)) {
                        AltPingbackSender.sendAct("devlock-addcnf-nool");
                    }
                    PassportLogger.log("PhonePrimaryDeviceUI", "getOnlineTrust code is "+code);
                    String msg = object.optString("msg");
                    ToastHelper.showToast(mActivity, msg);
                }

            }

            @Override
            public void onFailed(Object e) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * The init flag is true when reached from openDeviceProtect and false from the add-device row.
     * It decides whether a confirmed add also switches trust on locally and which pingback is
     * sent.
     */
    private void showAddTrustDeviceDialog(OnlineDeviceInfoNew odin, final boolean init) {
        final AddTrustDeviceDialog dialog = new AddTrustDeviceDialog();
        dialog.setResultCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                String code = object.optString("code");
                if("A00000".equals(code)) {
                    // Trust is enabled locally only on the first add, so the following
                    // refreshTrustList sees protection as on and fetches the list.
                    if (init) {
                        if (nDeviceInfo != null) {
                            nDeviceInfo.setTrustEnabled(true);
                        }
                        AltPingbackSender.sendPassportAct("devlock-addsus", getRpage());
                    } else {
                        AltPingbackSender.sendAct("devlock-addcnfsus");
                    }
                    refreshTrustList();
                }else{
                    PassportLogger.log("PhonePrimaryDeviceUI", "AddTrustDeviceDialog callback code is "+code);
                    String msg = object.optString("msg");
                    ToastHelper.showToast(mActivity, msg);
                }

                // The dialog is dismissed after every server reply, success or failure. The early
                // return for a detached fragment skips the dismissal.
                dialog.dismiss();
            }

            @Override
            public void onFailed(Object e) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                dialog.dismiss();
            }
        });
        Bundle args = new Bundle();
        // The dialog reads the init flag and the device info from its arguments bundle.
        args.putBoolean("init", init);
        args.putParcelable("info", odin);
        dialog.setArguments(args);
        dialog.show(mActivity.getSupportFragmentManager(), "AddTrustDeviceDialog");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each id is attached to its view in resetViews, except
        // tv_set_primary_device, which gets its listener in refreshView.
        int id = v.getId();
        if (id == R.id.ll_primary_device_switch) {
            // With info loaded and any status other than 1, for example 3, the switch starts
            // opening; status 1 starts the close confirm; with no info yet, the page just reloads.
            if (nDeviceInfo != null && nDeviceInfo.getLoginStatus() != 1) {
                openPrimaryDevice();
            } else if(nDeviceInfo != null){
                showCloseConfirm();
            }else{
                checkLoginAndLoad();
            }
        } else if (id == R.id.tv_online_device) {
            // In either of the two app packages that PBUtils checks for, the online device list
            // opens as a web page; otherwise it opens as the native ONLINE_DEVICE page.
            if (PBUtils.isQiyiAppPackage(mActivity) || PBUtils.isMainAppPackage(mActivity)) {
                openWebPage("http://www.video-portal.example/mobile/online-devices" +
                        ".html");
            } else {
                mActivity.openUIPage(UiId.ONLINE_DEVICE.ordinal());
            }

        } else if (id == R.id.tv_set_primary_device) {
            // Setting this device or account as primary uses the verification dialog with type 25,
            // after the same bound-phone check.
            if(checkPhoneBound(mActivity)) {
                showVerifyCode(UserInfoHelper.getPhone(), 25);
            }

        } else if (id == R.id.ll_device_lock){
            // Relies on the selected state that refreshTrustList set from the last known trust
            // status.
            if (deviceLockText.isSelected()) {
                AltPingbackSender.sendActWithFields("devlock-cls", "Passport", getRpage());
                showProtectCloseConfirm();
            } else {
                openDeviceProtect();
            }

        } else if (id == R.id.ll_add_protect_device) {
            AltPingbackSender.sendActWithFields("devlock-addcnf" ,"Passport", getRpage());
            loadOnlineTrust();
        }
    }

    /**
     * Hands the URL and a localized title to the configured action handler with action webview.
     * How the page is shown depends on that handler.
     */
    private void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");

        bundle.putString("title", mActivity.getString(R.string.psdk_onlie_device));
        bundle.putString("url", url);
        PassportManager.getConfig().handleAction(bundle);
    }


    /**
     * Static entry point used by other pages: the primary-device page opens only after
     * checkPhoneBound passes.
     */
    public static void openPrimaryDevicePage(PUIPageActivity activity) {
        if (checkPhoneBound(activity)) {
            activity.openUIPage(UiId.PRIMARYDEVICE.ordinal());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9494 with RESULT_OK is handled. The token extra, or null when data is
        // absent, is passed back into a new verification dialog of the stored type.
        if (requestCode == 9494 &&
                resultCode == Activity.RESULT_OK) {
            String authCode = null;
            if (data != null) {
                authCode = data.getStringExtra("token");
            }
            showVerifyCodeDialog(UserInfoHelper.getPhone(), requestType, authCode);
        }
    }

    /**
     * Creates the adapter on the first call and registers this page for delete events. Later calls
     * hand the new data to the same adapter and redraw the whole list.
     */
    private void updateTrustAdapter(OnlineDeviceInfoNew odin) {
        if (trustAdapter == null) {
            trustAdapter = new TrustDeviceAdapter(mActivity, odin);
            trustAdapter.setDeleteListener(this);
            protectDeviceList.setAdapter(trustAdapter);
        } else {
            trustAdapter.setDeviceInfo(odin);
            trustAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by the adapter when a row's delete action is used. The first button cancels with no
     * listener; the second records the device and tries to delete it without a verification code.
     */
    @Override
    public void onDeviceDelete(final OnlineDeviceInfoNew.Device device) {
        ConfirmDialog.showAndLog(mActivity, getString(R.string.psdk_delete_device),
                getString(R.string.psdk_delete_device_warn, device.deviceName),
                getString(R.string.psdk_phone_my_account_cancel), null,
                getString(R.string.psdk_delete_device_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedDevice = device;
                        // The first attempt sends no code, phone, area code or dialog. If the
                        // server answers P00159, deleteDevice opens the type 29 verification
                        // dialog, which calls back here with a code.
                        deleteDevice(null, null, null, null);
                    }
                }, null);
    }

    /**
     * Deletes selectedDevice on the server, with or without a verification code. The dialog is
     * non-null only on the retry from the type 29 verification dialog.
     */
    private void deleteDevice(String code, String phone, String areaCode, final VerifyCodeDialog dialog) {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApiNew.deleteDevice(selectedDevice.deviceId, code, phone, areaCode,
                new ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        String code = object.optString("code");
                        // On success, the device is removed from the adapter without refetching
                        // the list.
                        if("A00000".equals(code)) {
                            trustAdapter.removeDevice(selectedDevice);
                            AltPingbackSender.sendAct("devlock-deltsus");
                            ToastHelper.showToast(mActivity, R.string.psdk_delete_device_success);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }else if("P00159".equals(code)){
                            showVerifyCodeDialog(UserInfoHelper.getPhone(),
                                    29, null);
                        }else{
                            PassportLogger.log("PhonePrimaryDeviceUI", "deleteDevice code is "+code);
                            String msg = object.optString("msg");
                            // A non-blank server msg is shown as the toast; a blank one falls back
                            // to the generic delete-failed text.
                            if (!PBUtils.isBlank(msg)) {
                                ToastHelper.showToast(mActivity, msg);
                            } else {
                                ToastHelper.showToast(mActivity, R.string.psdk_delete_device_fail);
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                    }

                    @Override
                    public void onFailed(Object e) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Fixed page id used by the pingbacks on this page.
     */
    private String getRpage() {
        return "devmng";
    }
}
