/*
 * Defines a reader payment panel that attaches to a container, holds a payment state and runs a
 * purchase for a chapter through pluggable parts. The host passes setPayHandler two objects
 * together: an IAcgReaderPayHandler that does the work (fetching strategy and guide, paying,
 * answering login queries) and an IAcgReaderPayCallback that hears about state changes, results,
 * charge and login clicks and pingback events. The four type parameters tie chapter, strategy,
 * guide and result types across view, handler and callback. A PayLogger set through setLogger
 * receives event, error and page-view logs.
 */
package com.iqiyi.acg.componentmodel.pay;

import android.view.ViewGroup;

public interface IAcgReaderPayView<Chapter extends ReaderPayChapter,
        Strategy extends ReaderPayStrategy,
        Guide extends ReaderPayGuide,
        PayResult extends ReaderPayResult> {
    /**
     * Option codes for setBuyOption; 0 is the unknown option, and the three values must stay
     * distinct.
     */
    int PAY_OPTION_UNKNOWN = 0;
    int PAY_OPTION_AUTO = 1;
    int PAY_OPTION_MANUAL = 2;

    /**
     * Payment state codes, the int space of getPayState and onPayStateChanged; the values run from
     * 0 to 12 with no gaps or repeats.
     */
    int PAY_STATE_UNKONWN = 0;
    int PAY_STATE_LOGIN = 1;
    int PAY_STATE_MANUAL_LOADING_STRATEGY = 2;
    int PAY_STATE_MANUAL_LOAD_STRATEGY_FAILED = 3;
    int PAY_STATE_MANUAL_CHARGE = 4;
    int PAY_STATE_MANUAL_CONFIRM_PAY = 5;
    int PAY_STATE_MANUAL_PAYING = 6;
    int PAY_STATE_MANUAL_PAY_FAILED = 7;
    int PAY_STATE_AUTO_PAYING = 8;
    int PAY_STATE_AUTO_PAY_FAILED = 9;
    int PAY_STATE_AUTO_CHARGE = 10;
    int PAY_STATE_AUTO_LOAD_STRATEGY_FAILED = 11;
    int PAY_STATE_MANUAL_GUIDE = 12;

    /**
     * 绑定到一个容器并显示
     * @param container 容器
     * @param screen 屏幕模式
     */
    void onAttach(ViewGroup container, int screen);

    /**
     * 释放
     */
    void onDestroy();

    /**
     * 脱离一个容器并隐藏
     */
    void onDetach(ViewGroup container);

    /**
     * 处理用户返回按钮
     * @return 如果处理，返回true；否则返回false
     */
    boolean handleBackPress();

    /**
     * 设置当前认购意愿
     * @see #PAY_OPTION_AUTO
     * @see #PAY_OPTION_MANUAL
     */
    void setBuyOption(int option);

    /**
     * 设置是否自动认购
     */
    @Deprecated
    void setAutoBuy(boolean autoPay);

    /**
     * 设置认购动作回调
     * @param payHandler 认购动作实际执行方
     * @param callback 支付过程信息回传状态方
     */
    void setPayHandler(IAcgReaderPayHandler<Chapter, Strategy, Guide, PayResult> payHandler,
                       IAcgReaderPayCallback<Chapter, Strategy, Guide, PayResult> callback);

    /**
     * 设置日志反馈
     */
    void setLogger(PayLogger logger);

    /**
     * 执行支付
     */
    boolean tryPay(Chapter chapter);

    boolean isVisible();

    /**
     * The result uses the PAY_STATE_ code space declared above.
     */
    int getPayState();

    /**
     * Returns the Chapter type parameter, so callers get their own chapter subclass without
     * casting.
     */
    Chapter getCurrentChapter();

    /**
     * Implemented by the host to do the actual work; the strategy, payment and guide methods are
     * declared to throw Exception, so a panel calling them must catch failures itself.
     */
    interface IAcgReaderPayHandler<Chapter extends ReaderPayChapter,
            Strategy extends ReaderPayStrategy,
            Guide extends ReaderPayGuide,
            PayResult extends ReaderPayResult> {
        /**
         * 获取认购策略的Handler
         */
        Strategy handleGetStrategy(Chapter chapter) throws Exception;

        /**
         * 执行支付的Handler
         */
        PayResult handlePay(boolean isAutoPay, Chapter chapter, Strategy strategy, int count) throws Exception;

        /**
         * 获取当前登录状态的Handler
         */
        boolean isLogin();

        /**
         * A second yes-or-no account query beside isLogin; onPayStateChanged likewise carries a
         * boolean named isFun.
         */
        boolean isFun();

        /**
         * 获取认购指南
         */
        Guide handleGetGuide(Chapter chapter) throws Exception;
    }

    /**
     * Carries the same four type parameters as the handler, so the pair passed to setPayHandler
     * must agree on chapter, strategy, guide and result types at compile time.
     */
    interface IAcgReaderPayCallback<Chapter extends ReaderPayChapter,
            Strategy extends ReaderPayStrategy,
            Guide extends ReaderPayGuide,
            PayResult extends ReaderPayResult> {
        /**
         * 当支付过程中UI状态变更并执行
         * @see #PAY_STATE_LOGIN
         * @see #PAY_STATE_MANUAL_LOADING_STRATEGY
         * @see #PAY_STATE_MANUAL_LOAD_STRATEGY_FAILED
         * @see #PAY_STATE_MANUAL_CHARGE
         * @see #PAY_STATE_MANUAL_CONFIRM_PAY
         * @see #PAY_STATE_MANUAL_PAYING
         * @see #PAY_STATE_MANUAL_PAY_FAILED
         * @see #PAY_STATE_AUTO_PAYING
         * @see #PAY_STATE_AUTO_PAY_FAILED
         * @see #PAY_STATE_AUTO_CHARGE
         */
        void onPayStateChanged(int payState, Chapter chapter, boolean isFun);

        /**
         * 认购策略获取结果的回调
         * @param success 是否成功
         * @param strategy 认购策略
         */
        void onPayGetStrategy(boolean success, Chapter chapter, Strategy strategy);

        /**
         * 认购结果的回调
         * @param success 是否成功
         * @param result 认购结果
         */
        void onPayResult(boolean success, Chapter chapter, Strategy strategy, PayResult result, int purchaseCnt);

        /**
         * 当点击充值按钮时的回调
         */
        void onCharge(Chapter chapter);

        /**
         * Counterpart to onCharge that also receives only the chapter.
         */
        void onChargeFun(Chapter chapter);

        /**
         * 当点击登录时的回调
         */
        void onLogin(Chapter chapter);

        /**
         * 当电子券获取后的回调
         * @param success 是否成功
         * @param couponCnt 电子券数量
         */
        void onPayGetCoupon(boolean success, int couponCnt);

        /**
         * 取消认购时回调
         */
        void onPayCancel(Chapter chapter);

        /**
         * 切换自动认购意愿时的回调
         */
        void onChangeAutoPayCallback(Chapter chapter, boolean isAutoPay);

        /**
         * 当需要打点点击充值按钮时
         */
        void onPayPingback(Chapter chapter, Strategy strategy, boolean canBuy);

        /**
         * 当需要打点显示充值按钮时
         */
        void onShowPingback(Chapter chapter);

        /**
         * 当认购区域初次进行Init时回调
         */
        void onPayInit(boolean hasSubsConfig, Chapter chapter);
    }

    /**
     * 日志反馈
     */
    interface PayLogger {
        /**
         * Each method takes an identifier and a free-form extra string, so the logger depends on
         * no analytics type.
         */
        void logEvent(String eventId, String eventExtras);
        void logError(String errorCode, String errorInfo);
        void logPageView(String pageId, String pageExtras);
    }
}
