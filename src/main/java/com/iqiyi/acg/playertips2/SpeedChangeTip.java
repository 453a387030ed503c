/*
 * Playback-speed tip: show turns the bean's count, a speed in percent, into a label, puts it in
 * the reset or changing template and colors the label green; the close icon reports onClose.
 */
package com.iqiyi.acg.playertips2;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.util.ResourceUtils;
import com.iqiyi.acg.videoview.bottomtip.bean.CountTipsBean;
import org.teldetix.video.common.PlayerResourceIds;

public class SpeedChangeTip extends BaseTip<CountTipsBean> {

    private TextView speedText;
    private ImageView speedCloseIcon;

    public SpeedChangeTip(View view) {
        super(view);
    }

    /**
     * 播放速度调整提示栏初始化
     */
    @Override
    protected void initViews(View view) {
        speedText = view.findViewById(PlayerResourceIds.getId("textSpeedChangeTips"));
        speedCloseIcon = view.findViewById(PlayerResourceIds.getId("closeImgSpeedChangeTips"));
    }

    /**
     * 接收更新Ui的请求，可能是播放速度调整的请求
     */
    @Override
    public void show(CountTipsBean bean) {
        // The label comes from speedLabel; counts other than the five it lists give an empty
        // label.
        String title = speedLabel(bean.getCount());
        SpannableStringBuilder style = new SpannableStringBuilder();
        speedCloseIcon.setImageDrawable(ResourceUtils.getDrawable2("player_bottom_tips_close"));
        String defaultRlt;
        // Count 100 is normal speed and uses the reset template; every other count uses the
        // changing template.
        if (bean.getCount() == 100) {
            defaultRlt = ResourceUtils.getString("play_control_speed_changing_reset", title);
        } else {
            defaultRlt = ResourceUtils.getString("play_control_speed_changing", title);
        }
        style.append(defaultRlt);
        int titleColor = Color.parseColor("#1cdd74");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(titleColor);
        // Colors the first occurrence of the label: if 1.5倍速 starts at index 4, the span covers 4
        // to 9.
        int startIndex = defaultRlt.indexOf(title);
        style.setSpan(colorSpan, startIndex, startIndex + title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        speedText.setText(style);
    }

    @Override
    public void setListener2(final Callback2 callback) {
        // Replaces any earlier click listener, so only the latest callback gets onClose.
        speedCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClose();
            }
        });
    }

    /**
     * Maps 75, 100, 125, 150 and 200 to fixed labels; any other value returns an empty string.
     */
    private String speedLabel(int rate) {
        switch (rate) {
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
            default:
                return "";
        }
    }

    @Override
    public void hide(CountTipsBean bean) {
    }
}
