/*
 * Base for the VIP cashier fragments on top of PayBaseFragment: it holds fromPage, channelCode and
 * activityId for subclasses to fill from their arguments, and gives them shared dialogs for pay
 * failure, pay errors and pay success.
 */
package com.iqiyi.vipcashier.fragment;

import com.iqiyi.basepay.base2.PayBaseFragment;
import com.iqiyi.basepay.errorcode.ErrorCodeUtil;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.PayResultData;
import com.iqiyi.vipcashier.R;

public abstract class VipBaseFragment extends PayBaseFragment {


    public String fromPage = "";
    public String channelCode = "";
    public String activityId = "";


    @Deprecated
    public void showMessage(String msg) {
        if (payActivity != null) {
            payActivity.showDialogMessage(msg);
        }
    }

    @Deprecated
    public String getActivityStatus() {
        return payActivity != null ? payActivity.getPageTag() : null;
    }


    public void showPayFailed() {
        showProgressDialog(getString(R.string.pay_failed), R.drawable.p_loading_16, 4000);
    }

    @Deprecated
    public void dismissActivityLoading() {
        if (payActivity != null)
            payActivity.dismissDialogs();
    }


    /**
     * Shows nothing unless the activity is ready and the error asks for a toast; ErrorCodeUtil
     * handles the code first, and only when it returns false does the error's own message, if any,
     * replace the generic failure text.
     */
    public void showPayError(PayError error) {
        if (isActivityReady()) {
            if (error != null && error.isShowToast()) {
                String errorCode = getString(R.string.pay_failed);
                boolean isfailed = ErrorCodeUtil.handleErrorCode(getActivity(), error.getErrorCode());
                if (!isfailed && !StringUtils2.isEmpty(error.getErrorMsg())) {
                    errorCode = error.getErrorMsg();
                }
                showProgressDialog(errorCode, R.drawable.p_loading_16, 4000);
            }
        }
    }

    /**
     * Acts only on a PayResultData: it shows the success dialog, finishes the activity and then
     * refreshes user info; any other object is ignored.
     */
    protected void handlePaySuccess(Object orderInfo) {
        if (orderInfo instanceof PayResultData) {
            showProgressDialog(getString(R.string.p_pay_success), R.drawable.p_loading_15, 2000);
            if (getActivity() != null) {
                getActivity().finish();
            }

            UserInfoHelper.refreshUserInfo();
        }
    }
}
