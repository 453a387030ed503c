/*
 * Builds interceptor chains for cashier pay types named by string codes, each on a
 * CashierPayContext for the shared host. Every chain starts with LoginInterceptor, may add an
 * app-install check, then adds OrderRequestHandler and a channel-specific handler, and ends with
 * PayResultQueryHandler. The builders are protected, so a subclass can change a single chain
 * without redoing the mapping. An unknown code yields null.
 */
package com.iqiyi.payment.chain;

import com.iqiyi.payment.model.CashierOrderParams;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.pay.AbstractPay;
import com.iqiyi.payment.pay.Pay;
import com.iqiyi.payment.pay.PayFactory;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.channel.BankCardPayHandler;
import com.iqiyi.payment.pay.channel.CashierPayContext;
import com.iqiyi.payment.pay.channel.ChannelDataHandler;
import com.iqiyi.payment.pay.channel.CommonPayHandler;
import com.iqiyi.payment.pay.channel.OrderRequestHandler;
import com.iqiyi.payment.pay.channel.PayResultQueryHandler;
import com.iqiyi.payment.pay.channel.QQPayHandler;
import com.iqiyi.payment.pay.channel.WeChatPayHandler;
import com.iqiyi.payment.pay.core.AliInstallInterceptor;
import com.iqiyi.payment.pay.core.LoginInterceptor;
import com.iqiyi.payment.pay.core.WxInstallInterceptor;

public class PayChainFactory implements PayFactory {
    protected PayHost payContext;

    public PayChainFactory(PayHost payContext) {
        this.payContext = payContext;
    }

    @Override
    public Pay createPay(String payType) {
        // "ALIPAYGLOBAL" shares the easy chain with "ALIPAYEASY", and both WeChat DUT codes share
        // one chain. Matching is exact and case-sensitive, so a null or lower-case code returns
        // null.
        if ("ALIPAYEASY".equals(payType) || "ALIPAYGLOBAL".equals(payType)) {
            return createAlipayEasyChain();
        } else if ("WECHATAPPV3".equals(payType)) {
            return createWechatChain();
        } else if ("CARDPAY".equals(payType)) {
            return createCardPayChain();
        } else if ("ALIPAYDUTV3".equals(payType)) {
            return createAlipayDutChain();
        } else if ("WECHATAPPV3DUT".equals(payType) || "WECHATAPPDUTV4".equals(payType)) {
            return createWechatDutChain();
        } else if ("QQWALLETAPP".equals(payType)) {
            return createQqWalletChain();
        } else {
            return null;
        }
    }

    /**
     * 支付宝代扣
     */
    protected Pay createAlipayDutChain() {
        // Of the two Alipay chains, only this one checks the Alipay install and adds
        // ChannelDataHandler before the result query.
        AbstractPay<CashierOrderParams, CashierPayResultInternal> pay = new CashierPayContext(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new AliInstallInterceptor());
        pay.addInterceptor(new OrderRequestHandler());
        pay.addInterceptor(new ChannelDataHandler());
        pay.addInterceptor(new PayResultQueryHandler());
        return pay;
    }

    /*
    银行卡扣款
     */
    protected Pay createCardPayChain() {
        AbstractPay<CashierOrderParams, CashierPayResultInternal> pay = new CashierPayContext(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new OrderRequestHandler());
        pay.addInterceptor(new BankCardPayHandler());
        // The card chain passes 3000L to the result query, where the Alipay, QQ and plain WeChat
        // chains use the no-argument constructor.
        pay.addInterceptor(new PayResultQueryHandler(3000L));
        return pay;
    }

    /*
    qq钱包支付
     */
    protected Pay createQqWalletChain() {
        AbstractPay<CashierOrderParams, CashierPayResultInternal> pay = new CashierPayContext(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new OrderRequestHandler());
        pay.addInterceptor(new QQPayHandler());
        pay.addInterceptor(new PayResultQueryHandler());
        return pay;
    }

    /*
    微信支付
     */
    protected Pay createWechatChain() {
        AbstractPay<CashierOrderParams, CashierPayResultInternal> pay = new CashierPayContext(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new WxInstallInterceptor());
        pay.addInterceptor(new OrderRequestHandler());
        // Passing false here and true in the DUT chain is the only difference between the two
        // WeChat handlers.
        pay.addInterceptor(new WeChatPayHandler(false));
        pay.addInterceptor(new PayResultQueryHandler());
        return pay;
    }

    /**
     * 微信代扣
     */
    protected Pay createWechatDutChain() {
        AbstractPay<CashierOrderParams, CashierPayResultInternal> pay = new CashierPayContext(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new WxInstallInterceptor());
        pay.addInterceptor(new OrderRequestHandler());
        pay.addInterceptor(new WeChatPayHandler(true));
        // The DUT chain gives the result query a second argument, 2, alongside the same 3000L that
        // the card chain uses.
        pay.addInterceptor(new PayResultQueryHandler(3000L, 2));
        return pay;
    }

    /**
     * 支付宝的扣款通道
     */
    protected Pay createAlipayEasyChain() {
        AbstractPay<CashierOrderParams, CashierPayResultInternal> pay = new CashierPayContext(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new OrderRequestHandler());
        // No install check comes before the order request here, unlike the Alipay DUT chain.
        pay.addInterceptor(new CommonPayHandler());
        pay.addInterceptor(new PayResultQueryHandler());
        return pay;
    }
}
