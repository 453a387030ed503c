/*
 * Handles the second bank-card password step. It reads the first password from the arguments and
 * compares it with the repeated entry. On a match it shows loading and asks the presenter to set
 * the password with the order code and the device info; on a mismatch it clears the input and
 * shows a toast. When setPwdSuc is called, it logs success and sends result 4.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.commonforpay.model.PwdPageTitle;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.device.PayDeviceInfo;
import com.velreren.financesdk.forpay.stat.Analytics;
import com.velreren.financesdk.forpay.base.toast.ToastUtil;
import com.velreren.financesdk.forpay.pingback.PingbackSender;
import com.velreren.financesdk.forpay.util.ResourceUtils;
import com.velreren.financesdk.forpay.util.SpanTextUtil;

/**
 * 快速绑卡-设置密码-第二步
 */
public class FBindBankCardSetPwdSecondStepFragment extends FBindBankCardBaseSetPwdFragment {

    /**
     * Filled in onCreate from the "pwd" argument that the first step put there; it is null when
     * the argument is missing.
     */
    private String pwd;

    @Override
    protected void onPasswordComplete(String newPwd) {
        PingbackSender.send("20", "paypassword", "input", "second");
        Analytics.trackClick("pay_paypassword", "input", "second");
        // TextUtils.equals treats two nulls as equal and does not throw on a null. For example,
        // "123456" then "123457" takes the mismatch branch, clears the input and asks the user to
        // retry.
        if (TextUtils.equals(pwd, newPwd)) {
            showLoading();
            // The device info goes to the presenter together with the order code and the confirmed
            // password.
            String deviceId = PayDeviceInfo.getDeviceInfo(getContext());
            presenter.setPwd(orderCode, newPwd, deviceId);
        } else {
            clearInputContent();
            ToastUtil.showToast(getContext(), getString(R.string.p_w_pwd_not_same));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            pwd = bundle.getString("pwd");
        }
    }

    @Override
    protected void applyTheme(boolean theme_type) {
        super.applyTheme(theme_type);
        ((ImageView) findView(R.id.top_left_img)).setImageDrawable(ResourceUtils.getDrawable(getContext(), R.drawable.f_ic_pay_bank_card_return));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the first step, this step shows a back image, so the user can return to the first
        // entry.
        getTopLeftImage().setImageDrawable(getResources().getDrawable(R.drawable.f_forpay_setpwd_back_icon));
    }

    @Override
    public void setPwdSuc() {
        PingbackSender.send("21", "paypassword", "success", null);
        Analytics.trackBlock("pay_paypassword", "success");

        // Result 4 is sent only from this success callback; skipping from either step sends 9.
        sendResult(4, null);
    }

    @Override
    public void setupTitle() {
        PwdPageTitle titleInfo = new PwdPageTitle();
        titleInfo.title = getString(R.string.f_p_set_pwd_twice);
        titleInfo.subTitle = SpanTextUtil.highlightText(getString(R.string.f_p_bindbanck_set_pwd_tips), R.color.f_title_color);
        setTitleInfo(titleInfo);
    }
}
