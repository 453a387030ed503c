/*
 * A wallet-page fragment that shows the phone and SMS code fields and lets its SmsHostView
 * presenter drive them. The presenter supplies the listener for the send and next buttons, reads
 * the fields through getPhone and getSmsCodeInput, and answers through showLoading, showError and
 * the SMS result calls. Either SMS answer opens WSetPwdState on the back stack with the returned
 * token, the passed-in old password and the caller's status. setPresenter must be called before
 * the fragment resumes, since onResumeExtra uses the presenter.
 */
package com.velreren.financesdk.forpay.pwd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.bindphone.presenter.SetPasswordPresenter;
import com.velreren.financesdk.forpay.paypwd.contract.SmsHostView;
import com.velreren.financesdk.forpay.paypwd.contract.SmsVerifyView;
import com.velreren.financesdk.forpay.pwd.models.WPassportVerifySmsCodeModel;

/**
 * The phone check of the pay password screens (BindPhonePresenter's view): the user's phone number
 * gets an SMS code, the checked code's token leads to the set-password page. Arguments: "old_password"
 * (the old pay password when one is being changed) and under "" the status the caller came with.
 */
public class WVerifyPhoneState extends WalletBaseFragment implements SmsVerifyView {
    private SmsHostView presenter;
    /**
     * These fields are looked up in onResumeExtra. Until then the getters return empty strings.
     */
    private EditText telEdt;
    private EditText msgCodeEdt;
    private TextView getMsgCodeTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_tel_for_pay, container, false);
    }

    @Override
    protected void onResumeExtra() {
        // Title actions go to the presenter, which must already be set when this runs.
        bindTitleAction(presenter);
        setSecondaryTextVisibility(View.VISIBLE);
        initScheduleViews();
        selectFirstStep();
        selectSecondStep();
        secondNoticeInfo.setText(getString(R.string.p_w_verify_tel1));
        telEdt = (EditText) findViewOf(R.id.p_w_tel_edt);
        msgCodeEdt = (EditText) findViewOf(R.id.p_w_verify_msg_code);
        getMsgCodeTv = (TextView) findViewOf(R.id.p_w_get_msg_code_tv);
        // The send and next buttons share the one listener that the presenter returns.
        getMsgCodeTv.setOnClickListener(presenter.goBack());
        findViewOf(R.id.p_w_next_btn).setOnClickListener(presenter.goBack());
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackEvent("22", "verify_bind_phone", null, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the page event with the base fragment's stayDuration. It pairs with the event
        // sent in onResume.
        Analytics.trackEvent("22", "verify_bind_phone", stayDuration);
    }

    @Override
    public void setPresenter(SmsHostView presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getPhone() {
        // The phone number is trimmed, and it is empty before the views are found.
        return telEdt == null ? "" : telEdt.getText().toString().trim();
    }

    @Override
    public String getSmsCodeInput() {
        return msgCodeEdt == null ? "" : msgCodeEdt.getText().toString().trim();
    }

    @Override
    public void setSendEnabled(boolean enable) {
        // This call is ignored before the button has been looked up.
        if (getMsgCodeTv != null) {
            getMsgCodeTv.setEnabled(enable);
        }
    }

    // Called by the title's cancel: the cancel confirm of the wallet pages
    @Override
    public void showLoading3() {
        onSmsInputCancel();
    }

    // Changing the password (1001): the checked phone leads on with the old password
    @Override
    public void showSmsError(WPassportVerifySmsCodeModel model) {
        toSetPwdPage(model);
    }

    @Override
    public void showSmsResult(WPassportVerifySmsCodeModel model) {
        toSetPwdPage(model);
    }

    private void toSetPwdPage(WPassportVerifySmsCodeModel model) {
        dismissDialogs();
        // A missing argument bundle gives an empty old password and a status of -1.
        Bundle arguments = getArguments();
        WSetPwdState setPwdState = new WSetPwdState();
        Bundle bundle = new Bundle();
        // The SMS check's token is what the set-password page carries on with. Card id and real
        // name stay empty on this path.
        bundle.putString("token", model.token);
        bundle.putString("old_password", arguments == null ? "" : arguments.getString("old_password", ""));
        bundle.putString("card_id", "");
        bundle.putString("real_name", "");
        // The caller's status, stored under the empty key, becomes fromProcess.
        bundle.putInt("fromProcess", arguments == null ? -1 : arguments.getInt("", -1));
        setPwdState.setArguments(bundle);
        // The new page is paired with its presenter before it is pushed.
        new SetPasswordPresenter(getActivity(), setPwdState);
        showFragmentWithStack(setPwdState, true);
    }

    @Override
    public void showLoading() {
        showLoading5();
    }

    @Override
    public void showError(String errorMessage) {
        // Closes any open dialog before the error toast shows.
        dismissDialogs();
        showErrorToast(errorMessage);
    }
}
