/*
 * A dialog fragment with two buttons. Cancel only closes it. Recharge starts the phone fare charge
 * flow through UserInfoHelper and then closes it.
 */
package com.iqiyi.acg.comic.creader;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

public class PayFailedDialogFragment extends BaseCustomizeDialogFragment {
    TextView cancelView;
    TextView rechargeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not measured against the container's
        // layout params.
        View contentView = inflater.inflate(R.layout.dialogfragment_pay_failed, null);
        cancelView = (TextView) contentView.findViewById(R.id.recharge_cancel);
        rechargeView = (TextView) contentView.findViewById(R.id.recharge_by_telephone_fare);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
        rechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called before dismiss, so getActivity is read while the fragment is still
                // showing.
                UserInfoHelper.chargePhoneFare(getActivity());
                dismiss();
            }
        });
        return contentView;
    }
}
