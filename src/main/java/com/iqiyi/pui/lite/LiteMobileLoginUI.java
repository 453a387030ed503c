/*
 * One-tap mobile login page: it shows the account name held in LoginState and starts mobile
 * authorization through the SDK login config as soon as its view is built. The bottom links depend
 * on canUseFingerLogin. With fingerprint allowed, the left link starts fingerprint login, a middle
 * link switches account, and a fingerprint check begins at once when online. Otherwise the left
 * link switches account. The submit button runs the presenter's mobile authorization, and every
 * switch-account or back action sends the "A7" account statistic.
 */
package com.iqiyi.pui.lite;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.Pingback2;

import app.ui.dialog.ViewThemer;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * 简版一键登录界面
 */
public class LiteMobileLoginUI extends LiteBaseFragment implements View.OnClickListener {

    /**
     * Assigned in createContentView(Bundle); initViews and fillAccountName read it, so both must
     * run after that assignment.
     */
    private View contentView;
    private TextView protocolView;
    private TextView reloginNameView;

    private void setupProtocolText() {
        PassportHelper.buildMobileLinkedProtocolText(activity, protocolView);
    }

    private void initViews() {
        reloginNameView = (TextView) contentView.findViewById(R.id.tv_relogin_name);
        TextView loginButton = (TextView) contentView.findViewById(R.id.tv_submit);
        protocolView = (TextView) contentView.findViewById(R.id.psdk_tv_protocol);
        loginButton.setOnClickListener(this);
        loginButton.setEnabled(true);
    }

    /**
     * Sends the current LoginState login type as a string, together with the fixed code "A7". It
     * is called on back and when the user switches account.
     */
    private void reportMobileShown() {
        PassportStatUtils.sendAccountStat(String.valueOf(LoginState.getInstance().getLoginType()), "A7");
    }

    /**
     * Sends quick-login statistic 1, while the submit button sends 0. The host activity is closed
     * before the "A7" statistic is sent.
     */
    @Override
    protected void handleBackKey() {
        Pingback2.sendCancel(getRpage());
        PassportStatUtils.sendQuickLoginStat(1);
        finishHostActivity();
        reportMobileShown();
    }

    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_lite_login_mobile, null);
    }

    /**
     * Shows the LoginState auth key as the account name. It needs reloginNameView and
     * protocolView, which initViews assigns.
     */
    protected void fillAccountName() {
        String account = LoginState.getInstance().getAuthKey();
        reloginNameView.setText(account);

        setupProtocolText();
    }
    /**
     * Opens SMS login in the same activity, then dismisses this page so only the new page stays
     * visible.
     */
    protected void changeAccout() {
        AltPingbackSender.sendActEmbedFull("pssdkhf-oc-sw", "Passport", getRpage());
        reportMobileShown();
        LiteSmsLoginUI.launch(activity);
        this.dismiss();
    }
    /**
     * Reacts only to tv_submit; each bottom link gets its own listener in createContentView.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {
            AltPingbackSender.sendActEmbedFull("pssdkhf-oc-btn", "Passport", getRpage());
            PassportStatUtils.sendQuickLoginStat(0);
            thirdLoginPresenter.mobileAuthorize(activity);
        }
    }

    public static void show(LiteAccountActivity activity) {
        LiteMobileLoginUI ui = new LiteMobileLoginUI();
        ui.showFragment(activity, "LiteMobileLoginUI");
    }

    @Override
    @NonNull
    public View createContentView(Bundle savedInstanceState) {
        contentView = createContentView();
        ViewThemer.applyToView(contentView);
        TextView changeView = (TextView) contentView.findViewById(R.id.psdk_change_left_tv);
        changeView.setOnClickListener(this);
        // In the fingerprint branch the middle link and its divider are made visible here; in the
        // other branch this code leaves them untouched.
        boolean fingerLogin = canUseFingerLogin();
        if (fingerLogin) {
            changeView.setText(getString(R.string.psdk_login_by_finger));
            changeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AltPingbackSender.sendActEmbedFull("pssdkhf-oc-f", "Passport", getRpage());
                    startFingerLogin(activity);
                }
            });

            TextView changeMiddleView = (TextView) contentView.findViewById(R.id.psdk_change_middle_tv);
            View changeMiddleLine = contentView.findViewById(R.id.psdk_change_middle_line);
            changeMiddleView.setVisibility(View.VISIBLE);
            changeMiddleView.setText(getString(R.string.psdk_change_account));
            changeMiddleLine.setVisibility(View.VISIBLE);
            changeMiddleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAccout();
                }
            });
            // Starts the fingerprint check right away, but only when the network is available.
            tryFingerLogin((PBActivity) activity);
        } else {
            changeView.setText(getString(R.string.psdk_change_account));
            changeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAccout();
                }
            });
        }

        // initViews must come before fillAccountName, because fillAccountName writes into views
        // that initViews looks up.
        initViews();
        fillAccountName();
        // Sets the LoginState try count to 2 each time this page builds its view.
        LoginState.getInstance().setTryCount(2);
        AltPingbackSender.sendActEmbed(getRpage());
        int loginType = LoginState.getInstance().getLoginType();
        String token = LoginState.getInstance().getTransactionId();
        // Passes the login type and transaction id from LoginState to the SDK login config's
        // mobileAuthorize, with 0 and two nulls for the remaining arguments.
        PassportManager.getConfig().getSdkLogin().mobileAuthorize(activity, loginType, token, 0, null, null);
        return wrapView(contentView);
    }

    protected int getPageType() {
        return 4;
    }

    /**
     * Tags every pingback this page sends, including the change-account, submit and fingerprint
     * clicks.
     */
    protected String getRpage() {
        return "pssdkhf-oc";
    }
}
