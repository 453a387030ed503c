/*
 * Renders a section title row. bind reads the first item of the view model as a BigTitle, puts its
 * name on the left and, when right-hand text exists, shows that text on the right as an optional
 * link. A tap on the link routes its URL through ActionRouter and then records a title click with
 * the cashier type saved at bind time.
 */
package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.statistics.CashierStatistics;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;

public class ResultTitleViewHolder extends VipResultAdapter.BaseViewHolder {

    private TextView leftTitle;
    private TextView rightTitle;

    /**
     * Stored on each bind and read by the click handler only when tapped, so it reflects the
     * latest bind.
     */
    private String vipType;

    public ResultTitleViewHolder(View itemView, Context context, VipResultAdapter.ResultListener listener) {
        super(itemView, context, listener);
        leftTitle = itemView.findViewById(R.id.left_title);
        rightTitle = itemView.findViewById(R.id.right_title);
    }

    @Override
    protected void bind(int position, VipResultViewModel mo) {
        vipType = mo.mViptype;
        // Precondition: the list is non-empty and its first item is a BigTitle, or the get or the
        // cast throws.
        VipPayResultData.BigTitle title = (VipPayResultData.BigTitle) mo.baseDataList.get(0);
        leftTitle.setText(title.name);
        if (!TextUtils.isEmpty(title.rightText)) {
            rightTitle.setText(title.rightText);
            rightTitle.setVisibility(View.VISIBLE);
            // Held in a final local so the listener keeps the URL of this bind.
            final String rightUrl = title.rightUrl;
            // The click listener is only set when a URL exists. On a recycled view whose new title
            // has no URL, a listener set by an earlier bind is cleared.
            if (!CommonUtils.isEmpty(rightUrl)) {
                rightTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionParams params = new ActionParams();
                        params.url = rightUrl;
                        // The route type is passed as the fixed value 6, and the statistic is sent
                        // only after the route call returns.
                        ActionRouter.route(v.getContext(), 6, params);
                        CashierStatistics.sendTitleClick(vipType);
                    }
                });
            } else {
                rightTitle.setOnClickListener(null);
            }
        } else {
            rightTitle.setVisibility(View.GONE);
        }
    }
}
