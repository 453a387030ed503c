/*
 * Binds the footer item holding two links, the service agreement and help and feedback. Each link
 * gets its text, a skin-dependent text colour and background, and a click handler that opens its
 * URL through the base holder's openUrl and then sends a click pingback.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.ClickPingback;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;

public class AgreeViewHolder extends AutoRenewAdapter.BaseViewHolder {
    public TextView serviceAgreementText;
    public TextView helpFeedbackText;
    public AgreeViewHolder(View itemView, Context context, AutoRenewAdapter.RenewCallback callback) {
        super(itemView, context, callback);
        serviceAgreementText = (TextView)itemView.findViewById(R.id.agree1);
        helpFeedbackText = (TextView)itemView.findViewById(R.id.agree2);
    }

    @Override
    public void bindData(int position, final AutoRenewData data) {
        // If the data or either location is missing, nothing is bound at all. A recycled holder
        // then keeps whatever text and listeners an earlier bind set.
        if (data == null || data.autoRenewServiceAgreementLocation == null
                || data.helpAndFeedbackLocation == null) {
            return;
        }

        SkinUtils.applyTextColor(serviceAgreementText, -16511194, -2104341);
        serviceAgreementText.setText(data.autoRenewServiceAgreementLocation.text);
        // The URL is read from the final data when the link is clicked, so it follows whatever
        // that location object holds at that moment.
        serviceAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(data.autoRenewServiceAgreementLocation.url);
                ClickPingback.AutoRenewPingback.sendServiceAgreementClick();
            }
        });

        SkinUtils.applyTextColor(helpFeedbackText, -16511194, -2104341);
        helpFeedbackText.setText(data.helpAndFeedbackLocation.text);
        helpFeedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(data.helpAndFeedbackLocation.url);
                ClickPingback.AutoRenewPingback.sendHelpFeedbackClick();
            }
        });

        // Both links get the same background arguments, applied after their text and listeners are
        // set.
        SkinUtils.applyBackground(serviceAgreementText, -788998, -14802650, 2.0F);
        SkinUtils.applyBackground(helpFeedbackText, -788998, -14802650, 2.0F);
    }
}
