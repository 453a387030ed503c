/*
 * Drives a chapter-purchase panel over the reader through a set of integer states, each shown by
 * one show*State method. canPay is the entry point: it checks the presenter, chapter and login,
 * then starts either automatic buying through PayManager.autoGetStrategy2 or manual loading
 * through loadStrategyAndGuide. PayManager reports back through onGuideLoaded, onStrategyLoaded
 * and onPaid, which choose the next state. Every show*State method first records the state with
 * changeState, which notifies the PayListener, and then returns early if cancelled is set.
 * setPayHandler must run before canPay or attach do any work, because it creates the presenter.
 * currentChapter and cancelled are shared by all callbacks so that results for another chapter, or
 * results arriving after a cancel, are dropped.
 */
package com.iqiyi.acg.pay;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.componentmodel.pay.PayGuide;
import com.iqiyi.acg.componentmodel.pay.PayPanel;
import com.iqiyi.acg.componentmodel.pay.PayStrategy;
import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.commonwidget.tag.AcgTagView;

/**
 * Acts both as the PayPanel that the host drives and as the PayCallback that its own PayManager
 * calls back into, so the generic parameters must match on both sides.
 */
public class ReaderPayView<Chapter extends ReaderPayChapter, Strategy extends PayStrategy, Guide extends PayGuide,
        PayResult extends com.iqiyi.acg.componentmodel.pay.PayResult>
        extends FrameLayout implements PayPanel<Chapter, Strategy, Guide, PayResult>, PayCallback<Chapter, Strategy, Guide, PayResult> {


    /**
     * Messages are appended with no separator, so setAutoBuy(true) logs "ReaderPayViewsetBuy:
     * Autotrue".
     */
    private static final String logTag = ReaderPayView.class.getSimpleName() + "";
    /**
     * payState values run from 0 to 11, with 8 (STATE_AUTO_BUYING) declared further down;
     * isVisible treats only 0 and 8 as hidden.
     */
    private static final int STATE_UNKNOWN = 0;

    private static final int STATE_LOGIN_BEFORE_PAY = 1;
    private static final int STATE_LOAD_STRATEGY_FOR_MANUAL = 2;
    private static final int STATE_LOAD_STRATEGY_ERROR_FOR_MANUAL = 3;
    private static final int STATE_CHARGE_BEFORE_PAY = 4;
    private static final int STATE_CONFIRM_BEFORE_PAY = 5;
    private static final int STATE_PAYING_FOR_MANUAL = 6;
    private static final int STATE_PAY_FAIL_FOR_MANUAL = 7;
    /**
     * The three auto-path failure states are checked in canPay, which then reloads through the
     * manual guide path instead of starting another silent auto buy.
     */
    private static final int STATE_PAY_FAIL_FOR_AUTO = 9;
    private static final int STATE_CHARGE_BEFORE_PAY_FOR_AUTO = 10;
    private static final int STATE_LOAD_STRATEGY_ERROR_FOR_AUTO = 11;

    /**
     * The outer containers carry the layout transitions, while the sub containers are the views
     * that setContentVisibility shows and hides, so those changes animate.
     */
    private ViewGroup bgContainer;
    private ViewGroup bgSubContainer;
    private ViewGroup bottomContainer;
    private ViewGroup bottomSubContainer;

    /**
     * Built once in initChapterLayer; every state that touches it hides it.
     */
    private PayPopupHolder chapterLayer;

    private ViewGroup memberFreeContainer;
    private ViewGroup couponContainer;

    private ViewGroup optionContainer;

    private ViewGroup benefitContainer;

    private TextView episodeNumText;
    private TextView priceBeforeDiscountText;
    private TextView payCountText;
    private TextView specialOfferText;
    private TextView couponOfferText;
    private TextView balanceText;
    private AcgTagView memberDiscountTag;
    private TextView cardReductionText;
    private TextView memberFreeNotifyText;

    private CheckBox autoPayCheckBox;
    private TextView autoPayText;

    private Button payButton;

    private View payBottomHolder;
    private TextView backText;

    /**
     * Set only by setPayHandler, and every use is null-checked, so the panel also runs with no
     * listener.
     */
    private PayPanel.PayListener<Chapter, Strategy, Guide, PayResult> payCallback;

    /**
     * Stays null until setPayHandler; while it is null, canPay hides the panel and returns false,
     * and attach does nothing.
     */
    private PayManager<Chapter, Strategy, Guide, PayResult> payPresenter;
    private PayPanel.PayHandler<Chapter, Strategy, Guide, PayResult> payHandler;
    private PayLogger payLogger;

    /**
     * Replaced in canPay only when isSameChapter reports a different chapter; the PayManager
     * callbacks compare against it to drop stale results.
     */
    private Chapter currentChapter;
    private int payState = STATE_UNKNOWN;
    /**
     * Lets setEnable act only after setDisable has run.
     */
    private boolean isEnabled = true;

    private ViewGroup talkContainer;
    /**
     * 0 means no option chosen yet, 1 automatic buying, 2 manual buying; canPay sends 0 down the
     * manual path.
     */
    private int mBuyOption = 0;

    // true表示正在感希望响应返回键
    private boolean interceptorBack = false;
    /**
     * Set by cancelPay and cleared only by canPay; while set, state changes are still recorded and
     * reported but views are left untouched and loaded results are ignored.
     */
    private boolean cancelled = false;
    /**
     * Used as the pay button action in both charge-before-pay states; it only reports onPayError
     * and leaves the state unchanged.
     */
    private OnClickListener chargeBuyListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (payCallback != null) {
                payCallback.onPayError(currentChapter);
            }
        }
    };

    /**
     * Without a network it shows a toast and redraws the manual load-error state; with a network
     * it shows the loading placeholders and reloads, so a retry always ends on the manual path.
     */
    private OnClickListener retryListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetUtils.isNetworkAvailable(v.getContext())) {
                showToast(ReaderPayView.this.getContext(), "网络未连接，请检查网络设置");
                showLoadStrategyErrorState(true);
            } else {
                showLoadingState();
                payPresenter.loadStrategyAndGuide(currentChapter);
            }
        }
    };

    /**
     * Reports onPayHide; showLoginState triggers this listener itself through performClick.
     */
    private OnClickListener loginListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (payCallback != null) {
                payCallback.onPayHide(currentChapter);
            }
        }
    };

    public ReaderPayView(Context context) {
        super(context);
        init2(context);
    }

    /**
     * Makes canShow consume back presses; the back text keeps its cancel listener but is disabled,
     * so it cannot be tapped either.
     */
    private void enableBackInterceptor() {
        interceptorBack = true;
        backText.setEnabled(false);
    }

    /**
     * Sets a new cancel listener each time it runs, so the back text cancels the purchase in every
     * state except paying.
     */
    private void disableBackInterceptor() {
        interceptorBack = false;

        backText.setEnabled(true);
        backText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });
    }

    /**
     * Looks up any view field that is still null, so it does nothing when initView has already
     * found every view.
     */
    private void bindViews() {
        boolean isViewInited = true;
        if (episodeNumText == null) {
            episodeNumText = (TextView) findViewById(R.id.reader_pay_tv_episodeNum);
            isViewInited = false;
        }
        if (priceBeforeDiscountText == null) {
            priceBeforeDiscountText = (TextView) findViewById(R.id.reader_pay_tv_should_pay_count_before_discount);
            isViewInited = false;
        }
        if (payCountText == null) {
            payCountText = (TextView) findViewById(R.id.reader_pay_tv_should_pay_count);
            isViewInited = false;
        }
        if (specialOfferText == null) {
            specialOfferText = (TextView) findViewById(R.id.reader_pay_tv_show_special_offer);
            isViewInited = false;
        }
        if (couponOfferText == null) {
            couponOfferText = (TextView) findViewById(R.id.coupon_offer);
            isViewInited = false;
        }
        if (balanceText == null) {
            balanceText = (TextView) findViewById(R.id.reader_pay_tv_balance);
            isViewInited = false;
        }
        if (memberDiscountTag == null) {
            memberDiscountTag = (AcgTagView) findViewById(R.id.reader_pay_tv_show_member_discount);
            isViewInited = false;
        }
        if (cardReductionText == null) {
            cardReductionText = (TextView) findViewById(R.id.offset_card_reduction_tv);
            isViewInited = false;
        }
        if (memberFreeNotifyText == null) {
            memberFreeNotifyText = (TextView) findViewById(R.id.reader_pay_member_free_notify);
            isViewInited = false;
        }
        if (memberFreeContainer == null) {
            memberFreeContainer = (ViewGroup) findViewById(R.id.reader_pay_member_free_container);
            isViewInited = false;
        }
        if (autoPayText == null) {
            autoPayText = (TextView) findViewById(R.id.reader_pay_tv_auto_pay);
            isViewInited = false;
        }
        if (payButton == null) {
            payButton = (Button) findViewById(R.id.reader_pay_btn_pay);
            isViewInited = false;
        }
        if (backText == null) {
            backText = (TextView) findViewById(R.id.reader_pay_tv_back);
            isViewInited = false;
        }

        // memberFreeContainer may have just been looked up again, so its click listener is
        // re-attached whenever any lookup happened.
        if (!isViewInited) {
            bindMemberFreeListener();
        }
    }

    /**
     * Created only once, so calling this again keeps the existing holder and listener.
     */
    private void initChapterLayer() {
        if (chapterLayer == null) {
            chapterLayer = new PayPopupHolder(this.findViewById(R.id.ll_pay_chapter));
            // The listener is read into a local at click time, so a listener installed later by
            // setPayHandler is the one that gets onPayCancel.
            chapterLayer.setOpenFunClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayListener<Chapter, Strategy, Guide, PayResult> tmpListener =
                            ReaderPayView.this.payCallback;
                    if (tmpListener != null) {
                        tmpListener.onPayCancel(currentChapter);
                    }
                }
            });
        }
    }

    /**
     * A tap on the member-free area reports onPayCancel for the current chapter rather than
     * starting any purchase.
     */
    private void bindMemberFreeListener() {
        memberFreeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PayListener<Chapter, Strategy, Guide, PayResult> tmpListener =
                        ReaderPayView.this.payCallback;
                if (tmpListener != null) {
                    tmpListener.onPayCancel(currentChapter);
                }
            }
        });
    }

    private void setContentVisibility(int visibility) {
        bgSubContainer.setVisibility(visibility);
        bottomSubContainer.setVisibility(visibility);
    }

    public Chapter getCurrentChapter() {
        return currentChapter;
    }

    public int getPayState() {
        return payState;
    }

    /**
     * Also passed to onBuyOption by changeState, computed from the state just stored.
     */
    @Override
    public boolean isVisible() {
        return !(payState == STATE_UNKNOWN || payState == STATE_AUTO_BUYING);
    }

    /**
     * Only detaches the presenter; the listener, handler and state are kept.
     */
    @Override
    public void onDestroy() {
        logMessage("onDestroy()");
        if (payPresenter != null) {
            payPresenter.detach();
        }
    }

    /**
     * true becomes option 1 and false becomes option 2, so this can never restore option 0.
     */
    @Override
    public void setAutoBuy(boolean isAutoPay) {
        Logger2.logNet(logTag + "setBuy: Auto" + isAutoPay);
        setBuyOption(isAutoPay ? 1 : 2);
    }

    /**
     * The checkbox is checked only for option 1; options 0 and 2 both leave it unchecked.
     */
    @Override
    public void setBuyOption(int option) {
        mBuyOption = option;
        Logger2.logNet(logTag + "setBuy: Option" + option);
        autoPayCheckBox.setChecked(option == 1);
    }

    /**
     * autoPayText is the same view as autoPayCheckBox, so this also disables the checkbox.
     */
    public void setDisable() {
        payButton.setEnabled(false);
        autoPayText.setEnabled(false);
        isEnabled = false;
    }

    public void setEnable() {
        if (!isEnabled) {
            payButton.setEnabled(true);
            autoPayText.setEnabled(true);
            isEnabled = true;
        }
    }

    @Override
    public void setLogger(PayLogger logger) {
        payLogger = logger;
    }

    /**
     * Each call builds a new PayManager with this view as its callback; the previous manager is
     * not detached here.
     */
    @Override
    public void setPayHandler(PayHandler<Chapter, Strategy, Guide, PayResult> handler,
                              PayListener<Chapter, Strategy, Guide, PayResult> callback) {
        logMessage("setPayHandler()");
        payCallback = callback;
        payHandler = handler;
        payPresenter = new PayManager<Chapter, Strategy, Guide, PayResult>(this, handler);
    }

    /**
     * Auto buying runs with the panel hidden; see isVisible.
     */
    private static final int STATE_AUTO_BUYING = 8;

    private void initView(Context context) {

        // Inflated with attachToRoot set, so the layout becomes this FrameLayout's child and every
        // later findViewById searches it.
        LayoutInflater.from(context).inflate(R.layout.reader_pay,
                this,
                true);

        bgContainer = (ViewGroup) findViewById(R.id.reader_pay_bg_container);
        bgSubContainer = (ViewGroup) findViewById(R.id.reader_pay_bg_sub_container);
        bottomContainer = (ViewGroup) findViewById(R.id.reader_pay_bottom_container);
        bottomSubContainer = (ViewGroup) findViewById(R.id.reader_pay_bottom_sub_container);
        // Returning true consumes every touch on the background so taps do not reach the page
        // behind the panel.
        bgSubContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        talkContainer = (ViewGroup) findViewById(R.id.ll_pay_talk);

        episodeNumText = findViewById(R.id.reader_pay_tv_episodeNum);

        memberFreeContainer = (ViewGroup) findViewById(R.id.reader_pay_member_free_container);
        memberFreeNotifyText = (TextView) findViewById(R.id.reader_pay_member_free_notify);

        payCountText = findViewById(R.id.reader_pay_tv_should_pay_count);
        benefitContainer = (ViewGroup) findViewById(R.id.read_pay_ll_pay_benefit);
        priceBeforeDiscountText = findViewById(R.id.reader_pay_tv_should_pay_count_before_discount);
        specialOfferText = findViewById(R.id.reader_pay_tv_show_special_offer);
        memberDiscountTag = (AcgTagView) findViewById(R.id.reader_pay_tv_show_member_discount);
        cardReductionText = findViewById(R.id.offset_card_reduction_tv);
        // No other method here makes these two views visible again.
        specialOfferText.setVisibility(GONE);
        cardReductionText.setVisibility(GONE);

        couponContainer = (ViewGroup) findViewById(R.id.read_pay_ll_coupon);
        couponOfferText = findViewById(R.id.coupon_offer);

        optionContainer = (ViewGroup) findViewById(R.id.reader_pay_option_container);
        balanceText = findViewById(R.id.reader_pay_tv_balance);

        // One CheckBox fills both fields, so the checked state and the enabled state are always on
        // the same view.
        autoPayCheckBox = (CheckBox) findViewById(R.id.reader_pay_tv_auto_pay);
        autoPayText = autoPayCheckBox;
        payButton = (Button) findViewById(R.id.reader_pay_btn_pay);
        payBottomHolder = findViewById(R.id.reader_pay_btn_pay_bottom_holder);
        backText = (TextView) findViewById(R.id.reader_pay_tv_back);

        // Runs after all views are found, because both the chapter layer and the member-free
        // listener need their views and the transitions need the outer containers.
        initChapterLayer();
        bindMemberFreeListener();
        setupLayoutTransitions();
    }

    /**
     * showUnknownState runs while cancelled is still false, so the panel really hides before the
     * flag blocks later view updates. The listener gets onChapterSelected only when the panel was
     * in a non-unknown state, and pending presenter work is always disposed.
     */
    private void cancelPay() {
        logMessage("cancel()");
        if (payState != STATE_UNKNOWN) {
            showUnknownState();
            if (payCallback != null && currentChapter != null) {
                payCallback.onChapterSelected(currentChapter);
            }
        }
        interceptorBack = false;
        cancelled = true;
        if (payPresenter != null) {
            payPresenter.disposeAll();
        }
    }

    /**
     * Hides the content, because automatic buying gives no visual feedback until onPaid or a
     * failure state.
     */
    private void showAutoBuyingState() {
        changeState(STATE_AUTO_BUYING, currentChapter);
        logMessage("change2AutoBuyingState()");
        if (cancelled) {
            return;
        }
        setContentVisibility(GONE);
        disableBackInterceptor();
    }

    /**
     * Shows placeholder price, coupon and balance text with a disabled option area while the
     * strategy loads; the pay button has no action.
     */
    private void showLoadingState() {
        changeState(STATE_LOAD_STRATEGY_FOR_MANUAL, currentChapter);
        logMessage("change2LoadingStrategyState()");
        if (cancelled) {
            return;
        }

        this.payButton.setText("加载中...");
        this.payButton.setOnClickListener(null);

        this.payBottomHolder.setVisibility(GONE);

        this.bindCoupon(null);
        this.bindStrategy(null);
        this.bindBalance(null);

        this.benefitContainer.setVisibility(GONE);
        this.couponContainer.setVisibility(VISIBLE);
        this.memberFreeContainer.setVisibility(GONE);

        this.optionContainer.setVisibility(VISIBLE);
        this.optionContainer.setEnabled(false);

        this.talkContainer.setVisibility(VISIBLE);
        this.chapterLayer.setVisibility(GONE);

        setContentVisibility(VISIBLE);
        disableBackInterceptor();
    }

    /**
     * Ends with performClick, so loginListener fires at once and reports onPayHide; the listener
     * must be set before that call.
     */
    private void showLoginState() {
        changeState(STATE_LOGIN_BEFORE_PAY, currentChapter);
        logMessage("change2LoginState()");
        if (cancelled) {
            return;
        }

        this.payButton.setText("登录");
        this.payButton.setOnClickListener(loginListener);

        this.payBottomHolder.setVisibility(VISIBLE);

        this.bindCoupon(null);
        this.bindStrategy(null);
        this.bindBalance(null);

        this.benefitContainer.setVisibility(GONE);
        this.couponContainer.setVisibility(GONE);
        this.memberFreeContainer.setVisibility(GONE);

        this.optionContainer.setVisibility(GONE);
        this.talkContainer.setVisibility(VISIBLE);
        this.chapterLayer.setVisibility(GONE);

        setContentVisibility(VISIBLE);
        disableBackInterceptor();

        payButton.performClick();
    }

    /**
     * Hides the content and gives back control to the back text; the view itself stays attached.
     */
    private void showUnknownState() {
        changeState(STATE_UNKNOWN, currentChapter);
        logMessage("change2UnknownState()");
        if (cancelled) {
            return;
        }
        setContentVisibility(GONE);
        disableBackInterceptor();
    }

    /**
     * A null strategy shows "-- --" placeholders and hides the benefit area, the struck-through
     * price and the member tag.
     */
    private void bindStrategy(Strategy strategy) {
        if (strategy == null) {
            payCountText.setText("-- -- 奇豆");
            this.benefitContainer.setVisibility(GONE);
            priceBeforeDiscountText.setVisibility(GONE);
            memberDiscountTag.setVisibility(GONE);
            return;
        } else {
            // formatPrice rounds up, so a price of 2.3 is shown as "3.0" followed by the unit.
            payCountText.setText(formatPrice(strategy.getPrice()) + "奇豆");
        }
        // discountPrice is shown struck through whenever it differs from getPrice(); equal values
        // hide that text.
        if (strategy.discountPrice != strategy.getPrice()) {
            String priceBeforeDiscouont = "" + formatPrice(strategy.discountPrice) + "奇豆";
            priceBeforeDiscountText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceBeforeDiscountText.setText(priceBeforeDiscouont);
            priceBeforeDiscountText.setVisibility(VISIBLE);
        } else {
            priceBeforeDiscountText.setVisibility(GONE);
        }

        if (strategy.hasMemberRights) {
            // The discount is scaled by ten and truncated, so 0.85 becomes 8 in the member tag
            // text.
            memberDiscountTag.setText(getContext().getResources().getString(R.string.read_pay_member_discount,
                            (int) (strategy.discount * 10)));

            memberDiscountTag.setVisibility(VISIBLE);
        } else {
            memberDiscountTag.setVisibility(GONE);
        }
    }

    /**
     * Shared by all three constructors, so every inflation path builds the same view tree.
     */
    private void init2(Context context) {
        logMessage("init()");
        initView(context);
    }

    public ReaderPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init2(context);
    }

    /**
     * Records the state with currentChapter but binds views with the chapter argument. The pay
     * button loses its listener so a second tap cannot start another payment, and the back
     * interceptor makes back presses do nothing until a result arrives.
     */
    private void showPayingState(@NonNull Chapter chapter, @NonNull Strategy strategy) {
        changeState(STATE_PAYING_FOR_MANUAL, currentChapter);
        logMessage("change2PayingState():strategy=(" + strategy + ")");
        if (cancelled) {
            return;
        }

        this.payButton.setText("购买中...");
        this.payButton.setOnClickListener(null);

        this.payBottomHolder.setVisibility(GONE);

        this.bindCoupon(strategy);
        this.bindStrategy(strategy);
        this.bindBalance(strategy);
        this.bindMemberNotify(chapter,strategy);
        this.benefitContainer.setVisibility(VISIBLE);
        this.couponContainer.setVisibility(VISIBLE);
        if (shouldShowMemberFree(chapter, strategy)) {
            this.memberFreeContainer.setVisibility(VISIBLE);
        } else {
            this.memberFreeContainer.setVisibility(GONE);
        }

        this.optionContainer.setVisibility(VISIBLE);
        this.optionContainer.setEnabled(true);

        setContentVisibility(VISIBLE);
        enableBackInterceptor();
    }

    /**
     * Returns false and hides the panel when there is no presenter, no chapter, or the chapter
     * needs no payment; otherwise it returns true. cancelled is cleared so new results are
     * accepted. onLoginResult is reported before the login check, and a null payHandler counts as
     * logged in. The auto and manual branches both report onPayShow, even though auto buying keeps
     * the panel hidden.
     */
    @Override
    public boolean canPay(Chapter chapter) {
        logMessage("tryPay(newChapter" + chapter + "):oldChapter(" + currentChapter + ")");
        if (payPresenter == null) {
            showUnknownState();
            return false;
        }
        if (chapter == null) {
            showUnknownState();
            return false;
        }
        if (!chapter.needPay()) {
            showUnknownState();
            return false;
        }
        if (!chapter.isSameChapter(currentChapter)) {
            // The same chapter keeps the existing object, so callbacks tied to it still match.
            currentChapter = chapter;
        }
        cancelled = false;
        bindViews();

        if(payCallback != null){
            payCallback.onLoginResult(1 == mBuyOption,chapter);
        }

        episodeNumText.setText(chapter.getChapterName());
        if (payHandler != null && !payHandler.isLogin()) {
            showLoginState();
        } else {
            if (mBuyOption == 1) {
                if (!NetUtils.isNetworkAvailable(getContext())) {
                    showLoadStrategyErrorState(false);
                } else if (payState == STATE_PAY_FAIL_FOR_AUTO
                            || payState == STATE_CHARGE_BEFORE_PAY_FOR_AUTO
                            || payState == STATE_LOAD_STRATEGY_ERROR_FOR_AUTO) {
                    // After an auto failure, the guide is loaded so the manual-style confirm or
                    // charge screens can follow.
                    payPresenter.loadStrategyAndGuide(chapter);
                } else {
                    showAutoBuyingState();
                    payPresenter.autoGetStrategy2(chapter);
                }
            } else {
                if (!NetUtils.isNetworkAvailable(getContext())) {
                    showLoadStrategyErrorState(true);
                } else {
                    // The loading placeholders appear only from the hidden state; a panel already
                    // showing keeps its content while it reloads.
                    if (payState == STATE_UNKNOWN) {
                        showLoadingState();
                    }
                    payPresenter.loadStrategyAndGuide(chapter);
                }
            }
            if (payCallback != null) {
                payCallback.onPayShow(currentChapter);
            }
        }
        return true;
    }

    /**
     * A chapter price of 1 or 2 is used as the discount type; any other value falls back to
     * strategy.getDiscountType(). Type 2 shows the discount digit, for example 0.8 gives "8", or
     * default text when calcMemberDiscount returns 0. Type 1 shows the member-free text, and any
     * other type shows fixed text.
     */
    private void bindMemberNotify(Chapter chapter,Strategy strategy){
        int chargeType = chapter.getChapterPrice();
        if(chargeType != 1
                && chargeType != 2){
            chargeType = strategy.getDiscountType();
        }
        String memberNotify;
        if(chargeType == 2){
            int discount = calcMemberDiscount(strategy);
            if(discount > 0){
                memberNotify = getResources().getString(R.string.read_pay_member_discount_notify,
                        discount + "");
            }else {
                memberNotify = getResources().getString(R.string.read_pay_member_default_discount_notify);
            }
        }else if(chargeType == 1){
            memberNotify = getResources().getString(R.string.read_pay_member_free_notify);
        }else {
            memberNotify = "开通会员享优惠阅读";
        }
        memberFreeNotifyText.setText(memberNotify);
    }

    public ReaderPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init2(context);
    }

    /**
     * Always false when payHandler is null or reports isReady(). The type is resolved as in
     * bindMemberNotify; type 1 gives true, and type 2 gives true only if the scaled discount lies
     * from 1 to 9 or there is no strategy. For example, 0.75 gives 7 and true, while 1.0 gives 10
     * and false.
     */
    private boolean shouldShowMemberFree(Chapter chapter, Strategy strategy) {
        if(payHandler == null || payHandler.isReady()){
            return false;
        }

        int discountType = 0;
        if(chapter != null){
            discountType = chapter.getChapterPrice();
        }
        if(discountType != 1
                && discountType != 2){
            if(strategy != null){
                discountType = strategy.getDiscountType();
            } else {
                discountType = 0;
            }
        }

        if (discountType == 1) {
            return true;
        }

        if (discountType != 2) {
            return false;
        }

        if(strategy != null){
            int discount = (int) (strategy.discount * 10);
            if(discount <= 0 || discount >= 10){
                return false;
            }
        }

        return true;
    }

    /**
     * With no strategy the coupon text shows placeholders, enabled and unselected. Otherwise both
     * selected and enabled follow strategy.isAutoBuy(), and the text is the strategy name.
     */
    private void bindCoupon(Strategy strategy) {

        if (strategy == null) {
            this.couponOfferText.setText("-- -- ");
            this.couponOfferText.setEnabled(true);
            this.couponOfferText.setSelected(false);
            return;
        }
        final boolean couponEnabled = strategy.isAutoBuy();
        couponOfferText.setSelected(couponEnabled);
        this.couponOfferText.setText(strategy.getStrategyName());
        this.couponOfferText.setEnabled(couponEnabled);
    }


    private void setupLayoutTransitions() {
        // On API level 21 and below, no transitions are installed and visibility changes happen at
        // once.
        if (Build.VERSION.SDK_INT <= 21) {
            logMessage("disableAnimation()");
            return;
        }

        final LayoutTransition bgTransition = new LayoutTransition();
        bgTransition.setDuration(200L);

        // The animator has no target; LayoutTransition applies it to each child that appears or
        // disappears, fading the background over 200 ms.
        final ObjectAnimator alphaIn = ObjectAnimator.ofFloat(null, "alpha", 0F, 1F);
        bgTransition.setAnimator(LayoutTransition.APPEARING, alphaIn);

        final ObjectAnimator alphaOut = ObjectAnimator.ofFloat(null, "alpha", 1F, 0F);
        bgTransition.setAnimator(LayoutTransition.DISAPPEARING, alphaOut);

        bgContainer.setLayoutTransition(bgTransition);

        final LayoutTransition bottomTransition = new LayoutTransition();
        bottomTransition.setDuration(200L);

        // The bottom area slides 1000 pixels up into place and back down when it hides.
        final ObjectAnimator translateIn = ObjectAnimator.ofFloat(null, "translationY", 1000F, 0F);
        bottomTransition.setAnimator(LayoutTransition.APPEARING, translateIn);

        final ObjectAnimator translateOut = ObjectAnimator.ofFloat(null, "translationY", 0F, 1000F);
        bottomTransition.setAnimator(LayoutTransition.DISAPPEARING, translateOut);

        bottomContainer.setLayoutTransition(bottomTransition);
    }

    /**
     * Truncates the discount scaled by ten and maps anything below 0 or from 10 upward to 0. For
     * example, 0.95 gives 9, and 1.0 gives 0, which selects the default notify text.
     */
    private int calcMemberDiscount(Strategy strategy){
        int discount = 0;
        if(strategy != null){
            discount = ((int)(strategy.discount * 10));
        }
        if(discount < 0 || discount >= 10){
            discount = 0;
        }
        return discount;
    }

    /**
     * Math.ceil returns a double, so 12.1 becomes "13.0"; only the confirm button label strips the
     * trailing ".0".
     */
    private String formatPrice(double price) {
        return Math.ceil(price) + "";
    }

    // Consumes the back press while paying; otherwise cancels and reports whether the panel was showing.
    @Override
    public boolean canShow() {
        logMessage("handleBackPress():mInterceptorBack=" + interceptorBack);
        if (interceptorBack) {
            return true;
        }

        // Read before cancelPay, because cancelPay hides bottomSubContainer and would always make
        // this false.
        final boolean retVal = bottomSubContainer.getVisibility() != VISIBLE ? false : true;
        cancelPay();
        return retVal;
    }

    /**
     * When not cancelled, this delegates to showConfirmBeforePayState, which records
     * STATE_CONFIRM_BEFORE_PAY. The listener then gets onBuyOption twice, and payState ends as the
     * confirm state.
     */
    private void showPayErrorState(@NonNull Chapter chapter, @NonNull Strategy strategy, boolean isManual) {
        changeState(isManual ? STATE_PAY_FAIL_FOR_MANUAL : STATE_PAY_FAIL_FOR_AUTO, currentChapter);
        logMessage("change2PayErrorState():chapter=(" + chapter + ")strategy=(" + strategy + ")");
        if (cancelled) {
            return;
        }

        showConfirmBeforePayState(chapter, strategy);
        disableBackInterceptor();
    }

    /**
     * Adds the view only when index is at most the child count, but reloads for currentChapter
     * even when it is not added. The load follows mBuyOption without changing payState or
     * cancelled.
     */
    @Override
    public void attach(ViewGroup parent, int index) {
        if (payPresenter == null) {
            return;
        }
        if (parent != null && parent.getChildCount() >= index) {
            parent.addView(this, index);
        }
        if (currentChapter != null) {
            if (mBuyOption == 1) {
                payPresenter.autoGetStrategy2(currentChapter);
            } else {
                payPresenter.loadStrategyAndGuide(currentChapter);
            }
        }
    }

    /**
     * Binds the same price, coupon, balance and member views as the paying state, but leaves the
     * back text enabled and the pay button active.
     */
    private void showConfirmBeforePayState(@NonNull final Chapter chapter, @NonNull final Strategy strategy) {
        changeState(STATE_CONFIRM_BEFORE_PAY, currentChapter);
        logMessage("change2ConfirmBeforePayState():chapter=(" + chapter + ")strategy=("
                + strategy + ")");
        if (cancelled) {
            return;
        }

        String payMethodName = "确认支付 " + strategy.getPrice() + " 奇豆";
        // Strips ".0" when no digit follows it, so a price of 12.0 gives "确认支付 12 奇豆" while 12.05
        // is left unchanged.
        payMethodName = payMethodName.replaceAll("\\.0(?!\\d)", "");
        this.payButton.setText(payMethodName);
        this.payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isNetworkAvailable(v.getContext())) {
                    // Switches to the paying state before pay2 so the button is already inert when
                    // the presenter starts; the pay is marked manual with false.
                    ReaderPayView.this.showPayingState(chapter, strategy);
                    ReaderPayView.this.payPresenter.pay2(chapter, strategy, 0, false);
                    if (payCallback != null) {
                        payCallback.onStrategyChanged(currentChapter, strategy,
                                mBuyOption == 1);
                    }
                } else {
                    showToast(ReaderPayView.this.getContext(), "网络未连接，请检查网络设置");
                }
            }
        });
        // For example, with option 2 and the box just checked, true XOR false is true, so the
        // option becomes 1 and onAutoBuyChanged reports true; re-checking to the same option
        // reports nothing.
        autoPayCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only report when no option was chosen yet or the checkbox differs from the current option
                if (mBuyOption == 0 ||
                        autoPayCheckBox.isChecked() ^ (mBuyOption == 1)) {
                    mBuyOption = autoPayCheckBox.isChecked() ? 1 : 2;
                    if (payCallback != null) {
                        payCallback.onAutoBuyChanged(chapter, mBuyOption == 1);
                    }
                }
            }
        });
        this.payBottomHolder.setVisibility(GONE);
        this.bindCoupon(strategy);
        this.bindStrategy(strategy);
        this.bindBalance(strategy);
        this.bindMemberNotify(chapter,strategy);
        this.benefitContainer.setVisibility(VISIBLE);
        this.couponContainer.setVisibility(VISIBLE);
        if (shouldShowMemberFree(chapter, strategy)) {
            this.memberFreeContainer.setVisibility(VISIBLE);
        } else {
            this.memberFreeContainer.setVisibility(GONE);
        }

        this.optionContainer.setVisibility(VISIBLE);
        this.optionContainer.setEnabled(true);

        this.talkContainer.setVisibility(VISIBLE);
        chapterLayer.setVisibility(GONE);

        setContentVisibility(VISIBLE);
        disableBackInterceptor();
    }

    /**
     * The pay button reports onPayError instead of paying, and the manual flag only selects which
     * state value is recorded.
     */
    private void showChargeBeforePayState(@NonNull Chapter chapter, @NonNull Strategy strategy, boolean isForManual) {
        changeState(isForManual ? STATE_CHARGE_BEFORE_PAY : STATE_CHARGE_BEFORE_PAY_FOR_AUTO, currentChapter);

        logMessage("change2ChargeBeforePayState():strategy=(" + strategy + ")");
        if (cancelled) {
            return;
        }

        this.payButton.setText("充值后购买");
        this.payButton.setOnClickListener(chargeBuyListener);

        this.payBottomHolder.setVisibility(GONE);

        this.bindCoupon(strategy);
        this.bindStrategy(strategy);
        this.bindBalance(strategy);
        this.bindMemberNotify(chapter,strategy);

        this.benefitContainer.setVisibility(VISIBLE);
        this.couponContainer.setVisibility(VISIBLE);
        if (shouldShowMemberFree(chapter, strategy)) {
            this.memberFreeContainer.setVisibility(VISIBLE);
        } else {
            this.memberFreeContainer.setVisibility(GONE);
        }

        this.optionContainer.setVisibility(VISIBLE);
        this.optionContainer.setEnabled(true);

        chapterLayer.setVisibility(GONE);
        this.talkContainer.setVisibility(VISIBLE);

        setContentVisibility(VISIBLE);
        this.disableBackInterceptor();
    }

    /**
     * The option area is enabled only when a strategy is bound; the balance is rounded up like
     * prices, so 5.5 shows "6.0".
     */
    private void bindBalance(Strategy strategy) {

        if (strategy == null) {
            this.balanceText.setText("-- -- 奇豆");
            this.optionContainer.setEnabled(false);
            return;
        }
        this.optionContainer.setEnabled(true);
        this.balanceText.setText(formatPrice(strategy.balance) + "奇豆");
    }

    private void showLoadStrategyErrorState(boolean isForManual) {
        changeState(isForManual ? STATE_LOAD_STRATEGY_ERROR_FOR_MANUAL : STATE_LOAD_STRATEGY_ERROR_FOR_AUTO, currentChapter);

        logMessage("change2LoadStrategyErrorState()");
        if (cancelled) {
            return;
        }

        // The label is chosen from the network status at display time, but both labels use
        // retryListener.
        if (NetUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            this.payButton.setText("加载失败，请点击重试");
        } else {
            this.payButton.setText("网络未连接，请点击重试");
        }

        this.payButton.setOnClickListener(retryListener);

        this.payBottomHolder.setVisibility(GONE);

        bindCoupon(null);
        bindStrategy(null);
        bindBalance(null);

        this.benefitContainer.setVisibility(GONE);
        this.couponContainer.setVisibility(VISIBLE);
        this.memberFreeContainer.setVisibility(GONE);

        this.optionContainer.setVisibility(VISIBLE);
        this.optionContainer.setEnabled(false);

        this.talkContainer.setVisibility(VISIBLE);
        chapterLayer.setVisibility(GONE);

        setContentVisibility(VISIBLE);
        disableBackInterceptor();
    }

    /**
     * Runs before any cancelled check, so the listener sees every transition, including those
     * after a cancel.
     */
    private void changeState(int state, Chapter chapter) {
        payState = state;
        if (payCallback != null) {
            payCallback.onBuyOption(payState, chapter, isVisible());
        }
    }

    /**
     * Result of the manual load. A null strategy leads to the manual load-error state, isFree()
     * true to the confirm button, and false to the charge-first state. Results for another chapter
     * or after a cancel are dropped before onPayStart.
     */
    @Override
    public void onGuideLoaded(Chapter chapter, Strategy strategy, Guide guide) {
        logMessage("onGetStrategyByManual():chapter=(" + chapter + ")strategy=(" + strategy + ")");

        if (!chapter.isSameChapter(currentChapter)) {
            return;
        }
        if (cancelled) {
            return;
        }
        if (payCallback != null) {
            payCallback.onPayStart(false, chapter, strategy);
        }
        if (strategy == null) {
            showLoadStrategyErrorState(true);
        } else {
            if (strategy.isFree()) {
                showConfirmBeforePayState(chapter, strategy);
            } else {
                showChargeBeforePayState(chapter, strategy, true);
            }
        }
    }

    /**
     * Result of the auto load. When isFree() is true, payment starts at once as an auto pay with
     * no state change, so the panel stays hidden; otherwise the auto charge state shows. A null
     * strategy leads to the auto load-error state.
     */
    @Override
    public void onStrategyLoaded(Chapter chapter, Strategy strategy) {
        logMessage("onGetStrategyByAuto():chapter=(" + chapter + ")strategy=(" + strategy + ")");
        if (!chapter.isSameChapter(currentChapter)) {
            return;
        }
        if (cancelled) {
            return;
        }
        if (payCallback != null) {
            payCallback.onPayStart(true, chapter, strategy);
        }

        if (strategy == null) {
            showLoadStrategyErrorState(false);
        } else {
            if (strategy.isFree()) {
                payPresenter.pay2(chapter, strategy, 0, true);
            } else {
                showChargeBeforePayState(chapter, strategy, false);
            }
        }
    }

    /**
     * onPayFinish is reported before the chapter check, so the listener hears every result,
     * including stale ones.
     */
    @Override
    public void onPaid(final Chapter chapter, Strategy strategy, PayResult payResult, int newOption, final boolean isAutoPay) {
        logMessage("onGetPayResult():chapter=(" + chapter + ")strategy=(" + strategy + ")payResult=("
                + payResult + ")(" + isAutoPay + ")");

        if (payCallback != null) {
            payCallback.onPayFinish(isAutoPay, chapter, strategy, payResult, newOption);
        }
        if (!chapter.isSameChapter(currentChapter)) {
            return;
        }
        // Toasts are skipped after a cancel, but the state change below still runs; those show
        // methods record the state and then skip the views.
        if (!cancelled) {
            if (isAutoPay) {
                if (payResult == null || !payResult.isPaid()) {
                    showToast(getContext(), "咦，没买成，求主人再试一次");
                } else {
                    showToast(getContext(), "购买成功");
                }
            } else {

                if (payResult == null || !payResult.isPaid()) {
                    showToast(getContext(), "购买失败，请稍后重试");
                } else {
                    showToast(getContext(), "购买成功");
                }
            }
        }
        if (payResult == null || !payResult.isPaid()) {
            // isAutoPay is inverted into the manual flag, so an auto failure records
            // STATE_PAY_FAIL_FOR_AUTO before the confirm screen shows.
            showPayErrorState(chapter, strategy, !isAutoPay);
        } else {

            showUnknownState();

        }

    }

    /**
     * Ignores a null context or empty text; it uses the application context and a 2000 duration.
     */
    private void showToast(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            ToastUtils2.showToast(context.getApplicationContext(), msg, 2000);
        }
    }

    /**
     * Logs nothing until setLogger provides a logger.
     */
    private void logMessage(String message) {
        if (payLogger == null) {
            return;
        }
        payLogger.log(logTag, message);
    }
}
