/*
 * Shows a bottom tip naming the audio language being switched to, or already switched to, with the
 * name colored, and a close image that reports to the event listener. CouponTipsBean carries the
 * data: getCouponCount is the index into PlayerStringMaps.audioNames, and isCouponUsable picks the
 * in-progress text over the finished text.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videoview.bottomtip.bean.CouponTipsBean;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.constants.PlayerStringMaps;
import org.teldetix.video.common.PlayerResourceIds;

public class ChangeLanguageTipsHolder extends PlayerBaseTipsHolder<CouponTipsBean> {

    private TextView mTips;
    private ImageView mCloseImg;

    public ChangeLanguageTipsHolder(View contentView) {
        super(contentView);
    }

    private String getResString(int resID, Object... formatArgs) {
        return mTips.getResources().getString(resID, formatArgs);
    }

    @Override
    protected void initWidgets(View mContentView) {
        mTips = mContentView.findViewById(PlayerResourceIds.getId("player_language_tip"));
        mCloseImg = mContentView.findViewById(PlayerResourceIds.getId("player_language_close"));
    }

    @Override
    public void setEventHandler(final TipsEventListener listener) {
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClick();
            }
        });
    }
    @Override
    public void renderWith(CouponTipsBean audioBean) {
        int audioIndex = audioBean.getCouponCount();
        StringBuilder audioTips = new StringBuilder();
        String audioLanguage = PlayerStringMaps.audioNames.get(audioIndex);
        // An index with no name leaves the previous tip text in place.
        if(StringUtils.isEmpty(audioLanguage)){
            // 错误情况
            return;
        }
        if(audioBean.isCouponUsable()){
            audioTips.append(getResString(PlayerResourceIds.getStringId("play_control_language_changing"), audioLanguage));
        } else {
            audioTips.append(getResString(PlayerResourceIds.getStringId("play_control_language_changed"), audioLanguage));
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(audioTips);
        // The span covers the first occurrence of the name. For example, a 3-character name found
        // at index 10 colors characters 10 to 13.
        int colorStart = audioTips.indexOf(audioLanguage);
        int colorEnd = colorStart + audioLanguage.length();
        ssb.setSpan(new ForegroundColorSpan(mTips.getResources().getColor(PlayerResourceIds.getColorId("default_grean"))) ,
                colorStart,
                colorEnd,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTips.setText(ssb);
    }


    /**
     * Nothing changes on update; the tip is fully built in renderWith.
     */
    @Override
    public void updateView(CouponTipsBean audioBean) {

    }
}
