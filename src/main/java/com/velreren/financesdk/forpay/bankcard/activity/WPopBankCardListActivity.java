/*
 * Shows a pop-up bank card list: one WPopBankCardListState fragment, paired with a
 * BankCardListPresenter, gets five string extras of the launching intent as arguments. Back
 * handling pops the fragment, and when only one entry is left it also finishes the activity after
 * a short delay.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import android.os.Bundle;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.bankcard.verify.BankCardListPresenter;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.bankcard.fragment.WPopBankCardListState;
import com.velreren.financesdk.forpay.base.WBaseActivity;

public class WPopBankCardListActivity extends WBaseActivity{
    private static final String TAG = WPopBankCardListActivity.class.getSimpleName();

    private void registerFinishReceiver() {
        Logger.log(TAG, "toBankCardListPage");
        final WPopBankCardListState wBankCardListState = new WPopBankCardListState();
        new BankCardListPresenter(this, wBankCardListState);
        Bundle bundle = new Bundle();
        // Each extra is copied under the same key; a missing extra is stored as a null value.
        bundle.putString("fromPage", getIntent().getStringExtra("fromPage"));
        bundle.putString("cardId", getIntent().getStringExtra("cardId"));
        bundle.putString("isSetPwd", getIntent().getStringExtra("isSetPwd"));
        bundle.putString("orderCode", getIntent().getStringExtra("orderCode"));
        bundle.putString("partner", getIntent().getStringExtra("partner"));

        wBankCardListState.setArguments(bundle);

        showFragment(wBankCardListState, true, false);
    }

    @Override
    public void popBackStackOrFinish() {
        try {
            // With exactly one entry, it pops it and finishes after 500 ms. Any other count only
            // pops, which does nothing on an empty stack.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                getSupportFragmentManager().popBackStack();
                ActivityUtil.finishDelayed(this, 500);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            Logger.logException(e);
            // An exception during back handling still finishes the activity.
            super.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_trans_maincontainer);
        registerFinishReceiver();
    }
}
