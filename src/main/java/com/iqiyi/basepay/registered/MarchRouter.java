/*
 * Routes a registered pay request to the matching cashier screen. handleRegisterUrl reads the
 * incoming string as JSON through PayRegisteredUtils. Only a request whose biz_id is "101" and
 * whose plugin is "qiyipay" is dispatched here; any other request goes to
 * BaseInfoUtils.toRegisterPage with the original string. Dispatch picks a launcher by biz_sub_id.
 * Each launcher pulls named values out of the inner query-string params, packs them into a
 * PayConfiguration and calls one navigator. The class holds no mutable state and is reached
 * through the single instance kept by SingletonHolder.
 */
package com.iqiyi.basepay.registered;

import android.content.Context;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.util.CashierNavigator;
import com.iqiyi.basepay.util.GooglePayNavigator;
import com.iqiyi.basepay.util.StringUtils2;

import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * Has a private constructor, so its only instance is the one SingletonHolder creates.
 */
public class MarchRouter {

    private MarchRouter() {
    }

    /**
     * The JVM initializes the holder class, and so creates the instance, once, on first use and in
     * a thread-safe way.
     */
    public static MarchRouter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /*
    * 处理跳转请求
    * */
    public void handleRegisterUrl(Context contentx, String url) {
        // A null or empty string stops here with a warning before any parsing, so it never reaches
        // the register page.
        if (StringUtils2.isEmpty(url)) {
            LogUtil.logWarn(TAG, "registered url error");
            return;
        }
        try {
            // The url argument is parsed as a JSON document. When parsing yields null (bad JSON in
            // a non-debug build, or no nested biz_params object), each getter returns "error".
            // Such a request then fails the biz_id check and goes to the register page with plugin
            // "error".
            PayRegisteredUtils.PayRegisteredInfo info = PayRegisteredUtils.parseBizInfo(url);
            String plugin = PayRegisteredUtils.getBizPlugin(info);
            String biz_id = PayRegisteredUtils.getBizId(info);

            // Both values must match. For example, biz_id "101" with plugin "other" still goes to
            // the register page. The constants come first, so a null value is just a mismatch and
            // throws no exception.
            if ("101".equals(biz_id) && "qiyipay".equals(plugin)) {
                dispatchRegistered(contentx, info);
            } else {
                BaseInfoUtils.toRegisterPage(contentx, url, plugin);
            }
        } catch (Exception e) {
            // Catches failures from parsing, where parseBizInfo rethrows JSON errors as
            // RuntimeException in debug builds. It also catches failures from dispatch and from
            // the launchers that have no try block of their own. All are logged with this one
            // message and otherwise swallowed.
            LogUtil.logWarn(TAG, "plugin_name error");
        }
    }

    /*
    * 处理派发
    * */
    private void dispatchRegistered(final Context context, PayRegisteredUtils.PayRegisteredInfo info) {

        // A null caller context falls back to the application context held by PayManager.
        final Context navigatableContext = context == null ? PayManager.getInstance().appContext : context;

        String subid = PayRegisteredUtils.getBizSubId(info);

        // Here info is non-null, because the biz_id check has already passed. A sub id that
        // matches no case, such as "5", falls through the switch, and the request is dropped
        // without a log.
        switch (subid) {
            case SUBID_VIP:
                launchVipCashier(navigatableContext, info);
                break;
            case SUBID_VIP_TEST:
                launchVipCashierTest(navigatableContext, info);
                break;
            case SUBID_GLOBAL:
                launchGlobalCashier(navigatableContext, info);
                break;
            case SUBID_SIGN:
                launchAutoRenewType(navigatableContext, info);
                break;
            case SUBID_COMMON:
                launchOrderPay(navigatableContext, info);
                break;
            case SUBID_RECHARGEQD:
                launchRechargeQD(navigatableContext, info);
                break;
            case SUBID_ORDER:
                launchOrderCashier(navigatableContext, info);
                break;
            case SUBID_GOOGLE:
                launchGoogleSubscribe(navigatableContext, info);
                break;
            case SUBID_SINGLE_RECHARGE:
                launchSingleCashier(navigatableContext, info);
                break;
        }
    }

    /*
    *【单点】收银台
    * */
    private void launchSingleCashier(Context context, PayRegisteredUtils.PayRegisteredInfo info) {
        // Each value read below is "" when its key is absent or has an empty value, or when params
        // itself is empty. The builder then receives that "".
        String params = PayRegisteredUtils.getBizParams(info);
        String packageName = PayRegisteredUtils.getQueryParam(params, "packageName");
        String singleCashierType = PayRegisteredUtils.getQueryParam(params, "singleCashierType");
        String tvid = PayRegisteredUtils.getQueryParam(params, "pid");
        String albumId = PayRegisteredUtils.getQueryParam(params, "albumId");
        String fr = PayRegisteredUtils.getQueryParam(params, "fr");
        String fc = PayRegisteredUtils.getQueryParam(params, "fc");

        CashierNavigator.startSinglePay(context,
                new PayConfiguration.Builder().setPackageName(packageName).setSingleCashierType(singleCashierType)
                        .setPid(tvid).setAlbumId(albumId).setFr(fr).setFc(fc).build());

    }

    /*
    * 购买会员
    * */
    private void launchVipCashier(Context context, PayRegisteredUtils.PayRegisteredInfo info) {
        String params = PayRegisteredUtils.getBizParams(info);

        // The vip cashier type is taken from the globalCashierType key of the params.
        String vipCashierType = PayRegisteredUtils.getQueryParam(params, "globalCashierType");
        String albumId = PayRegisteredUtils.getQueryParam(params, "albumId");
        String vipType = PayRegisteredUtils.getQueryParam(params, "viptype");

        String fr = PayRegisteredUtils.getQueryParam(params, "fr");
        String fc = PayRegisteredUtils.getQueryParam(params, "fc");
        String fv = PayRegisteredUtils.getQueryParam(params, "fv");
        String amt = PayRegisteredUtils.getQueryParam(params, "amount");
        String vipPayAutoRenew = PayRegisteredUtils.getQueryParam(params, "vipPayAutoRenew");

        // Opens the same startGlobalPay entry as launchGlobalCashier, but with more settings.
        // There is no local try block, so an exception here reaches handleRegisterUrl's catch.
        CashierNavigator.startGlobalPay(context, new PayConfiguration.Builder()
                .setVipCashierType(vipCashierType).setAlbumId(albumId)
                .setVipType(vipType).setFr(fr)
                .setFc(fc).setFv(fv)
                .setAmount(amt)
                .setVipPayAutoRenew(vipPayAutoRenew)
                .build());

    }

    /*
    * 测试使用vip支付
    * */
    private void launchVipCashierTest(Context context, PayRegisteredUtils.PayRegisteredInfo info) {
        String params = PayRegisteredUtils.getBizParams(info);

        String packageName = PayRegisteredUtils.getQueryParam(params, "packageName");
        String vipCashierType = PayRegisteredUtils.getQueryParam(params, "vipCashierType");
        String albumId = PayRegisteredUtils.getQueryParam(params, "albumId");

        String fr = PayRegisteredUtils.getQueryParam(params, "fr");
        String fc = PayRegisteredUtils.getQueryParam(params, "fc");
        String fv = PayRegisteredUtils.getQueryParam(params, "fv");
        String test = PayRegisteredUtils.getQueryParam(params, "test");
        String coupon_code = PayRegisteredUtils.getQueryParam(params, "couponCode");
        String amt = PayRegisteredUtils.getQueryParam(params, "amount");
        String vipPayAutoRenew = PayRegisteredUtils.getQueryParam(params, "vipPayAutoRenew");

        // Unlike launchVipCashier, this route also forwards packageName, test and couponCode, and
        // it opens the phone pay entry.
        CashierNavigator.startPhonePay(context, new PayConfiguration.Builder()
                .setPackageName(packageName)
                .setVipCashierType(vipCashierType).setAlbumId(albumId)
                .setFr(fr).setFc(fc).setFv(fv)
                .setTest(test).setCouponCode(coupon_code)
                .setAmount(amt)
                .setVipPayAutoRenew(vipPayAutoRenew)
                .build());
    }

    /*
    * 【海外】收银台
    * */
    private void launchGlobalCashier(Context context, PayRegisteredUtils.PayRegisteredInfo info) {
        String params = PayRegisteredUtils.getBizParams(info);

        String globalCashierType = PayRegisteredUtils.getQueryParam(params, "globalCashierType");
        String vipType = PayRegisteredUtils.getQueryParam(params, "viptype");

        CashierNavigator.startGlobalPay(context, new PayConfiguration.Builder().setGlobalCashierType(globalCashierType)
                .setVipType(vipType)
                .build());
    }

    /*
    *Google 订阅
    * */
    private void launchGoogleSubscribe(Context context, PayRegisteredUtils.PayRegisteredInfo info) {
        // This launcher and three others (order pay, QD recharge, auto-renew) have their own try
        // block. They log "params error" rather than letting exceptions reach handleRegisterUrl.
        try {
            String params = PayRegisteredUtils.getBizParams(info);
            String vipPayAutoRenew = PayRegisteredUtils.getQueryParam(params, "vipPayAutoRenew");
            String appid = PayRegisteredUtils.getQueryParam(params, "appid");

            GooglePayNavigator.startGooglePay(context, new PayConfiguration.Builder()
                    .setVipPayAutoRenew(vipPayAutoRenew).setGoogleAppid(appid)
                    .build());
        } catch (Exception e) {
            LogUtil.logWarn(TAG, "params error");
        }
    }
    /*
    *【订单号】收银台
    * */
    private void launchOrderCashier(Context context, PayRegisteredUtils.PayRegisteredInfo info) {
        String params = PayRegisteredUtils.getBizParams(info);

        String orderCode = PayRegisteredUtils.getQueryParam(params, "orderCode");
        String isShowPop = PayRegisteredUtils.getQueryParam(params, "isShowPop");
        String isToResultPage = PayRegisteredUtils.getQueryParam(params, "isToResultPage");

        // isShowPop and isToResultPage are forwarded as raw query strings, not parsed into
        // booleans here.
        CashierNavigator.startOrderCodePay(context, new PayConfiguration.Builder()
                .setOrderCode(orderCode).setIsShowPop(isShowPop).setIsToResultPage(isToResultPage)
                .build());
    }

    /**
     * 【CP】合作方订单支付
     */
    private void launchOrderPay(Context context, PayRegisteredUtils.PayRegisteredInfo info) {
        try {
            String biz_params = PayRegisteredUtils.getBizParams(info);
            String partner_order_no = PayRegisteredUtils.getQueryParam(biz_params, "partner_order_no");
            String partner = PayRegisteredUtils.getQueryParam(biz_params, "partner");

            String packageName = PayRegisteredUtils.getQueryParam(biz_params, "packageName");
            String commonCashierType = PayRegisteredUtils.getQueryParam(biz_params, "commonCashierType");
            String platform = PayRegisteredUtils.getQueryParam(biz_params, "platform");

            String rpage = PayRegisteredUtils.getQueryParam(biz_params, "rpage");
            String rseat = PayRegisteredUtils.getQueryParam(biz_params, "rseat");
            String block = PayRegisteredUtils.getQueryParam(biz_params, "block");

            // Order pay and QD recharge both call startCommonPay with a null second argument. This
            // route adds partner_order_no, while launchRechargeQD sends needRechargeQD instead.
            CashierNavigator.startCommonPay(context, null, new PayConfiguration.Builder().setPartnerOrderNo(partner_order_no)
                    .setPartner(partner).setPackageName(packageName).setCommonCashierType(commonCashierType).setPlatform(platform)
                    .setRpage(rpage).setRseat(rseat).setBlock(block)
                    .build());
        } catch (Exception e) {
            LogUtil.logWarn(TAG, "params error");
        }

    }

    /**
     * 【CP】recharge qd
     */
    private void launchRechargeQD(Context context, PayRegisteredUtils.PayRegisteredInfo info) {
        try {
            String biz_params = PayRegisteredUtils.getBizParams(info);
            String partner = PayRegisteredUtils.getQueryParam(biz_params, "partner");
            String packageName = PayRegisteredUtils.getQueryParam(biz_params, "packageName");
            String commonCashierType = PayRegisteredUtils.getQueryParam(biz_params, "commonCashierType");
            String platform = PayRegisteredUtils.getQueryParam(biz_params, "platform");
            String needRechargeQD = PayRegisteredUtils.getQueryParam(biz_params, "needRechargeQD");
            String rpage = PayRegisteredUtils.getQueryParam(biz_params, "rpage");
            String rseat = PayRegisteredUtils.getQueryParam(biz_params, "rseat");
            String block = PayRegisteredUtils.getQueryParam(biz_params, "block");
            CashierNavigator.startCommonPay(context, null, new PayConfiguration.Builder()
                    .setPartner(partner).setPackageName(packageName).setCommonCashierType(commonCashierType).setPlatform(platform)
                    .setNeedRechargeQD(needRechargeQD)
                    .setRpage(rpage).setRseat(rseat).setBlock(block)
                    .build());
        } catch (Exception e) {
            LogUtil.logWarn(TAG, "params error");
        }
    }

    /*
    * 【自动续费】
    * */
    private void launchAutoRenewType(Context context, PayRegisteredUtils.PayRegisteredInfo info) {
        try {

            String params = PayRegisteredUtils.getBizParams(info);

            String autoRenewType = PayRegisteredUtils.getQueryParam(params, "autorenewtype");

            // Only autorenewtype is forwarded, through the startOrderPay entry.
            CashierNavigator.startOrderPay(context, new PayConfiguration.Builder()
                    .setAutoRenewType(autoRenewType)
                    .build());
        } catch (Exception e) {
            LogUtil.logWarn(TAG, "params error");
        }
    }

    /**
     * Lazy holder: INSTANCE is built when this class is first used, normally through getInstance.
     */
    public static class SingletonHolder {
        public static final MarchRouter INSTANCE = new MarchRouter();
    }

    /**
     * Log tag shared by every warning this router writes.
     */
    private static final String TAG = "PayRegisteredTask";
    /**
     * Sub id values compared against biz_sub_id in dispatchRegistered. They must stay distinct,
     * because the switch rejects duplicate case labels at compile time.
     */
    private static final String SUBID_SINGLE_RECHARGE = "2";//单点支付
    private static final String SUBID_ORDER = "10";//订单支付
    private static final String SUBID_RECHARGEQD = "4";//CP充值
    private static final String SUBID_SIGN = "6";//签约支付(自动续费)
    private static final String SUBID_COMMON = "3";//cp
    private static final String SUBID_GOOGLE = "7";//谷歌订阅
    private static final String SUBID_VIP = "8";//vip
    private static final String SUBID_VIP_TEST = "1";//vip测试支付
    private static final String SUBID_GLOBAL = "9";//海外渠道
}
