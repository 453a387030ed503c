package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.velreren.android.corejar.model.BuyInfo;

/**
 * The player's VIP buy info layer (VipBuyInfoLayer's panel): over the video, the buy info's tip
 * for this video (the personal offer, else the promotion, else the server's message).
 */
public class PanelMsgLayerVipBuyInfo {

    private final Context context;
    /** The layer's type as its owner numbers it (the player view's hash). */
    private final int layerType;
    private final QYVideoView videoView;
    private FrameLayout view;
    private TextView tipView;

    public PanelMsgLayerVipBuyInfo(Context context, int layerType, QYVideoView videoView) {
        this.context = context;
        this.layerType = layerType;
        this.videoView = videoView;
    }

    public void initView() {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        view.setClickable(true);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        view.addView(tipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setBuyInfo(BuyInfo buyInfo) {
        if (tipView == null) {
            return;
        }
        String tip = null;
        if (buyInfo != null) {
            tip = !TextUtils.isEmpty(buyInfo.personalTip) ? buyInfo.personalTip
                    : !TextUtils.isEmpty(buyInfo.promotionTip) ? buyInfo.promotionTip : buyInfo.msg;
        }
        tipView.setText(tip == null ? "" : tip);
        tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    public View getView() {
        return view;
    }
}
