/*
 * Handles the first bank-card password step. When the user completes a password, it logs the
 * event, stores the password, shows loading and asks the presenter to check it. On validateSuccess
 * it opens the second step with a new presenter bound to that fragment, passing order_code,
 * fromPage and the stored password in its arguments. The back image is hidden, and skipping sends
 * result 9.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.finance.commonforpay.model.PwdPageTitle;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.stat.Analytics;
import com.velreren.financesdk.forpay.bankcard.presenters.FBindBankCardPwdPresenter;
import com.velreren.financesdk.forpay.pingback.PingbackSender;
import com.velreren.financesdk.forpay.util.SpanTextUtil;

/**
 * 快速绑卡-设置密码-第一步
 */
public class FBindBankCardSetPwdFirstStepFragment extends FBindBankCardBaseSetPwdFragment {

    private String pwd;

    @Override
    protected void onPasswordComplete(String pwd) {
        PingbackSender.send("20", "paypassword", "input", "first");
        Analytics.trackClick("pay_paypassword", "input", "first");
        // Kept so validateSuccess can pass it to the second step, which compares the repeated
        // entry against it.
        this.pwd = pwd;

        showLoading();
        presenter.checkPwd(pwd);
    }

    @Override
    public void validateSuccess() {
        FBindBankCardSetPwdSecondStepFragment fBindBankCardSetPwdFragment = new FBindBankCardSetPwdSecondStepFragment();
        // The new presenter is bound to the second-step fragment, so that presenter's callbacks
        // reach step two, not this fragment.
        fBindBankCardSetPwdFragment.setPresenter(new FBindBankCardPwdPresenter(fBindBankCardSetPwdFragment));
        Bundle bundle = new Bundle();
        bundle.putString("order_code", orderCode);
        bundle.putString("fromPage", fromPage);
        bundle.putString("pwd", pwd);

        fBindBankCardSetPwdFragment.setArguments(bundle);

        replaceFragment(fBindBankCardSetPwdFragment, true, true);
    }

    @Override
    public void onSkipStep() {
        sendResult(9, null);
    }

    @Override
    public void setupTitle() {
        // The first step has no back image; leaving it goes through the skip label or onSkipStep.
        getTopLeftImage().setVisibility(View.GONE);
        PwdPageTitle titleInfo = new PwdPageTitle();
        titleInfo.title = getString(R.string.p_w_set_pwd);
        titleInfo.subTitle = SpanTextUtil.highlightText(getString(R.string.f_p_bindbanck_set_pwd_tips), R.color.f_title_color);
        setTitleInfo(titleInfo);
    }

    @Override
    public boolean isFirstStep() {
        return true;
    }
}
