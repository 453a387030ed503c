/*
 * Shows the page where the new pay password is typed, in a first and a second entry. The presenter
 * calls setNextEnabled to switch between them, and the title text, back handling and analytics
 * event follow that flag. On resume the page binds the title bar and the keyboard. It shows either
 * a two-step progress bar (fromProcess 1004) or the three-step bar labelled by the PayConfigHolder
 * action. Through the CardVerifyView getters the presenter reads four strings from the arguments.
 * Each getter returns null when the launching page did not put its key.
 */
package com.velreren.financesdk.forpay.pwd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.base.ButtonAction;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.paypwd.contract.CardVerifyView;
import com.velreren.financesdk.forpay.paypwd.contract.PwdInputView;
import com.velreren.financesdk.forpay.bindphone.presenter.SetPasswordPresenter;
import com.velreren.financesdk.forpay.util.PayConfigHolder;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

public class WSetPwdState extends WalletBaseFragment implements CardVerifyView {
    private PwdInputView presenter;
    private int fromProcess;
    /**
     * True during the first entry and false during the second. It is set only by setNextEnabled
     * and read by back handling and analytics.
     */
    private boolean firstInput = true;

    private TextView titleView;
    private EditText pwdInput;
    private LinearLayout keyboardLayout;
    /**
     * Set in bindTitleAction, which onResumeExtra calls before titleView is found. So whenever
     * titleView is non-null, this field is set too.
     */
    private ImageView backButton;

    @Override
    public void showError(String msg) {
        dismissDialogs();
        showErrorToast(msg);
    }

    @Override
    public void showErrorDialog() {
        dismissDialogs();
    }

    private void restoreSavedState() {
        // A true result from dismiss consumes the back press. Otherwise the second entry resets
        // the presenter's input, and the first entry cancels the page.
        if (PasswordKeyboard.dismiss()) return;

        if (!firstInput) presenter.resetInput();
        else onSmsInputCancel();
    }


    private void restoreFromArguments() {
        titleView = (TextView) findViewOf(R.id.p_w_input_six_pwd);
        keyboardLayout = (LinearLayout) findViewOf(R.id.w_keyb_layout);
        pwdInput = (EditText) findViewOf(R.id.edt_pwdinput);
        // The views are kept in fields so setNextEnabled can attach the keyboard again for the
        // second entry.
        presenter.setupKeyboard(keyboardLayout, pwdInput);
    }

    private void createViewStateBundle() {
        TextView tv_notice_info = (TextView) findViewOf(R.id.p_w_notice_info_tv);
        tv_notice_info.setText(getString(R.string.p_w_set_pay_pwd_tip));
    }

    @Override
    public String getBankCardNo() {
        // Returns the argument under "real_name", or null if the launching page did not set it.
        return getArguments().getString("real_name");
    }

    @Override
    public String getCardType() {
        return getArguments().getString("token");
    }

    // kept from the page's base of another version; nothing here overrides it
    public boolean isActivityDestroyed() {
        return presenter.shouldDismiss();
    }


    @Override
    public void onBackHandled() {
        restoreSavedState();
    }

    @Override
    protected void initScheduleViews() {
        Bundle arguments = getArguments();
        // Defaults to -1 when absent, which takes the three-step branch.
        fromProcess = arguments.getInt("fromProcess", -1);

        LinearLayout l_schedule = (LinearLayout) findViewOf(R.id.p_w_schedule);
        RelativeLayout newL_schedule = (RelativeLayout) findViewOf(R.id.new_schedule);
        // With 1004, the two-step bar is shown and every number and label in it, plus the line
        // between them, is marked selected.
        if (fromProcess == 1004) {
            l_schedule.setVisibility(View.GONE);
            newL_schedule.setVisibility(View.VISIBLE);

            TextView p_w_left_num = (TextView) findViewOf(R.id.p_w_left_num);
            p_w_left_num.setSelected(true);
            TextView p_w_left_content = (TextView) findViewOf(R.id.p_w_left_content);
            p_w_left_content.setSelected(true);
            findViewOf(R.id.p_w_dividing_line).setSelected(true);
            TextView p_w_right_num = (TextView) findViewOf(R.id.p_w_right_num);
            p_w_right_num.setSelected(true);
            TextView p_w_right_content = (TextView) findViewOf(R.id.p_w_right_content);
            p_w_right_content.setSelected(true);
        } else {
            l_schedule.setVisibility(View.VISIBLE);
            newL_schedule.setVisibility(View.GONE);
            super.initScheduleViews();
            selectFirstStep();
            selectSecondStep();
            selectThirdStep();
            // Action 1000, and any value other than 1001 or 1002, keeps the labels the base class
            // set. For example, 1002 swaps them to the phone, ID and new-password texts.
            if (PayConfigHolder.getValue() != 1000) {
                if (PayConfigHolder.getValue() == 1002) {
                    firstNoticeInfo.setText(getString(R.string.p_w_verify_tel));
                    secondNoticeInfo.setText(getString(R.string.p_w_verify_id));
                    thirdNoticeInfo.setText(getString(R.string.p_w_set_new_pwd));
                } else if (PayConfigHolder.getValue() == 1001) {
                    firstNoticeInfo.setText(getString(R.string.p_w_verify_old_pwd));
                    secondNoticeInfo.setText(getString(R.string.p_w_verify_tel1));
                    thirdNoticeInfo.setText(getString(R.string.p_w_set_new_pwd));
                }
            }
        }
    }


    @Override
    protected void onResumeExtra() {

        // The order matters here. bindTitleAction sets backButton before restoreFromArguments sets
        // titleView, and setNextEnabled relies on that.
        bindTitleAction(presenter);
        initScheduleViews();
        restoreFromArguments();
        createViewStateBundle();

    }


    @Override
    public void setPresenter(PwdInputView presenter) {
        if (null != presenter)
            this.presenter = presenter;
        else {
            // A null argument is replaced by a new SetPasswordPresenter for this fragment.
            this.presenter = new SetPasswordPresenter(getActivity(), this);
        }
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        // The flag is stored even before the views exist, so the first onResume event and back
        // handling already see the right entry.
        firstInput = enabled;
        // Before the first resume titleView is null, so only the flag changes.
        if (titleView != null) {
            if (enabled) {
                titleView.setText(getString(R.string.p_w_input_six_pwd));
                backButton.setVisibility(View.VISIBLE);
            } else {
                titleView.setText(getString(R.string.p_w_input_pwd_again));
                backButton.setVisibility(View.VISIBLE);
            }
            // The keyboard is attached again for each entry.
            presenter.setupKeyboard(keyboardLayout, pwdInput);
            // Restarting the clock makes submitVerify measure this entry alone. For example, a
            // restart at 10,000 ms and a stop at 13,500 ms reports 3,500 ms.
            startTime = System.currentTimeMillis();
            Analytics.trackEvent("22", (enabled ? "set_paycode_1st" : "set_paycode_2nd"), null, null);
        }
    }

    @Override
    public String getIdNumber() {
        return getArguments().getString("old_password");
    }

    @Override
    public String getName() {
        return getArguments().getString("card_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.p_w_set_pay_pwd_for_pay, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackEvent("22", (firstInput ? "set_paycode_1st" : "set_paycode_2nd"), null, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the page reports how long the current entry took.
        submitVerify();
    }

    @Override
    public void goBack2() {
        restoreSavedState();
    }

    @Override
    public void showLoading() {
        showLoading5();
    }

    @Override
    public void submitVerify() {
        // The event name follows firstInput, and the duration runs from the last startTime reset
        // to now.
        Analytics.trackEvent("22", (firstInput ? "set_paycode_1st" : "set_paycode_2nd"), System.currentTimeMillis() - startTime);
    }

    @Override
    protected void bindTitleAction(ButtonAction action) {
        backButton= (ImageView) getBackView();
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(action.goBack());

        // Action 1000 gets the complete-security-info title. Every other action, including 1001
        // and 1002, gets the reset-password title.
        if (PayConfigHolder.getValue() == 1000)
            setTitle(getString(R.string.p_w_complete_security_info));
        else
            setTitle(getString(R.string.p_w_reset_pwd));
        TextView tv_cancel = getRightTextView();
        tv_cancel.setText(getString(R.string.p_cancel));
        // The cancel text is given the back listener but kept hidden.
        tv_cancel.setVisibility(View.GONE);
        tv_cancel.setOnClickListener(action.goBack());
    }
}
