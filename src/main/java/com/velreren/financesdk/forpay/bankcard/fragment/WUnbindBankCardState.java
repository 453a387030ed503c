/*
 * Shows one bound card's name and icon from the fragment arguments and hands the unbind work to
 * the object given to setPresenter. onResumeExtra re-reads the arguments ("bank_name",
 * "card_type", "card_num_last", "bank_icon") and redraws the title bar, the right-hand "manage"
 * text and the card row. The presenter reads the card id through getCardInfoKey. When refreshInfo
 * is called, the presenter's onAddCard runs either at once under a loading indicator or, when the
 * arguments carry "isSetPwd" "1", only after a pushed WVerifyPwdState reports success. Errors
 * reach the user as a toast.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardInfoBaseView;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardInfoPresenter;
import com.velreren.financesdk.forpay.bankcard.verify.PasswordVerifyPresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.util.PayCommonUtils;

/**
 * One bound card (bank, type, last digits) with a "manage" action that offers to unbind it. The
 * presenter first asks whether the card is signed for a contract; an unsigned card is then
 * unbound.
 */
public class WUnbindBankCardState extends WalletBaseFragment implements BankCardInfoPresenter {

    /**
     * Set through setPresenter; while it is null the manage text gets no click listener and
     * refreshInfo returns without doing anything.
     */
    private BankCardInfoBaseView presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_unbind_bank_card, container, false);
    }

    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();
        bindActionWithTitle(presenter, getString(R.string.p_w_my_bank_card));
        TextView manage = getRightTextView();
        if (manage != null) {
            manage.setText(getString(R.string.p_w_management));
            manage.setVisibility(View.VISIBLE);
            // The click listener comes from the presenter's goBack(); without a presenter the
            // manage text still shows but does nothing on click.
            if (presenter != null) {
                manage.setOnClickListener(presenter.goBack());
            }
        }
        // Every card field comes from the fragment arguments; with no arguments the name and icon
        // views are left as the layout inflated them.
        Bundle args = getArguments();
        TextView nameTv = (TextView) findViewOf(R.id.p_bank_card_name_tv);
        if (nameTv != null && args != null) {
            // "Bank" + "type" + "(1234)", leaving out the parts that are empty.
            StringBuilder name = new StringBuilder(PayCommonUtils.nullToEmpty(args.getString("bank_name")))
                    .append(PayCommonUtils.nullToEmpty(args.getString("card_type")));
            // The parts are joined with no separator, e.g. bank "ABC", type "Debit", last "1234"
            // gives "ABCDebit(1234)"; with last empty it gives "ABCDebit".
            String last = PayCommonUtils.nullToEmpty(args.getString("card_num_last"));
            if (last.length() > 0) {
                name.append('(').append(last).append(')');
            }
            nameTv.setText(name.toString());
        }
        ImageView icon = (ImageView) findViewOf(R.id.p_bank_card_icon);
        if (icon != null && args != null && !PayCommonUtils.isEmptyOrNull(args.getString("bank_icon"))) {
            // The icon URL is handed over as the view's tag before ImageLoader.load is called with
            // the view; a null or empty URL skips the load.
            icon.setTag(args.getString("bank_icon"));
            ImageLoader.load(icon);
        }
    }

    @Override
    public void setPresenter(BankCardInfoBaseView presenter) {
        this.presenter = presenter;
    }

    /** The card to unbind. */
    @Override
    public String getCardInfoKey() {
        // Returns "" when there are no arguments, but null when the arguments exist without
        // "card_id", since Bundle.getString returns null for a missing key.
        return getArguments() == null ? "" : getArguments().getString("card_id");
    }

    @Override
    public void showInfoLoading() {
        dismissDialogs();
    }

    /**
     * The card is not signed for any contract: it is unbound, after the pay password is verified
     * when the user has one ("isSetPwd" 1).
     */
    @Override
    public void refreshInfo() {
        if (presenter == null) {
            return;
        }
        // Only the exact string "1" sends the user through password verification; a missing or any
        // other value unbinds straight away.
        if (getArguments() != null && "1".equals(getArguments().getString("isSetPwd"))) {
            WVerifyPwdState pwdState = new WVerifyPwdState();
            PasswordVerifyPresenter pwdPresenter = new PasswordVerifyPresenter(getActivity(), pwdState);
            // onAddCard runs only on a true result and only if a presenter is still set when the
            // result arrives; a false result does nothing here.
            pwdPresenter.setCallback(new PasswordVerifyPresenter.ResultCallback() {
                @Override
                public void onResult(boolean verified) {
                    if (verified && presenter != null) {
                        presenter.onAddCard();
                    }
                }
            });
            Bundle arguments = new Bundle();
            // The verify page gets a fresh Bundle holding only this key, not this page's
            // arguments.
            arguments.putString("fromPage", "from_unbind_bank_card");
            pwdState.setArguments(arguments);
            showFragment(pwdState, true, false);
        } else {
            // The loading indicator is shown only on this direct path; on the password path
            // onAddCard is called with no loading shown here.
            showLoading5();
            presenter.onAddCard();
        }
    }

    @Override
    public void showLoading() {
        showLoading5();
    }

    @Override
    public void showError(String errorMessage) {
        showErrorToast(errorMessage);
    }
}
