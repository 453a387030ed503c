/*
 * Maps numeric pay-type codes to interceptor chains and returns null for any other code, including
 * null. Most chains run on a PayContext named for the channel ("alisecure", "wxsecure",
 * "baidusecure" and so on) and start with LoginInterceptor. All of them add PayRequestInterceptor
 * later, except the SMS chain and the Google in-app and subscription chains. The WeChat, Alipay
 * and Baidu chains then add SignTypeInterceptor, PayTypeRouter or CardPayRouter respectively and
 * register further steps through runSign and runNoSign; the other chains are plain linear lists.
 * BranchPayChainFactory extends this class and passes here every code it does not handle itself.
 */
package com.iqiyi.payment.chain;

import android.text.TextUtils;

import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.model.PayResultData;
import com.iqiyi.payment.pay.AbstractPay;
import com.iqiyi.payment.pay.Pay;
import com.iqiyi.payment.pay.PayFactory;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.ResettablePay;
import com.iqiyi.payment.pay.branch.ResultBranch;
import com.iqiyi.payment.pay.core.AliInstallInterceptor;
import com.iqiyi.payment.pay.core.LoginInterceptor;
import com.iqiyi.payment.pay.core.WxInstallInterceptor;
import com.iqiyi.payment.pay.interceptor.AlipayResultStep;
import com.iqiyi.payment.pay.interceptor.CardPayRouter;
import com.iqiyi.payment.pay.interceptor.CloseOnResultInterceptor;
import com.iqiyi.payment.pay.interceptor.ContentCardStep;
import com.iqiyi.payment.pay.interceptor.ContentStep;
import com.iqiyi.payment.pay.interceptor.DefaultOrderMapper;
import com.iqiyi.payment.pay.interceptor.ForPayInterceptor;
import com.iqiyi.payment.pay.interceptor.GoogleCheckStep;
import com.iqiyi.payment.pay.interceptor.GooglePurchaseStep;
import com.iqiyi.payment.pay.interceptor.H5PayInterceptor;
import com.iqiyi.payment.pay.interceptor.InAppPurchaseStep;
import com.iqiyi.payment.pay.interceptor.IabRightsStep;
import com.iqiyi.payment.pay.interceptor.PayCheckInterceptor;
import com.iqiyi.payment.pay.interceptor.PayContext;
import com.iqiyi.payment.pay.interceptor.PayInfoInterceptor;
import com.iqiyi.payment.pay.interceptor.PayParamsFactory;
import com.iqiyi.payment.pay.interceptor.PayPollingInterceptor;
import com.iqiyi.payment.pay.interceptor.PayRequestInterceptor;
import com.iqiyi.payment.pay.interceptor.PayTypeRouter;
import com.iqiyi.payment.pay.interceptor.RetryPayStep;
import com.iqiyi.payment.pay.interceptor.SecondOrderMapper;
import com.iqiyi.payment.pay.interceptor.SignTypeInterceptor;
import com.iqiyi.payment.pay.interceptor.SignedPayParamsFactory;
import com.iqiyi.payment.pay.interceptor.ThirdOrderMapper;
import com.iqiyi.payment.pay.interceptor.TwVipResultInterceptor;
import com.iqiyi.payment.pay.interceptor.WalletOrderMapper;
import com.iqiyi.payment.pay.interceptor.WeChatPayInterceptor;

public class SecurePayChainFactory implements PayFactory {

    /**
     * Private, so the subclass keeps its own reference to the same host.
     */
    private PayHost payContext;

    public SecurePayChainFactory(PayHost payContext) {
        this.payContext = payContext;
    }

    @Override
    public Pay createPay(String payType) {
        if ("49".equals(payType) || "84".equals(payType)) {
            return createAliSecureChain();
        } else if ("64".equals(payType) ||
                "55".equals(payType) ||
                "65".equals(payType) ||
                "380".equals(payType)) {
            return createWxSecureChain();
        } else if ("70".equals(payType)) {
            return createSmsSecureChain();
        } else if ("6".equals(payType)) {
            // Codes "6" and "32" both build plugin chains, differing only in the context name,
            // "jhmsecure" or "qidou".
            return createPluginChain("jhmsecure");
        } else if ("78".equals(payType)
                || "87".equals(payType)
                || "48".equals(payType)
                || "2".equals(payType)) {
            return createBaiduSecureChain();
        } else if ("95".equals(payType)) {
            return createUnionPayChain();
        } else if ("32".equals(payType)) {
            return createPluginChain("qidou");
        } else if ("310".equals(payType) || "312".equals(payType)) {
            // "310" and "312" share the TwVip chain named "twpay", and "302" below builds a
            // different chain under the same "twpay" name.
            return createTwVipChain("twpay");
        } else if ("302".equals(payType)) {
            return createTwPayChain();
        } else if ("326".equals(payType)) {
            return createInAppChain();
        } else if ("327".equals(payType)) {
            return createSubsChain();
        } else if ("383".equals(payType) || "382".equals(payType)) {
            return createPaypalChain("paypal");
        }
        // Any code not matched above, including null, reaches this line, so the caller gets null.
        return null;
    }

    private Pay createTwPayChain() {
        AbstractPay<PayOrderInfo, PayResultData> pay = new PayContext(payContext, "twpay");
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new PayRequestInterceptor());
        // This chain ends with CloseOnResultInterceptor instead of a polling or result step.
        pay.addInterceptor(new CloseOnResultInterceptor());
        return pay;
    }

    private Pay createSmsSecureChain() {
        // The context name is "smsmsecure", spelled as written here. This is the only PayContext
        // chain without PayRequestInterceptor.
        AbstractPay<PayOrderInfo, PayResultData> pay = new PayContext(payContext, "smsmsecure");
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new PayCheckInterceptor());
        pay.addInterceptor(new H5PayInterceptor());
        pay.addInterceptor(new ResultBranch());
        return pay;
    }

    private Pay createWxSecureChain() {
        PayContext pay = new PayContext(payContext, "wxsecure");
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new WxInstallInterceptor());
        pay.addInterceptor(new PayRequestInterceptor());
        pay.addInterceptor(new SignTypeInterceptor());
        // Steps passed to runNoSign and runSign are registered as two separate groups after
        // SignTypeInterceptor. WeChatPayInterceptor appears in both groups, built with false for
        // the no-sign group and true for the sign group.
        pay.runNoSign(new WeChatPayInterceptor(false));
        pay.runNoSign(new DefaultOrderMapper());
        pay.runSign(new WeChatPayInterceptor(true));
        pay.runSign(new RetryPayStep());
        return pay;
    }

    private Pay createAliSecureChain() {
        PayContext pay = new PayContext(payContext, "alisecure");
        pay.addInterceptor(new LoginInterceptor());
        // The install check is added here only on the Google channel, while runSign below
        // registers AliInstallInterceptor again on every channel.
        if (BaseInfoUtils.isGoogleChannel()) {
            pay.addInterceptor(new AliInstallInterceptor());
        }
        pay.addInterceptor(new PayRequestInterceptor());
        pay.addInterceptor(new PayTypeRouter());
        pay.runNoSign(new AlipayResultStep());
        pay.runNoSign(new WalletOrderMapper());
        pay.runSign(new AliInstallInterceptor());
        pay.runSign(new ContentStep());
        pay.runSign(new SecondOrderMapper());
        return pay;
    }

    private Pay createBaiduSecureChain() {
        PayContext pay = new PayContext(payContext, "baidusecure");
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new PayRequestInterceptor());
        pay.addInterceptor(new CardPayRouter());
        // Each group gets its own ContentCardStep and ThirdOrderMapper: the sign group uses true
        // and (2, true), and the no-sign group uses the defaults.
        pay.runSign(new ContentCardStep(true));
        pay.runSign(new ThirdOrderMapper(2, true));
        pay.runNoSign(new ContentCardStep(false));
        pay.runNoSign(new ThirdOrderMapper());
        // These two calls register PayInfoInterceptor and SignedPayParamsFactory under the "H5"
        // key; the PayPal chain adds the same pair as plain interceptors.
        pay.startPay("H5", new PayInfoInterceptor());
        pay.startPay("H5", new SignedPayParamsFactory());
        return pay;
    }

    private Pay createPluginChain(String name) {
        AbstractPay<PayOrderInfo, PayResultData> pay = new PayContext(payContext, name);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new PayRequestInterceptor());
        pay.addInterceptor(new PayPollingInterceptor());
        return pay;
    }

    private Pay createTwVipChain(String name) {
        AbstractPay<PayOrderInfo, PayResultData> pay = new PayContext(payContext, name);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new PayRequestInterceptor());
        pay.addInterceptor(new TwVipResultInterceptor());
        return pay;
    }

    private Pay createUnionPayChain() {
        // The name comes from buildPluginSecureName, which gives "qypluginpaysecure95" here.
        AbstractPay<PayOrderInfo, PayResultData> pay = new PayContext(payContext, buildPluginSecureName("95"));
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new PayRequestInterceptor());
        pay.addInterceptor(new ForPayInterceptor());
        pay.addInterceptor(new PayParamsFactory());
        return pay;
    }

    /**
     * 构建插件支付相关的支付方式名称
     *
     * @param payName 支付方式高度简化的字符
     * @return plugin pay secure name
     */
    private String buildPluginSecureName(String payName) {
        // Example: "95" gives "qypluginpaysecure95", and a null or empty name gives the bare
        // "qypluginpaysecure", because TextUtils.isEmpty is true for both.
        return !TextUtils.isEmpty(payName) ? "qypluginpaysecure" + payName : "qypluginpaysecure";
    }

    private Pay createInAppChain() {
        // The Google in-app and subscription chains use ResettablePay with an empty name instead
        // of PayContext, and they have no PayRequestInterceptor step.
        AbstractPay<PayOrderInfo, PayResultData> pay = new ResettablePay(payContext, "");
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new GoogleCheckStep(3, "inapp"));
        pay.addInterceptor(new InAppPurchaseStep("inapp"));
        pay.addInterceptor(new IabRightsStep());
        return pay;
    }

    private Pay createSubsChain() {
        AbstractPay<PayOrderInfo, PayResultData> pay = new ResettablePay(payContext, "");
        pay.addInterceptor(new LoginInterceptor());
        // This chain differs from the in-app chain in passing "subs" to GoogleCheckStep and
        // InAppPurchaseStep, and in the extra GooglePurchaseStep between them.
        pay.addInterceptor(new GoogleCheckStep(3, "subs"));
        pay.addInterceptor(new GooglePurchaseStep());
        pay.addInterceptor(new InAppPurchaseStep("subs"));
        pay.addInterceptor(new IabRightsStep());
        return pay;
    }

    private Pay createPaypalChain(String name) {
        // Codes "383" and "382" both land here, with the name "paypal".
        AbstractPay<PayOrderInfo, PayResultData> pay = new PayContext(payContext, name);
        pay.addInterceptor(new LoginInterceptor());
        pay.addInterceptor(new PayRequestInterceptor());
        pay.addInterceptor(new PayInfoInterceptor());
        pay.addInterceptor(new SignedPayParamsFactory());
        return pay;
    }
}
