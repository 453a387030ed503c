/*
 * Fills the empty-state row: it plays a no-content Lottie animation chosen by dark mode and
 * colours the message text, without reading the index or result.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;

public class BlankViewHolder extends AutoRenewAdapter.BaseViewHolder {
    public LottieAnimationView animationView;
    public TextView messageView;

    public BlankViewHolder(View itemView, Context context, AutoRenewAdapter.RenewCallback callback) {
        super(itemView, context, callback);
        animationView = itemView.findViewById(R.id.p_no_ar_icon);
        messageView = itemView.findViewById(R.id.p_no_ar_msg);
    }

    @Override
    public void bindData(int index, AutoRenewData result) {

        // Dark mode is read from the item view's context, and the animation restarts on every
        // bind.
        if (SkinUtils.isDarkMode(itemView.getContext())) {
            animationView.setAnimation("p_no_content_dark.json");
        }else {
            animationView.setAnimation("p_no_content_light.json");
        }
        animationView.playAnimation();

        SkinUtils.setTextColorResources(messageView, R.color.p_color_8e939e, R.color.p_color_686b70);
    }
}
