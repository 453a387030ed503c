/*
 * Plain text tip: show copies the bean's text into the message view, hide does nothing, and a tap
 * on the close view reports onClose.
 */
package com.iqiyi.acg.playertips2;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.videoview.bottomtip.bean.TextTipsBean;
import org.teldetix.video.common.PlayerResourceIds;

public class DefaultTip extends BaseTip<TextTipsBean> {
    private TextView messageText;
    private View messageCloseView;

    public DefaultTip(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {
        messageText = view.findViewById(PlayerResourceIds.getId("player_default_tip_text"));
        messageCloseView = view.findViewById(PlayerResourceIds.getId("player_default_tip_close"));
    }

    @Override
    public void hide(TextTipsBean bean) {

    }

    @Override
    public void show(TextTipsBean bean) {
        messageText.setText(bean.getText());
    }

    @Override
    public void setListener2(final Callback2 callback) {
        // Replaces any earlier click listener on the close view, so only the latest callback
        // receives onClose; that callback must be non-null when the view is tapped.
        messageCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClose();
            }
        });
    }
}
