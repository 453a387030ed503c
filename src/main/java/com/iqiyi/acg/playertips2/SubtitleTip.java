/*
 * Subtitle tip that shows a fixed changed message whatever the bean holds; the close icon reports
 * onClose and hide does nothing.
 */
package com.iqiyi.acg.playertips2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videoview.bottomtip.bean.EmptyTipsBean;
import org.teldetix.video.common.PlayerResourceIds;

public class SubtitleTip extends BaseTip<EmptyTipsBean> {

    private TextView subtitleText;
    private ImageView subtitleCloseIcon;

    public SubtitleTip(View view) {
        super(view);
    }

    @Override
    public void hide(EmptyTipsBean bean) {
    }

    @Override
    protected void initViews(View view) {
        subtitleText = view.findViewById(PlayerResourceIds.getId("player_subtitle_tip"));
        subtitleCloseIcon = view.findViewById(PlayerResourceIds.getId("player_subtitle_close"));
    }

    @Override
    public void show(EmptyTipsBean bean) {
        // Passes a string resource id, so the TextView's int overload resolves the text from
        // resources.
        subtitleText.setText(PlayerResourceIds.getStringId("play_control_subtitle_changed"));
    }

    @Override
    public void setListener2(final Callback2 listener) {
        // The close icon keeps only the latest listener, and a tap calls onClose on it.
        subtitleCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClose();
            }
        });
    }
}
