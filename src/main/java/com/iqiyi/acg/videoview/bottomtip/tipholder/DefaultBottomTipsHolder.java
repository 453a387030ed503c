/*
 * Shows a text tip supplied by the bean, with a close control. renderWith copies the bean's text
 * into the label, and setEventHandler routes the close click to the listener.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.videoview.bottomtip.bean.TextTipsBean;

import org.teldetix.video.common.PlayerResourceIds;

/**
 * 默认的bottom tips
 */
public class DefaultBottomTipsHolder extends PlayerBaseTipsHolder<TextTipsBean> {
    private TextView mTipsText;
    /**
     * Held as a plain View, so any view type in the layout with this id can act as the close
     * control.
     */
    private View mTipsClose;

    public DefaultBottomTipsHolder(View holderView) {
        super(holderView);
    }

    @Override
    protected void initWidgets(View holderView) {
        mTipsText = holderView.findViewById(PlayerResourceIds.getId("player_default_tip_text"));
        mTipsClose = holderView.findViewById(PlayerResourceIds.getId("player_default_tip_close"));
    }

    @Override
    public void setEventHandler(final TipsEventListener eventListener) {
        mTipsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onCloseClick();
            }
        });
    }

    @Override
    public void renderWith(TextTipsBean model) {
        mTipsText.setText(model.getText());
    }

    @Override
    public void updateView(TextTipsBean tipBean) {

    }
}
