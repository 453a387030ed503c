/*
 * Shows the balance-payment password page. Each time the fragment resumes, it writes the subject
 * and price from its arguments into text views. It also attaches the password keyboard through the
 * presenter and gives the title and forgot-password views the presenter's back listener. The
 * CardInputView presenter arrives through setPresenter, and back, cancel and loading are forwarded
 * to it or to base-class dialogs. Errors close any open dialogs before showing a toast.
 */
package com.velreren.financesdk.forpay.oldsmallchange.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contract.CardInputView;
import com.velreren.financesdk.forpay.bankcard.contract.CardPayView;
import com.velreren.financesdk.forpay.paypwd.presenter.PayPwdPresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;

public class WBalancePayState extends WalletBaseFragment implements CardPayView {

    /**
     * Assigned only in setPresenter. Every method here that dereferences it assumes setPresenter
     * ran before the fragment resumed.
     */
    private CardInputView presenter;

    private void restoreSavedState() {
        TextView txt_amount = (TextView) findViewOf(R.id.p_w_order_pay);
        String price = getArguments().getString("");
        // An empty or missing price leaves the layout's own text in place.
        if (!TextUtils.isEmpty(price))
            txt_amount.setText(price);
    }

    private void restoreFromArguments() {
        LinearLayout keyboardLayout = (LinearLayout) findViewOf(R.id.w_keyb_layout);
        EditText pwdInput = (EditText) findViewOf(R.id.edt_pwdinput);
        // The presenter receives both the keyboard container and the password field it types into.
        presenter.attachSmsInput(keyboardLayout,pwdInput);
        TextView tv_sms_forget_pwd = (TextView) findViewOf(R.id.p_w_order_pwdforget);
        // The forgot-password link uses the same back listener that onResumeExtra later gives the
        // activity title.
        tv_sms_forget_pwd.setOnClickListener(presenter.goBack());
    }

    private void createViewStateBundle() {
        TextView txt_pname = (TextView) findViewOf(R.id.p_w_order_pname);

        String subject = getArguments().getString("subject");
        // Same rule as the price: a blank subject keeps the layout's text.
        if (!TextUtils.isEmpty(subject))
            txt_pname.setText(subject);
    }

    // kept from the page's base of another version; nothing here overrides it
    public boolean isActivityDestroyed() {
        return presenter.shouldDismiss();
    }

    @Override
    public String getHint() {
        // Returns the raw payment JSON that the hosting activity put in the arguments.
        return getArguments().getString("payData");
    }

    @Override
    public void onBackHandled() {
        super.onBackHandled();
        // The presenter is told that input was cancelled only after the base class has handled
        // back.
        presenter.onSmsInputCancel();
    }

    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();

        bindActionWithTitle(presenter, getString(R.string.p_w_balance_pay));
        // These lookups search the fragment's inflated layout, so they depend on onCreateView
        // having run, which is true by resume.
        createViewStateBundle();
        restoreSavedState();
        restoreFromArguments();
        // phoneTitle is looked up through the activity, not in this fragment's own layout.
        TextView tv_title = getActivity().findViewById(R.id.phoneTitle);
        tv_title.setOnClickListener(presenter.goBack());
    }

    @Override
    public void setPresenter(CardInputView presenter) {
        // A null argument is replaced by a new PayPwdPresenter built for this fragment, so the
        // field is non-null after any call.
        if (null != presenter)
            this.presenter = presenter;
        else {
            this.presenter = new PayPwdPresenter(getActivity(), this);
        }
    }

    @Override
    public void showError(String msg) {
        // reset closes dialogs first, so no loading dialog stays open behind the error toast.
        reset();
        showErrorToast(msg);
    }


    @Override
    public void reset() {
        dismissDialogs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.p_w_pay_by_balance_for_pay, container, false);
    }

    @Override
    public void showLoading() {
        showLoading5();
    }
}
