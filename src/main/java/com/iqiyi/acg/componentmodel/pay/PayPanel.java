/*
 * Defines a payment panel that attaches to a parent view, asks a handler to check readiness,
 * login, guide, strategy and payment, and reports each step to a listener. The four type
 * parameters thread through the nested handler and listener, so the chapter, strategy, guide and
 * result types agree across all three. setPayHandler installs handler and listener together, and
 * an optional logger receives tagged messages.
 */
package com.iqiyi.acg.componentmodel.pay;

import android.view.ViewGroup;

/**
 * 支付界面的逻辑处理，支持自动购买
 */
public interface PayPanel<Chapter extends ReaderPayChapter, Strategy extends PayStrategy, Guide extends PayGuide, PayResult extends com.iqiyi.acg.componentmodel.pay.PayResult> {
    /**
     * The orientation is a plain int; its accepted values are not defined in this interface.
     */
    void attach(ViewGroup parent, int orientation);

    boolean canShow();

    boolean canPay(Chapter chapter);

    boolean isVisible();

    void onDestroy();

    @Deprecated
    void setAutoBuy(boolean autoBuy);

    void setBuyOption(int option);

    void setLogger(PayLogger logger);

    void setPayHandler(PayHandler<Chapter, Strategy, Guide, PayResult> handler, PayListener<Chapter, Strategy, Guide, PayResult> listener);

    /**
     * getGuide, pay and getStrategy are declared to throw Exception, so a panel calling them must
     * catch failures itself.
     */
    interface PayHandler<Chapter extends ReaderPayChapter, Strategy extends PayStrategy, Guide extends PayGuide, PayResult extends com.iqiyi.acg.componentmodel.pay.PayResult> {
        public boolean isReady();
        public boolean isLogin();
        public Guide getGuide(Chapter chapter) throws Exception;
        /**
         * payAmount travels alongside the strategy, and autoSwitch is the same flag a listener
         * later receives in onPayFinish.
         */
        public PayResult pay(boolean autoSwitch, Chapter chapter, Strategy strategy, int payAmount) throws Exception;
        public Strategy getStrategy(Chapter chapter) throws Exception;
    }

    /**
     * All eleven callbacks receive the chapter they concern, so a listener can tell events for
     * different chapters apart.
     */
    interface PayListener<Chapter extends ReaderPayChapter, Strategy extends PayStrategy, Guide extends PayGuide, PayResult extends com.iqiyi.acg.componentmodel.pay.PayResult> {
        void onBuyOption(int option, Chapter chapter, boolean autoBuyStart);
        void onStrategyChanged(Chapter chapter, Strategy strategy, boolean isLogin);
        void onAutoBuyChanged(Chapter chapter, boolean autoBuy);
        void onLoginResult(boolean loginResult, Chapter chapter);
        void onPayStart(boolean canceled, Chapter chapter, Strategy strategy);
        /**
         * Repeats the autoSwitch, chapter and strategy given to pay and adds the result that pay
         * returned plus an int payMode.
         */
        void onPayFinish(boolean autoSwitch, Chapter chapter, Strategy strategy, PayResult paidResult, int payMode);
        void onPayCancel(Chapter chapter);
        void onPayError(Chapter chapter);
        void onPayShow(Chapter chapter);
        void onPayHide(Chapter chapter);
        void onChapterSelected(Chapter chapter);
    }

    interface PayLogger {
        void log(String tag, String msg);
    }
}
