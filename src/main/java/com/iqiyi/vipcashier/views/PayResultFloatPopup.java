/*
 * Builds and shows a full-screen popup for the payment result from a FloatLayer: a welcome header,
 * an optional gift block and an optional red-packet block. Each time show opens the popup, it
 * inflates and binds the views, places them centred over the anchor, starts the delayed slide-in
 * of the gift list and sends a show pingback. Taps on the close icon, link, gift button and
 * red-packet button all go through onClick, which chooses the action by view id and sends the
 * matching pingback. dismiss sends the close pingback.
 */
package com.iqiyi.vipcashier.views;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.model.WXHBData;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.pingback.PayResultPingback;
import com.iqiyi.vipcashier.retain.PayNavigator;
import com.iqiyi.vipcashier.retain.PayViewUtils;

public class PayResultFloatPopup extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private View anchorView;
    private VipPayResultData.FloatLayer resultData;
    /**
     * Passed to every pingback; the constructor overwrites this "" default with whatever it is
     * given, null included.
     */
    private String orderCode = "";

    private Animation slideAnimation;
    private ImageView ribbonView;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private TextView subTitleView;
    private TextView hrefView;
    private LinearLayout giftListLayout;
    private RelativeLayout giftProductLayout;
    private RelativeLayout giftProductSubLayout;
    private TextView giftNameView;
    private TextView receiveGiftView;
    private RelativeLayout redPacketLayout;
    private LinearLayout redPacketListLayout;
    private TextView redPacketTitleView;
    private TextView redPacketSubTitleView;
    private TextView sendRedPacketView;


    public PayResultFloatPopup(Activity activity, View anchorView, VipPayResultData.FloatLayer resultData, String orderCode) {
        // Only stores the arguments; no views exist until show calls initView.
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
        this.resultData = resultData;
        this.orderCode = orderCode;
    }

    /**
     * The expression reduces to 2.8t³ − 4.8t² + 3t, which gives 0 at t=0, 0.65 at t=0.5 and 1 at
     * t=1. Its slope starts at 3, falls to about 0.26 near t=0.57, then rises to 1.8 at t=1, and
     * it stays positive, so the value rises throughout.
     */
    public class BounceInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            float t2 = t * t;
            float t3 = t2 * t;
            float t2x3 = t2 * 3f;
            // Hermite curve from 0 to 1 with start tangent 3, plus an overshoot term
            double hermite = (t3 * 2f - t2x3 + 1f) * 0f + (t3 - 2f * t2 + t) * 3f + (-2f * t3 + t2x3) * 1f;
            double overshoot = t3 - t2;
            return (float) (hermite + overshoot * 1.8);
        }
    }

    private void startEnterAnimation() {
        // The animation is loaded again on every show, with its duration set to 1000 ms here. The
        // start is posted 1000 ms later, so the slide begins one second after the popup appears
        // and ends about two seconds after.
        slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.pay_result_slide_down_in);
        slideAnimation.setDuration(1000);
        slideAnimation.setFillAfter(true);
        slideAnimation.setInterpolator(new BounceInterpolator());
        giftListLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                giftListLayout.startAnimation(slideAnimation);
            }
        }, 1000);

        // The listener is attached after the post but before the delayed start, so it is in place
        // when the animation runs.
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // setFillAfter left the list drawn at the animation's final position. Clearing the
                // animation drops that transform, so the layout params are changed here to place
                // the list itself.
                giftListLayout.clearAnimation();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftListLayout.getLayoutParams();
                params.topMargin = 0;
                params.addRule(RelativeLayout.RIGHT_OF);
                giftListLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                giftListLayout.setLayoutParams(params);

                // The ribbon appears only after the gift list has finished sliding in.
                Animation ribbonAni = AnimationUtils.loadAnimation(activity, R.anim.pay_result_float_view_in);
                ribbonAni.setFillAfter(true);
                ribbonView.startAnimation(ribbonAni);
                ribbonView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initView() {
        // With any of these null, no content view is set, and show() does not display the popup.
        if(null == activity || null == anchorView || null == resultData) {
            return;
        }

        // Views and listeners are created again on each show, so the fields always refer to the
        // current content view.
        View view = LayoutInflater.from(activity).inflate(R.layout.p_result_page_float_view, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.pay_result_float_page_show_anim);
        setFocusable(true);

        ImageView close = (ImageView) view.findViewById(R.id.pay_result_close_iv);
        close.setOnClickListener(this);

        titleLayout = (RelativeLayout) view.findViewById(R.id.pay_result_title_rel);
        titleView = (TextView) view.findViewById(R.id.pay_result_title_tv);
        subTitleView = (TextView) view.findViewById(R.id.pay_result_sub_title_tv);
        hrefView = (TextView) view.findViewById(R.id.pay_result_href_tv);
        hrefView.setOnClickListener(this);

        giftListLayout = (LinearLayout) view.findViewById(R.id.pay_result_gift_list_lnl);
        giftProductLayout = (RelativeLayout) view.findViewById(R.id.pay_result_gift_product_rel);
        giftProductSubLayout = (RelativeLayout) view.findViewById(R.id.pay_result_gift_product_sub_rel);
        giftNameView = (TextView) view.findViewById(R.id.gift_name_tv);
        receiveGiftView = (TextView) view.findViewById(R.id.receive_gift_tv);
        receiveGiftView.setOnClickListener(this);

        redPacketLayout = (RelativeLayout) view.findViewById(R.id.pay_result_red_packet_rel);
        redPacketListLayout = (LinearLayout) view.findViewById(R.id.pay_result_red_packet_lnl);
        redPacketTitleView = (TextView) view.findViewById(R.id.pay_result_red_packet_title_tv);
        redPacketSubTitleView = (TextView) view.findViewById(R.id.pay_result_red_packet_sub_title_tv);
        sendRedPacketView = (TextView) view.findViewById(R.id.pay_result_send_red_packet_tv);
        sendRedPacketView.setOnClickListener(this);
        ribbonView = (ImageView) view.findViewById(R.id.pay_result_ribbon);

        bindData();
    }

    private void bindData() {
        // Each block is bound only when its data is present, and it sends its own pingback at bind
        // time. A missing gift or red packet hides its layout, while a missing welcome header
        // leaves the title views as the layout defines them.
        VipPayResultData.WelcomeInfo hrefInfo = resultData.welcomeInfo;
        if(null != hrefInfo) {
            PayViewUtils.loadBackgroundImage(activity, titleLayout, hrefInfo.backgroundPicUrl);
            PayViewUtils.setTextOrGone(titleView, hrefInfo.mainTitle);
            titleView.setTextColor(ResourceConfig.getInstance().getColor("result_float_title_color"));
            PayViewUtils.setTextOrGone(subTitleView, hrefInfo.childTitle);
            subTitleView.setTextColor(ResourceConfig.getInstance().getColor("result_float_subtitle_color"));
            PayViewUtils.setTextOrGone(hrefView, hrefInfo.hrefText);
            hrefView.setTextColor(ResourceConfig.getInstance().getColor("result_float_subtitle_color"));
            // setFlags replaces all paint flags with underline alone; the next line adds
            // anti-aliasing back.
            hrefView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            hrefView.getPaint().setAntiAlias(true);
            PayResultPingback.sendPopupBlockAltPingback(orderCode);
        }

        VipPayResultData.FloatPrivilege giftInfo = resultData.privilege;
        VipPayResultData.RedPacket packetInfo = resultData.redPacket;
        if(null != giftInfo) {
            PayViewUtils.loadBackgroundImage(activity, giftProductSubLayout, giftInfo.pictureUrl);
            PayViewUtils.setTextOrGone(giftNameView, giftInfo.title);
            PayViewUtils.setTextOrGone(receiveGiftView, giftInfo.buttonText);
            receiveGiftView.setTextColor(ResourceConfig.getInstance().getColor("result_float_btn_text_color"));
            BackgroundUtils.setGradientRoundBackground(receiveGiftView, ResourceConfig.getInstance().getColor("result_float_btn_back_color_1"),
                    ResourceConfig.getInstance().getColor("result_float_btn_back_color_2"),
                    StringUtils2.dipToPx(receiveGiftView.getContext(), 2.0f),
                    StringUtils2.dipToPx(receiveGiftView.getContext(), 2.0f),
                    StringUtils2.dipToPx(receiveGiftView.getContext(), 2.0f),
                    StringUtils2.dipToPx(receiveGiftView.getContext(), 2.0f));
            PayResultPingback.sendPopupGiftBlockPingback(giftInfo.statisticsNo, orderCode);
        } else {
            giftProductLayout.setVisibility(View.GONE);
        }

        if(null != packetInfo) {
            PayViewUtils.loadBackgroundImage(activity, redPacketListLayout, packetInfo.pictureUrl);
            PayViewUtils.setTextOrGone(redPacketTitleView, packetInfo.title);
            PayViewUtils.setTextOrGone(redPacketSubTitleView, packetInfo.description);
            redPacketSubTitleView.setAlpha(0.4f);
            PayViewUtils.setTextOrGone(sendRedPacketView, packetInfo.buttonText);
            PayResultPingback.sendPopupRedbagBlockPingback(orderCode);
        } else {
            redPacketLayout.setVisibility(View.GONE);
        }

        PayViewUtils.layoutPanelOffscreen(giftListLayout);
    }

    /**
     * The tap pingback is sent before the data check, so it counts taps even when only the error
     * toast follows.
     */
    private void shareRedPacket() {
        PayResultPingback.sendPopupRedbagRseatPingback(orderCode);

        if(null != resultData.redPacket) {
            WXHBData wxhbData = new WXHBData();
            wxhbData.redShareUrl = resultData.redPacket.shareUrl;
            wxhbData.redShareTitle = resultData.redPacket.shareTitle;
            wxhbData.redShareIcon = resultData.redPacket.shareIcon;
            wxhbData.redShareDesc = resultData.redPacket.shareDesc;
            PayNavigator.shareRedEnvelope(activity, wxhbData);
        } else {
            ToastHelper.showToast(activity, "red packet data error");
        }
    }

    /**
     * Nothing happens while the popup is already showing. initView returns early when the
     * activity, anchor or data is missing, and the same check here then stops before
     * showAtLocation, so no animation or pingback runs without content.
     */
    public void show() {
        if(!isShowing()) {
            initView();
            if(null == activity || null == anchorView || null == resultData) {
                return;
            }
            showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            startEnterAnimation();

            PayResultPingback.sendPopupBlockPingback(orderCode);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        PayResultPingback.sendPopupClosePingback(orderCode);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pay_result_close_iv) {
            dismiss();
        } else if (id == R.id.pay_result_href_tv) {
            // resultData is read without a null check; onClick only fires for views that initView
            // created after confirming resultData was set.
            VipPayResultData.WelcomeInfo hrefInfo = resultData.welcomeInfo;
            if(null != hrefInfo) {
                // The link always jumps with type "2", while the gift button takes its jump type
                // from its own data.
                PayViewUtils.handleJump(activity, "2", hrefInfo.href);

                PayResultPingback.sendPopupRseatAltPingback(orderCode);
            } else {
                ToastHelper.showToast(activity, "jump data error");
            }
        } else if (id == R.id.receive_gift_tv) {
            VipPayResultData.FloatPrivilege giftInfo = resultData.privilege;
            if(null != giftInfo) {
                PayViewUtils.handleJump(activity, giftInfo.buttonParamType, giftInfo.buttonParam);

                PayResultPingback.sendPopupGiftRseatPingback(resultData.privilege.statisticsNo, orderCode);
            } else {
                ToastHelper.showToast(activity, "jump data error");
            }
        } else if (id == R.id.pay_result_send_red_packet_tv) {
            shareRedPacket();
        }
    }
}
