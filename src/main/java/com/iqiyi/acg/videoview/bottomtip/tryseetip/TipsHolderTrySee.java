/*
 * Draws the trial-viewing bottom tip: a message with clickable purchase or login words, plus
 * separate login and operation buttons that fade in and out. renderWith asks the presenter to show
 * the tip. When the bean needs the operation UI, it also starts a 10 second timer; when the timer
 * runs to its natural end, it marks that UI as shown and asks the presenter again with false. The
 * overridden TrySeeTipView methods set the views. showTrySeeTipUI picks the message from a type
 * code and stores the matching operation as a tag on the operation button. showOperationUI and
 * performOperation read that tag back, so the button stays hidden until a tip message has set it.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.videoview.bottomtip.bean.TrialBottomTip;
import com.iqiyi.acg.videoview.bottomtip.tipholder.PlayerBaseTipsHolder;

import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class TipsHolderTrySee extends PlayerBaseTipsHolder<TrialBottomTip> implements View.OnClickListener, TrySeeTipView {

    /**
     * Operation codes stored as the operation button's tag. When clicked, use-coupon is handled
     * the same way as buy-video.
     */
    private static final int OPERATION_BUY_VIP = 1;
    private static final int OPERATION_BUY_VIDEO = 2;
    private static final int OPERATION_USE_COUPON = 3;
    /**
     * Key under which the operation code is stored on mOperation through View.setTag(int, Object).
     */
    private static final int TAG_ID_OPERATION = 0x11001024;
    /**
     * Length of the operation timer in milliseconds, which is 10 seconds. The animator counts its
     * value from 0 up to this same number.
     */
    private static final int TIPS_SHOW_DURATION = 10 * 1000;

    private TextView mTipContent;
    private TextView mOperation;
    private TextView mLogin;
    /**
     * Created on the first render that needs the operation UI and reused after that.
     */
    private ValueAnimator mValueAnimator;
    private TrySeePresenter mPresenter;

    /**
     * The base constructor has already run initWidgets before mPresenter is assigned, so
     * initWidgets must not use the presenter.
     */
    public TipsHolderTrySee(View holderView, TrySeePresenter presenter) {
        super(holderView);
        mPresenter = presenter;
    }

    @Override
    protected void initWidgets(View holderView) {
        mTipContent = holderView.findViewById(PlayerResourcesTool.getIdResId("tipContent"));
        mLogin = holderView.findViewById(PlayerResourcesTool.getIdResId("login"));
        mOperation = holderView.findViewById(PlayerResourcesTool.getIdResId("operation"));
    }

    @Override
    public void setEventHandler(final TipsEventListener eventListener) {
        // The listener is handed to the presenter. Clicks on this holder's own buttons go through
        // onClick.
        mPresenter.setEventListener(eventListener);
        mLogin.setOnClickListener(this);
        mOperation.setOnClickListener(this);
    }

    /**
     * 绑定数据，主要做视图绘制
     */
    @Override
    public void renderWith(final TrialBottomTip bottomTipsItem) {
        if (bottomTipsItem.needShowOperation()) {
            if (mValueAnimator == null) {
                // Used as a timer: its value runs from 0 to 10000 over 10000 ms, so reaching the
                // end value means it finished rather than being cancelled.
                mValueAnimator = ValueAnimator.ofInt(0, TIPS_SHOW_DURATION);
                mValueAnimator.setDuration(TIPS_SHOW_DURATION);
                // This listener is attached only when the animator is first created. Later renders
                // reuse it together with the bean captured by that first call.
                mValueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // cancel() also ends the animator and reports onAnimationEnd with the
                        // value reached so far, such as 4200 after 4.2 seconds. This check lets
                        // only a full 10 second run mark the UI as shown.
                        if ((int)mValueAnimator.getAnimatedValue() >= TIPS_SHOW_DURATION) {
                            if (mPresenter != null) {
                                tipContentHasShow = true;
                                mPresenter.showTrySeeTip(false, bottomTipsItem);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }
            // Calling start again restarts the timer from 0.
            mValueAnimator.start();
        }
        // Runs on every render, whether or not the timer was started.
        mPresenter.showTrySeeTip(true, bottomTipsItem);
    }

    public void release() {
    }

    /**
     * 更新数据
     */
    @Override
    public void updateView(TrialBottomTip tipBean) {

    }

    /**
     * 获取Res的Color
     */
    private int getResColor(int colorId) {
        // Resolves the color through the tip text's context, so mTipContent must already have been
        // found by initWidgets.
        return ContextCompat.getColor(mTipContent.getContext(), colorId);
    }

    /**
     * 获取Res的String
     */
    private String getResString(int resId, Object... formatArgs) {
        return mTipContent.getResources().getString(resId, formatArgs);
    }

    @Override
    public boolean hasShowOperationUI() {
        // True only after a full timer run started by renderWith, and only until the next reset.
        return tipContentHasShow;
    }

    @Override
    public void hideOperationUI() {
        // Hides both buttons at once, without the fade used elsewhere.
        if (mLogin == null || mOperation == null) {
            return;
        }
        mLogin.setVisibility(View.GONE);
        mOperation.setVisibility(View.GONE);
    }

    @Override
    public void hideTrySeeTipUI() {
        if (mTipContent == null) {
            return;
        }
        // Fades the tip text out and sets it to GONE when the fade ends.
        setViewInOrOutAnimation(mTipContent, false);
    }

    @Override
    public void onClick(View v) {
        if (mPresenter == null) {
            return;
        }
        // Handles the two buttons. The clickable words inside the tip text reach the same
        // presenter actions through their spans.
        if (v == mLogin) {
            mPresenter.login();
        } else if (v == mOperation) {
            performOperation();
        }
    }

    @Override
    public void resetHasShowTrySeeOperation() {
        // Cancelling the timer makes its end check fail, so a timer that was running cannot set
        // the flag after this reset.
        super.resetHasShowTrySeeOperation();
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    @Override
    public void showOperationUI() {
        // Reads the operation code left by the last showTrySeeTipUI to choose the button text and
        // whether the button is shown.
        setOperationContent();

        // The login button fades in only when the user is logged out; otherwise it fades out.
        final boolean showLogin = !PlayerPassportUtils.isLogin();
        //login
        setViewInOrOutAnimation(mLogin, showLogin);
    }

    @Override
    public void showTrySeeTipUI(int type, int duration) {
        setTipContent(type, duration);
        // A transparent highlight stops the clickable spans from painting a background when they
        // are tapped.
        mTipContent.setHighlightColor(getResColor(android.R.color.transparent));
        setViewInOrOutAnimation(mTipContent, true);
    }

    /**
     * Clickable span for the purchase or coupon words in the tip text; it runs the same action as
     * the operation button.
     */
    private ClickableSpan mOperationClickable = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            performOperation();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the linked words in the highlight color, with no underline and no shadow.
            ds.setColor(Color.parseColor("#1cdd74"));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    /**
     * Clickable span for the login word, which only the VIP-and-login message uses.
     */
    private ClickableSpan mLoginClickable = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (mPresenter != null) {
                mPresenter.login();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#1cdd74"));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    /**
     * 根据tag执行相应的操作.
     */
    private void performOperation() {
        // No tag means no tip message has stored an operation yet, so nothing runs.
        Integer operationTag = (Integer) mOperation.getTag(TAG_ID_OPERATION);
        if (operationTag == null || mPresenter == null) {
            return;
        }
        if (operationTag == OPERATION_BUY_VIP) {
            //buy VIP
            mPresenter.buyVip();
        } else if (operationTag == OPERATION_BUY_VIDEO || operationTag == OPERATION_USE_COUPON) {
            //buy video or use coupon
            mPresenter.buyVideo();
        }
    }

    private void setOperationContent() {
        Integer tag  = (Integer) mOperation.getTag(TAG_ID_OPERATION);
        boolean showOperation = false;
        // With no tag, the button text is left unchanged and the button fades out.
        if (tag == null) {
        } else if (tag == OPERATION_BUY_VIP) {
            //buy vip
            mOperation.setText(PlayerResourcesTool.getStringResId("player_buy_vip"));
            // The buy-VIP button is shown only when the monthly member state is not 1 and the user
            // has no valid VIP.
            showOperation = UserInfoHelper.getMonthlyMemberState() != 1 && !UserInfoHelper.isVipValid();
        } else if (tag == OPERATION_BUY_VIDEO) {
            //buy video
            mOperation.setText(PlayerResourcesTool.getStringResId("player_buy_current_video"));
            showOperation = true;
        } else if (tag == OPERATION_USE_COUPON) {
            mOperation.setText(PlayerResourcesTool.getStringResId("player_use_coupon_watch"));
            showOperation = true;
        }
        setViewInOrOutAnimation(mOperation, showOperation);
    }

    private void setOperationType(int type) {
        // The int is boxed to an Integer, which performOperation and setOperationContent cast
        // back.
        mOperation.setTag(TAG_ID_OPERATION, type);
    }

    private void setTipContent(int type, int duration) {
        // Type codes select messages: 1 is VIP purchase plus login, 2 is video purchase plus
        // login, 3 is VIP purchase, 4 and 5 are video purchase, and 6, 15 and 16 are coupon. Any
        // other code changes neither the text nor the stored operation.
        switch (type) {
            case 1:
                showBuyVipAndLoginContentTip(duration);
                break;
            case 2:
                showBuyVideoAndLoginContentTip(duration);
                break;
            case 3:
                showBuyVipContentTip(duration);
                break;
            case 4:
            case 5:
                showBuyVideoContentTip(duration);
                break;
            case 6:
            case 15:
            case 16:
                showUseCouponContentTip(duration);
                break;
            default:
                break;
        }
    }

    /**
     * Fades a view in or out over 250 ms; a null view is ignored.
     */
    private void setViewInOrOutAnimation(final View v, boolean in) {
        if (v == null) {
            return;
        }
        if (in) {
            v.setVisibility(View.VISIBLE);
            v.setAlpha(0);
            // The view's animator keeps its listener between animations. Clearing it stops a GONE
            // listener left by an earlier fade-out from hiding the view when this fade-in ends.
            v.animate().alpha(1).setDuration(250).setListener(null);
        } else {
            v.setAlpha(1);
            v.animate().alpha(0).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a fade-out hides the view, and only once its fade has ended.
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    private void showBuyVideoAndLoginContentTip(int duration) {
        setOperationType(OPERATION_BUY_VIDEO);
        // Whole minutes, truncated: 360000 ms gives 6, and 90000 ms gives 1.
        int min = duration / (1000 * 60);
        String str = getResString(PlayerResourcesTool.getStringResId("player_tryseetip_buy_video_and_login_content"), String.valueOf(min));
        String buyVideo = getResString(PlayerResourcesTool.getStringResId("player_buy_current_video"));
        // If the formatted message does not contain the purchase words, plain text is shown with
        // no link.
        int index1 = str.indexOf(buyVideo);
        if (index1 == -1) {
            mTipContent.setText(str);
            return;
        }

        SpannableString ss = new SpannableString(str);
        if (index1 != -1) {
            ss.setSpan(mOperationClickable, index1, index1 + buyVideo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is needed for a tap on the span to reach its onClick.
        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(ss);
    }

    private void showBuyVideoContentTip(int duration) {
        setOperationType(OPERATION_BUY_VIDEO);
        int min = duration / (1000 * 60);
        String str = getResString(PlayerResourcesTool.getStringResId("player_tryseetip_buy_video_content"), String.valueOf(min));
        String buyVideo = getResString(PlayerResourcesTool.getStringResId("player_buy_current_video"));
        int index1 = str.indexOf(buyVideo);
        if (index1 == -1) {
            mTipContent.setText(str);
            return;
        }

        SpannableString ss = new SpannableString(str);
        ss.setSpan(mOperationClickable, index1, index1 + buyVideo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(ss);
    }

    private void showBuyVipAndLoginContentTip(int duration) {
        setOperationType(OPERATION_BUY_VIP);
        int min = duration / (1000 * 60);
        String str = getResString(PlayerResourcesTool.getStringResId("player_tryseetip_buy_vip_and_login_content"), String.valueOf(min));
        //购买VIP
        String vipPlayer = getResString(PlayerResourcesTool.getStringResId("player_buy_vip"));
        //登录
        String loginPlayer = getResString(PlayerResourcesTool.getStringResId("player_login"));
        int index1 = str.indexOf(vipPlayer);
        int index2 = str.indexOf(loginPlayer);
        // Falls back to plain text only when neither word is present; otherwise each word that is
        // found gets its own span.
        if (index1 == -1 && index2 == -1) {
            mTipContent.setText(str);
            return;
        }

        SpannableString ss = new SpannableString(str);
        if (index1 != -1) {
            ss.setSpan(mOperationClickable, index1, index1 + vipPlayer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (index2 != -1) {
            ss.setSpan(mLoginClickable, index2, index2 + loginPlayer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(ss);
    }

    /**
     * Sets the buy-VIP operation and links the purchase words, or shows plain text if they are
     * missing.
     */
    private void showBuyVipContentTip(int duration) {
        setOperationType(OPERATION_BUY_VIP);
        int min = duration / (1000 * 60);
        String str = getResString(PlayerResourcesTool.getStringResId("player_tryseetip_buy_vip_content"), String.valueOf(min));
        String vipPlayer = getResString(PlayerResourcesTool.getStringResId("player_buy_vip"));
        int index1 = str.indexOf(vipPlayer);
        if (index1 == -1) {
            mTipContent.setText(str);
            return;
        }

        SpannableString ss = new SpannableString(str);
        ss.setSpan(mOperationClickable, index1, index1 + vipPlayer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(ss);
    }

    /**
     * Sets the coupon operation, whose click leads to buyVideo, and links the coupon words when
     * they appear in the message.
     */
    private void showUseCouponContentTip(int duration){
        setOperationType(OPERATION_USE_COUPON);
        int min = duration / (1000 * 60);
        String str = getResString(PlayerResourcesTool.getStringResId("player_tryseetip_use_coupon_content"), String.valueOf(min));
        String couponWatch = getResString(PlayerResourcesTool.getStringResId("player_use_coupon_watch"));
        int index1 = str.indexOf(couponWatch);
        if (index1 == -1) {
            mTipContent.setText(str);
            return;
        }

        SpannableString ss = new SpannableString(str);
        ss.setSpan(mOperationClickable, index1, index1 + couponWatch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTipContent.setText(ss);
    }
}
