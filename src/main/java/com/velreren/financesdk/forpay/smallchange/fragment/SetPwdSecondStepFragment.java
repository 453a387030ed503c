/*
 * Confirming step of setting a payment password. The new entry is compared with the first-step
 * password from the "pwd" argument. A match goes to the presenter's submitSmsCode, while a
 * mismatch clears the input, binds the keyboard again and shows a not-same toast. When setPwdSuc
 * is called, result 1 goes to PayCallbackHolder.commonCallback and the activity finishes. The
 * title-bar back returns to step one without reporting anything.
 */
package com.velreren.financesdk.forpay.smallchange.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.manager.PayCallbackHolder;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.smallchange.contracts.IPlusPaySetPwdContract$IView;
import com.velreren.financesdk.forpay.smallchange.contracts.SetPwdPresenter;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

public class SetPwdSecondStepFragment extends BaseSetPwdFragment implements IPlusPaySetPwdContract$IView {

    private SetPwdPresenter presenter;
    /**
     * Set from the "pwd" argument in onCreate.
     */
    private String firstPwd = "";

    @Override
    void onBackAction() {
        // Only returns to step one; no result is reported here.
        doback();
    }

    @Override
    String getDesc() {
        return getString(R.string.f_set_pwd_desc_steptwo);
    }

    @Override
    String getTitle() {
        return getString(R.string.f_set_pwd_pay_title);
    }

    @Override
    void initBackground() {
        // Sets the dim backdrop at once, without the fade used when step one first opens.
        transparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
    }

    @Override
    public void setPresenter(SetPwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    void onPwdComplete(String pwd) {
        if (firstPwd.equals(pwd)) {
            presenter.submitSmsCode(pwd);
        } else {
            // Clearing before binding again makes the next attempt start from an empty entry.
            clearInputContent();
            initKeyboard();
            ToastUtils2.showToast(getContext(), getString(R.string.p_w_pwd_not_same));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstPwd = getArguments().getString("pwd");
        }
    }

    @Override
    public void pwdInvalide() {
        if(isUiAvailable()) {
            initKeyboard();
        }
    }

    @Override
    public void setPwdSuc() {
        callBackPayResult(1, "");
    }

    @Override
    public void showToast(int resourceID) {
        ToastUtils2.showToast(getActivity(), getString(resourceID));
    }


    /**
     * Unlike step one, this finishes the whole activity instead of going back one fragment, and
     * only while the UI is available.
     */
    private void callBackPayResult(int resultCode, String message) {

        final String tag = "SetPwdFirstStepFragment";

        ErrorLogger.log(tag, "callBackPayResult:" + resultCode);
        if (PayCallbackHolder.commonCallback != null) {
            ErrorLogger.log(tag, "resultCode:" + resultCode);
            PayCallbackHolder.commonCallback.onResult(resultCode, message);
        }
        PasswordKeyboard.dismiss();
        if(isUiAvailable()) {
            getActivity().finish();
        }
    }

    @Override
    public void validateSuccess(String pwd) {
    }
}
