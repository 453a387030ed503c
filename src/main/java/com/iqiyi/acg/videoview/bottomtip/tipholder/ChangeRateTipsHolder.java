/*
 * Shows a one-line bottom tip about the player rate, with a close button and the rate name drawn
 * in a highlight color. renderWith picks the in-progress message when the bean reports the rate as
 * locked and the completed message otherwise. Both paths fill the same views in the same way and
 * differ only in the string resource. The close click goes to the listener passed to
 * setEventHandler. That call must come after construction, because the base constructor's
 * initWidgets call is what finds the views.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.util.ResourceUtils;
import com.iqiyi.acg.videoview.bottomtip.bean.PlayerRateTipsBean;

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.common.PlayerResourceIds;

public class ChangeRateTipsHolder extends PlayerBaseTipsHolder<PlayerRateTipsBean> {

    /**
     * Set to GONE by both render paths.
     */
    private ImageView mVipIcon;
    private ImageView mCloseImg;
    private TextView mTips;

    public ChangeRateTipsHolder(View holderView) {
        super(holderView);
    }

    @Override
    protected void initWidgets(View holderView) {
        mVipIcon = (ImageView) holderView.findViewById(PlayerResourceIds.getId("vipIconRateChangeTips"));
        mTips = (TextView) holderView.findViewById(PlayerResourceIds.getId("textRateChangeTips"));
        mCloseImg = (ImageView) holderView.findViewById(PlayerResourceIds.getId("closeImgRateChangeTips"));
    }

    @Override
    public void setEventHandler(final TipsEventListener eventListener) {
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onCloseClick();
            }
        });
    }

    @Override
    public void renderWith(PlayerRateTipsBean bottomTipsItem) {
        // A locked rate shows the in-progress message; an unlocked one shows the completed
        // message.
        if (bottomTipsItem.isRateLocked()) {
            showRateChangingTip(bottomTipsItem.getPlayerRate());
        } else {
            showRateChangedTip(bottomTipsItem.getPlayerRate());
        }
    }

    @Override
    public void updateView(PlayerRateTipsBean bottomTipsItem) {

    }

    /**
     * Returns early for a null rate, which leaves the previously shown text in place.
     */
    private void showRateChangedTip(PlayerRate playerRate) {
        if (playerRate == null) {
            return;
        }

        playerRate.getRate();
        // When getRate() returns 522, a fixed literal label replaces the rate's own description.
        String rateName = playerRate.getRate() == 522 ? "蓝光1080P+" : playerRate.getDescription();

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        mVipIcon.setVisibility(View.GONE);
        mCloseImg.setImageDrawable(ResourceUtils.getDrawable2("player_bottom_tips_close"));
        String format  = ResourceUtils.getString("code_rate_tip_changed_info", rateName);
        spanBuilder.append(format);
        // The highlight covers the first place the rate name occurs in the formatted message. For
        // example, a 6-character name found at index 4 colors indices 4 up to but not including
        // 10.
        int repStart = format.indexOf(rateName);

        ForegroundColorSpan fcsRateName = new ForegroundColorSpan(Color.parseColor("#1cdd74"));
        spanBuilder.setSpan(fcsRateName, repStart, repStart + rateName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTips.setText(spanBuilder);
    }

    /**
     * Same steps as showRateChangedTip, but with the in-progress string resource.
     */
    private void showRateChangingTip(PlayerRate playerRate) {
        if (playerRate == null) {
            return;
        }

        playerRate.getRate();
        String rateName = playerRate.getRate() == 522 ? "蓝光1080P+" : playerRate.getDescription();

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        mVipIcon.setVisibility(View.GONE);
        mCloseImg.setImageDrawable(ResourceUtils.getDrawable2("player_bottom_tips_close"));
        String format  = ResourceUtils.getString("code_rate_tip_changing_info", rateName);
        spanBuilder.append(format);
        int repStart = format.indexOf(rateName);

        ForegroundColorSpan fcsRateName = new ForegroundColorSpan(Color.parseColor("#1cdd74"));
        spanBuilder.setSpan(fcsRateName, repStart, repStart + rateName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTips.setText(spanBuilder);
    }
}
