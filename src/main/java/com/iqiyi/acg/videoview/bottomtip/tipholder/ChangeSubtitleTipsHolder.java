/*
 * Shows a fixed subtitle-changed message with a close button. The bean carries no data, so every
 * render sets the same text, and the close click goes to the listener given to setEventHandler.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videoview.bottomtip.bean.EmptyTipsBean;

import org.teldetix.video.common.PlayerResourceIds;

public class ChangeSubtitleTipsHolder extends PlayerBaseTipsHolder<EmptyTipsBean> {
    private TextView mTips;
    private ImageView mCloseImg;

    public ChangeSubtitleTipsHolder(View holderView) {
        super(holderView);
    }

    @Override
    protected void initWidgets(View holderView) {
        mTips = holderView.findViewById(PlayerResourceIds.getId("player_subtitle_tip"));
        mCloseImg = holderView.findViewById(PlayerResourceIds.getId("player_subtitle_close"));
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
    public void renderWith(EmptyTipsBean bottomTipsItem) {
        // The text ignores the bean and comes from a resource looked up by name.
        mTips.setText(PlayerResourceIds.getStringId("play_control_subtitle_changed"));
    }

    @Override
    public void updateView(EmptyTipsBean bottomTipsItem) {

    }
}
