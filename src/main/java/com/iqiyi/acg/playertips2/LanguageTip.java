/*
 * Audio-language tip: show maps the bean's coupon count to a language name through
 * PlayerStringMaps.audioNames, fills the changing or changed template with it and colors the name
 * inside the result. The close icon reports onClose, and hide does nothing.
 */
package com.iqiyi.acg.playertips2;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videoview.bottomtip.bean.CouponTipsBean;
import com.velreren.baselib.utils.StringUtils;
import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.constants.PlayerStringMaps;

public class LanguageTip extends BaseTip<CouponTipsBean> {

    private TextView languageText;
    private ImageView closeIcon;

    public LanguageTip(View view) {
        super(view);
    }

    @Override
    public void hide(CouponTipsBean bean) {
    }

    @Override
    protected void initViews(View view) {
        languageText = view.findViewById(PlayerResourceIds.getId("player_language_tip"));
        closeIcon = view.findViewById(PlayerResourceIds.getId("player_language_close"));
    }

    @Override
    public void show(CouponTipsBean bean) {
        // The coupon count serves as the audio key; an unknown key or an empty name returns early
        // and keeps whatever text was shown before.
        int couponId = bean.getCouponCount();
        StringBuilder sb = new StringBuilder();
        String lanName = PlayerStringMaps.audioNames.get(couponId);
        if(StringUtils.isEmpty(lanName)) {
            return;
        }

        // A usable coupon picks the changing template, otherwise the changed template.
        if (bean.isCouponUsable()) {
            sb.append(formatString(PlayerResourceIds.getStringId("play_control_language_changing"), lanName));
        } else {
            sb.append(formatString(PlayerResourceIds.getStringId("play_control_language_changed"), lanName));
        }

        SpannableStringBuilder style = new SpannableStringBuilder(sb);
        int grayColor = languageText.getResources().getColor(PlayerResourceIds.getColorId("default_grean"));
        // Highlights the first occurrence of the name: for a name of length 4 found at index 6 the
        // span covers 6 to 10, and EXCLUSIVE_INCLUSIVE lets text inserted at its end take the
        // color.
        int lanPos = sb.indexOf(lanName);
        int length = lanName.length();
        style.setSpan(new ForegroundColorSpan(grayColor), lanPos, lanPos + length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        languageText.setText(style);
    }

    @Override
    public void setListener2(final Callback2 callback) {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClose();
            }
        });
    }

    /**
     * Formats through the text view's resources, so the name fills the template's placeholder.
     */
    private String formatString(int stringId, Object... params) {
        return languageText.getResources().getString(stringId, params);
    }
}
