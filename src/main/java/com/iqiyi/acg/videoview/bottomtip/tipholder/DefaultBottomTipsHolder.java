package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.videoview.bottomtip.bean.DefaultTipBean;

import org.teldetix.video.utils.PlayerResourcesTool;

/**
 * 默认的bottom tips
 */
public class DefaultBottomTipsHolder extends PlayerBaseTipsHolder<DefaultTipBean> {
    /**
     * Fallback bottom tip that only shows the bean's text and a close control.
     */
    private TextView mTipsText;
    /**
     * Kept as a plain View because only the click listener is needed.
     */
    private View mTipsClose;

    public DefaultBottomTipsHolder(View holderView) {
        super(holderView);
    }

    @Override
    protected void initWidgets(View holderView) {
        mTipsText = holderView.findViewById(PlayerResourcesTool.getIdResId("player_default_tip_text"));
        mTipsClose = holderView.findViewById(PlayerResourcesTool.getIdResId("player_default_tip_close"));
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
    public void renderWith(DefaultTipBean model) {
        // The text comes straight from the bean; this holder does no formatting.
        mTipsText.setText(model.getTipText());
    }

    @Override
    public void updateView(DefaultTipBean tipBean) {

    }
}
