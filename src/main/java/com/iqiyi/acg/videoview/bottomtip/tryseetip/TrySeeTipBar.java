/*
 * Shows a bottom tip during trial playback: a text line whose action phrase is made clickable,
 * plus optional login and operation buttons, all driven by a TrySeeTipListener presenter. The
 * presenter calls the PlaybackTrySeeCallback methods. onProgressChanged picks a tip text by
 * content type and stores an action type as a tag on the operation view. onTrialStart later reads
 * that tag to label and show the operation button, and clicks on the span or the button are routed
 * through the same tag. show() reports to the listener and, for an ended trial, also starts a
 * ten-second countdown whose completion sets the visible flag and reports again.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.playertips2.BaseTip;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.videoview.bottomtip.bean.TrialWatchingTipsBean;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class TrySeeTipBar extends BaseTip<TrialWatchingTipsBean> implements 
    View.OnClickListener, PlaybackTrySeeCallback {

    private TextView tipContentView;
    private TextView loginView;
    private TextView operationView;

    /**
     * Span over the action phrase in the tip text; a tap goes through onActionClicked, so its
     * effect depends on the tag last set by setActionTag.
     */
    private ClickableSpan actionSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            onActionClicked();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor(""));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    /**
     * Span over the login phrase, applied only by showBuyVipAndLoginTip; a tap asks the listener
     * to continue watching, the same as tapping loginView.
     */
    private ClickableSpan loginSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (listener != null) listener.onContinueWatch();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor(""));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    private TrySeeTipListener listener;

    /**
     * Created on the first show() with an ended trial and reused by later calls; release() cancels
     * it.
     */
    private ValueAnimator tipAnimator;

    public TrySeeTipBar(View rootView, TrySeeTipListener listener) {
        super(rootView);
        this.listener = listener;
    }

    @Override
    protected void initViews(View parent) {
        // Views are looked up by name through PlayerResourceIds, so a layout lacking one of these
        // ids leaves that field null.
        tipContentView = (TextView) parent.findViewById(PlayerResourceIds.getViewId("tipContent"));
        loginView = (TextView) parent.findViewById(PlayerResourceIds.getViewId("login"));
        operationView = (TextView) parent.findViewById(PlayerResourceIds.getViewId("operation"));
    }

    private void showBuyVipTip(int endMinute) {
        // Tag 1 makes a span or operation tap call onDismiss, and makes refreshOperation show the
        // buy-VIP label.
        setActionTag(1);

        // The argument is divided as milliseconds into whole minutes, truncating: 330000 becomes
        // 5.
        endMinute = endMinute / (1000 * 60);

        String tipContent = getText(PlayerResourceIds.getStringId("player_tryseetip_buy_vip_content"), String.valueOf(endMinute));
        String actionTips = getText(PlayerResourceIds.getStringId("player_buy_vip"));

        // If the localized sentence does not contain the action phrase, plain text is shown with
        // no clickable part and the movement method is left unchanged.
        int actionStart = tipContent.indexOf(actionTips);
        if (actionStart == -1) {
            tipContentView.setText(tipContent);
            return;
        }

        SpannableString spannableString = new SpannableString(tipContent);
        spannableString.setSpan(actionSpan, actionStart, actionStart + actionTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        tipContentView.setMovementMethod(LinkMovementMethod.getInstance());
        tipContentView.setText(spannableString);
    }

    // 记录operation按钮对应的操作类型
    private void setActionTag(int type) {
        // The tag key is shared with onActionClicked and refreshOperation; all three must use the
        // same key.
        operationView.setTag(0x11001024, type);
    }

    /**
     * Type 1 exits through onDismiss, types 2 and 3 open the purchase flow through onVipBuy; a
     * missing tag or listener does nothing.
     */
    private void onActionClicked() {
        Integer type = ((Integer) operationView.getTag(0x11001024));
        if (type == null || listener == null) return;
        if (type == 1) {
            listener.onDismiss();
        } else if (type == 2 || type == 3) {
            listener.onVipBuy();
        }
    }

    @Override
    public void onClick(View v) {
        // This class attaches itself as click listener only in setListener2, so login and
        // operation taps do nothing before that call.
        if (listener == null) return;
        if (v == loginView) {
            //登录
            listener.onContinueWatch();
        } else if (v == operationView) {
            onActionClicked();
        }
    }

    private void showUseCouponTip(int endTime) {
        // Tag 3 labels the operation button with the use-coupon text, yet a tap still goes to
        // onVipBuy like tag 2.
        setActionTag(3);

        endTime = endTime / (1000 * 60);

        String tipContent = getText(PlayerResourceIds.getStringId("player_tryseetip_use_coupon_content"), String.valueOf(endTime));
        String actionTips = getText(PlayerResourceIds.getStringId("player_use_coupon_watch"));

        int actionStart = tipContent.indexOf(actionTips);
        if (actionStart == -1) {
            tipContentView.setText(tipContent);
            return;
        }

        SpannableString spannableString = new SpannableString(tipContent);
        spannableString.setSpan(actionSpan, actionStart, actionStart + actionTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipContentView.setMovementMethod(LinkMovementMethod.getInstance());
        tipContentView.setText(spannableString);
    }

    private void showBuyVipAndLoginTip(int endTime) {
        // Uses tag 1 like showBuyVipTip; the login phrase gets its own span, so the sentence can
        // carry two clickable parts, either of which may be absent.
        setActionTag(1);

        endTime = endTime / (1000 * 60);

        String tipContent = getText(PlayerResourceIds.getStringId("player_tryseetip_buy_vip_and_login_content"), String.valueOf(endTime));
        String actionTip = getText(PlayerResourceIds.getStringId("player_buy_vip"));
        String loginTip = getText(PlayerResourceIds.getStringId("player_login"));

        int actionStart = tipContent.indexOf(actionTip);
        int loginStart = tipContent.indexOf(loginTip);
        // Plain text only when neither phrase is found; if just one is found, only that one is
        // made clickable.
        if (actionStart == -1 && loginStart == -1) {
            tipContentView.setText(tipContent);
            return;
        }

        SpannableString spannableString = new SpannableString(tipContent);
        if (actionStart != -1) {
            spannableString.setSpan(actionSpan, actionStart, actionStart + actionTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (loginStart != -1) {
            spannableString.setSpan(loginSpan, loginStart, loginStart + loginTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipContentView.setMovementMethod(LinkMovementMethod.getInstance());
        tipContentView.setText(spannableString);
    }

    private String getText(int resId, Object... args) {
        // Formats the string resource with the args, so a resource with a placeholder receives the
        // minute count.
        return tipContentView.getResources().getString(resId, args);
    }

    private int getColor(int id) {
        return ContextCompat.getColor(tipContentView.getContext(), id);
    }

    @Override
    public void release() {
        // Cancelling stops the countdown early; its end listener then sees a value below 10000 and
        // does not report.
        super.release();
        if (tipAnimator != null) {
            tipAnimator.cancel();
        }
    }

    /**
     * Does nothing; the bar is hidden through fadeView from the callback methods instead.
     */
    @Override
    public void hide(TrialWatchingTipsBean config) {
    }

    @Override
    public void show(TrialWatchingTipsBean trialWatchingTipsBean) {
        // The countdown only runs for an ended trial; either way the listener is told isLogin true
        // right away, so the presenter updates the bar now and again when the countdown completes.
        if (trialWatchingTipsBean.isTrialEnded()) {
            if (tipAnimator == null) {
                // Counts 0 to 10000 over 10000 ms, ten seconds; start() on the reused animator
                // restarts it from zero.
                tipAnimator = ValueAnimator.ofInt(0, 1000 * 10);
                tipAnimator.setDuration(1000 * 10);
                tipAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 播放倒计时结束
                        Integer value = (Integer) tipAnimator.getAnimatedValue();
                        // Only a full run reaches 10000; then visible becomes true so isPlaying()
                        // reports true, and the listener gets isLogin false, which in the default
                        // presenter fades the text out and shows the buttons.
                        if (value >= 1000 * 10 && listener != null) {
                            visible = true; // 标志显示
                            listener.onLoginResult(false, trialWatchingTipsBean);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            tipAnimator.start();
        }
        listener.onLoginResult(true, trialWatchingTipsBean);
    }

    //region Playback Trial Callback

    @Override
    public boolean isPlaying() {
        // Returns the flag set when the countdown completes; the presenter uses it to choose
        // between showing the buttons and showing the tip text.
        return visible;
    }

    @Override
    public void onTrialStart() {
        // Reads the action tag left by the last tip shown, so onProgressChanged must have run
        // before this for the operation button to appear.
        refreshOperation(); // 显示Operation
        // 未登录时显示Login
        fadeView(loginView, !PlayerPassportUtils.isLogin());
    }

    @Override
    public void onBuyClicked() {
        // Guards against initViews not having run or not having found the view.
        if (tipContentView == null) {
            return;
        }
        fadeView(tipContentView, false);
    }

    @Override
    public void setListener2(Callback2 callback2) {
        // Hands the callback to the presenter, which needs it for onVipBuy and onBuyConfirmed,
        // then attaches this class as click listener to both buttons.
        listener.onCouponSelected(callback2);
        loginView.setOnClickListener(this);
        operationView.setOnClickListener(this);
    }

    // 设置operation按钮的状态，和VIP用户状态有关
    private void refreshOperation() {
        // Type 1 hides the button for monthly members (state 1) and for isFun users; types 2 and 3
        // always show it; a missing tag hides it.
        Integer type = ((Integer) operationView.getTag(0x11001024));
        boolean visible = false;
        if (type != null) {
            switch (type) {
                case 1:
                    // setText with an int uses the resource-id overload, so the label is the
                    // localized string.
                    operationView.setText(PlayerResourceIds.getStringId("player_buy_vip"));
                    // 月会员时不需要显示
                    if (UserInfoHelper.getMonthlyMemberState() != 1 &&
                            !UserInfoHelper.isFun()) {
                        visible = true;
                    }
                    break;
                case 2:
                    operationView.setText(PlayerResourceIds.getStringId("player_buy_current_video"));
                    visible = true;
                    break;
                case 3:
                    operationView.setText(PlayerResourceIds.getStringId("player_use_coupon_watch"));
                    visible = true;
                    break;
                default:
                    break;
            }
        }
        fadeView(operationView, visible);
    }

    @Override
    public void onTrialEnd() {
        if (loginView == null || operationView == null) {
            return;
        }
        // Both buttons disappear at once without a fade, unlike the other paths that hide views.
        loginView.setVisibility(View.GONE);
        operationView.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(int contentType, int leftMins) {
        showTipByType(contentType, leftMins);
        // A transparent highlight keeps a tap on the clickable span from drawing a colored
        // background.
        tipContentView.setHighlightColor(getColor(android.R.color.transparent));
        fadeView(tipContentView, true);
    }
    //endregion Playback Trial Callback

    private void showTipByType(int ctype, int endMins) {
        // Content types: 1 buy VIP with login, 2 buy video with login, 3 buy VIP, 4 and 5 buy
        // video, 6, 15 and 16 use coupon; any other value leaves the text and tag unchanged.
        switch (ctype) {
            case 1:
                showBuyVipAndLoginTip(endMins);
                break;
            case 2:
                showBuyVideoAndLoginTip(endMins);
                break;
            case 3:
                showBuyVipTip(endMins);
                break;
            case 4:
            case 5:
                showBuyVideoTip(endMins);
                break;
            case 6:
            case 15:
            case 16:
                showUseCouponTip(endMins);
                break;
            default:
        }
    }

    private void showBuyVideoTip(int endMins) {
        // Tag 2 makes the operation button show the buy-current-video label and a tap call
        // onVipBuy.
        setActionTag(2);

        endMins = endMins / (1000 * 60);
        String tipContent = getText(PlayerResourceIds.getStringId("player_tryseetip_buy_video_content"), String.valueOf(endMins));
        String actionTips = getText(PlayerResourceIds.getStringId("player_buy_current_video"));

        int actionStart = tipContent.indexOf(actionTips);
        if (actionStart == -1) {
            tipContentView.setText(tipContent);
            return;
        }

        SpannableString spannableString = new SpannableString(tipContent);
        spannableString.setSpan(actionSpan, actionStart, actionStart + actionTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipContentView.setMovementMethod(LinkMovementMethod.getInstance());
        tipContentView.setText(spannableString);
    }

    private void showBuyVideoAndLoginTip(int endMins) {
        // Unlike showBuyVipAndLoginTip, no login span is applied here; login is offered only
        // through loginView.
        setActionTag(2);

        endMins = endMins / (1000 * 60);
        String tipContent = getText(PlayerResourceIds.getStringId("player_tryseetip_buy_video_and_login_content"), String.valueOf(endMins));
        String actionTips = getText(PlayerResourceIds.getStringId("player_buy_current_video"));

        int actionStart = tipContent.indexOf(actionTips);
        if (actionStart == -1) {
            tipContentView.setText(tipContent);
            return;
        }

        SpannableString spannableString = new SpannableString(tipContent);
        if (actionStart != -1) {
            spannableString.setSpan(actionSpan, actionStart, actionStart + actionTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipContentView.setMovementMethod(LinkMovementMethod.getInstance());
        tipContentView.setText(spannableString);
    }

    /**
     * Fades the view in or out over 250 ms; a null view is ignored.
     */
    private void fadeView(final View view, boolean flag) {
        if (view == null) {
            return;
        }
        if (flag) {
            // Making it visible at alpha 0 first lets the fade start from fully transparent.
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            // Clearing the listener stops the end listener of an earlier fade-out from setting
            // GONE after this fade-in.
            view.animate().alpha(1.0f).setDuration(250).setListener(null);
        } else {
            view.setAlpha(1.0f);
            view.animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is set only after the fade finishes, so the view keeps its layout space
                    // while fading.
                    view.setVisibility(View.GONE);
                }
            });
        }
    }
}
