/*
 * Builds the cashier's user-facing Chinese message texts, keyed by short ids. The messages cover
 * network errors, Google Play purchase and verification states, payment progress, and dialog
 * button labels.
 */
package com.iqiyi.vipcashier.retain;

import java.util.HashMap;
import java.util.Map;

public class PayMessages {

    /**
     * Each call builds and returns a new HashMap, so callers may change their copy without
     * affecting later calls. The return type is a raw Map, so callers must cast values to String.
     */
    public static Map getMessages() {
        Map<String, String> messages = new HashMap<>();
        messages.put("p_net_failed", "网络未连接，请检查网络设置");
        messages.put("p_google_err1", "未检测到Google Play应用商店，请下载后尝试");
        messages.put("p_google_err2", "Google Play应用商店版本过低不支持购买，请升级到最新版尝试");
        messages.put("p_google_ing", "Google Play验证中，请稍后...");
        messages.put("p_google_err3", "购买凭证验证异常，请重新验证");
        messages.put("p_google_suc", "权益开通成功");
        messages.put("p_google_deadline", "您的会员有效期至：");
        messages.put("p_google_err4", "对不起，支付没有成功，麻烦再试一次");
        messages.put("p_google_err5", "网络链接异常，请检查后重试");
        messages.put("p_google_err6", "本次购买发生异常，请再次尝试");
        messages.put("p_google_err7", "参数错误，请刷新后重试");
        messages.put("p_ok", "好的");
        messages.put("p_retry", "再试一次");
        messages.put("p_hint", "提示");
        messages.put("p_pay_err", "支付失败，请重试");
        messages.put("p_pay_ing1", "支付验证中");
        messages.put("p_pay_ing2", "请稍后");
        messages.put("p_cancel", "取消");
        messages.put("p_getdata_failed", "未获取到内容请点击页面重试");
        messages.put("p_loading", "正全力加载中...");
        return messages;
    }
}
