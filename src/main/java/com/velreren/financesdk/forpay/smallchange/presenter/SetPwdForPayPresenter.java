/*
 * Drives password setup for the view: submitPassword and submitSmsCode each show loading, send one
 * request through SmallChangeRequester, and dismiss loading first in every callback. Only a code
 * of exactly SUC00000 counts as success; failed requests and null replies clear the input and show
 * a retry toast, while a reply with another code shows its msg.
 */
package com.velreren.financesdk.forpay.smallchange.presenter;

import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.service.request.SmallChangeRequester;
import com.velreren.financesdk.forpay.smallchange.contracts.IPlusPaySetPwdContract$IView;
import com.velreren.financesdk.forpay.smallchange.contracts.SetPwdPresenter;
import com.velreren.financesdk.forpay.smallchange.model.CommonResponseModel;
import com.velreren.net.adapter.INetworkCallback;

/**
 * Password-setting presenter that talks to its view through IPlusPaySetPwdContract$IView.
 */
public class SetPwdForPayPresenter implements SetPwdPresenter {
    /**
     * View set at construction and used from the network callbacks, so it must still be usable
     * when the replies arrive.
     */
    private IPlusPaySetPwdContract$IView view;

    public SetPwdForPayPresenter(IPlusPaySetPwdContract$IView view) {
        this.view = view;
    }

    /**
     * Returns null, so this presenter supplies no click listener to the view.
     */
    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    /**
     * On SUC00000 the same pwdStr is handed back through validateSuccess, so the view receives the
     * text it submitted.
     */
    @Override
    public void submitPassword(final String pwdStr) {
        view.showLoading();
        SmallChangeRequester.requestSetPassword(pwdStr)
                .enqueue(new INetworkCallback<CommonResponseModel>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        view.dismissLoading();
                        view.clearInputContent();
                        view.showToast(R.string.f_error_again);
                    }

                    @Override
                    public void onResponse(CommonResponseModel response) {
                        view.dismissLoading();
                        if (response != null) {
                            if (response.code.equals("SUC00000")) {
                                view.validateSuccess(pwdStr);
                            } else {
                                view.clearInputContent();
                                view.pwdInvalide();  //密码不合法状态
                                view.showDataError(response.msg);
                            }
                        } else {
                            view.clearInputContent();
                            view.showToast(R.string.f_error_again);
                        }
                    }
                });
    }

    /**
     * Verifies the code through requestVerifySmsCode; on SUC00000 the view is told through
     * setPwdSuc that the password is set.
     */
    @Override
    public void submitSmsCode(String smsCode) {
        view.showLoading();
        SmallChangeRequester.requestVerifySmsCode(smsCode)
                .enqueue(new INetworkCallback<CommonResponseModel>() {

                    @Override
                    public void onErrorResponse(Exception e) {
                        view.dismissLoading();
                        view.clearInputContent();
                        view.showToast(R.string.f_error_again);
                    }

                    @Override
                    public void onResponse(CommonResponseModel response) {
                        view.dismissLoading();
                        if (response != null) {
                            if (response.code.equals("SUC00000")) {
                                view.setPwdSuc();
                            } else {
                                // A rejected code keeps the typed input, unlike submitPassword,
                                // and only shows the reply's msg.
                                view.showDataError(response.msg);
                            }
                        } else {
                            view.clearInputContent();
                            view.showToast(R.string.f_error_again);
                        }
                    }
                });
    }

    @Override
    public boolean needsSmsVerify() {
        return false;
    }
}
