package com.iqiyi.commoncashier.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.iqiyi.payment.model.CashierPayResultInternal;

/**
 * The result page of a QiDou recharge made on the common cashier (CommonBaseFragment opens it for
 * QiDouRechargeFragment's payments): the common result page, with the recharge's paid amount,
 * discount and the cashier's marketing for the order.
 */
public class QiDouRechargeResultFragment extends CommonPayResultFragment {

    public static QiDouRechargeResultFragment newInstance(@NonNull CashierPayResultInternal result, String resultUri) {
        QiDouRechargeResultFragment fragment = new QiDouRechargeResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg.common.pay.result", result);
        bundle.putString("uri_data", resultUri);
        fragment.setArguments(bundle);
        return fragment;
    }
}
