/*
 * Opens payment screens inside the host app. Each public start method first calls
 * InitLauncher.initialize, turns a PayConfiguration into a custom-scheme URI with one of the build
 * methods, and passes the activity class name, URI and request code to launchActivity.
 * launchActivity picks a context, targets the activity by class name inside that context's own
 * package and sets the URI as intent data; activityLaunch then decides how the intent is started.
 * The build methods are public and have no side effects, so other classes reuse them:
 * GooglePayNavigator takes buildOrderUri.
 */
package com.iqiyi.basepay.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.iqiyi.basepay.pay.InitLauncher;
import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.toast.ToastHelper;

import org.velreren.android.video.pay.configuration.PayConfiguration;

public class CashierNavigator {
    /**
     * Passes request code -1. A negative request code makes startActivityForResult behave like a
     * plain start, so no result comes back.
     */
    public static void startPhonePay(Context context, PayConfiguration configuration) {
        InitLauncher.initialize();
        launchActivity("com.iqiyi.vipcashier.activity.PhonePayActivity",
                context,
                null,
                buildOrderUri(configuration),
                -1);
    }


    public static void startOrderPay(Context context, PayConfiguration configuration) {
        InitLauncher.initialize();

        launchActivity("com.iqiyi.vipcashier.activity.PhonePayActivity",
                context,
                null,
                buildOrderUri(configuration),
                -1);
    }

    public static void startGlobalPay(Context context, PayConfiguration configuration) {
        InitLauncher.initialize();

        launchActivity("com.iqiyi.globalcashier.activity.GlobalPayActivity",
                context,
                null,
                buildGlobalPayUri(configuration),
                -1);
    }

    /**
     * The null check here only picks the context; launchActivity repeats the same fallback. A
     * negative fromtype becomes request code 0 so that a result is still delivered, while the URI
     * keeps the raw value: fromtype -3 yields fromtype=-3 in the URI and request code 0.
     */
    public static void startSinglePay(Context mActivity, PayConfiguration configuration) {
        InitLauncher.initialize();

        Context context = mActivity == null ? PayManager.getInstance().appContext : mActivity;
        String uri = buildSinglePayUri(configuration);
        int fromType = configuration.getFromtype() < 0 ? 0 : configuration.getFromtype();
        launchActivity("com.iqiyi.vipcashier.activity.SinglePayActivity",
                context,
                null,
                uri,
                fromType);
    }

    /**
     * This is the only entry point that accepts a Fragment, so the result can go to that fragment,
     * but only when the resolved context is an Activity.
     */
    public static void startCommonPay(Context context, Fragment fragment, PayConfiguration payConfig) {
        InitLauncher.initialize();

        Context con = context;
        if (context == null) {
            con = PayManager.getInstance().appContext;
        }

        // An empty partner stops the launch after a toast; nothing is started and no result is
        // sent.
        if (StringUtils2.isEmpty(payConfig.getPartner())) {
            ToastHelper.showToast(con, "请检查输入参数是否正常");
            return;
        }
        launchActivity("com.iqiyi.commoncashier.activity.QYCommonPayActivity",
                con,
                fragment,
                buildCommonPayUri(payConfig),
                payConfig.getFromtype() < 0 ? 0 : payConfig.getFromtype());

    }

    public static void startOrderCodePay(Context context, PayConfiguration configuration) {
        InitLauncher.initialize();

        launchActivity("com.iqiyi.vipcashier.activity.PhonePayActivity",
                context,
                null,
                buildOrderCodeUri(configuration),
                -1);
    }

    /**
     * Falls back to the application context held by PayManager and returns quietly when both are
     * null. The component uses context.getPackageName(), so the target class must be registered in
     * the calling app's own package.
     */
    private static void launchActivity(String activityName, Context context, Fragment fragment, String uri, int fromType) {
        context = context == null ? PayManager.getInstance().appContext : context;

        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), activityName));
        intent.setData(Uri.parse(uri));
        activityLaunch(context, fragment, fromType, intent);
    }

    private static void activityLaunch(Context context, Fragment fragment, int fromType, Intent intent) {
        // An Activity can receive results, so this branch uses startActivityForResult with
        // fromType as the request code. It prefers the fragment when one is given, so the
        // fragment's onActivityResult gets the reply.
        if (context instanceof Activity) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, fromType);
            } else {
                ((Activity) context).startActivityForResult(intent, fromType);
            }
        } else {
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK; this path gets no result back.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * Values are concatenated without URL encoding. A null getter result appears as the text null,
     * and any '&' or '=' inside a value is read as a query separator.
     */
    public static String buildGlobalPayUri(PayConfiguration configuration) {
        return "iqiyi://mobile/payment/global?pid=" +
                configuration.getPid() +
                "&serviceCode=" + configuration.getServiceCode() +
                "&aid=" + configuration.getAlbumId() +
                "&fr=" + configuration.getFr() +
                "&fc=" + configuration.getFc() +
                "&fv=" + configuration.getFv() +
                "&globalCashierType=" + configuration.getGlobalCashierType() +
                "&viptype=" + configuration.getVipType() +
                "&amount=" + configuration.getAmount() +
                "&vippayautorenew=" + configuration.getVipPayAutoRenew();
    }

    /**
     * Carries partner and fromtype, so the single-purchase screen receives the same fromtype that
     * startSinglePay clamps for its request code.
     */
    public static String buildSinglePayUri(PayConfiguration configuration) {
        return "iqiyi://mobile/payment/single?pid="
                + configuration.getPid() +
                "&aid=" + configuration.getAlbumId() +
                "&fr=" + configuration.getFr() +
                "&fc=" + configuration.getFc() +
                "&partner=" + configuration.getPartner() +
                "&fromtype=" + configuration.getFromtype() +
                "&singleCashierType=" + configuration.getSingleCashierType();
    }

    /**
     * expCard is filled from getCouponCode. GooglePayNavigator also uses this URI, so a change
     * here affects both screens.
     */
    public static String buildOrderUri(PayConfiguration configuration) {
        return "iqiyi://mobile/payment/order" +
                "?pid=" + configuration.getPid() +
                "&serviceCode=" + configuration.getServiceCode() +
                "&aid=" + configuration.getAlbumId() +
                "&fr=" + configuration.getFr() +
                "&fc=" + configuration.getFc() +
                "&fv=" + configuration.getFv() +
                "&test=" + configuration.getTest() +
                "&expCard=" + configuration.getCouponCode() +
                "&vipCashierType=" + configuration.getVipCashierType() +
                "&autorenewtype=" + configuration.getAutoRenewType() +
                "&amount=" + configuration.getAmount() +
                "&vippayautorenew=" + configuration.getVipPayAutoRenew() +
                "&googleappid=" + configuration.getGoogleAppid() +
                "&platform=" + configuration.getPlatform() +
                "&rseat=" + configuration.getRseat() +
                "&rpage=" + configuration.getRpage();
    }

    /**
     * Only three order-code values go into this query; pid, fr and the other cashier values are
     * left out.
     */
    public static String buildOrderCodeUri(PayConfiguration configuration) {
        return "iqiyi://mobile/payment/global" +
                "?orderCode=" + configuration.getOrderCode() +
                "&isShowPop=" + configuration.getIsShowPop() +
                "&isToResultPage=" + configuration.getIsToResultPage();
    }

    /**
     * startCommonPay has already checked that partner is non-empty, but the other values are
     * appended even when empty.
     */
    public static String buildCommonPayUri(PayConfiguration configuration) {

        return "iqiyi://mobile/payment/common" +
                "?packageName=" + configuration.getPackageName() +
                "&platform=" + configuration.getPlatform() +
                "&partner_order_no=" + configuration.getPartnerOrderNo() +
                "&partner=" + configuration.getPartner() +
                "&fromtype=" + configuration.getFromtype() +
                "&needRechargeQD=" + configuration.getNeedRechargeQD() +
                "&rpage=" + configuration.getRpage() +
                "&block=" + configuration.getBlock() +
                "&rseat=" + configuration.getRseat() +
                "&cashierType=" + configuration.getCommonCashierType();
    }
}
