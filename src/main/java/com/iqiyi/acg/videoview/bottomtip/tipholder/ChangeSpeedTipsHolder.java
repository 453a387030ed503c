/*
 * Shows a bottom tip announcing a playback speed change, with a close button and the speed label
 * highlighted. The bean's count carries the speed in hundredths, from 75 for the 0.75 label to 200
 * for the 2.0 label. renderWith turns the count into a label, picks a reset message for 100 and a
 * change message for any other count, and colors the label inside that message. The two private
 * rate-tip methods build rate messages in the same way, using the rate description with no special
 * case for any rate code.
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
import com.iqiyi.acg.videoview.bottomtip.bean.CountTipsBean;

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.common.PlayerResourceIds;

public class ChangeSpeedTipsHolder extends PlayerBaseTipsHolder<CountTipsBean> {

    private ImageView mCloseImg;
    private TextView mTips;

    public ChangeSpeedTipsHolder(View holderView) {
        super(holderView);
    }

    @Override
    protected void initWidgets(View holderView) {
        mTips = (TextView) holderView.findViewById(PlayerResourceIds.getId("textSpeedChangeTips"));
        mCloseImg = (ImageView) holderView.findViewById(PlayerResourceIds.getId("closeImgSpeedChangeTips"));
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
    public void renderWith(CountTipsBean bottomTipsItem) {
        // Label for the count; a count outside the five mapped values gives an empty label.
        String speedTitleStr = getSpeedTitleFromSpeed(bottomTipsItem.getCount());
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        mCloseImg.setImageDrawable(ResourceUtils.getDrawable2("player_bottom_tips_close"));
        String format;
        // A count of 100 maps to the normal-speed label, so it gets the reset message instead of
        // the change message.
        if (bottomTipsItem.getCount() == 100) {
            format = ResourceUtils.getString("play_control_speed_changing_reset", speedTitleStr);
        } else {
            format  = ResourceUtils.getString("play_control_speed_changing", speedTitleStr);
        }
        spanBuilder.append(format);
        // The highlight starts at the first occurrence of the label in the message. For count 150
        // the label has 5 characters, so the span covers those 5 characters from where they start.
        int repStart = format.indexOf(speedTitleStr);

        ForegroundColorSpan fcsHighLightRate = new ForegroundColorSpan(Color.parseColor("#1cdd74"));
        spanBuilder.setSpan(fcsHighLightRate, repStart, repStart + speedTitleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTips.setText(spanBuilder);
    }

    /**
     * Matches only the exact values 75, 100, 125, 150 and 200. Any other value, such as 110, falls
     * through to the empty string.
     */
    private String getSpeedTitleFromSpeed(int speed) {
        switch (speed) {
            case 75:
                return "0.75倍速";
            case 100:
                return "正常速度";
            case 125:
                return "1.25倍速";
            case 150:
                return "1.5倍速";
            case 200:
                return "2.0倍速";
        }
        return "";
    }

    @Override
    public void updateView(CountTipsBean bottomTipsItem) {

    }

    /**
     * Returns early for a null rate; otherwise highlights the unchanged rate description inside
     * the completed-rate message.
     */
    private void showRateChangedTip(PlayerRate playerRate) {
        if (playerRate == null) {
            return;
        }

        playerRate.getRate();
        String rateName = playerRate.getDescription();

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        mCloseImg.setImageDrawable(ResourceUtils.getDrawable2("player_bottom_tips_close"));
        String format  = ResourceUtils.getString("code_rate_tip_changed_info", rateName);
        spanBuilder.append(format);
        int repStart = format.indexOf(rateName);

        ForegroundColorSpan fcsRateName = new ForegroundColorSpan(Color.parseColor("#1cdd74"));
        spanBuilder.setSpan(fcsRateName, repStart, repStart + rateName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTips.setText(spanBuilder);
    }

    /**
     * Same steps as showRateChangedTip, but with the in-progress rate message.
     */
    private void showRateChangingTip(PlayerRate playerRate) {
        if (playerRate == null) {
            return;
        }

        playerRate.getRate();
        String rateName = playerRate.getDescription();

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        mCloseImg.setImageDrawable(ResourceUtils.getDrawable2("player_bottom_tips_close"));
        String format  = ResourceUtils.getString("code_rate_tip_changing_info", rateName);
        spanBuilder.append(format);
        int repStart = format.indexOf(rateName);

        ForegroundColorSpan fcsRateName = new ForegroundColorSpan(Color.parseColor("#1cdd74"));
        spanBuilder.setSpan(fcsRateName, repStart, repStart + rateName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTips.setText(spanBuilder);
    }
}
