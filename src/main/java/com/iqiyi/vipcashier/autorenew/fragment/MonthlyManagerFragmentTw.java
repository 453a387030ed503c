package com.iqiyi.vipcashier.autorenew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.api.AutoRenewApi;
import com.iqiyi.vipcashier.autorenew.model.MonthLyTwStatus;
import com.iqiyi.vipcashier.fragment.VipBaseFragment;
import com.velreren.net.adapter.INetworkCallback;

/**
 * The Taiwan auto-renew (continuous subscription) page: it asks the VIP service for the user's
 * subscription status (AutoRenewApi.getMonthLyTwStatus) and shows it, each value under the tip the
 * service sends with it: the subscription's state, its deadline, the next deduction's time and
 * price, and the pay method it is signed with, then the cancel and method tips.
 */
public class MonthlyManagerFragmentTw extends VipBaseFragment {

    private TextView statusText;
    private TextView deadlineText;
    private TextView nextDutTimeText;
    private TextView dutPriceText;
    private TextView payTypeText;
    private TextView tipsText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_monthly_manager_tw, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.p_vip_monthly_manager_title));
        statusText = view.findViewById(R.id.p_tw_status);
        deadlineText = view.findViewById(R.id.p_tw_deadline);
        nextDutTimeText = view.findViewById(R.id.p_tw_next_dut_time);
        dutPriceText = view.findViewById(R.id.p_tw_dut_price);
        payTypeText = view.findViewById(R.id.p_tw_pay_type);
        tipsText = view.findViewById(R.id.p_tw_tips);
        requestStatus();
    }

    private void requestStatus() {
        showDefaultLoading();
        AutoRenewApi.getMonthLyTwStatus().enqueue(new INetworkCallback<MonthLyTwStatus>() {
            @Override
            public void onResponse(MonthLyTwStatus status) {
                dismissDialogs();
                if (!isActivityReady()) {
                    return;
                }
                // Only "A00000" carries a status; any other answer shows the service's message.
                if (status == null || !"A00000".equals(status.code)) {
                    showFailure(status != null ? status.message : null);
                    return;
                }
                showStatus(status);
            }

            @Override
            public void onErrorResponse(Exception e) {
                dismissDialogs();
                if (isActivityReady()) {
                    showFailure(null);
                }
            }
        });
    }

    private void showStatus(MonthLyTwStatus status) {
        setLine(statusText, status.statusTip, status.status);
        setLine(deadlineText, status.deadlineTip, status.deadline);
        setLine(nextDutTimeText, status.nextDutTimeTip, status.nextDutTime);
        setLine(dutPriceText, status.dutPriceTip, status.dutPrice);
        setLine(payTypeText, null, status.payTypeName);
        StringBuilder tips = new StringBuilder();
        if (!StringUtils2.isEmpty(status.cancelTips)) {
            tips.append(status.cancelTips);
        }
        if (!StringUtils2.isEmpty(status.methodTips)) {
            if (tips.length() > 0) {
                tips.append('\n');
            }
            tips.append(status.methodTips);
        }
        setLine(tipsText, null, tips.toString());
    }

    /** A value under its tip; a line without a value is hidden. */
    private static void setLine(TextView view, String tip, String value) {
        if (view == null) {
            return;
        }
        if (StringUtils2.isEmpty(value)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(StringUtils2.isEmpty(tip) ? value : tip + " " + value);
        view.setVisibility(View.VISIBLE);
    }

    private void showFailure(String message) {
        ToastHelper.showToast(getActivity(),
                StringUtils2.isEmpty(message) ? getString(R.string.p_getdata_error) : message);
    }
}
