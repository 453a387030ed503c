/*
 * First step of setting a payment password. The six-character entry is submitted to the presenter,
 * and when validateSuccess is called, the entry is handed to a new SetPwdSecondStepFragment with
 * its own SetPwdForPayPresenter. stepTwoOpened records that step two was opened. If this
 * fragment's view is created again afterwards, the slide-up entry and the delayed backdrop fade
 * are not replayed. Backing out reports -199 through PayCallbackHolder.commonCallback.
 */
package com.velreren.financesdk.forpay.smallchange.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.manager.PayCallbackHolder;
import com.velreren.financesdk.forpay.callback.ResultCallback;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.smallchange.contracts.IPlusPaySetPwdContract$IView;
import com.velreren.financesdk.forpay.smallchange.contracts.SetPwdPresenter;
import com.velreren.financesdk.forpay.smallchange.presenter.SetPwdForPayPresenter;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

public class SetPwdFirstStepFragment extends BaseSetPwdFragment implements IPlusPaySetPwdContract$IView {
    SetPwdPresenter presenter;
    /**
     * Reset in onCreate and set to true just before step two is shown.
     */
    private boolean stepTwoOpened = false;

    private void goToSecondStep(String pwd) {
        stepTwoOpened = true;
        SetPwdSecondStepFragment secondStepFragment = new SetPwdSecondStepFragment();
        secondStepFragment.setPresenter(new SetPwdForPayPresenter(secondStepFragment));
        Bundle bundle = new Bundle();
        // The password reaches step two as the "pwd" argument, and step two compares it with its
        // own entry.
        bundle.putString("pwd", pwd);
        secondStepFragment.setArguments(bundle);
        showFragment(secondStepFragment, true, true);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    //按了手机系统返回按钮,收起键盘
    @Override
    public void onSupportKeyBack() {
        // Reports -199, closes the keyboard and goes back one step.
        final String tag = "SetPwdFirstStepFragment";
        ErrorLogger.log(tag, "onSupportKeyBack:" + "resultCode:" + -199);

        ResultCallback callback = PayCallbackHolder.commonCallback;
        if (callback != null) {
            callback.onResult(-199, "");
        }
        PasswordKeyboard.dismiss();
        doback();
    }

    @Override
    void onBackAction() {
        callBackPayResult(-199, "");
    }

    @Override
    String getDesc() {
        return getString(R.string.f_set_pwd_desc_stepone);
    }

    @Override
    String getTitle() {
        return getString(R.string.f_set_pwd_pay_title);
    }

    @Override
    public void initBackground() {
        if (!stepTwoOpened) {
            // On first entry the dim colour is applied after 500 ms and faded in over 500 ms,
            // timed with the 500 ms slide-up in onCreateAnimation. The isUiAvailable check covers
            // the fragment going away during the delay.
            transparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isUiAvailable()) {
                        transparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(500);
                        transparentLayout.startAnimation(alphaAnimation);
                    }
                }
            }, 500);
        } else {
            // After step two has been opened, the dim backdrop is set at once, without animation.
            transparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
        }

    }

    @Override
    void onPwdComplete(String pwd) {
        // Nothing is checked here; the entry goes straight to the presenter.
        presenter.submitPassword(pwd);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stepTwoOpened = false;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter && !stepTwoOpened) {
            // Slides up from one of its own heights below (Y from 1 to 0, relative to itself) over
            // 500 ms, only on entry before step two. Returning null otherwise leaves the fragment
            // manager's default transition.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(500);
            return translateAnimation;
        } else {
            return null;
        }
    }

    @Override
    public void pwdInvalide() {
        if(isUiAvailable()) {
            // An invalid entry binds the keyboard again so the user can retry.
            initKeyboard();
        }
    }

    @Override
    public void setPwdSuc() {
    }

    @Override
    public void showToast(int resourceID) {
        ToastUtils2.showToast(getActivity(), getString(resourceID));
    }

    @Override
    public void validateSuccess(String pwd) {
        // This is the only path to step two.
        goToSecondStep(pwd);
    }

    @Override
    public void setPresenter(SetPwdPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Used by the title-bar back: logs, reports the code to commonCallback when one is registered,
     * closes the keyboard and goes back one step.
     */
    private void callBackPayResult(int resultCode, String message) {

        final String tag = "SetPwdFirstStepFragment";

        ErrorLogger.log(tag, "callBackPayResult:" + resultCode);
        if (PayCallbackHolder.commonCallback != null) {
            ErrorLogger.log(tag, "resultCode:" + resultCode);
            PayCallbackHolder.commonCallback.onResult(resultCode, message);
        }
        PasswordKeyboard.dismiss();
        doback();
    }
}
