/*
 * Static entry points that turn cashier button actions into navigation: fragment switches,
 * activity launches, hand-offs to WeChat and Alipay, and network calls. The auto-renew flow runs
 * through several methods in turn. requestAutoRenew issues a GET, and handleAutoRenewResult reads
 * the code. An A00001 code leads to requestPayRedirect, and its A00000 response goes to
 * handleBindRedirect, which opens Alipay or a WeChat webview depending on pay_type.
 * dispatchPayAction maps a button type onto these methods. No state is shared; each call carries
 * its Context and View into anonymous callbacks, and failures end in a toast.
 */
package com.iqiyi.vipcashier.retain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.base2.PayBaseFragment;
import com.iqiyi.basepay.parser.JSONObjectParser;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.model.WXHBData;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.activity.VipCouponListActivity;
import com.iqiyi.vipcashier.autorenew.fragment.MonthlyManagerFragmentTw;
import com.iqiyi.vipcashier.autorenew.model.MonthlyBindResult;
import com.iqiyi.vipcashier.fragment.ExpcodeFragment;
import com.iqiyi.vipcashier.fragment.ReceiptFragment;
import com.iqiyi.vipcashier.fragment.SmsFragment;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * 页面跳转工具类
 */
public class PayNavigator {

    /**
     * 开通自动续费
     */
    public static void requestAutoRenew(final View view, final Context context, String url) {

        // An empty url exits silently, with no dialog and no toast.
        if (com.iqiyi.basepay.util.StringUtils2.isEmpty(url)) {
            return;
        }
        final AlertDialog loadingDialog;
        // Only an Activity can host the loading dialog. Other contexts go on with loadingDialog
        // set to null, which is why both callbacks check it for null before dismissing.
        if (context instanceof Activity) {
            loadingDialog = com.iqiyi.basepay.dialog.PayAlertDialog.createDialog((Activity) context);
            ((com.iqiyi.basepay.dialog.PayAlertDialog) loadingDialog).showLoading("");
        } else {
            loadingDialog = null;
        }
        // A plain GET whose body is parsed into a JSONObject by JSONObjectParser.
        HttpRequest.RequestBuilder<JSONObject> b = new HttpRequest.RequestBuilder<>();
        b.setUrl(url);
        b.setMethod(HttpRequest.Method.GET);
        b.setParser(new JSONObjectParser());
        b.setResponseClass(JSONObject.class);
        b.build().enqueue(new Callback2<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                // The dialog is dismissed before any result handling, so it never stays on screen
                // over a toast or a redirect.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (jsonObject != null) {
                    // A response without a code key yields "", which is passed on and ends in the
                    // generic failure branch of handleAutoRenewResult.
                    String code = jsonObject.has("code") ? jsonObject.optString("code", "") : "";
                    if (code != null) {
                        handleAutoRenewResult(view, context, jsonObject, code);
                    } else {
                        onErrorResponse(null);
                    }
                } else {
                    // A null body is handled like a network failure by calling the error callback
                    // directly, which dismisses the dialog and shows the fixed failure toast.
                    onErrorResponse(null);
                }

            }

            @Override
            public void onErrorResponse(Exception e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The error path always shows the fixed failure string, never text from the
                // server.
                ToastHelper.showToast(context, context.getString(R.string.p_vip_autonew_fail));
            }
        });
    }

    /**
     * 打开微信web页面
     */
    public static void openWeChatWebview(final Context context, String url) {

        if (com.iqiyi.basepay.util.StringUtils2.isEmpty(url)) {
            return;
        }

        // The two checks run in order. A missing WeChat app gives one toast, and an installed app
        // without API support gives another; a request is sent only when both checks pass.
        if (!com.iqiyi.payment.wx.WXInstallUtil.isWXInstalled(context)) {
            ToastHelper.showToast(context, context.getString(R.string.p_weixin_dialog_msg_no_weixin_app));
            return;
        }

        if (!com.iqiyi.payment.wx.WXInstallUtil.isWXSupportApi(context)) {
            ToastHelper.showToast(context, context.getString(R.string.p_weixin_dialog_msg_weixin_not_support));
            return;
        }

        // createWXAPI takes the app id as its second argument, and here that argument is the value
        // of BaseInfoUtils.getSessionId().
        final IWXAPI api = WXAPIFactory.createWXAPI(context, com.iqiyi.basepay.pay.util.BaseInfoUtils.getSessionId());

        // OpenWebview.Req asks WeChat to open the url in its own webview; the result of sendReq is
        // not checked.
        OpenWebview.Req request = new OpenWebview.Req();
        request.url = url;
        api.sendReq(request);
    }

    /**
     * 打开收银台
     */
    public static void openCashierByType(Context context, String payType) {

        // Only "1" (cashier type vip) and "13" (cashier type fun) are handled; any other value
        // does nothing.
        if (payType.equals("1")) {
            PayConfiguration payConfiguration =
                    new PayConfiguration.Builder()
                            .setVipCashierType("vip").build();
            com.iqiyi.basepay.util.CashierNavigator.startPhonePay(context, payConfiguration);
        } else if (payType.equals("13")) {
            PayConfiguration payConfiguration =
                    new PayConfiguration.Builder()
                            .setVipCashierType("fun").build();
            com.iqiyi.basepay.util.CashierNavigator.startPhonePay(context, payConfiguration);
        }
    }

    /**
     * 打开短信支付页面
     */
    public static void showSmsFragment(PayBaseFragment mFragment, String autoRenewType,
                                       String autoRenewTrips, String autoRenewTripNums, String autoRenewAgreement,
                                       String autoRenewMsgTxt, String autoRenewSubMsgTxt, String autoRenewTxt,
                                       String autoRenewMsgs) {
        SmsFragment smsFragment = new SmsFragment();
        Bundle args = new Bundle();
        // Each value is stored under the key shown, not under a key matching the parameter's name.
        // For example, autoRenewType becomes the int "amount", and autoRenewMsgs becomes
        // "serviceCode". Keep this pairing when changing either the callers or SmsFragment.
        args.putInt("amount", com.iqiyi.basepay.util.ValueParser.parseInt(autoRenewType, 0));
        args.putString("vippayautorenew", autoRenewTrips);
        args.putString("trips", autoRenewTripNums);
        args.putString("aid", autoRenewAgreement);
        args.putString("fr", autoRenewMsgTxt);
        args.putString("fc", autoRenewSubMsgTxt);
        args.putString("serviceCode", autoRenewMsgs);
        args.putString("pid", autoRenewTxt);
        smsFragment.setArguments(args);
        mFragment.showFragment(smsFragment, true);
    }


    /**
     * Opens ExpcodeFragment with five string arguments stored by position, whatever the parameter
     * names: the first as serviceCode, then pid, aid, fr and fc.
     */
    public static void showExpcodeFragment(PayBaseFragment mFragment, String autoRenewType,
                                           String autoRenewTrips, String autoRenewTripNums, String autoRenewAgreement,
                                           String autoRenewMsgTxt) {
        ExpcodeFragment expcodeFragment = new ExpcodeFragment();
        Bundle args = new Bundle();
        args.putString("serviceCode", autoRenewType);
        args.putString("pid", autoRenewTrips);
        args.putString("aid", autoRenewTripNums);
        args.putString("fr", autoRenewAgreement);
        args.putString("fc", autoRenewMsgTxt);
        expcodeFragment.setArguments(args);
        mFragment.showFragment(expcodeFragment, true);
    }

    /**
     * 打开收据页面
     */
    public static void showReceiptFragment(PayBaseFragment mFragment, PayOrderInfo orderInfo) {
        // Copies the order fields one to one into the fragment's arguments. amount stays an int;
        // the rest are strings.
        ReceiptFragment receiptFragment = new ReceiptFragment();
        Bundle args = new Bundle();
        args.putString("serviceCode", orderInfo.serviceCode);
        args.putString("pid", orderInfo.pid);
        args.putString("payType", orderInfo.payType);
        args.putInt("amount", orderInfo.amount);
        args.putString("aid", orderInfo.aid);
        args.putString("fc", orderInfo.fc);
        args.putString("fr", orderInfo.fr);
        args.putString("peopleId", orderInfo.peopleId);
        args.putString("enableCustomCheckout", orderInfo.enableCustomCheckout);
        args.putString("couponCode", orderInfo.couponCode);
        args.putString("fv",orderInfo.fv);
        args.putString("payAutoRenew", orderInfo.payAutoRenew);
        args.putString("cashierType", orderInfo.cashierType);
        receiptFragment.setArguments(args);
        mFragment.showFragmentAnimated(receiptFragment, true, false);
    }

    /**
     * 处理自动续费结果
     */
    private static void handleAutoRenewResult(View view, Context context, JSONObject jsonObject, String code) {

        if (jsonObject != null) {

            // A00000 means auto-renew is now open. A00001 means the server needs a further bind
            // step, reached through data.returnUrl. Every other code is a failure.
            if ("A00000".equals(code)) {

                ToastHelper.showToast(context, context.getString(R.string.p_vip_autonew_success));
                if (view != null) {
                    ((TextView) view).setText(context.getString(R.string.p_pay_had_open));
                    view.setOnClickListener(null);
                }

            } else if ("A00001".equals(code)) {

                JSONObject dataObj = jsonObject.has("data") ? jsonObject.optJSONObject("data") : null;
                String returnUrl = dataObj != null && dataObj.has("returnUrl") ? dataObj.optString("returnUrl") : "";
                if (!com.iqiyi.basepay.util.StringUtils2.isEmpty(returnUrl)) {
                    requestPayRedirect(context, returnUrl);
                } else {
                    // An A00001 response without a returnUrl is treated as a failure.
                    showErrorMessage(context, jsonObject, context.getString(R.string.p_vip_autonew_fail));
                }

            } else {
                showErrorMessage(context, jsonObject, context.getString(R.string.p_vip_autonew_fail));
            }
        } else {
            showErrorMessage(context, null, context.getString(R.string.p_vip_autonew_fail));
        }
    }

    /**
     * Shows the server's msg field when it is present, otherwise defaultMsg; an empty result falls
     * back to p_vip_autonew_fail. Example: {"msg":""} shows p_vip_autonew_fail, {"msg":"x"} shows
     * x, and no msg key shows defaultMsg.
     */
    private static void showErrorMessage(Context context, JSONObject jsonObject, String defaultMsg) {
        String msg = defaultMsg;
        if (jsonObject != null && jsonObject.has("msg")) {
            msg = jsonObject.optString("msg", "");
        }
        msg = com.iqiyi.basepay.util.StringUtils2.isEmpty(msg) ? context.getString(R.string.p_vip_autonew_fail) : msg;
        ToastHelper.showToast(context, msg);
    }

    /**
     * The second GET in the auto-renew chain, sent to the returnUrl. Unlike requestAutoRenew, it
     * shows no loading dialog.
     */
    private static void requestPayRedirect(final Context context, String url) {
        HttpRequest.RequestBuilder<JSONObject> r1 = new HttpRequest.RequestBuilder<>();
        r1.setUrl(url);
        r1.setParser(new com.iqiyi.basepay.parser.JSONObjectParser());
        r1.setMethod(HttpRequest.Method.GET);
        r1.setResponseClass(JSONObject.class);
        r1.build().enqueue(new Callback2<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null){
                    String code = jsonObject.has("code") ? jsonObject.optString("code","") : "";
                    // Only A00000 leads on to the bind redirect; any other code shows the server
                    // msg or the failure text.
                    if (code != null && "A00000".equals(code)){
                        handleBindRedirect(context, jsonObject);
                    } else {
                        showErrorMessage(context, jsonObject, context.getString(R.string.p_vip_autonew_fail));
                    }
                } else {
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                ToastHelper.showToast(context, context.getString(R.string.p_vip_autonew_fail));
            }
        });
    }

    /**
     * 处理扣费跳转
     */
    private static void handleBindRedirect(Context context, JSONObject jsonObject) {
        // A missing data object, or an empty business_data.redirect_url, ends the flow here
        // without any message.
        if (!jsonObject.has("data")){
            return;
        }
        JSONObject dataObj = jsonObject.optJSONObject("data");

        JSONObject businessObj = (dataObj != null && dataObj.has("business_data")) ?
                dataObj.optJSONObject("business_data") : null;

        String payType = (dataObj != null && dataObj.has("pay_type")) ? dataObj.optString("pay_type") : "";

        String redirectUrl = (businessObj != null && businessObj.has("redirect_url")) ? businessObj.optString("redirect_url") : "";

        if (com.iqiyi.basepay.util.StringUtils2.isEmpty(redirectUrl)) {
            return;
        }

        // pay_type picks the app. ALIDUTBIND sends the url through openAlipayUrl, and
        // WECHATAPPV3DUT through openWeChatWebview; any other value shows a literal toast.
        if ("ALIDUTBIND".equals(payType)) {
            //open alipay web page
            openAlipayUrl(context, redirectUrl);

        } else if ("WECHATAPPV3DUT".equals(payType)) {
            //open wechat web page
            openWeChatWebview(context, redirectUrl);

        } else {
            ToastHelper.showToast(context, "pay type error");
        }
    }

    /**
     * 显示自动续费管理页面
     */
    public static void showMonthlyManager(PayBaseFragment mFragment) {
        mFragment.showFragment(new MonthlyManagerFragmentTw(), true);
    }


    /**
     * 处理按钮动作
     */
    public static void dispatchPayAction(View view, Context context, String buttonType, String buttonLink,
                                         String currentFrom, String cashierType, WXHBData data) {
        // buttonType chooses the action. Values other than 1, 2, 3, 4, 6 and 7 fall to default and
        // do nothing.
        switch (buttonType) {
            case "1"://打开网页
                // An empty link opens no webview; currentFrom is passed along as the source.
                if (!com.iqiyi.basepay.util.StringUtils2.isEmpty(buttonLink)) {
                    com.iqiyi.basepay.payconfig.PayConfig.Builder configBuilder = new com.iqiyi.basepay.payconfig.PayConfig.Builder();
                    configBuilder.setFromPage(buttonLink);
                    configBuilder.setSource(currentFrom);
                    com.iqiyi.basepay.pay.util.BaseInfoUtils.toWebview(context, configBuilder.build());
                }
                break;
            case "2"://跳转收银台
                // cashierType, not buttonLink, decides which cashier opens; see openCashierByType.
                openCashierByType(context, cashierType);
                break;
            case "3":
                com.iqiyi.basepay.registered.MarchRouter.getInstance().handleRegisterUrl(context, buttonLink);
                break;
            case "4"://分享红包
                shareRedEnvelope(context, data);
                break;
            case "6"://开通自动续费
                // view is passed on so that a success can relabel and disable this button.
                requestAutoRenew(view, context, buttonLink);
                break;
            case "7"://领券
                receiveCoupon(view, context, buttonLink);
                break;
            default:
                break;
        }
    }

    /**
     * 打开支付宝
     */
    public static void openAlipayUrl(Context context, String url) {

        if (com.iqiyi.basepay.util.StringUtils2.isEmpty(url)) {
            return;
        }

        // If the app is not installed, a toast is shown and nothing is launched.
        if (!com.iqiyi.basepay.util.PackageUtils.isAlipayInstalled(context)) {
            ToastHelper.showToast(context, context.getString(R.string.p_bind_no_zhifubao_app));
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from any Context, not only an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openCouponList(Activity mActivity, PayBaseFragment fragment, final String productId, String amount, String expCard,
                                                final String vipPayAutoRenew, int paytype) {
        // mActivity only supplies the context for the Intent class. The launch goes through the
        // fragment, so the result is delivered to the fragment's onActivityResult with paytype as
        // the request code.
        Intent intent = new Intent();
        intent.setClass(mActivity, VipCouponListActivity.class);
        intent.putExtra("pid", productId);
        intent.putExtra("amount", amount);
        intent.putExtra("expCard", expCard);
        intent.putExtra("vippayautorenew", vipPayAutoRenew);
        fragment.startActivityForResult(intent, paytype);
    }

    /**
     * 分享红包
     */
    public static void shareRedEnvelope(Context context, WXHBData data) {

        // Nothing is shared unless both data and its redShareUrl are present. Title, icon and
        // description are passed through without checks.
        if (data != null && !com.iqiyi.basepay.util.StringUtils2.isEmpty(data.redShareUrl)) {
            com.iqiyi.basepay.pay.util.VipInfoUtils.toShare(context, data.redShareUrl, data.redShareTitle,
                    data.redShareIcon, data.redShareDesc, "payrlt", true);
        }
    }

    /**
     * 领券
     */
    public static void receiveCoupon(final View view, final Context context, String url) {
        // The url is passed to CouponApi.postJsonRequest without an emptiness check.
        com.iqiyi.vipcashier.api.CouponApi.postJsonRequest(url).enqueue(new Callback2<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                // A null jsonObject leaves code empty, so the failure toast is shown.
                String code = jsonObject != null ? jsonObject.optString("code") : "";
                // Only A00000 counts as success. The button is then relabelled as received and its
                // click listener removed, so view must be a TextView.
                if ("A00000".equals(code)) {
                    ToastHelper.showToast(context, context.getString(R.string.p_vip_coupon_get_success));
                    if (view != null) {
                        ((TextView) view).setText(context.getString(R.string.p_pay_had_get));
                        view.setOnClickListener(null);
                    }
                } else {
                    ToastHelper.showToast(context, context.getString(R.string.p_get_qyg_fail));
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                ToastHelper.showToast(context, context.getString(R.string.p_get_qyg_fail));
            }
        });
    }

    /**
     * 绑定跳转
     */
    public static void bindMonthlyAccount(final Context context,String url, final int bindType) {
        // Unlike requestAutoRenew, an empty url here shows the bind failure toast instead of
        // returning silently.
        if (com.iqiyi.basepay.util.StringUtils2.isEmpty(url)){
            ToastHelper.showToast(context, context.getString(R.string.p_vip_bind_failed));
            return;
        }

        com.iqiyi.vipcashier.api.AutoRenewApi.getMonthlyBindResult(url).enqueue(new Callback2<MonthlyBindResult>() {
            @Override
            public void onResponse(MonthlyBindResult result) {
                // Success needs a non-null result, code A00000 and a non-empty redirect_url;
                // anything else shows the bind failure toast.
                if (result != null && "A00000".equals(result.code) && !com.iqiyi.basepay.util.StringUtils2.isEmpty(result.redirect_url)) {
                    // bindType 2 opens WeChat and 3 opens Alipay. Any other bindType with a
                    // successful result does nothing and shows no toast.
                    if (bindType == 2) {
                        openWeChatWebview(context, result.redirect_url);
                    } else if (bindType == 3) {
                        openAlipayUrl(context, result.redirect_url);
                    }
                } else {
                    ToastHelper.showToast(context, context.getString(R.string.p_vip_bind_failed));
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                ToastHelper.showToast(context, context.getString(R.string.p_vip_bind_failed));
            }
        });
    }
}
