/*
 * Bit-rate tip: show chooses changing or changed text by whether the bean's rate is locked, builds
 * the message from a resource template holding the rate name and colors that name green. Both
 * helpers share the same layout steps and differ only in template. The close icon reports onClose;
 * hide does nothing.
 */
package com.iqiyi.acg.playertips2;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.teldetix.video.mode.PlayerRate;

import com.iqiyi.acg.util.ResourceUtils;
import com.iqiyi.acg.videoview.bottomtip.bean.PlayerRateTipsBean;
import org.teldetix.video.common.PlayerResourceIds;

public class RateChangeTip extends BaseTip<PlayerRateTipsBean> {

    private ImageView vipIcon;
    private TextView rateText;
    private ImageView rateCloseIcon;

    public RateChangeTip(View view) {
        super(view);
    }

    /**
     * Returns without touching the views when the rate is null, so the previous text stays.
     */
    private void showChanging(PlayerRate currentRate) {
        if (currentRate == null) {
            return;
        }
        int rateCode = currentRate.getRate();
        // Rate code 522 uses a fixed label; any other code uses the rate's own description.
        String title = currentRate.getRate() == 522 ? "蓝光1080P+" : currentRate.getDescription();

        SpannableStringBuilder style = new SpannableStringBuilder();
        vipIcon.setVisibility(View.GONE);
        // Both helpers hide the VIP icon and reset the close icon, so the two messages look the
        // same apart from their text.
        rateCloseIcon.setImageDrawable(ResourceUtils.getDrawable2("player_bottom_tips_close"));

        String defaultRlt = ResourceUtils.getString("code_rate_tip_changing_info", title);
        style.append(defaultRlt);
        int titleColor = Color.parseColor("#1cdd74");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(titleColor);
        // The span starts where the title first appears in the formatted string; with the title at
        // index 8 and length 5 it covers 8 to 13, and EXCLUSIVE_EXCLUSIVE leaves text inserted at
        // either edge uncolored.
        int startIndex = defaultRlt.indexOf(title);
        style.setSpan(colorSpan, startIndex, startIndex + title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rateText.setText(style);
    }

    @Override
    protected void initViews(View view) {
        vipIcon = view.findViewById(PlayerResourceIds.getId("vipIconRateChangeTips"));
        rateText = view.findViewById(PlayerResourceIds.getId("textRateChangeTips"));
        rateCloseIcon = view.findViewById(PlayerResourceIds.getId("closeImgRateChangeTips"));
    }

    @Override
    public void show(PlayerRateTipsBean bean) {
        // A locked rate is reported as a change in progress, an unlocked one as completed.
        if (bean.isRateLocked()) {
            showChanging(bean.getPlayerRate());
        } else {
            showChanged(bean.getPlayerRate());
        }
    }

    private void showChanged(PlayerRate newRate) {
        if (newRate == null) {
            return;
        }
        newRate.getRate();
        String rateName = newRate.getRate() == 522 ? "蓝光1080P+" : newRate.getDescription();

        SpannableStringBuilder style = new SpannableStringBuilder();
        vipIcon.setVisibility(View.GONE);
        rateCloseIcon.setImageDrawable(ResourceUtils.getDrawable2("player_bottom_tips_close"));
        // Same steps as showChanging, using the changed-info template.
        String defaultRlt = ResourceUtils.getString("code_rate_tip_changed_info", rateName);
        style.append(defaultRlt);
        int titleColor = Color.parseColor("#1cdd74");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(titleColor);
        int startIndex = defaultRlt.indexOf(rateName);
        style.setSpan(colorSpan, startIndex, startIndex + rateName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rateText.setText(style);
    }

    @Override
    public void setListener2(final Callback2 callback) {
        rateCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClose();
            }
        });
    }

    @Override
    public void hide(PlayerRateTipsBean bean) {
    }
}
