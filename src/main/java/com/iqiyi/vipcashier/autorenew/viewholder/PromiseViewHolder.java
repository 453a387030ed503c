/*
 * Fills the service-promise block: an optional title and three promise items, each bound from one
 * entry of the promise location list through bindPromiseItem, followed by a show pingback.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.ClickPingback.AutoRenewPingback;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.model.Location;

import java.util.List;

public class PromiseViewHolder extends AutoRenewAdapter.BaseViewHolder {


    public TextView titleView;
    View v1;
    View v2;
    View v3;

    public PromiseViewHolder(View rootView, Context context, AutoRenewAdapter.RenewCallback callback) {
        super(rootView, context, callback);
        titleView = (TextView) rootView.findViewById(R.id.promise_title);
        v1 = rootView.findViewById(R.id.promise1);
        v2 = rootView.findViewById(R.id.promise2);
        v3 = rootView.findViewById(R.id.promise3);
    }

    @Override
    public void bindData(int pos, final AutoRenewData bean) {
        if (bean == null) {
            return;
        }

        List<Location> locations = bean.servicePromiseGroupLocationList;
        // With fewer than three entries the method returns before anything is set or the pingback
        // is sent, so the block stays as it was last bound; entries past the third are ignored.
        if (locations == null || locations.size() < 3) {
            return;
        }

        // Without title text, the title view keeps whatever text and colour it already had.
        if (bean.servicePromiseTitleLocation != null &&  !CommonUtils.isEmpty(bean.servicePromiseTitleLocation.text)) {
            titleView.setText(bean.servicePromiseTitleLocation.text);
            SkinUtils.setTextColor(titleView, 0xff040f26, 0xffdfe3eb);
        }

        bindPromiseItem(v1, bean.servicePromiseGroupLocationList.get(0));
        bindPromiseItem(v2, bean.servicePromiseGroupLocationList.get(1));
        bindPromiseItem(v3, bean.servicePromiseGroupLocationList.get(2));

        // Sent only after all three items are bound, so it fires on every complete bind, including
        // rebinds of a reused holder.
        AutoRenewPingback.sendPromiseShow();
    }
}
