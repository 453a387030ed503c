/*
 * Renders one row per payment method for a PayTypesView. onCreateViewHolder inflates the row and
 * caches its icon, title, check image and divider in a holder that also carries the PayType and
 * its index. onUpdateView fills those views from the holder, reading the selected and last flags
 * inherited from ItemHolder. Each update therefore shows whatever those flags hold at the time of
 * the call.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.IPayTypeItemViewAdapter;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.paywidget.channel.PayChannelUtil;
import com.iqiyi.vipcashier.R;

public class SinglePayTypeAdapter implements IPayTypeItemViewAdapter<SinglePayTypeAdapter.PayTypeViewHolder> {

    @Override
    public PayTypeViewHolder onCreateViewHolder(final Context context, PayType payType, int index, PayTypesView parent) {
        // Inflated without a parent, so no layout params from a container are applied at this
        // point.
        RelativeLayout convertView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.p_single_paytype, null);
        PayTypeViewHolder holder = new PayTypeViewHolder(convertView, payType, index);
        holder.payTypeImage = (ImageView) convertView.findViewById(R.id.paytypeImg);
        holder.titleText = (TextView) convertView.findViewById(R.id.paytypeTitle);
        holder.checkImage = (ImageView) convertView.findViewById(R.id.checkImg);
        holder.divider = convertView.findViewById(R.id.div);
        return holder;
    }

    @Override
    public void onUpdateView(PayTypeViewHolder holder, PayTypesView parent) {
        PayType payType = holder.payType;

        // the pay type's icon by its code, as the other pay type rows load it
        PayChannelUtil.setNewIconByCode(payType.payType, holder.payTypeImage);

        holder.titleText.setText(payType.name);

        setCheckImage(holder.selected, holder.checkImage);

        // The explicit VISIBLE branch restores a divider that an earlier update of the same view
        // may have hidden when it was the last row.
        if (holder.last) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ImageLoader.load receives only the view, so the image address travels in the view's tag,
     * which is set just before. A null view is skipped. The method is protected, so a subclass can
     * change how the check image is shown.
     */
    protected void setCheckImage(boolean selected, ImageView iv) {
        if (iv != null) {
            if (selected) {
                iv.setTag("http://pic0.iqiyipic.com/common/20210420/b2b74d89a50b41358142d4f96125713a.png");
            } else {
                iv.setTag("http://pic2.iqiyipic.com/common/20210420/32d98247ef8f4227a0d56f4d3341687f.png");
            }
            ImageLoader.load(iv);
        }
    }

    /**
     * Adds only the four child views looked up in onCreateViewHolder; the PayType, index and flags
     * come from PayTypesView.ItemHolder.
     */
    class PayTypeViewHolder extends PayTypesView.ItemHolder {
        ImageView payTypeImage;
        TextView titleText;
        ImageView checkImage;
        View divider;

        public PayTypeViewHolder(View convertView, PayType payType, int index) {
            super(convertView, payType, index);
        }
    }

}
