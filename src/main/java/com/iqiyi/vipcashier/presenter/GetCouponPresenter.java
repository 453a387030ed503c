/*
 * Handles claiming a gift coupon for a phone number typed by the user. requestCoupon validates the
 * number, checks the network, shows a loading state and calls CouponApi.getGiftInfo. The reply
 * ends in either a success dialog or a toast. Every rejection and failure path ends in a toast,
 * and both network callbacks dismiss the loading state before doing anything else.
 */
package com.iqiyi.vipcashier.presenter;

import android.text.TextUtils;

import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.contract.IGetCouponContract;
import com.iqiyi.vipcashier.contract.IGetCouponPresenter;
import com.iqiyi.vipcashier.model.GiftInfo;
import com.iqiyi.vipcashier.api.CouponApi;
import com.velreren.net.adapter.INetworkCallback;

import java.util.regex.Pattern;

public class GetCouponPresenter implements IGetCouponPresenter {

    private IGetCouponContract.IView mView;

    public GetCouponPresenter(IGetCouponContract.IView view) {
        this.mView = view;
        // The presenter registers itself with its view in the constructor, so the view holds it as
        // soon as it is created.
        mView.setPresenter(this);
    }

    @Override
    public void requestCoupon(String phoneNum) {
        // validatePhone shows its own toast, so a failed check here just returns.
        if (!validatePhone(phoneNum)) {
            return;
        }
        if (!StringUtils2.isNetworkAvailable(mView.getContext())) {
            ToastHelper.showToast(mView.getContext(), mView.getContext().getString(R.string.p_loading_data_not_network));
            return;
        }

        mView.showLoading();

        // Only the phone number varies between calls; the other three arguments are fixed.
        CouponApi.getGiftInfo("8d9d49947a650f35", null, null, phoneNum).enqueue(new INetworkCallback<GiftInfo>() {
            @Override
            public void onResponse(GiftInfo response) {
                mView.dismissLoading();
                // A null response and a network error both fall back to the generic error text. A
                // code other than "A00000" shows the server's msg, or the generic text if that msg
                // is empty.
                if (response == null) {
                    showError(null);
                } else {
                    if (!"A00000".equals(response.code)) {
                        showError(response.msg);
                    } else {
                        mView.showGetSuccessDialog(response);
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                mView.dismissLoading();
                showError(null);
            }
        });
    }

    private boolean validatePhone(String phoneNum) {
        if (!isPhoneFormat(phoneNum)) {
            ToastHelper.showToast(mView.getContext(), mView.getContext().getString(R.string.p_vip_coupon_input_success_phone_num));
            return false;
        }
        // A number equal to the logged-in user's own phone is rejected with a separate prompt;
        // this runs only after the format check has passed.
        if (TextUtils.equals(phoneNum, UserInfoHelper.getPhone())) {
            ToastHelper.showToast(mView.getContext(), mView.getContext().getString(R.string.p_vip_coupon_input_new_phone_num));
            return false;
        }
        return true;
    }

    private boolean isPhoneFormat(String phoneNum) {
        // Pattern.matches must match the whole string, so exactly 11 digits are required. For
        // example, "12345678901" passes, while "1234567890" and "+12345678901" fail.
        return !StringUtils2.isEmpty(phoneNum)
                && Pattern.matches("\\d{11}", phoneNum);
    }

    private void showError(String message) {
        // Null or empty messages are replaced by the generic coupon error string.
        if (StringUtils2.isEmpty(message)) {
            message = mView.getContext().getString(R.string.p_vip_coupon_get_error);
        }
        ToastHelper.showToast(mView.getContext(), message);
    }
}
