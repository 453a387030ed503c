/*
 * Offers one-tap re-login through the third-party account used last time, and falls back to SMS
 * login when that is not possible. createContentView finds the views, runs setupChangeOptions and
 * then bindAccountInfo. bindAccountInfo reads the last login way and either sets a Byte tag and
 * page name on the submit button or launches SMS login. The submit listener reads that tag back to
 * pick the WeChat, QQ or Sina action on LiteOwvView.
 */
package com.iqiyi.pui.lite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.ThirdPartyLoginConfig;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.PassportWorker;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.pui.login.LoginWayChecker;
import com.iqiyi.pui.util.ClickUtils;

import app.login.lite.keyboard.AccountUiHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import app.ui.dialog.ViewThemer;

import psdk.email.PDV;

public class LiteReSnsLoginUI extends LiteBaseFragment {

    protected View rootView;
    /**
     * Set only by bindAccountInfo for a supported last login way; it stays null when the page
     * falls back to SMS login.
     */
    private String rpage;
    private PDV avatarView;
    protected TextView accountNameView;
    protected TextView submitButton;
    private LiteOwvView otherWayView;

    /**
     * Ignores rapid repeat clicks and sends a click pingback, then acts on the Byte tag set by
     * bindAccountInfo. A missing or non-Byte tag leads to no action.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtils.isFastClick()) {
                PassportLogger.log("", "btClickListener is fast click ,so return");
                return;
            }
            Object tag = submitButton.getTag();
            AltPingbackSender.sendActEmbedFull("", "Passport", getRpage());
            if (tag instanceof Byte) {
                byte flag = (Byte) tag;
                switch (flag) {
                    case 0x01:
                        AltPingbackSender.sendActEmbedFull("", "Passport", getRpage());
                        // The pingback variant depends on whether the current login type is 29,
                        // the same number bindAccountInfo maps to this tag.
                        if (PassportWorker.getCurrentLoginType() == 29) {
                            AltPingbackSender.sendActEmbedFull("", "", getRpage());
                        } else {
                            AltPingbackSender.sendActEmbedFull("", "", getRpage());
                        }
                        // Without an active network the WeChat path shows a toast and stops before
                        // the re-login type is recorded.
                        if (CallerUtils.getActiveNetworkInfo((Context) activity) == null) {
                            ToastHelper.showToast(activity, R.string.psdk_toast_account_vip_net_failure);
                            return;
                        }
                        UserPrefs.setReSnsLoginType("TAG_RE_WEIXIN_LOGIN");
                        otherWayView.onWechatClick();
                        break;
                    case 0x02:
                        AltPingbackSender.sendActEmbedFull("", "Passport", getRpage());
                        if (PassportWorker.getCurrentLoginType() == 4) {
                            AltPingbackSender.sendActEmbedFull("", "", getRpage());
                        } else {
                            AltPingbackSender.sendActEmbedFull("", "", getRpage());
                        }
                        UserPrefs.setReSnsLoginType("TAG_RE_QQ_LOGIN");
                        otherWayView.onQqClick();
                        break;
                    case 0x03:
                        if (PassportWorker.getCurrentLoginType() == 2) {
                            AltPingbackSender.sendActEmbedFull("", "", getRpage());
                        } else {
                            AltPingbackSender.sendActEmbedFull("", "", getRpage());
                        }
                        otherWayView.onSinaClick();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * True when LoginWayChecker.isFingerprintLoginAvailable(activity, true) is false.
     * bindAccountInfo takes the WeChat branch only when this returns false, and otherwise falls
     * back to SMS.
     */
    private boolean isNotLoggedIn() {
        return !LoginWayChecker.isFingerprintLoginAvailable(activity, true);
    }

    @Override
    protected void handleBackKey() {
        // Sends a cancel pingback for the current rpage before closing the host activity.
        Pingback2.sendCancel(getRpage());
        finishHostActivity();
    }

    private void openSmsLogin() {
        LiteSmsLoginUI.launch(activity);
        dismiss();
    }

    /**
     * Change-account always opens SMS login and dismisses this page. The mobile entry needs the
     * mobile SDK enabled. The fingerprint entry needs canUseFingerLogin(), and when shown it also
     * tries fingerprint login right away.
     */
    private void setupChangeOptions() {
        TextView leftTv = rootView.findViewById(R.id.psdk_change_left_tv);
        leftTv.setText(getString(R.string.psdk_change_account));
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendActEmbedFull("", "Passport", getRpage());
                LiteSmsLoginUI.launch(activity);
                dismiss();
            }
        });

        if (PassportHelper.isMobileSdkEnable(activity)) {
            TextView middleTv = rootView.findViewById(R.id.psdk_change_middle_tv);
            View middle = rootView.findViewById(R.id.psdk_change_middle_line);
            middle.setVisibility(View.VISIBLE);
            middleTv.setVisibility(View.VISIBLE);
            middleTv.setText(getString(R.string.psdk_login_by_mobile));
            middleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AltPingbackSender.sendActEmbedFull("", "Passport", getRpage());
                    PassportHelper.obtainPhoneNumAndJump(activity, LiteReSnsLoginUI.this);
                }
            });
        }

        if (canUseFingerLogin()) {
            TextView rightTv = rootView.findViewById(R.id.psdk_change_right_tv);
            View line = rootView.findViewById(R.id.psdk_change_right_line);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(getString(R.string.psdk_login_by_finger));
            line.setVisibility(View.VISIBLE);
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AltPingbackSender.sendActEmbedFull("", "Passport", getRpage());
                    startFingerLogin(activity);
                }
            });
            // Runs while the row is built, before bindAccountInfo has set rpage.
            tryFingerLogin((PBActivity) activity);
        }
    }

    protected View createRootView() {
        return View.inflate(activity, R.layout.psdk_lite_login_sns, null);
    }

    /**
     * Shows the account name and the last avatar, or a default image when the icon is blank, then
     * maps the stored last login way to a re-login mode. "29" parses to 0x1d and, unless
     * isNotLoggedIn() is true, gives tag 0x01, the WeChat text and LiteOwvView mode 1. "4" gives
     * tag 0x02, the QQ text and mode 2, unless isLoginDisabled is true. Any other number, a
     * non-numeric value or a failed check sets fallbackToSmsLogin.
     */
    protected void bindAccountInfo() {
        UserInfo info = PassportManager.getCurrentUserInfo();
        accountNameView.setText(info.getUserAccount());
        String icon = info.getLastIcon();
        if (!PBUtils.isBlank(icon)) {
            avatarView.setImageURI(icon);
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        boolean fallbackToSmsLogin = false;
        String loginType = LoginPrefs.getLastLoginWay();
        if (CallerUtils.isNumeric(loginType)) {
            int type;
            try {
                type = Integer.parseInt(loginType);
            } catch (NumberFormatException e) {
                ExceptionHelper.printExceptionWithMessage("", e);
                // If the numeric check passes but parsing still fails, type 0 reaches the default
                // case and the page falls back to SMS login.
                type = 0;
            }
            switch (type) {
                case 0x1d:
                    if (!isNotLoggedIn()) {
                        rpage = "";
                        submitButton.setTag(Byte.valueOf((byte) 0x01));
                        submitButton.setText(R.string.psdk_resns_wx);
                        otherWayView.setInitDatas(this, thirdLoginPresenter, 1, getRpage());
                    } else {
                        fallbackToSmsLogin = true;
                    }
                    break;
                case 0x04:
                    if (!isLoginDisabled((Activity) activity)) {
                        rpage = "";
                        submitButton.setTag(Byte.valueOf((byte) 0x02));
                        submitButton.setText(R.string.psdk_resns_qq);
                        otherWayView.setInitDatas(this, thirdLoginPresenter, 2, getRpage());
                    } else {
                        fallbackToSmsLogin = true;
                    }
                    break;
                default:
                    fallbackToSmsLogin = true;
            }
        } else {
            fallbackToSmsLogin = true;
        }

        // The fallback launches LiteSmsLoginUI and dismisses this page, so the re-login view is
        // never used.
        if (fallbackToSmsLogin) {
            openSmsLogin();
        }
    }

    public static void launch(LiteAccountActivity activity) {
        new LiteReSnsLoginUI().showFragment(activity, "");
    }

    protected String getRpage() {
        return rpage;
    }

    @Override
    @NonNull
    public View createContentView(Bundle savedInstanceState) {
        // Views are found before setupChangeOptions and bindAccountInfo use them. The page-show
        // pingback comes after bindAccountInfo so it carries the rpage chosen there. otherWayView
        // starts invisible, and this code only configures it through setInitDatas.
        rootView = createRootView();
        TextView protocolTv = rootView.findViewById(R.id.psdk_tv_protocol);
        AccountUiHelper.buildDefaultProtocolText(activity, protocolTv);
        otherWayView = rootView.findViewById(R.id.other_lite_way_view);
        otherWayView.setVisibility(View.INVISIBLE);
        avatarView = rootView.findViewById(R.id.psdk_lite_avatar_iv);
        accountNameView = rootView.findViewById(R.id.tv_relogin_name);
        submitButton = rootView.findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(submitClickListener);
        setupChangeOptions();
        bindAccountInfo();
        AltPingbackSender.sendActEmbed(getRpage());
        ViewThemer.applyToView(rootView);
        return wrapView(rootView);
    }

    /**
     * True when any one of three checks fails: the QR SDK flag in ThirdPartyLoginConfig, web login
     * being enabled in the SDK login config, or the SDK reporting itself installed for this
     * activity. A true result makes bindAccountInfo fall back to SMS login.
     */
    private boolean isLoginDisabled(Activity activity) {
        return !ThirdPartyLoginConfig.isQqSdkEnabled()
                || !PassportManager.getConfig().getSdkLogin().isWebLoginEnabled()
                || !PassportManager.getConfig().getSdkLogin().isInstalled(activity);
    }
}
