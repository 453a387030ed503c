/*
 * Shows one gift card built from the first element of the model's data, or clears the container
 * when isFold is -1. addGiftItem resets the static giftPosition counter and builds a
 * GiftItemHolder. The holder inflates the card, binds its texts, sends a show event tagged with
 * the counter and then advances it. A tap runs the card's button action and sends a click event
 * with that same stored position. The counter is reset before the single card is built, so the
 * card added here is always reported at position 0.
 */
package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;
import com.iqiyi.vipcashier.statistics.CashierStatistics;
import com.iqiyi.vipcashier.util.CashierUtils;

public class ResultGiftViewHolder extends VipResultAdapter.BaseViewHolder {

    /**
     * Static, so it is shared by every instance of this holder and by every GiftItemHolder.
     */
    private static int giftPosition;
    private LinearLayout giftContainer;

    private String vipType;

    public ResultGiftViewHolder(View itemView, Context context, VipResultAdapter.ResultListener listener) {
        super(itemView, context, listener);

        giftContainer = (LinearLayout) itemView.findViewById(R.id.pay_exclusive_gift_lnl);
    }

    @Override
    protected void bind(int position, VipResultViewModel model) {
        if (model.isFold == -1) {
            giftContainer.removeAllViews();
        } else {
            vipType = model.mViptype;
            // Only element 0 is used: an empty list throws IndexOutOfBoundsException, extra
            // elements are ignored, and any other element type throws ClassCastException.
            addGiftItem(model, (VipPayResultData.GiftOrWelfare) model.baseDataList.get(0));
        }
    }

    public void addGiftItem(VipResultViewModel model, VipPayResultData.GiftOrWelfare welfare) {
        giftPosition = 0;
        giftContainer.removeAllViews();
        GiftItemHolder holder = new GiftItemHolder(context, welfare, vipType);
        // Full width minus 12 dp on each side, with 10 dp above the card.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = CommonUtils.dip2px(context, 10f);
        params.leftMargin = CommonUtils.dip2px(context, 12f);
        params.rightMargin = CommonUtils.dip2px(context, 12f);
        giftContainer.addView(holder.getView(), params);
    }

    static class GiftItemHolder {
        TextView title;
        TextView subTitle;
        View itemView;
        Context context;
        String vipType;
        VipPayResultData.GiftOrWelfare welfare;
        int position;

        GiftItemHolder(Context context, VipPayResultData.GiftOrWelfare welfare, String vipType) {
            this.welfare = welfare;
            this.vipType = vipType;
            this.context = context;
            this.itemView = View.inflate(context, R.layout.p_result_exclusive_gift_item_layout, null);
            initViews();
        }

        /**
         * A null welfare leaves the texts unset, sends no show event and leaves position at 0.
         */
        private void bindContent() {
            if (welfare != null) {
                CashierUtils.bindText(welfare.mainTitle, title);
                if (subTitle != null) {
                    subTitle.setText(welfare.childTitle);
                }
                // Stores the counter before advancing it, so the click event reports the same
                // position as the show event.
                position = giftPosition;
                CashierStatistics.sendGiftShow(position, vipType, welfare.statisticsNo);
                giftPosition = giftPosition + 1;
            }

        }

        private void initViews() {
            title = (TextView) itemView.findViewById(R.id.pay_title);
            subTitle = (TextView) itemView.findViewById(R.id.pay_sub_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context ctx = v.getContext();
                    CashierUtils.handleButtonAction(ctx, welfare.buttonParamType, welfare.buttonParam);
                    // Reports the position captured when the show event was sent.
                    CashierStatistics.sendGiftClick(welfare.statisticsNo, vipType, position);
                }
            });

            // Runs after the views are found, because it writes into title and subTitle.
            bindContent();
        }

        public View getView() {
            return itemView;
        }
    }
}
