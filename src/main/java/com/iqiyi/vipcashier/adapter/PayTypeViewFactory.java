/*
 * Builds and fills the row views for a list of payment types on behalf of PayTypesView.
 * createViewHolder inflates one row layout and keeps its icon, title, check mark and divider in a
 * holder. bindViewHolder then copies the holder's payment type into those views, shows a checked
 * or unchecked mark from the holder's selected flag, and hides the divider under the last row.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.paywidget.channel.PayChannelUtil;
import com.iqiyi.paywidget.paytype.models.PayType;
import com.iqiyi.paywidget.paytype.view.PayTypeItemAdapter;
import com.iqiyi.paywidget.paytype.view.PayTypesView;
import com.iqiyi.vipcashier.R;

public class PayTypeViewFactory implements PayTypeItemAdapter<PayTypeViewFactory.PayTypeViewHolder> {

    @Override
    public PayTypeViewHolder createViewHolder(Context context, PayType payType, int position, PayTypesView parent) {
        // Inflated without a parent, so layout attributes on the root of the row layout are not
        // resolved against any container at this point.
        RelativeLayout paytype    = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.p_single_paytype, null);
        PayTypeViewHolder holder = new PayTypeViewHolder(paytype, payType, position);
        //init icon, title, check icon and divider
        holder.payIcon =  (ImageView) paytype.findViewById(R.id.paytypeImg);
        holder.titleText = (TextView) paytype.findViewById(R.id.paytypeTitle);
        holder.checkIcon = (ImageView) paytype.findViewById(R.id.checkImg);
        holder.divider = paytype.findViewById(R.id.div);
        return holder;
    }

    @Override
    public void bindViewHolder(PayTypeViewHolder holder, PayTypesView parent) {
        PayType payType = holder.payType;
        PayChannelUtil.setIconByCode(payType.payType, holder.payIcon);
        holder.titleText.setText(payType.name);
        // The selected and last flags are inherited from PayTypesView.PayTypeItem and are never
        // set in this class.
        updateCheckIcon(holder.selected, holder.checkIcon);

        // Both branches set the visibility, so a holder bound again after its last flag changes
        // still shows the right divider state.
        if(holder.last){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the layout has no check image; being protected, a subclass can override it
     * to supply other drawables.
     */
    protected void updateCheckIcon(boolean selected, ImageView checkIcon){
        if(checkIcon != null){
            if(selected){
                checkIcon.setImageResource(R.drawable.p_payment_checked);
            }else{
                checkIcon.setImageResource(R.drawable.p_payment_unchecked);
            }
        }
    }

    class PayTypeViewHolder extends PayTypesView.PayTypeItem {

        ImageView payIcon;
        TextView titleText;
        ImageView checkIcon;
        View divider;

        public PayTypeViewHolder(View view, PayType payType, int position) {
            super(view, payType, position);
        }

    }
}
