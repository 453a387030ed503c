/*
 * Shows a "more"/"fold" toggle row whose text and arrow follow model.isFold, and reports the
 * opposite state when tapped. isFold -1 means folded and shows the more-list text with a down
 * arrow; any other value shows the fold text with an up arrow. A tap on viewtype 8 goes through
 * notifyItemClick, a tap on viewtype 9 goes through notifyItemTextClick with model.flag, and any
 * other viewtype does nothing.
 */
package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.model.VipResultViewModel;

public class ResultFoldViewHolder extends VipResultAdapter.BaseViewHolder {

    private TextView expandArrow;
    public ResultFoldViewHolder(View itemView, Context context, VipResultAdapter.ResultListener listener) {
        super(itemView, context, listener);

        expandArrow = (TextView) itemView.findViewById(R.id.expand_arrow);
    }

    @Override
    protected void bind(int position, final VipResultViewModel model) {
        updateArrow(model);

        // The listener is replaced on every bind, so it captures the model of the current
        // position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1 expand, -1 fold
                int isExpand = model.isFold == -1 ? 1 : -1;
                if (model.viewtype == 8) {
                    notifyItemClick(isExpand);
                } else if (model.viewtype == 9) {
                    notifyItemTextClick(isExpand, model.flag);
                }
            }
        });
    }

    private void updateArrow(VipResultViewModel model) {
        Drawable drawable;
        if (model.isFold == -1) {
            expandArrow.setText(context.getString(R.string.p_more_list));
            drawable = context.getResources().getDrawable(R.drawable.p_down_arrow_vip_10_light);
        } else {
            expandArrow.setText(context.getString(R.string.p_ar_fold_status));
            drawable = context.getResources().getDrawable(R.drawable.p_up_arrow_vip_10_light);
        }
        // Bounds must be set because setCompoundDrawables uses them as they are.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        expandArrow.setCompoundDrawables(null, null, drawable, null);
    }
}
