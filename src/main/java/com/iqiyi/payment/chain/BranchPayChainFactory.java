/*
 * Pay factory that overrides SecurePayChainFactory for a subset of numeric pay-type codes,
 * building each chain on an OrderContext with LoginInterceptor first. Any other code, such as
 * "55", falls through to the superclass mapping. The superclass's builders are private, so the
 * same-named builders here do not replace them, and super.createPay still builds its own chains.
 */
package com.iqiyi.payment.chain;

import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.model.PayResultData;
import com.iqiyi.payment.pay.AbstractPay;
import com.iqiyi.payment.pay.Pay;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.branch.H5Branch;
import com.iqiyi.payment.pay.branch.OrderContext;
import com.iqiyi.payment.pay.branch.OrderDataBranch;
import com.iqiyi.payment.pay.branch.OrderRequestBranch;
import com.iqiyi.payment.pay.branch.PlainTextBranch;
import com.iqiyi.payment.pay.branch.SignBranch;
import com.iqiyi.payment.pay.branch.TextBranch;
import com.iqiyi.payment.pay.branch.UnionPayBranch;
import com.iqiyi.payment.pay.branch.UrlBranch;
import com.iqiyi.payment.pay.branch.WeChatBranch;
import com.iqiyi.payment.pay.core.AliInstallInterceptor;
import com.iqiyi.payment.pay.core.LoginInterceptor;
import com.iqiyi.payment.pay.core.WxInstallInterceptor;

public class BranchPayChainFactory extends SecurePayChainFactory {
    /**
     * Kept here because the superclass holds its own copy privately; every builder below passes
     * this one to OrderContext.
     */
    private PayHost payContext;

    public BranchPayChainFactory(PayHost payContext) {
        super(payContext);
        this.payContext = payContext;
    }

    @Override
    public Pay createPay(String payType) {
        if ("49".equals(payType) || "84".equals(payType)) {
            return createAliSecureChain();
        } else if ("64".equals(payType) || "65".equals(payType) || "380".equals(payType)) {
            return createSubsChain();
        } else if ("95".equals(payType)) {
            return createUnionPayChain();
        } else if ("78".equals(payType)
                || "87".equals(payType)
                || "2".equals(payType)
                || "48".equals(payType)) {
            return createBaiduSecureChain();
        } else if ("32".equals(payType)) {
            // For "32" this class builds the in-app chain, whereas the superclass would build its
            // "qidou" plugin chain.
            return createInAppChain();
        }
        return super.createPay(payType);
    }

    private Pay createAliSecureChain() {
        OrderContext pay = new OrderContext(payContext);
        pay.addInterceptor(new LoginInterceptor());
        // The install check is added only on the Google channel; on other channels the chain goes
        // straight from login to the order request.
        if (BaseInfoUtils.isGoogleChannel()) {
            pay.addInterceptor(new AliInstallInterceptor());
        }
        pay.addInterceptor(new OrderRequestBranch());
        pay.addInterceptor(new OrderDataBranch());
        pay.startPay("branch_text", new TextBranch());
        // The "branch_url" key receives two interceptors, AliInstallInterceptor and then
        // UrlBranch. This AliInstallInterceptor is registered on every channel, not only the
        // Google one.
        pay.startPay("branch_url", new AliInstallInterceptor());
        pay.startPay("branch_url", new UrlBranch());
        return pay;
    }

    private Pay createBaiduSecureChain() {
        OrderContext pay = new OrderContext(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new OrderRequestBranch());
        pay.addInterceptor(new H5Branch());
        pay.addInterceptor(new PlainTextBranch());
        pay.startPay("branch_h5", new SignBranch());
        return pay;
    }

    private Pay createSubsChain() {
        AbstractPay<PayOrderInfo, PayResultData> pay = new OrderContext(payContext);
        pay.addInterceptor(new LoginInterceptor());
        // Codes "64", "65" and "380" build this WeChat chain here, while the superclass sends them
        // to its WeChat chain with separate sign and no-sign steps.
        pay.addInterceptor(new WxInstallInterceptor());
        pay.addInterceptor(new OrderRequestBranch());
        pay.addInterceptor(new WeChatBranch());
        return pay;
    }

    private Pay createUnionPayChain() {
        AbstractPay<PayOrderInfo, PayResultData> pay = new OrderContext(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new OrderRequestBranch());
        pay.addInterceptor(new UnionPayBranch());
        return pay;
    }


    private Pay createInAppChain() {
        AbstractPay<PayOrderInfo, PayResultData> pay = new OrderContext(payContext);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new OrderRequestBranch());
        // The in-app chain ends after the order request, with no branch step after it.
        return pay;
    }
}
