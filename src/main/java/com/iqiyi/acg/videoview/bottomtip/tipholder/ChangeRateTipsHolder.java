package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videoview.utils.PlayerStringUtils;
import com.iqiyi.acg.videoview.bottomtip.bean.ChangeRateTipBean;

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.utils.PlayerResourcesTool;

/**
 * Holder for the bottom tip shown while the playback rate is switching or has switched; the bean's
 * isChanging flag picks the message.
 */
public class ChangeRateTipsHolder extends PlayerBaseTipsHolder<ChangeRateTipBean> {

    private ImageView mVipIcon;
    private ImageView mCloseImg;
    private TextView mTips;

    public ChangeRateTipsHolder(View holderView) {
        super(holderView);
    }

    @Override
    protected void initWidgets(View holderView) {
        mVipIcon = (ImageView) holderView.findViewById(PlayerResourcesTool.getIdResId("vipIconRateChangeTips"));
        mTips = (TextView) holderView.findViewById(PlayerResourcesTool.getIdResId("textRateChangeTips"));
        mCloseImg = (ImageView) holderView.findViewById(PlayerResourcesTool.getIdResId("closeImgRateChangeTips"));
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
    public void renderWith(ChangeRateTipBean bottomTipsItem) {
        // Changing and changed use different format strings but the same highlight and icon
        // handling.
        if (bottomTipsItem.isChanging()) {
            showRateChangingTip(bottomTipsItem.getPlayerRate());
        } else {
            showRateChangedTip(bottomTipsItem.getPlayerRate());
        }
    }

    @Override
    public void updateView(ChangeRateTipBean bottomTipsItem) {

    }

    private void showRateChangedTip(PlayerRate playerRate) {
        if (playerRate == null) {
            return;
        }

        playerRate.getRate();
        // Rate 522 gets a fixed display name instead of the rate's own description.
        String rateName = playerRate.getRate() == 522 ? "蓝光1080P+" : playerRate.getDescription();

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        mVipIcon.setVisibility(View.GONE);
        mCloseImg.setImageDrawable(PlayerStringUtils.getDrawable("player_bottom_tips_close"));
        String format  = PlayerStringUtils.getFormattedString("code_rate_tip_changed_info", rateName);
        spanBuilder.append(format);
        // If the format string does not contain rateName, repStart is -1 and setSpan gets a
        // negative start, which throws.
        int repStart = format.indexOf(rateName);

        ForegroundColorSpan fcsRateName = new ForegroundColorSpan(Color.parseColor("#1cdd74"));
        // Only the rate name is colored; EXCLUSIVE_EXCLUSIVE keeps the color from spreading to
        // text inserted at either edge.
        spanBuilder.setSpan(fcsRateName, repStart, repStart + rateName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTips.setText(spanBuilder);
    }

    private void showRateChangingTip(PlayerRate playerRate) {
        if (playerRate == null) {
            return;
        }

        playerRate.getRate();
        String rateName = playerRate.getRate() == 522 ? "蓝光1080P+" : playerRate.getDescription();

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        mVipIcon.setVisibility(View.GONE);
        mCloseImg.setImageDrawable(PlayerStringUtils.getDrawable("player_bottom_tips_close"));
        String format  = PlayerStringUtils.getFormattedString("code_rate_tip_changing_info", rateName);
        spanBuilder.append(format);
        int repStart = format.indexOf(rateName);

        ForegroundColorSpan fcsRateName = new ForegroundColorSpan(Color.parseColor("#1cdd74"));
        spanBuilder.setSpan(fcsRateName, repStart, repStart + rateName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTips.setText(spanBuilder);
    }
}
