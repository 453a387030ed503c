/*
 * Handles an identity-verification screen. On the next button it sends the typed name and ID
 * number to the server, and on success it has the view open the password-setting page. A flag sent
 * alongside them is "0" when PayConfigHolder reports 1000 and "1" otherwise. Other buttons map to
 * going back, the cancel dialog and clearing either input field.
 */
package com.velreren.financesdk.forpay.pwd.presenters;

import android.app.Activity;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.request.api.ApiRequests;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.pwd.contracts.IVerifyIdNumberContract;
import com.velreren.financesdk.forpay.pwd.contracts.IVerifyIdNumberPresenter;
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;
import com.velreren.financesdk.forpay.util.PayConfigHolder;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.net.adapter.INetworkCallback;

/*
 * 身份验证presenter
 */
public class WVerifyIdNumberPresenter implements IVerifyIdNumberPresenter, View.OnClickListener {


    private Activity activity;

    private IVerifyIdNumberContract.IView view;


    public WVerifyIdNumberPresenter(Activity activity, IVerifyIdNumberContract.IView view) {
        this.view = view;
        this.activity = activity;
        view.setPresenter(this);
    }

    /**
     * Both analytics events fire on every tap before the network check, so taps made without a
     * network are still counted.
     */
    private void submitIdNumber() {
        Analytics.track("20", "verify_identity", null, "next");
        Analytics.sendEvent("pay_verify_identity", "verify_identity", "next");
        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        String userName = view.getUserName();
        String idNumber = view.getUserId();
        // Example: a config value of 1000 sends "0"; any other value, such as 1001, sends "1".
        String isValid = "0";
        if (PayConfigHolder.getValue() == 1000) {
            isValid = "0";
        } else {
            isValid = "1";
        }

        // The loading indicator is shown only once the network check has passed and the inputs
        // have been read.
        view.showLoading();
        ApiRequests.verifyIdNumber(userName, idNumber, isValid)
                .enqueue(new INetworkCallback<WBaseModel>() {
                    @Override
                    public void onResponse(WBaseModel response) {
                        // Success is the code "SUC00000"; any other code passes the server's msg
                        // to showDataError.
                        if ("SUC00000".equals(response.code)) {
                            view.toSetPwdPage();
                        } else {
                            view.showDataError(response.msg);
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        ErrorLogger.logError(e);
                        // A transport failure passes an empty message, leaving the view to choose
                        // what to display.
                        view.showDataError("");
                    }
                });
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Ids that match no branch do nothing; only the next button starts a request.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            view.doback();
        } else if (id == R.id.phoneRightTxt) {
            view.showCancelDialog();
        } else if (id == R.id.p_w_name_close_img) {
            view.clearName();
        } else if (id == R.id.p_w_id_close_img) {
            view.clearId();
        } else if (id == R.id.p_w_next_btn) {
            submitIdNumber();
        }
    }
}
