/*
 * Binds a single title row: it shows the title, sets the recommend text from resources, and
 * applies a skin-dependent text colour and background.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;

public class AutoRenewTitleViewHolder extends AutoRenewAdapter.BaseViewHolder {
    private TextView titleView;

    public AutoRenewTitleViewHolder(View itemView, Context context, AutoRenewAdapter.RenewCallback callback) {
        super(itemView, context, callback);
        titleView = (TextView)itemView.findViewById(R.id.single_tab_title);
    }

    @Override
    public void bindData(int position, AutoRenewData data) {
        // The title is made visible on every bind, whatever its state in the layout. The data
        // argument is not read.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(context.getString(R.string.p_recommend_autorenew));
        SkinUtils.applyTextColor(titleView, -1, -2104344);
        SkinUtils.applyBackground(itemView, -12763840, -15131615, 0);

    }
}
