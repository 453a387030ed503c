/*
 * Drives the personal-info editing page hosted in PhoneAccountActivity. It loads the user's
 * profile, shows avatar, nickname, self-intro, gender, birthday and city rows, and saves gender,
 * birthday and city edits through PassportExtraApi. onViewCreated binds the views, reads the
 * isBaseLine flag, starts the profile fetch (which chains a city-list fetch before filling the
 * rows) and checks for a points task. Nickname and self-intro edits open other pages and are read
 * back in onHiddenChanged. Per-field completion flags from UserPrefs feed both the progress bar
 * and the pingback statistics, and most saves clear a flag and then call refreshProgress. Back
 * presses are held while a popup is open or while a VIP or points guide is active, until a dialog
 * sets exiting and resends the back key.
 */
package com.iqiyi.pexui.editinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportExtraHelper;
import com.iqiyi.passportsdk.PassportModuleImpl;
import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.auth.ErrorCallback;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.bean.CityItem;
import com.iqiyi.passportsdk.bean.ProvinceItem;
import com.iqiyi.passportsdk.growth.GrowthTaskRequester;
import com.iqiyi.passportsdk.login.LoginRepository;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.dialog.RegisterSuccessDialog;
import com.iqiyi.pui.login.LoginWayChecker;

import app.ui.dialog.ViewThemer;
import ui.dialog.DialogHelper;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.router.ActivityRouter;

import psdk.email.PDV;
import psdk.email.PLL;
import psdk.v.PTV;

/**
 * The overridden callbacks below serve EditInfoView and the two popup callback interfaces. onPick
 * and onConfirmResult only send confirm or cancel pingbacks.
 */
public class PhoneEditPersonalInfoUI extends PUIPage implements View.OnClickListener, EditInfoView, DatePopupWindow.DatePickerCallback, CityPopWindow.CityPickCallback {
    private static final String TAG = "PhoneEditPersonalInfoUI";
    private View rootView = null;
    private PLL topProcessLayout;
    private PLL completeLayout;
    private PDV topEmptyView;
    private ProgressBar progressBar;
    private PTV progressText;
    private PDV vipGuideImage;
    /**
     * Latest profile fetched in requestUserInfo. onUploadSuccess writes the new icon path into it.
     * It stays null until that fetch succeeds, and also when the fetch returns no data.
     */
    private UserInfo.LoginResponse loginResponse;
    private boolean pointGuide;//是否是积分任务 false：否 true：是
    /**
     * Read from the activity's transfer Bundle in onViewCreated. When true, the page hides the
     * self-intro row, shows RegisterSuccessDialog, skips filling gender and birthday, reports
     * under rpage set_pwd and sends extra register pingbacks.
     */
    private boolean isBaseLine;
    private UserTracker userTracker;
    /**
     * Rebuilt by initDatePicker before every birthday pick, so it opens on the date shown in
     * birthText.
     */
    private DatePopupWindow datePopup;
    /**
     * Created lazily on the first city-row click and reused after that.
     */
    private CityPopWindow cityPopup;
    /**
     * Today's date, captured in initData. createDatePicker uses it as the default when no birthday
     * is shown, so initData has to run before any picker is built.
     */
    private Calendar calendar;
    /**
     * Nickname from the last loaded profile; onNicknameChanged compares the new name against it.
     */
    private String userName;
    private InputMethodManager inputMethodManager;
    /**
     * Handles avatar display, the avatar chooser, the temp image, saved state and activity
     * results. It is created in onViewCreated, and every lifecycle method that uses it assumes
     * that has happened.
     */
    private EditInfoAvatarHelper avatarHelper;
    private GenderPopupWindow genderPopup;
    private PDV defaultAvatar;
    /**
     * Completion flags filled by loadFlags: "0" when the field is missing, "1" when filled. They
     * are attached to click and save pingbacks as the field's state at the last profile load, so
     * they do not change after an edit until the next load.
     */
    private String iconFlag;
    private PDV avatarView;
    private TextView nicknameText;
    private TextView signText;
    private TextView sexText;
    private TextView birthText;
    private TextView cityText;
    private View signLayout;
    /**
     * Copied from PassportSpUtils.isNewVipGuideEnabled in initData. When true, the incentive
     * banner is fetched, the points task is skipped, and back presses lead to the VIP dialogs.
     */
    private boolean hasVipGuide;
    /**
     * One-shot marker set true in onViewCreated and cleared by the first refreshProgress or
     * refreshPointTask. Because of this, the incentive pingback and the top-guide hiding happen
     * only on that first refresh.
     */
    private boolean pointGuideVisible;
    /**
     * Set just before a dialog resends the back key, so the re-entered onKeyDown skips the guide
     * dialogs and lets the page close.
     */
    private boolean exiting;
    private PDV pendantIcon;
    /**
     * True when PBUtils' package check passes for the app context. It gates the pendant entrance,
     * the pendant image and the points task.
     */
    private boolean isQiYiPackage;
    private String nicknameFlag;
    private String signFlag;
    private String genderFlag;
    private String birthdayFlag;
    private String positionFlag;
    private void loadVipGuideState() {
        hasVipGuide = PassportSpUtils.isNewVipGuideEnabled();
    }

    /**
     * Each of the five rows is hidden together with its divider line when the matching SDK setting
     * is off. The city row is not handled here; refreshCity shows or hides it depending on the
     * city data.
     */
    private void hideDisabledLayouts() {
        if (!PassportManager.getSdkSettings().isAvatarEnabled()) {
            rootView.findViewById(R.id.avatar_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_avatar).setVisibility(View.GONE);
        }
        if (!PassportManager.getSdkSettings().isNicknameEnabled()) {
            rootView.findViewById(R.id.nickname_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_nickname).setVisibility(View.GONE);
        }
        if (!PassportManager.getSdkSettings().isGenderEnabled()) {
            rootView.findViewById(R.id.sex_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_gender).setVisibility(View.GONE);
        }
        if (!PassportManager.getSdkSettings().isBirthdayEnabled()) {
            rootView.findViewById(R.id.birth_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_birthday).setVisibility(View.GONE);
        }
        if (!PassportManager.getSdkSettings().isSignEnabled()) {
            rootView.findViewById(R.id.sign_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_sign).setVisibility(View.GONE);
        }
    }

    /**
     * Requires rootView to be set. The lookups below depend on ids from the
     * psdk_edit_personal_info layout.
     */
    private void bindViews() {
        topProcessLayout = (PLL) rootView.findViewById(R.id.psdk_top_process_layout);
        completeLayout = (PLL) rootView.findViewById(R.id.psdk_ll_complete_layout);
        topEmptyView = (PDV) rootView.findViewById(R.id.psdk_top_empty_view);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        signText = (TextView) rootView.findViewById(R.id.et_sign);
        sexText = (TextView) rootView.findViewById(R.id.tv_sex);
        birthText = (TextView) rootView.findViewById(R.id.tv_birth);
        cityText = (TextView) rootView.findViewById(R.id.tv_city);
        vipGuideImage = (PDV) rootView.findViewById(R.id.psdk_iv_vip_guide);
        progressBar = (ProgressBar) rootView.findViewById(R.id.tv_progress_bar);
        progressText = (PTV) rootView.findViewById(R.id.tv_progress);
        TextView uidTV = (TextView) rootView.findViewById(R.id.tv_uid);
        signLayout = rootView.findViewById(R.id.sign_layout);
        // The uid label is a resource format string filled with the current user id.
        uidTV.setText(String.format(getString(R.string.psdk_edit_info_uid), UserInfoHelper.getUserId()));

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.psdk_info_from_wx_ll);
        // Both import rows get the same outlined pill background and route their clicks to
        // onClick. Each row is hidden when its LoginWayChecker check returns false.
        applyRoundedBackground(linearLayout);
        linearLayout.setOnClickListener(this);
        if (!LoginWayChecker.isOtherLoginAvailable(mActivity)) {
            linearLayout.setVisibility(View.GONE);
        }
        LinearLayout linearLayoutQQ = (LinearLayout) rootView.findViewById(R.id.psdk_half_from_qq_ll);
        applyRoundedBackground(linearLayoutQQ);
        linearLayoutQQ.setOnClickListener(this);
        if (!LoginWayChecker.isPwdLoginAvailable(mActivity)) {
            linearLayoutQQ.setVisibility(View.GONE);
        }
        setupBackButton();
        PDV pendantEntrance = (PDV) rootView.findViewById(R.id.psdk_pendant_entrance);
        pendantEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPendantPage();
            }
        });
        isQiYiPackage = PBUtils.isQiyiAppPackage(PassportManager.getAppContext());
        // INVISIBLE rather than GONE keeps the entrance's space in the layout when the package
        // check fails.
        pendantEntrance.setVisibility(isQiYiPackage ? View.VISIBLE : View.INVISIBLE);
        pendantIcon = (PDV) rootView.findViewById(R.id.psdk_pendant_icon_img);
        // pendantIcon must be bound before this call, because refreshPendant returns early while
        // it is null.
        refreshPendant();
    }

    /**
     * Separate entry used by onNicknameChanged; it only delegates to refreshProgress.
     */
    private void refreshCompletion() {
        refreshProgress();
    }

    /**
     * Sends the click pingback, then builds the router payload: biz_id and biz_plugin at the top
     * level, with a nested biz_params object holding the sub id, params and dynamic params. Its
     * string form goes to ActivityRouter. A JSONException is only logged, so the page stays open
     * and nothing is launched.
     */
    private void openVipMissionPage() {
        AltPingbackSender.sendActWithFields("clk_vip_mission_complete", "vip_mission_complete", "profile_edit");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("biz_id", 100);
            jsonObject.put("biz_plugin", "");
            JSONObject bizParams = new JSONObject();
            bizParams.put("biz_sub_id", 106);
            bizParams.put("biz_params", "bizId=kaleidoscope&componentName=kaleidoscope");
            bizParams.put("biz_dynamic_params", "initParams=%7b%22dataUrl%22%3a%22http%3a%2f%2ftasks.example%2fmb%2fpage%2fnc%2frender%2f2002%22%7d");
            bizParams.put("biz_statistics", "");
            bizParams.put("biz_extend_params", "");
            JsonUtils.putJsonValue(jsonObject, "biz_params", bizParams);
            ActivityRouter.getInstance().start(mActivity, jsonObject.toString());
        } catch (JSONException e) {
            PassportLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Same payload shape as openVipMissionPage with different biz_params values; opened from the
     * points completion dialog.
     */
    private void openPointTaskPage() {
        AltPingbackSender.sendActWithFields("clk_point_complete", "point_complete", "profile_edit");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("biz_id", 100);
            jsonObject.put("biz_plugin", "");
            JSONObject bizParams = new JSONObject();
            bizParams.put("biz_sub_id", 106);
            bizParams.put("biz_params", "bizId=IntegralRN&componentName=RNIntegral");
            bizParams.put("biz_dynamic_params", "initParams=%7B%22pageName%22%3A%22TaskList%22%7D");
            bizParams.put("biz_statistics", "");
            bizParams.put("biz_extend_params", "");
            JsonUtils.putJsonValue(jsonObject, "biz_params", bizParams);
            ActivityRouter.getInstance().start(mActivity, jsonObject.toString());
        } catch (JSONException e) {
            PassportLogger.log(TAG, e.getMessage());
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_edit_personal_info;
    }

    /**
     * Posting to rootView defers the hide until the current event has been handled. The hide
     * happens only while the input method manager reports being active.
     */
    private void hideKeyboard() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager != null && inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    /**
     * Runs after bindViews because the baseline branch hides signLayout. It runs before
     * requestUserInfo so that calendar exists when fillUserInfo builds the date picker.
     */
    private void initData() {
        loadVipGuideState();
        calendar = Calendar.getInstance();
        // Baseline and normal entry report different page statistics; the profile_edit act is sent
        // in both cases.
        if (isBaseLine) {
            signLayout.setVisibility(View.GONE);
            new RegisterSuccessDialog(mActivity).show();
            AltPingbackSender.sendAct(getRpage());
        } else {
            PassportStatUtils.sendPopMessageStat(getRpage());
        }
        AltPingbackSender.sendAct("profile_edit");
        if (hasVipGuide) {
            // The incentive image is shown only when the module returns a String, which is parsed
            // as an image URI together with the empty top view. Any other result, or a failure,
            // leaves the banner hidden.
            PassportManager.getConfig().getModuleApi().fetchIncentive(0, new Callback() {
                @Override
                public void onSuccess(Object result) {
                    if (result instanceof String) {
                        PassportStatUtils.sendAltActStatDefault("vip_mission_incentive", "profile_edit");
                        vipGuideImage.setImageURI(Uri.parse((String) result));
                        vipGuideImage.setVisibility(View.VISIBLE);
                        topEmptyView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFail(Object error) {

                }
            });
        }
        // Fills nickname and intro from cached user info right away, before the network profile
        // arrives.
        refreshNicknameAndSign();
    }

    /**
     * Opens on today's date, taken from calendar.
     */
    private void createDatePicker() {
        datePopup = new DatePopupWindow(mActivity, this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Called on every profile load, so the flags reflect the state at that moment. positionFlag
     * looks only at the city flag, not the province flag.
     */
    private void loadFlags() {
        iconFlag = UserPrefs.isIconMissing() ? "0" : "1";
        nicknameFlag = UserPrefs.isNickMissing() ? "0" : "1";
        signFlag = UserPrefs.needsSelfIntro() ? "0" : "1";
        genderFlag = UserPrefs.needsGender() ? "0" : "1";
        birthdayFlag = UserPrefs.needsBirthday() ? "0" : "1";
        positionFlag = !UserPrefs.isCityMissing() ? "1" : "0";
    }

    /**
     * The back button belongs to the host activity, so this listener is set again each time the
     * page becomes visible. The cast requires PhoneAccountActivity as the host.
     */
    private void setupBackButton() {
        ImageView backButton = ((PhoneAccountActivity) mActivity).getTopLeftBackBtn();
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendActWithFields("back", "top_navigation_bar", "profile_edit");
                hideKeyboard();
                goBack();
            }
        });
    }

    /**
     * Reacts to user changes only when both the old and new users have a login response. An icon
     * change logs save_icon_suc with iconFlag as read at the last load, and hides the
     * default-avatar overlay once UserPrefs no longer reports the icon missing. A pendant change
     * redraws the pendant.
     */
    private void registerUserTracker() {
        userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo oldUser, UserInfo currentUser) {
                if (oldUser.getLoginResponse() != null && currentUser.getLoginResponse() != null) {
                    if (!PBUtils.isSameString(oldUser.getLoginResponse().icon, currentUser.getLoginResponse().icon)) {
                        AltPingbackSender.sendActFull("save_icon_suc", "", "profile_edit", iconFlag);
                        if (!UserPrefs.isIconMissing()) {
                            defaultAvatar.setVisibility(View.GONE);//隐藏引导层
                        }
                    }
                    if (!PBUtils.isSameString(oldUser.getLoginResponse().pendantInfo, currentUser.getLoginResponse().pendantInfo)) {
                        refreshPendant();
                    }
                }
            }
        };
    }

    private boolean isPointGuideShown() {
        return pointGuideVisible;
    }

    /**
     * Stops early for a non-matching package or an active VIP guide, so the VIP and points guides
     * are never on together. Only when the icon or nickname is missing does it fetch the growth
     * task list; otherwise pointGuide keeps its default false.
     */
    private void checkPointTask() {//确定是否显示积分任务文案，条件1：主App包，2昵称或头像未填写
        if (!isQiYiPackage) {
            PassportLogger.log(TAG, "not videoapp package ," + "so not guide piont task");
            return;
        }
        if (hasVipGuide) {
            PassportLogger.log(TAG, "current user has vip guide, so not guide point task");
            return;
        }
        if (UserPrefs.isIconMissing() || UserPrefs.isNickMissing()) {
            new GrowthTaskRequester().requestGrowthTaskList(new ErrorCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    // data is an array of groups, each an array of task objects. A task whose
                    // channelCode is Portrait or Nickname turns the points guide on and redraws
                    // the top area. The break exits only the inner loop, so every group holding
                    // such a task repeats the switch and the redraw.
                    JSONArray jsonArray = JsonUtils.getJsonArray(result, "data");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        setPointGuide(false);
                        PassportLogger.log(TAG, "jsonArray is Null ," + "so not guide point task");
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray eachGroup = JsonUtils.getJsonArrayAt(jsonArray, i);
                        if (eachGroup == null || eachGroup.length() == 0) {
                            continue;
                        }
                        for (int j = 0; j < eachGroup.length(); j++) {
                            JSONObject jsonObject = JsonUtils.getJsonObjectAt(eachGroup, j);
                            String channelCode = JsonUtils.getStringOrEmpty(jsonObject, "channelCode");
                            if ("Portrait".equals(channelCode) || "Nickname".equals(channelCode)) {
                                setPointGuide(true);
                                refreshPointTask();
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onFailed(String code, String msg) {
                    PassportLogger.log(TAG, "judgeIfHasPointTask failed : " + msg);
                    setPointGuide(false);
                }

                @Override
                public void onError(Throwable e) {
                    PassportLogger.log(TAG, "onNetworkError, so not guide point task");
                    setPointGuide(false);
                }
            });
        } else {
            PassportLogger.log(TAG, "current user no need modify nickname and icon, so return");
        }
    }

    /**
     * Same router payload shape as the mission pages, but biz_params carries only a sub id.
     */
    private void openPendantPage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("biz_id", 100);
            jsonObject.put("biz_plugin", "");
            JSONObject bizParams = new JSONObject();
            bizParams.put("biz_sub_id", 444);
            JsonUtils.putJsonValue(jsonObject, "biz_params", bizParams);
            ActivityRouter.getInstance().start(mActivity, jsonObject.toString());
        } catch (JSONException e) {
            PassportLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Login type 1 goes straight to the avatar chooser. Any other type first calls clearAuth
     * behind a loading bar and reads the type again on success: 1 opens the chooser, 0 shows the
     * phone-verification prompt, and other values do nothing. Every callback checks isAdded
     * because the page may be detached by the time it returns.
     */
    private void checkPhoneVerify() {
        if (!isAdded()) {
            return;
        }
        int type = UserVipHelper.getLoginType();
        if (type == 1) {
            startAvatarFlow();
        } else {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            LoginRepository.getInstance().clearAuth(new SimpleCallback() {
                @Override
                public void onFailed(String errorCode, String message) {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    PassportStatUtils.sendPsprtStat(getRpage(), new String[]{errorCode});
                    // Error code A00101 gets the fixed try-later dialog; every other code shows
                    // the server message as a toast. Both paths first send the code as a page
                    // statistic.
                    if ("A00101".equals(errorCode)) {
                        ConfirmDialog.showOptional(mActivity,
                                getString(R.string.psdk_frequent_operation_tip),
                                getString(R.string.psdk_frequent_operation_try_later),
                                getString(R.string.psdk_btn_OK), null, null, false);
                    } else {
                        ToastHelper.showToast(mActivity, message);
                    }
                }

                @Override
                public void onNetworkError() {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    AltPingbackSender.sendPassportAct("psprt_timeout", getRpage());
                    ToastHelper.showToast(mActivity,
                            getString(R.string.psdk_net_err));
                }

                @Override
                public void onSuccess() {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    int type = UserVipHelper.getLoginType();
                    if (type == 1) {
                        startAvatarFlow();
                    } else if (type == 0) {
                        ConfirmDialog.showOptional(mActivity,
                                getString(R.string.psdk_verification_phone_entrance_title),
                                getString(R.string.psdk_verify_phone_by_law),
                                getString(R.string.psdk_phone_my_account_cancel),
                                getString(R.string.psdk_please_verify_phone),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The verify button resets these LoginState flags and then
                                        // opens the verification entrance page.
                                        LoginState.getInstance().setState(true, 2);
                                        LoginState.getInstance().setOfflineMode(false);
                                        LoginState.getInstance().setBiometricLogin(false);
                                        mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
                                    }
                                }, true);
                    }
                }
            });
        }
    }

    /**
     * Baseline entry adds its own icon pingback before the shared verification check.
     */
    private void onAvatarClick() {
        if (isBaseLine) {
            AltPingbackSender.sendPassportAct("psprt_icon", getRpage());
        }
        checkPhoneVerify();
    }

    /**
     * Runs from click listeners, so it does nothing once the page is detached.
     */
    private void goBack() {
        if (!isAdded()) {
            return;
        }
        mActivity.sendBackKey();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is cast here, so the page must be attached to a PhoneAccountActivity or a
        // ClassCastException is thrown.
        mActivity = (PhoneAccountActivity) context;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each branch sends a pingback carrying the field's completion
        // flag, hides the keyboard where a popup follows, and then opens the editor or popup.
        int vId = v.getId();
        if (vId == R.id.psdk_ll_avatar_real) {
            AltPingbackSender.sendActFull("psprt_icon", "psprt_icon", "profile_edit", iconFlag);
            hideKeyboard();
            onAvatarClick();
        } else if (vId == R.id.sex_layout) {
            if (isBaseLine) {
                AltPingbackSender.sendPassportAct("register_profile_xzxb", "register_profile");
            }
            AltPingbackSender.sendActFull("psprt_gend", "psprt_gend", "profile_edit", genderFlag);
            hideKeyboard();
            showGenderPopup();
        } else if (vId == R.id.birth_layout) {
            if (isBaseLine) {
                AltPingbackSender.sendPassportAct("register_profile_xzsr", "register_profile");
            }
            AltPingbackSender.sendActFull("psprt_birth", "psprt_birth", "profile_edit", birthdayFlag);
            hideKeyboard();
            // The picker is rebuilt every time so it starts on whatever birthText currently shows.
            initDatePicker();
            datePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else if (vId == R.id.city_layout) {
            AltPingbackSender.sendActFull("psprt_pos", "psprt_pos", "profile_edit", positionFlag);
            hideKeyboard();
            if (cityPopup == null) {
                cityPopup = new CityPopWindow(mActivity, this, cityPopListener);
            }
            cityPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else if (vId == R.id.tv_cancel) {
            AltPingbackSender.sendActFull("back", "embed_gend", "profile_edit", genderFlag);
            if (genderPopup != null) {
                genderPopup.dismiss();
            }
        } else if (vId == R.id.tv_sexy_ok) {
            AltPingbackSender.sendActFull("save_gend", "embed_gend", "profile_edit", genderFlag);
            // A checked female option saves 0; anything else saves 1. saveGender maps these codes
            // back to labels.
            int gender = genderPopup.getFemaleOption().isChecked() ? 0 : 1;
            saveGender(gender);
        } else if (vId == R.id.phoneEmptyLayout) {
            // Retry from the empty view, which is shown when the profile fetch failed.
            requestUserInfo();
        } else if (vId == R.id.psdk_info_from_wx_ll) {
            AltPingbackSender.sendActWithFields("ins_from_wechat", "ins_from_ext", "profile_edit");
            importFromWx();
        } else if (vId == R.id.psdk_half_from_qq_ll) {
            AltPingbackSender.sendActWithFields("ins_from_qq", "ins_from_ext", "profile_edit");
            importFromQq();
        } else if (vId == R.id.sign_layout) {
            AltPingbackSender.sendActFull("psprt_sign", "psprt_sign", "profile_edit", signFlag);
            // Self-intro and nickname are edited on separate pages, chosen by
            // KEY_EDIT_REAL_INFO_TYPE (2 and 1). Their results are read back in onHiddenChanged.
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_EDIT_REAL_INFO_TYPE", 2);
            mActivity.openUIPage(UiId.EDIT_SELFINTRO_PAGE.ordinal(), bundle);
        } else if (vId == R.id.nickname_layout) {
            AltPingbackSender.sendActFull("psprt_nkname", "psprt_nkname", "profile_edit", nicknameFlag);
            Bundle bd = new Bundle();
            bd.putInt("KEY_EDIT_REAL_INFO_TYPE", 1);
            mActivity.openUIPage(UiId.EDIT_NICKNAME_INFO_PAGE.ordinal(), bd);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes setPwdLogin(true) from onViewCreated. The teardown assumes onViewCreated ran,
        // since inputMethodManager, avatarHelper and userTracker are only set there.
        LoginState.getInstance().setPwdLogin(false);
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        avatarHelper.clearTempImage();
        userTracker.stopTracking();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the page is shown again after another page hid it, such as the nickname or
        // self-intro editor, and re-reads those values from the current user info.
        if (!hidden && isAdded()) {
            setupBackButton();
            UserInfo userInfo = PassportManager.getCurrentUserInfo();
            UserInfo.LoginResponse xSceneResponse = userInfo.getLoginResponse();
            if (avatarHelper != null) {
                avatarHelper.updateAvatarUrl(xSceneResponse.icon);
            }
            if (!UserPrefs.isNickMissing()) {
                nicknameText.setText(xSceneResponse.uname);
            }
            signText.setText(xSceneResponse.self_intro);
            // An empty intro sets the self-intro flag in UserPrefs before refreshProgress
            // recounts.
            if (TextUtils.isEmpty(xSceneResponse.self_intro)) {
                UserPrefs.setSelfIntro(true);
            }

            refreshProgress();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While any of the four popups is showing, the back key is swallowed, so back never closes
        // the page under an open popup.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (avatarHelper != null && avatarHelper.avatarPopup != null && avatarHelper.avatarPopup.isShowing()) {
                return true;
            }
            if (genderPopup != null && genderPopup.isShowing()) {
                return true;
            }
            if (datePopup != null && datePopup.isShowing()) {
                return true;
            }
            if (cityPopup != null && cityPopup.isShowing()) {
                return true;
            }
        }
        // Until exiting is set, an active VIP guide or points guide consumes the key and shows a
        // dialog. A missing value asks the user to finish; otherwise the reward dialog appears.
        // The dialogs' leave buttons set exiting and resend the back key, which then falls through
        // to super.
        if (!exiting) {
            // Read from the current user info rather than the loginResponse field, so saved gender
            // and birthday edits are included.
            UserInfo.LoginResponse loginResponse = PassportManager.getCurrentUserInfo().getLoginResponse();
            if (hasVipGuide) {
                boolean isGenderEmpty = PBUtils.isBlank(loginResponse.gender);
                boolean isBirthEmpty = PBUtils.isBlank(loginResponse.birthday);
                if (isGenderEmpty || isBirthEmpty) {
                    showCompleteInfoDialog(isGenderEmpty, isBirthEmpty);
                } else {
                    showVipCompleteDialog(mActivity);
                }
                return true;
            } else if (isPointGuide()) {
                // The points branch checks the icon and nickname flags instead of gender and
                // birthday.
                boolean isIconEmpty = UserPrefs.isIconMissing();
                boolean isNicknameEmpty = UserPrefs.isNickMissing();
                if (isIconEmpty || isNicknameEmpty) {
                    showPointExitDialog();
                } else {
                    showPointCompleteDialog(mActivity);
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the savedInstanceState passed to the helper's constructor in onViewCreated.
        avatarHelper.saveState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Call order matters. rootView and isBaseLine must be set before the helper and views are
        // bound, bindViews must run before initData, initData before requestUserInfo, and the
        // tracker must exist before onDestroyView stops it.
        super.onViewCreated(view, savedInstanceState);
        LoginState.getInstance().setPwdLogin(true);
        // Arms the one-shot flag consumed by the first progress refresh.
        setPointGuideVisible(true);
        rootView = view;
        inputMethodManager = (InputMethodManager) mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        Object transfer = mActivity.getTransformData();
        if (transfer instanceof Bundle) {
            Bundle params = (Bundle) transfer;
            // Missing or non-Bundle transfer data leaves isBaseLine false.
            isBaseLine = params.getBoolean("isBaseLine", false);
        }

        avatarHelper = new EditInfoAvatarHelper(mActivity, this, this, rootView, savedInstanceState);
        defaultAvatar = (PDV) rootView.findViewById(R.id.psdk_avatar_default);
        // The default-avatar overlay shows only while the icon is flagged missing; the user
        // tracker hides it later.
        defaultAvatar.setVisibility(UserPrefs.isIconMissing() ? View.VISIBLE : View.GONE);

        avatarView = (PDV) rootView.findViewById(R.id.iv_avatar);
        // The helper draws into avatarView, so the view is handed over before resetLayout.
        avatarHelper.avatarView = avatarView;
        avatarHelper.resetLayout();

        bindViews();
        bindClickListeners();
        initData();
        requestUserInfo();
        // ADJUST_PAN pans the window instead of resizing the layout when the keyboard opens.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        hideDisabledLayouts();
        ViewThemer.applyToActivity(mActivity);
        registerUserTracker();
        // Runs last so that isQiYiPackage and hasVipGuide, which it checks, are already set.
        checkPointTask();
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_upload_avator_going));
    }

    @Override
    public void hideLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    public void onUploadSuccess(String iconPath) {
        if (isBaseLine) {
            AltPingbackSender.sendPassportAct("psprt_icon_ok", getRpage());
        }
        if (loginResponse != null) {
            loginResponse.icon = iconPath;
        }
        UserPrefs.setIcon(false);
    }

    @Override
    public void onEditCancel() {
        if (isBaseLine) {
            AltPingbackSender.sendPassportAct("psprt_icon_cncl", getRpage());
        }
    }

    @Override
    public void onRefresh() {
        refreshProgress();
    }

    public boolean isPointGuide() {
        return pointGuide;
    }

    /**
     * Set from checkPointTask's callbacks. While true, refreshProgress draws the two-step points
     * progress instead of the six-field one.
     */
    public void setPointGuide(boolean pointGuide) {
        this.pointGuide = pointGuide;
    }

    /**
     * The city row is left out here because refreshCity attaches its listener only when city data
     * exists. The import rows and pendant are wired in bindViews.
     */
    public void bindClickListeners() {
        bindClickListener(R.id.psdk_ll_avatar_real);
        bindClickListener(R.id.sex_layout);
        bindClickListener(R.id.birth_layout);
        bindClickListener(R.id.phoneEmptyLayout);
        bindClickListener(R.id.nickname_layout);
        bindClickListener(R.id.sign_layout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        avatarHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the nickname editor (type 1) with a name prefilled through KEY_EDIT_INFO_IMPORT_NAME.
     */
    private void openNicknameImport(String name) {
        Bundle bd = new Bundle();
        bd.putInt("KEY_EDIT_REAL_INFO_TYPE", 1);
        bd.putString("KEY_EDIT_INFO_IMPORT_NAME", name);
        mActivity.openUIPage(UiId.EDIT_NICKNAME_INFO_PAGE.ordinal(), bd);
    }

    /**
     * A non-blank String error is shown as the failure text; any other error uses the default
     * save-failed text. When the loading drawable reports a load, the value from
     * LoginState.getVerifyPhone is taken, cleared in LoginState, and passed on as the import name.
     */
    private void onImportFail(Object error) {
        String defaultTips = mActivity.getString(R.string.psdk_half_info_save_failed);
        String tips;
        if (!(error instanceof String) || PBUtils.isBlank(tips = (String) error)) {
            tips = defaultTips;
        }
        mActivity.dismissLoadingBar(false, tips, new ProgressLoadingDrawable.LoadListener() {
            @Override
            public void onLoad(int current, int status, boolean isFinish) {
                String loginName = LoginState.getInstance().getVerifyPhone();
                LoginState.getInstance().setVerifyPhone("");
                openNicknameImport(loginName);
            }
        });
    }

    /**
     * Skips the request when the chosen code matches the stored gender, compared as strings:
     * choosing male (1) when the profile holds "1" sends nothing and only closes the popup.
     */
    private void saveGender(final int gender) {
        if (null != genderPopup) {
            genderPopup.dismiss();
        }
        UserInfo businessUserInfo = PassportManager.getCurrentUserInfo();
        String currentGender = businessUserInfo.getLoginResponse().gender;
        if (!String.valueOf(gender).equals(currentGender)) {
            submitPersonalInfo(String.valueOf(gender), "", "", "", new ResponseCallback<String>() {
                @Override
                public void onFailed(Object error) {

                }

                @Override
                public void onSuccess(String data) {
                    // 0 maps to the female label and 1 to the male label; the text is updated only
                    // when the label is non-blank.
                    String sex = "";
                    switch (gender) {
                        case 0:
                            sex = getString(R.string.psdk_edit_info_female);
                            break;
                        case 1:
                            sex = getString(R.string.psdk_edit_info_male);
                            break;
                    }
                    if (!PBUtils.isBlank(sex)) {
                        sexText.setText(sex);
                        setTextColorState(sexText, false);
                    }
                    // Clears the gender flag before recounting, then stores the new code in user
                    // info so later comparisons see it.
                    UserPrefs.setGender(false);
                    refreshProgress();
                    UserInfo currentUserInfo = PassportManager.getUserInfo();
                    currentUserInfo.getLoginResponse().gender = String.valueOf(gender);
                    PassportManager.saveUserInfo(currentUserInfo);
                }
            });
        }
    }

    /**
     * Ids missing from rootView are skipped, so a layout without one of the rows needs no special
     * handling.
     */
    private void bindClickListener(int resid) {
        if (rootView != null && rootView.findViewById(resid) != null) {
            rootView.findViewById(resid).setOnClickListener(this);
        }
    }

    private void setPointGuideVisible(boolean visible) {
        this.pointGuideVisible = visible;
    }

    /**
     * Switches between the retry layout and the scrolling form; exactly one of the two is visible
     * afterwards.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            rootView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sv_edit_info).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.sv_edit_info).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNicknameChanged(String curName) {
        if (userName != null && !userName.equals(curName) && TempImageUtil.isValidCityName(curName)) {
            onRefresh();
        } else {
            refreshCompletion();
        }
    }

    /**
     * Confirm handler for the city popup. A province and a city must both be selected in the
     * static selections, or a toast asks for the missing one. It does nothing unless the popup is
     * still showing.
     */
    private View.OnClickListener cityPopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == ProvinceItem.selectedProvince) {
                ToastHelper.showToast(mActivity, R.string.psdk_editinfo_select_province);
                return;
            }
            if (null == CityItem.selectedCity) {
                ToastHelper.showToast(mActivity, R.string.psdk_editinfo_select_city);
                return;
            }
            if (cityPopup == null || !cityPopup.isShowing()) {
                return;
            }
            cityPopup.dismiss();
            UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
            String curCityCode = currentUserInfo.getLoginResponse().city;
            String curProvinceCode = currentUserInfo.getLoginResponse().province;
            final String newProvinceCode = ProvinceItem.selectedProvince.provinceCode;
            final String newCityCode = CityItem.selectedCity.cityName;
            // Nothing is sent when both values equal the stored ones. Otherwise each unchanged
            // value is sent as an empty string: with stored province P and city C, picking P and D
            // sends province "" and city D.
            if (TextUtils.equals(newCityCode, curCityCode) && TextUtils.equals(newProvinceCode, curProvinceCode)) {
                return;
            }
            final String provinceCode = newProvinceCode.equals(curProvinceCode) ? "" : newProvinceCode;
            final String cityCode = newCityCode.equals(curCityCode) ? "" : newCityCode;
            submitPersonalInfo("", "", provinceCode, cityCode, new ResponseCallback<String>() {
                @Override
                public void onFailed(Object error) {

                }

                @Override
                public void onSuccess(String data) {
                    if (!isAdded()) {
                        return;
                    }
                    UserPrefs.setProvince(false);
                    UserPrefs.setCity(false);
                    refreshCity();
                    UserInfo currentUserInfo = PassportManager.getUserInfo();
                    // Only the non-blank parts are written into user info before saving, matching
                    // what was sent.
                    if (!PBUtils.isBlank(provinceCode)) {
                        currentUserInfo.getLoginResponse().province = provinceCode;
                    }
                    if (!PBUtils.isBlank(cityCode)) {
                        currentUserInfo.getLoginResponse().city = cityCode;
                    }
                    PassportManager.saveUserInfo(currentUserInfo);
                }
            });
        }
    };

    /**
     * Rejects dates after today one field at a time. A later year, the current year with a later
     * month, or the current month with a later day each show their own toast and save nothing.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            if (year > calendar.get(Calendar.YEAR)) {
                ToastHelper.showToast(mActivity, mActivity.getString(R.string.psdk_half_info_year_cant_set_future));
                return;
            } else if (year == calendar.get(Calendar.YEAR)) {
                if (month > calendar.get(Calendar.MONTH)) {
                    ToastHelper.showToast(mActivity, mActivity.getString(R.string.psdk_half_info_month_cant_set_future));
                    return;
                } else if (month == calendar.get(Calendar.MONTH) && dayOfMonth > calendar.get(Calendar.DAY_OF_MONTH)) {
                    ToastHelper.showToast(mActivity, mActivity.getString(R.string.psdk_half_info_day_cant_set_future));
                    return;
                }
            }
            // DatePicker months are zero based, so month is shifted by one and both parts are zero
            // padded. Year 1990, month 0, day 5 gives 1990-01-05; month 9 gives 10.
            final String sMonth = (month < 9) ? "0" + (month + 1) : "" + (month + 1);
            final String sDay = (dayOfMonth <= 9) ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
            final String dateFormat = "" + year + "-" + sMonth + "-" + sDay;

            // The birthday is stored as a millisecond string, so the parsed value is compared with
            // that string, and an unchanged date sends nothing.
            final long birth = TempImageUtil.parseDateToMillis(dateFormat);
            UserInfo businessUserInfo = PassportManager.getCurrentUserInfo();
            String currentBirth = businessUserInfo.getLoginResponse().birthday;
            if (String.valueOf(birth).equals(currentBirth)) {
                PassportLog.logDebug(TAG, "birth is equal, so return");
                return;
            }
            submitPersonalInfo("", String.valueOf(birth), "", "", new ResponseCallback<String>() {
                @Override
                public void onFailed(Object error) {
                }

                @Override
                public void onSuccess(String data) {
                    // birthText keeps the yyyy-MM-dd text that initDatePicker parses, while user
                    // info keeps the millisecond string.
                    UserPrefs.setBirthday(false);
                    birthText.setText(dateFormat);
                    setTextColorState(birthText, false);
                    refreshProgress();
                    UserInfo currentUserInfo = PassportManager.getUserInfo();
                    currentUserInfo.getLoginResponse().birthday = String.valueOf(birth);
                    PassportManager.saveUserInfo(currentUserInfo);
                }
            });
        }
    };

    @Override
    public void onConfirmResult(boolean isOk) {
        if (isOk) {
            AltPingbackSender.sendActFull("save_pos", "embed_pos", "profile_edit", positionFlag);
        } else {
            AltPingbackSender.sendActFull("back", "embed_pos", "profile_edit", positionFlag);
        }
    }

    @Override
    public void onPick(boolean isOk) {
        if (isOk) {
            AltPingbackSender.sendActFull("save_birth", "embed_birth", "profile_edit", birthdayFlag);
        } else {
            AltPingbackSender.sendActFull("back", "embed_birth", "profile_edit", birthdayFlag);
        }
    }

    /**
     * Light grey for hint text, dark grey once a real value is shown.
     */
    private void setTextColorState(TextView textView, boolean isHint) {
        if (null != textView) {
            if (isHint) {
                textView.setTextColor(PBUtils.parseColor("#999999"));
            } else {
                textView.setTextColor(PBUtils.parseColor("#333333"));
            }
        }
    }

    /**
     * Every save from this page goes through here. The saving bar comes first, and fields that are
     * not being changed are passed as empty strings.
     */
    private void submitPersonalInfo(String gender, String birth, String province, String city, ResponseCallback<String> callback) {
        mActivity.showLoadingBar(getString(R.string.psdk_tips_saving), false);
        updatePersonalInfo(gender, birth, province, city, callback);
    }

    /**
     * The caller's callback is relayed only after the loading bar finishes its own feedback, never
     * straight from the network reply.
     */
    private void updatePersonalInfo(final String gender, final String birth, String province, String city, final ResponseCallback<String> callback) {
        PassportExtraApi.updatePersonalInfo("", gender, birth, province, city, "", new ResponseCallback<String>() {
            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), new ProgressLoadingDrawable.LoadListener() {
                    @Override
                    public void onLoad(int current, int status, boolean isFinish) {
                        // The caller's onFailed runs only when the loading drawable reports
                        // finished with status 2, and always with a null argument.
                        if (isFinish && status == 2) {
                            if (callback != null) {
                                callback.onFailed(null);
                            }
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String data) {
                if (!isAdded()) {
                    return;
                }
                // Only the literal reply success counts as saved; the caller's onSuccess then gets
                // null after the same finish check.
                if (!TextUtils.isEmpty(data) && "success".equals(data)) {
                    mActivity.dismissLoadingBar(true, mActivity.getString(R.string.psdk_half_info_save_success), new ProgressLoadingDrawable.LoadListener() {
                        @Override
                        public void onLoad(int current, int status, boolean isFinish) {
                            if (isFinish && status == 2) {
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            }
                        }
                    });
                } else if (data.startsWith("P00181")) {
                    int index = data.indexOf('#');
                    mActivity.dismissLoadingBar();
                    DialogHelper.showSignInFailedDialog(mActivity, data.substring(index + 1), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (callback != null) {
                                callback.onFailed(null);
                            }
                        }
                    });
                } else {
                    // Any other reply is shown as the failure message itself, and the caller is
                    // told at once.
                    mActivity.dismissLoadingBar(false, data, null);
                    if (callback != null) {
                        callback.onFailed(null);
                    }
                }
            }
        });
    }

    /**
     * The stat is sent even when the page is detached. Both buttons set exiting before resending
     * back. Ignore reports RESULT_OK to the activity; get-now opens the mission page and turns off
     * the new VIP guide preference.
     */
    private void showVipCompleteDialog(final Activity activity) {
        PassportStatUtils.sendAltActStatDefault("vip_mission_complete", "profile_edit");
        if (!isAdded()) {
            return;
        }
        ConfirmDialog.showConfirm(activity, getString(R.string.psdk_edit_info_success_obtain_vip),
                getString(R.string.psdk_edit_info_ignore), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.setResult(Activity.RESULT_OK);
                        exiting = true;
                        mActivity.sendBackKey();
                    }
                }, getString(R.string.psdk_edit_info_get_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openVipMissionPage();
                        PassportSpUtils.setNewVipGuideEnabled(false);
                        exiting = true;
                        mActivity.sendBackKey();
                    }
                });
    }

    /**
     * The leave button sets exiting and goes back; the edit-again button has no listener.
     */
    private void showPointExitDialog() {
        if (!isAdded()) {
            return;
        }
        String msg = mActivity.getString(R.string.psdk_point_dentation_msg);
        ConfirmDialog.showConfirm(mActivity, msg, getString(R.string.psdk_point_dentation_left_btn), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exiting = true;
                        mActivity.sendBackKey();
                    }
                }, getString(R.string.psdk_edit_info_edit_again),
                null);
    }

    /**
     * Same shape as showVipCompleteDialog, but get-now opens the points task page and no
     * preference is changed.
     */
    private void showPointCompleteDialog(final Activity activity) {
        PassportStatUtils.sendAltActStatDefault("point_complete", "profile_edit");
        if (!isAdded()) {
            return;
        }
        ConfirmDialog.showConfirm(activity, getString(R.string.psdk_point_complete_msg),
                getString(R.string.psdk_edit_info_ignore), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.setResult(Activity.RESULT_OK);
                        exiting = true;
                        mActivity.sendBackKey();
                    }
                }, getString(R.string.psdk_edit_info_get_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPointTaskPage();
                        exiting = true;
                        mActivity.sendBackKey();
                    }
                });
    }

    /**
     * The popup is built once, and its four controls route to onClick. The male option is checked
     * only when sexText shows the male label; empty or female text checks female.
     */
    private void showGenderPopup() {
        if (genderPopup == null) {
            genderPopup = new GenderPopupWindow(mActivity);
            genderPopup.getMaleOption().setOnClickListener(this);
            genderPopup.getFemaleOption().setOnClickListener(this);
            genderPopup.getCancelView().setOnClickListener(this);
            genderPopup.getOkView().setOnClickListener(this);
        }
        String genderText = sexText.getText().toString();
        if (getString(R.string.psdk_edit_info_male).equals(genderText)) {
            genderPopup.getMaleOption().setChecked(true);
        } else {
            genderPopup.getFemaleOption().setChecked(true);
        }
        genderPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the loading bar, asks the passport module for the profile, and on success fetches the
     * city list before handleUserInfo. A failed city fetch still fills the profile, just without
     * new city data. A failed profile fetch shows the empty view, whose click calls this method
     * again.
     */
    private void requestUserInfo() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_phone_loading_data_waiting));

        ModuleManager.getInstance().getPassportModule()
                .sendDataToModule(PassportExBean.obtain(204), new Callback<UserInfo.LoginResponse>() {
                    // 城市列表请求结束后，刷新资料、城市和完成度
                    private void handleUserInfo(UserInfo.LoginResponse response) {
                        loginResponse = response;
                        loadFlags();
                        // A null response updates the flags and nothing else.
                        if (loginResponse != null) {
                            fillUserInfo(loginResponse);
                            // Selections are refreshed once the lists and profile are in, and
                            // refreshCity then reads them.
                            ProvinceItem.refreshSelection();
                            CityItem.refreshSelection();
                            refreshCity();
                            refreshProgress();
                            sendFlagStatistics();
                        }
                    }

                    @Override
                    public void onSuccess(final UserInfo.LoginResponse data) {
                        PassportExtraApi.getCityList(new ResponseCallback<JSONObject>() {
                            @Override
                            public void onFailed(Object error) {
                                handleUserInfo(data);
                            }

                            @Override
                            public void onSuccess(JSONObject cityListJson) {
                                if (cityListJson != null) {
                                    // Only a non-null reply is parsed; otherwise the static lists
                                    // stay as they were.
                                    ProvinceItem.parseProvinces(cityListJson);
                                    CityItem.parseCities(cityListJson);
                                }
                                handleUserInfo(data);
                            }
                        });
                    }

                    @Override
                    public void onFail(Object error) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        showEmptyView(true);
                    }
                });
    }

    /**
     * Reports the six flags as read by loadFlags on each successful load.
     */
    private void sendFlagStatistics() {
        PassportStatUtils.sendAltActStat("psprt_icon", "profile_edit", iconFlag);
        PassportStatUtils.sendAltActStat("psprt_nkname", "profile_edit", nicknameFlag);
        PassportStatUtils.sendAltActStat("psprt_sign", "profile_edit", signFlag);
        PassportStatUtils.sendAltActStat("psprt_gend", "profile_edit", genderFlag);
        PassportStatUtils.sendAltActStat("psprt_birth", "profile_edit", birthdayFlag);
        PassportStatUtils.sendAltActStat("psprt_pos", "profile_edit", positionFlag);
    }

    /**
     * Nickname and intro are filled only when their missing flags are clear, so the hint text
     * stays otherwise. Gender and birthday are skipped for baseline entry.
     */
    private void fillUserInfo(UserInfo.LoginResponse data) {
        showEmptyView(false);
        mActivity.dismissLoadingBar();
        if (data != null) {
            avatarHelper.updateAvatarUrl(data.icon);
            if (!UserPrefs.isNickMissing()) {
                nicknameText.setText(data.uname);
            }
            if (!UserPrefs.needsSelfIntro()) {
                signText.setText(data.self_intro);
            }
            if (!isBaseLine) {
                String gender = TempImageUtil.getGenderLabel(mActivity, data.gender);
                if (!PBUtils.isBlank(gender)) {
                    sexText.setText(gender);
                    setTextColorState(sexText, false);
                }
                String birth = TempImageUtil.formatBirthday(data.birthday);
                if (!PBUtils.isBlank(birth)) {
                    birthText.setText(birth);
                    setTextColorState(birthText, false);
                }
            }
            userName = data.uname;
            // Copies the loaded icon and nickname onto the locally stored user info and saves it.
            // If no local user info exists, the method returns before initDatePicker.
            UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                    .getDataFromModule(PassportExBean.obtain(302));//获取本地最新数据
            if (userInfo == null || userInfo.getLoginResponse() == null) {
                return;
            }
            userInfo.getLoginResponse().icon = data.icon;
            userInfo.getLoginResponse().uname = data.uname;
            UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
            loginResponse.uname = data.uname;
            loginResponse.icon = data.icon;
            userInfo.setLoginResponse(loginResponse);
            PassportManager.saveUserInfo(userInfo);
            // Builds the picker on the birthday just shown.
            initDatePicker();
        }
    }

    /**
     * Both import methods show a loading bar and share onImportSuccess and onImportFail.
     */
    private void importFromWx() {
        mActivity.showLoadingBar("", false);
        new PassportModuleImpl().importInfoFromWx(new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                onImportSuccess();
            }

            @Override
            public void onFail(Object error) {
                onImportFail(error);
            }
        });
    }

    private void importFromQq() {
        mActivity.showLoadingBar("", false);
        new PassportModuleImpl().importInfoFromQQ(new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                onImportSuccess();
            }

            @Override
            public void onFail(Object error) {
                onImportFail(error);
            }
        });
    }

    /**
     * Reads the imported icon and nickname from the current user info rather than the callback
     * data, then recounts progress.
     */
    private void onImportSuccess() {
        mActivity.dismissLoadingBar(true, mActivity.getString(R.string.psdk_half_info_save_success), null);
        UserInfo.LoginResponse loginResponse = PassportManager.getCurrentUserInfo().getLoginResponse();
        String iconUrl = loginResponse.icon;
        String name = loginResponse.uname;
        avatarView.setImageURI(Uri.parse(iconUrl));
        if (!UserPrefs.isNickMissing()) {
            nicknameText.setText(name);
        }
        refreshProgress();
    }

    private void startAvatarFlow() {
        avatarHelper.showAvatarChooser();
    }

    /**
     * Hides the city row and its divider when either list is empty. Otherwise it shows the row and
     * attaches the click listener.
     */
    private void refreshCity() {
        View cityEmptyLayout = rootView.findViewById(R.id.city_layout);
        View lineCity = rootView.findViewById(R.id.line_city);
        if (ProvinceItem.provinces.isEmpty() || CityItem.citiesByProvince.isEmpty()) {
            cityEmptyLayout.setVisibility(View.GONE);
            lineCity.setVisibility(View.GONE);
        } else {
            cityEmptyLayout.setVisibility(View.VISIBLE);
            cityEmptyLayout.setOnClickListener(this);
            lineCity.setVisibility(View.VISIBLE);
            if (ProvinceItem.selectedProvince == null || CityItem.selectedCity == null) {
                cityText.setText(null);
            } else {
                // When the province's name equals the city's cityCode label, only one is shown;
                // otherwise both are joined with a space, so province A and city B show A B. No
                // selection clears the text.
                if (TextUtils.equals(ProvinceItem.selectedProvince.provinceName, CityItem.selectedCity.cityCode)) {
                    cityText.setText(CityItem.selectedCity.cityCode);
                } else {
                    cityText.setText(ProvinceItem.selectedProvince.provinceName + " " + CityItem.selectedCity.cityCode);
                }
            }
        }
        // Recounts progress in every case, including when the row is hidden.
        refreshProgress();
    }

    private String getRpage() {
        if (isBaseLine) {
            return "set_pwd";
        } else {
            return "personaldata_modify";
        }
    }

    /**
     * Uses cached user info. The nickname is shown only when it is not flagged missing; the intro
     * is shown always.
     */
    private void refreshNicknameAndSign() {
        UserInfo businessUserInfo = PassportManager.getCurrentUserInfo();
        UserInfo.LoginResponse xSceneResponse = businessUserInfo.getLoginResponse();
        String nick = xSceneResponse.uname;
        String self_intro = xSceneResponse.self_intro;
        if (!UserPrefs.isNickMissing()) {
            nicknameText.setText(nick);
        }
        signText.setText(self_intro);
    }

    /**
     * Counts icon and nickname out of two. With both set, the progress area gives way to the
     * complete layout. Otherwise the points banner and progress are shown, so icon set with
     * nickname missing shows 1 of 2. The incentive pingback fires only on the first refresh, and
     * the VIP guide image is always hidden.
     */
    private void refreshPointTask() {
        int current = 0;
        boolean hasIcon = !UserPrefs.isIconMissing();
        boolean hasNickname = !UserPrefs.isNickMissing();
        if (hasIcon) {
            current++;
        }
        if (hasNickname) {
            current++;
        }
        int max = 2;
        progressBar.setMax(max);
        vipGuideImage.setVisibility(View.GONE);
        if (current == max) {
            topProcessLayout.setVisibility(View.GONE);
            completeLayout.setVisibility(View.VISIBLE);
        } else {
            if (isPointGuideShown()) {
                PassportStatUtils.sendAltActStatDefault("point_incentive", "profile_edit");
            }
            topEmptyView.setVisibility(View.VISIBLE);
            topEmptyView.setImageResource(R.drawable.psdk_edit_point_banner);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.psdk_editinfo_point_progress_bg));
            progressBar.setProgress(current);

            progressText.setTextColor(mActivity.getResources().getColor(R.color.psdk_progress_text_color));
            progressText.setText(mActivity.getString(R.string.psdk_editinfo_point_cur_process, current));
            topProcessLayout.setVisibility(View.VISIBLE);
        }
        setPointGuideVisible(false);
    }

    /**
     * Does nothing when the page is detached. In points mode it draws the two-step view; otherwise
     * it counts six fields, where city counts only when both province and city are set.
     */
    private void refreshProgress() {
        if (!isAdded()) {
            return;
        }
        if (isPointGuide()) {
            refreshPointTask();
            PassportLogger.log(TAG, "now is point guide");
        } else {
            int current = 0;
            boolean hasIcon = !UserPrefs.isIconMissing();
            boolean hasNickname = !UserPrefs.isNickMissing();
            boolean noBirth = !UserPrefs.needsBirthday();
            boolean noCity = !UserPrefs.isCityMissing() && !UserPrefs.isProvinceMissing();
            boolean hasGender = !UserPrefs.needsGender();
            boolean noSign = !UserPrefs.needsSelfIntro();
            if (hasIcon) {
                current++;
            }
            if (hasNickname) {
                current++;
            }
            if (noBirth) {
                current++;
            }
            if (noCity) {
                current++;
            }
            if (hasGender) {
                current++;
            }
            if (noSign) {
                current++;
            }
            int max = 6;
            progressBar.setMax(max);
            topProcessLayout.setVisibility(View.VISIBLE);
            // Zero hides the bar and shows the zero text. Six uses the green bar and complete
            // colour, and also hides the top guide on the first refresh. Anything in between, such
            // as 4, uses the normal bar with 4 in the text.
            if (current == 0) {
                progressBar.setVisibility(View.GONE);
                progressText.setTextColor(mActivity.getResources().getColor(R.color.psdk_progress_text_color));
                progressText.setText(mActivity.getString(R.string.psdk_edit_info_zero));
            } else if (current == max) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.psdk_editinfo_progress_bg_green));
                progressBar.setProgress(current);
                progressText.setTextColor(mActivity.getResources().getColor(R.color.psdk_progress_text_complete_color));
                progressText.setText(mActivity.getString(R.string.psdk_editinfo_cur_process, current));
                if (isPointGuideShown()) {
                    rootView.findViewById(R.id.psdk_ll_top_guide).setVisibility(View.GONE);
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.psdk_editinfo_progress_bg));
                progressBar.setProgress(current);
                progressText.setTextColor(mActivity.getResources().getColor(R.color.psdk_progress_text_color));
                progressText.setText(mActivity.getString(R.string.psdk_editinfo_cur_process, current));
            }
            setPointGuideVisible(false);
        }
    }

    /**
     * Parses birthText as year-month-day split on '-': 1990-01-05 opens the picker at year 1990,
     * month index 0, day 5. Blank text or a different number of parts falls back to today.
     */
    private void initDatePicker() {
        String birthday = birthText.getText().toString();
        if (!PBUtils.isBlank(birthday)) {
            String[] split = birthday.split("-");
            if (split.length == 3) {
                int year = PBUtils.parseIntValue(split[0]);
                int month = PBUtils.parseIntValue(split[1]);
                int day = PBUtils.parseIntValue(split[2]);
                datePopup = new DatePopupWindow(mActivity, this, dateSetListener, year, month - 1, day);
            } else {
                createDatePicker();
            }
        } else {
            createDatePicker();
        }
    }

    /**
     * Draws a 1 px light stroke with a 22 dp corner radius. setBackground needs API 16; older
     * versions use setBackgroundDrawable.
     */
    private void applyRoundedBackground(View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, PBUtils.parseColor("#E5E5E5"));
        drawable.setCornerRadius(PBUtils.dpToPxDefault(22.0f));
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Returns early until pendantIcon is bound. The pendant image shows only when isQiYiPackage
     * holds and a non-blank pendant URL exists.
     */
    private void refreshPendant() {
        if (pendantIcon == null) {
            return;
        }
        String pendantUrl = PassportExtraHelper.getPendantUrl();
        if (isQiYiPackage && !PBUtils.isBlank(pendantUrl)) {
            pendantIcon.setImageURI(pendantUrl);
            pendantIcon.setVisibility(View.VISIBLE);
        } else {
            pendantIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the message by which value is missing (both, gender only, or birthday only), each
     * filled into the same template. Leaving sets exiting and resends back; edit-again has no
     * listener. With neither value missing, it shows the VIP reward dialog instead.
     */
    private void showCompleteInfoDialog(boolean isGenderEmpty, boolean isBirthEmpty) {
        if (isGenderEmpty || isBirthEmpty) {
            String msg;
            if (isGenderEmpty && isBirthEmpty) {
                msg = getString(R.string.psdk_complete_user_info_and_get_vip, getString(R.string.psdk_edit_info_birth_and_gender));
            } else if (isGenderEmpty) {
                msg = getString(R.string.psdk_complete_user_info_and_get_vip, getString(R.string.psdk_edit_info_sex));
            } else {
                msg = getString(R.string.psdk_complete_user_info_and_get_vip, getString(R.string.psdk_edit_info_birthday));
            }
            ConfirmDialog.showConfirm(mActivity, msg, getString(R.string.psdk_edit_info_leave), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exiting = true;
                            mActivity.sendBackKey();
                        }
                    }, getString(R.string.psdk_edit_info_edit_again),
                    null);
        } else {
            showVipCompleteDialog(mActivity);
        }
    }
}
