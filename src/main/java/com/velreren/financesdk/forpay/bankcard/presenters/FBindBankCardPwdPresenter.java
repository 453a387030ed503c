/*
 * Handles the password step of card binding: validatePwd sends a candidate password for a rule
 * check, and setPassword sets the password against an order code and SMS key. Both enqueue a
 * request and report back through the view. Neither method shows loading itself; each only
 * dismisses it. SUC00000 is the success code for both; other codes show the server message, while
 * null responses and network errors show string resources.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contracts.IBindBankCardPwdContract;
import com.velreren.financesdk.forpay.bankcard.contracts.IBindBankCardPwdPresenter;
import com.velreren.financesdk.forpay.bankcard.models.FValidatePwdResponseModel;
import com.velreren.financesdk.forpay.bankcard.models.WSetPwdModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

/**
 * Every response path dismisses loading.
 */
public class FBindBankCardPwdPresenter implements IBindBankCardPwdPresenter {




    IBindBankCardPwdContract.IView view;

    public FBindBankCardPwdPresenter(IBindBankCardPwdContract.IView view) {
        this.view = view;
    }

    @Override
    public void validatePwd(String pwd) {
        // The password goes to the request as given, with no null or empty check here.
        WBankCardRequestBuilder.validatePwdRule(pwd)
                .enqueue(new INetworkCallback<FValidatePwdResponseModel>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        view.dismissLoading();
                        view.showDataError(view.getStringById(R.string.p_network_error));
                    }

                    @Override
                    public void onResponse(FValidatePwdResponseModel response) {
                        view.dismissLoading();
                        if (response != null) {
                            if ("SUC00000".equals(response.code)) {
                                view.validateSuccess();
                            } else {
                                view.clearInputContent();
                                view.showDataError(response.msg);
                            }

                        } else {
                            // A null response gets the generic data-error text rather than the
                            // network-error text used in onErrorResponse.
                            view.showDataError(view.getStringById(R.string.p_getdata_error));
                        }

                    }
                });
    }

    @Override
    public void setPassword(String orderCode,String pwd,String smsKey) {
        // All three arguments go to the request unchanged; on SUC00000 the view is told through
        // setPwdSuc.
        WBankCardRequestBuilder.setPasswordByOrder(orderCode, pwd, smsKey)
                .enqueue(new INetworkCallback<WSetPwdModel>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        view.dismissLoading();
                        view.showDataError(view.getStringById(R.string.p_network_error));
                    }

                    @Override
                    public void onResponse(WSetPwdModel response) {
                        // With a null response loading is dismissed and the error is still shown.
                        if (response != null) {
                            view.dismissLoading();
                            if ("SUC00000".equals(response.code)) {
                                view.setPwdSuc();
                            } else {
                                view.showDataError(response.msg);
                            }

                        } else {
                            view.dismissLoading();
                            view.showDataError(view.getStringById(R.string.p_getdata_error));
                        }

                    }
                });
    }
}
