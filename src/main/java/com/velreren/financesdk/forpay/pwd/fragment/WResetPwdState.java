/*
 * Shows the reset-password step where the old password is entered. On resume it sets the title and
 * the three-step progress labels, attaches the password keyboard through a PwdKeyboardView
 * presenter, and focuses the input. The presenter answers through the PayPwdView callbacks.
 * showResult opens phone verification with the old password in its arguments, clearInput opens
 * bank-card verification, and showError shows a toast. Back first tries to close the keyboard and
 * otherwise cancels the page.
 */
package com.velreren.financesdk.forpay.pwd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.base.ButtonAction;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.paypwd.contract.PayPwdView;
import com.velreren.financesdk.forpay.paypwd.contract.PwdKeyboardView;
import com.velreren.financesdk.forpay.bindphone.presenter.BankCardVerifyPresenter;
import com.velreren.financesdk.forpay.bindphone.presenter.BindPhonePresenter;
import com.velreren.financesdk.forpay.paypwd.presenter.ResetPwdPresenter;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

public class WResetPwdState extends WalletBaseFragment implements PayPwdView {
    private PwdKeyboardView presenter;

    private void restoreSavedState() {
        // A true result from PasswordKeyboard.dismiss consumes the back press. Only a false result
        // leads on to onSmsInputCancel.
        if (!PasswordKeyboard.dismiss()) onSmsInputCancel();
    }


    private void restoreFromArguments() {
        TextView tv_reset_pwd = (TextView) findViewOf(R.id.p_w_forget_pwd);
        // The forgot-password link is given the presenter's back listener.
        tv_reset_pwd.setOnClickListener(presenter.goBack());

    }

    private void createViewStateBundle() {
        LinearLayout keyboardLayout = (LinearLayout) findViewOf(R.id.w_keyb_layout);
        EditText pwdInput = (EditText) findViewOf(R.id.edt_pwdinput);
        // Focus goes to the password field after the presenter has been given it.
        presenter.setupKeyboard(keyboardLayout, pwdInput);
        pwdInput.requestFocus();
    }


    public boolean isActivityDestroyed() {
        return presenter.shouldDismiss();
    }


    @Override
    public void onBackHandled() {
        restoreSavedState();
    }

    @Override
    protected void initScheduleViews() {
        super.initScheduleViews();
        // Only the first step is marked as selected. The three labels are then replaced with the
        // old-password, phone and new-password texts.
        selectFirstStep();
        firstNoticeInfo.setText(getString(R.string.p_w_verify_old_pwd));
        secondNoticeInfo.setText(getString(R.string.p_w_verify_tel1));
        thirdNoticeInfo.setText(getString(R.string.p_w_set_new_pwd));
    }

    @Override
    protected void onResumeExtra() {
        // Calls the override below, which fixes the title and hides the cancel text.
        bindTitleAction(presenter);
        setSecondaryTextVisibility(View.GONE);
        setPrimaryIconVisibility(View.VISIBLE);
        // All of this is redone on every resume, including attaching the keyboard again.
        initScheduleViews();
        createViewStateBundle();
        restoreFromArguments();
    }

    @Override
    public void setPresenter(PwdKeyboardView presenter) {
        if (null != presenter)
            this.presenter = presenter;
        else {
            // A null argument is replaced by a new ResetPwdPresenter for this fragment.
            this.presenter = new ResetPwdPresenter(getActivity(), this);
        }
    }

    @Override
    public void showResult(String pwdChanged, int originalPwdValue) {
        dismissDialogs();
        WVerifyPhoneState wVerifyPhoneState = new WVerifyPhoneState();
        new BindPhonePresenter(getActivity(), wVerifyPhoneState);
        Bundle bundle = new Bundle();
        bundle.putString("old_password", pwdChanged);
        bundle.putInt("", originalPwdValue);
        wVerifyPhoneState.setArguments(bundle);
        showFragmentWithStack(wVerifyPhoneState, true);
    }

    @Override
    public void showError(String msg) {
        dismissDialogs();
        showErrorToast(msg);
    }

    @Override
    public void clearInput() {
        dismissDialogs();
        WVerifyBankCardState bankCardState = new WVerifyBankCardState();
        new BankCardVerifyPresenter(getActivity(), bankCardState);

        Bundle bundle = new Bundle();
        bundle.putString("", "1");
        bankCardState.setArguments(bundle);
        showFragment(bankCardState, true, false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_original_pwd_for_pay, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with the onStop event, this reports visits to the same page key. onStop adds
        // the base class's stayDuration.
        Analytics.trackEvent("22", "verify_old_paycode", null, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.trackEvent("22", "verify_old_paycode", stayDuration);
    }

    @Override
    public void showLoading() {
        showLoading5();
    }


    @Override
    public void goBack() {
        restoreSavedState();
    }

    @Override
    protected void bindTitleAction(ButtonAction action) {
        // The title is always the reset-password string, whatever action is passed.
        setTitle(getString(R.string.p_w_reset_pwd));
        getBackView().setVisibility(View.VISIBLE);

        TextView tv_mdy_pwd = getRightTextView();
        // The cancel text is filled and given the back listener but stays hidden, so it cannot be
        // tapped unless something makes it visible.
        tv_mdy_pwd.setVisibility(View.GONE);
        tv_mdy_pwd.setText(getString(R.string.p_cancel));
        tv_mdy_pwd.setOnClickListener(action.goBack());
    }
}
