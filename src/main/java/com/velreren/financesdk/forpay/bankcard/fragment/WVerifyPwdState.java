/*
 * Handles the password step of the bank-card flow. On each resume it reads fromPage, wires the
 * forget-password text and, 500 ms later, hands the keypad layout and input to the presenter. The
 * presenter reports back through the BankCardNumInputPresenter callbacks. onNumInputDone opens
 * WVerifyBankCardNumState with order_code, fromPage and contract copied over. onNumInputClear
 * either returns to the previous page or closes the flow through ActivityUtil.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.verify.BankCardVerifyPresenter;
import com.velreren.financesdk.forpay.bankcard.verify.PasswordVerifyPresenter;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardNumInputPresenter;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardNumInputView;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;

public class WVerifyPwdState extends WalletBaseFragment implements BankCardNumInputPresenter {

    private BankCardNumInputView presenter;
    private String fromPage;
    /**
     * Set once the card-number page has been opened, so later returns here focus the password
     * input.
     */
    private boolean cardPageOpened;

    private void restoreSavedState() {
        final LinearLayout keybLayout = (LinearLayout) findViewOf(R.id.w_keyb_layout);
        final EditText pwdInput = (EditText) findViewOf(R.id.edt_pwdinput);
        // Binding waits 500 ms; by then fromPage is set. Focus is requested only in the unbind
        // flow or after the card page was opened.
        pwdInput.postDelayed(new Runnable() {

            @Override
            public void run() {
                presenter.bindInputLayout(keybLayout, pwdInput);

                if("from_unbind_bank_card".equals(fromPage) || cardPageOpened){
                    pwdInput.requestFocus();
                }
            }
        }, 500);
        
    }

    // kept from the page's base of another version; nothing here overrides it
    public boolean isActivityDestroyed() {
        // Delegates to the presenter, so setPresenter must have run first.
        return presenter.shouldDismiss();
    }

    @Override
    public void onBackHandled() {
        onNumInputClear();
    }

    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();

        fromPage = getArguments().getString("fromPage");
        TextView forgetPwdTv = (TextView) findViewOf(R.id.p_w_pwd_forget_p3);
        forgetPwdTv.setOnClickListener(presenter.goBack());

        bindActionWithTitle(presenter, getString(R.string.p_w_input_pwd));
        restoreSavedState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_pay_pwd_for_pay, container, false);
    }


    @Override
    public void setPresenter(BankCardNumInputView presenter) {
        if(presenter != null){
            this.presenter = presenter;
        }else {
            // A null argument falls back to a new PasswordVerifyPresenter built with this view.
            this.presenter = new PasswordVerifyPresenter(getActivity(),this);
        }
    }


    @Override
    public void showLoading() {
        showLoading5();
    }

    @Override
    public void showError(String errorMsg) {
        dismissDialogs();
        showErrorToast(errorMsg);
    }


    @Override
    public String getNumInput() {
        // Returns the fromPage argument read on resume; null before the first resume.
        return fromPage;
    }

    @Override
    public void onNumInputStart() {
        dismissDialogs();
    }


    @Override
    public void onNumInputDone() {
        // Recorded before leaving so the delayed focus logic applies when this page resumes.
        cardPageOpened = true;
        WVerifyBankCardNumState verifyBankCardNumState = new WVerifyBankCardNumState();
        new BankCardVerifyPresenter(getActivity(),verifyBankCardNumState);
        Bundle arguments = new Bundle();
        arguments.putString("order_code", getArguments().getString("order_code"));
        arguments.putString("fromPage", getArguments().getString("fromPage"));
        arguments.putString("contract", getArguments().getString("contract"));
        verifyBankCardNumState.setArguments(arguments);
        showFragment(verifyBankCardNumState, true, false);
    }

    @Override
    public void onNumInputClear() {

        // In the unbind flow, back only pops this page. Otherwise the launcher callback, if set,
        // gets 0 and ActivityUtil.finishAll is called on the activity.
        if("from_unbind_bank_card".equals(fromPage)){
            goBack();
        } else {
            if (BankCardLauncher.callback != null) {
                BankCardLauncher.callback.onPayResult(0, null);
            }

            ActivityUtil.finishAll(getActivity());
        }

    }
}
