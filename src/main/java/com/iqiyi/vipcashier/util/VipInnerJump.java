/*
 * Drives the VIP cashier's navigation: it opens cashier variants, the exchange-code fragment and
 * the coupon list, and runs the auto-renew binding flow. requestAutoRenew sends a GET, then
 * handleAutoRenewResult either shows success, starts a follow-up request through
 * requestAndOpenUrl, or shows an error toast. handleBindRedirect then picks Alipay or WeChat by
 * pay_type, and launchWechatPay checks the WeChat app before sending an SDK request.
 * requestAutoRenewBind is a separate entry that reads a typed AutoRenewBindResult and picks the
 * channel by tipType. All methods are static and share no state, and every outcome reaches the
 * user as a toast or an opened screen.
 */
package com.iqiyi.vipcashier.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.utils.CashierLauncher;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.utils.PackageUtils;
import com.iqiyi.basepay.dialog.LoadingDialog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.api.config.ApiEnvironment;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.parser.JSONObjectParser;
import com.iqiyi.payment.wx.WeixinUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.activity.VipCouponListActivity;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewBindResult;
import com.iqiyi.vipcashier.fragment.ExpcodeFragment;
import com.iqiyi.vipcashier.request.AutoRenewRequest;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * 跳转相关工具。
 */
public class VipInnerJump {

    /**
     * Maps a numeric type string to a cashier type name: "1" gives "vip", "13" gives "fun" and "4"
     * gives "diamond". Any other value launches nothing.
     */
    public static void openCashierByType(Context context, String vip_cashier_type) {
        if (vip_cashier_type.equals("1")) {
            CashierLauncher.launch(context, new PayConfiguration.Builder().setVipCashierType("vip").build());
        } else if (vip_cashier_type.equals("13")) {
            CashierLauncher.launch(context, new PayConfiguration.Builder().setVipCashierType("fun").build());
        } else if (vip_cashier_type.equals("4")) {
            CashierLauncher.launch(context, new PayConfiguration.Builder().setVipCashierType("diamond").build());
        }
    }

    /**
     * Sends a WeChat open-webview request for the URL, using the app id from ApiEnvironment; an
     * empty URL sends nothing. launchWechatPay uses it for pay type "WECHATAPPV3DUT" and for
     * bind_flag 0.
     */
    private static void openWechatWebview(Context context, String redicrectUrl){
        if (!CommonUtils.isEmpty(redicrectUrl)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, ApiEnvironment.getAppId());
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = redicrectUrl;

            api.sendReq(req); // 跳转到微信绑定页面
        }
    }

    /**
     * Sends a business-webview request with businessType 12, whose query map carries the id under
     * "pre_entrustweb_id". Unlike the plain webview helper, it passes true as the third
     * createWXAPI argument. An empty id sends nothing.
     */
    private static void openWechatBusinessWebview(Context context, String pre_entrustweb_id){
        if (!CommonUtils.isEmpty(pre_entrustweb_id)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, ApiEnvironment.getAppId(), true);

            WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
            req.businessType = 12;
            HashMap<String, String> map = new HashMap<>();
            map.put("pre_entrustweb_id", pre_entrustweb_id);
            req.queryInfo = map;

            api.sendReq(req); // 跳转到微信绑定页面
        }
    }

    /**
     * 展示兑换码页面
     */
    public static void showExpcodeFragment(PayBaseFragment baseFragment, String serviceCode, String pid, String aid, String fr, String fc) {
        // Each argument is stored under its own parameter name, so ExpcodeFragment must read
        // exactly these keys.
        ExpcodeFragment expcodeFragment = new ExpcodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("serviceCode", serviceCode);
        bundle.putString("pid", pid);
        bundle.putString("aid", aid);
        bundle.putString("fr", fr);
        bundle.putString("fc", fc);
        expcodeFragment.setArguments(bundle);
        baseFragment.replaceContainerFragment(expcodeFragment, true);
    }

    /**
     * The intent is started through baseFragment, so the result comes back to that fragment with
     * requestCode; the activity only supplies the context for the intent. Note the lower-case
     * extra keys "vippayautorenew" and "viptype", which the receiver must match.
     */
    public static void startCouponListActivity(Activity activity, PayBaseFragment baseFragment, String pid, String amount,
                                               String expCard, String vipPayAutoRenew, int requestCode, String vipType) {
        Intent intent = new Intent();
        intent.setClass(activity, VipCouponListActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("amount", amount);
        intent.putExtra("expCard", expCard);
        intent.putExtra("vippayautorenew", vipPayAutoRenew);
        intent.putExtra("viptype", vipType);
        baseFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Branches on the server code. "A00000" shows success and freezes the button. "A00001"
     * extracts a redirect URL and a pull-up mode for a second request. Any other code, or a null
     * response, shows an error toast that prefers the server's "msg".
     */
    private static void handleAutoRenewResult(View bindAutoRenewButton, Context context, JSONObject response, String code, boolean passwordFree) {
        if (response != null) {
            if ("A00000".equals(code)) {
                PayToast.show(context, context.getString(R.string.p_vip_autonew_success));
                if (bindAutoRenewButton != null) {
                    // The view is cast to TextView, so callers must pass a TextView or a subclass.
                    // Clearing the listener stops repeat bind attempts.
                    TextView bindText = (TextView) bindAutoRenewButton;
                    bindText.setText(context.getString(R.string.p_pay_had_open));
                    bindText.setOnClickListener(null);
                }
            } else if ("A00001".equals(code)) {
                String redicrectUrl = "";
                int bind_flag = -1; // 拉起方式 0：打开微信网页 1：打开微信业务网页
                JSONObject dataJson = null;
                if (response.has("data")) {
                    dataJson = response.optJSONObject("data");
                }

                // In password-free mode only the first entry of passwordFreeBindPayTypes is read,
                // and bind_flag stays -1. The later WeChat launch then relies on pay_type alone.
                // In the other mode, returnUrl and pullUpMode come straight from data, with -1
                // when pullUpMode is absent.
                if (passwordFree) {
                    JSONArray payTypes = dataJson != null ? dataJson.optJSONArray("passwordFreeBindPayTypes") : null;
                    if (payTypes != null && payTypes.length() >= 1) {
                        JSONObject item = payTypes.optJSONObject(0);
                        if (item != null) {
                            redicrectUrl = item.optString("returnUrl");
                        }
                    }
                } else {
                    if (dataJson != null) {
                        if (dataJson.has("returnUrl")) {
                            redicrectUrl = dataJson.optString("returnUrl");
                        }
                        bind_flag = dataJson.optInt("pullUpMode", -1);
                    }
                }

                // A missing data object, an empty array or an absent returnUrl all leave the URL
                // empty and end in the failure toast.
                if (!CommonUtils.isEmpty(redicrectUrl)) {
                    requestAndOpenUrl(context, redicrectUrl, bind_flag);
                } else {
                    showErrorMessage(context, response, context.getString(R.string.p_vip_autonew_fail));
                }
            } else {
                showErrorMessage(context, response, context.getString(R.string.p_vip_autonew_fail));
            }
        } else {
            showErrorMessage(context, null, context.getString(R.string.p_vip_autonew_fail));
        }
    }

    /**
     * Entry point of the auto-renew flow. An empty url returns without any toast. A loading dialog
     * is shown only when the context is an Activity, because LoadingDialog needs one.
     */
    public static void requestAutoRenew(final View bindAutoRenewButton, Context context, String url, final boolean passwordFree) {

        if (CommonUtils.isEmpty(url)) {
            return;
        }

        LoadingDialog loadingDialog = null;
        if (context instanceof Activity) {
            loadingDialog = LoadingDialog.create((Activity) context);
            loadingDialog.setMessage("");
            loadingDialog.show();
        }
        // This final copy exists so the anonymous callback below can capture the possibly-null
        // dialog.
        final LoadingDialog dialogNew = loadingDialog;

        HttpRequest<JSONObject> request = new HttpRequest.Builder<JSONObject>()
                .url(url)
                .method(HttpRequest.Method.GET)
                .parser(new JSONObjectParser())
                .genericType(JSONObject.class)
                .build();

        request.sendRequest(new INetworkCallback<JSONObject>() {

            @Override
            public void onErrorResponse(Exception e) {
                // Both callbacks dismiss the dialog before showing any toast, so it never outlives
                // the request.
                if(dialogNew != null && dialogNew.isShowing()) {
                    dialogNew.dismiss();
                }
                PayToast.show(context, context.getString(R.string.p_vip_autonew_fail));
            }

            @Override
            public void onResponse(final JSONObject response) {

                if(dialogNew != null && dialogNew.isShowing()) {
                    dialogNew.dismiss();
                }

                if (response != null) {
                    // A missing or empty code is handled like a network failure:
                    // onErrorResponse(null) shows the generic failure toast.
                    String code = response.has("code") ? response.optString("code", "") : "";
                    if (!CommonUtils.isEmpty(code)) {
                        // These three codes show the server's message verbatim and stop there,
                        // leaving the button unchanged.
                        if ("W00001".equals(code) ||
                                "W00002".equals(code) ||
                                "W00003".equals(code)) {
                            String message = response.optString("message");
                            PayToast.show(context, message);
                        } else {
                            handleAutoRenewResult(bindAutoRenewButton, context, response, code, passwordFree);
                        }
                    } else {
                        onErrorResponse(null);
                    }
                } else {
                    onErrorResponse(null);
                }
            }
        });

    }

    /**
     * Second step of binding: it GETs the returnUrl. Despite its name, aBoolean holds the int
     * pull-up mode (-1, 0 or 1) and is passed on unchanged. Only "A00000" proceeds to
     * handleBindRedirect; other codes show the server msg.
     */
    private static void requestAndOpenUrl(final Context context, String url, final int aBoolean) {
        HttpRequest<JSONObject> request = new HttpRequest.Builder<JSONObject>()
                .url(url)
                .parser(new JSONObjectParser())
                .method(HttpRequest.Method.GET)
                .genericType(JSONObject.class)
                .build();
        request.sendRequest(new INetworkCallback<JSONObject>() {
            @Override
            public void onErrorResponse(Exception e) {
                PayToast.show(context, context.getString(R.string.p_vip_autonew_fail));
            }

            @Override
            public void onResponse(final JSONObject response) {
                if (response != null) {
                    String code = response.has("code") ? response.optString("code", "") : "";
                    if (code != null && "A00000".equals(code)) {
                        handleBindRedirect(context, response, aBoolean);
                    } else {
                        showErrorMessage(context, response, context.getString(R.string.p_vip_autonew_fail));
                    }
                } else {
                    onErrorResponse(null);
                }
            }
        });
    }


    /**
     * A present "msg" wins even when it is empty. The empty text then falls back to
     * p_vip_autonew_fail, not to defaultMessage. For example, {"msg":""} shows the generic failure
     * string.
     */
    private static void showErrorMessage(Context context, JSONObject response, String defaultMessage) {
        String errorMsg = defaultMessage;
        if (response != null && response.has("msg")) {
            errorMsg = response.optString("msg", "");
        }
        PayToast.show(context, CommonUtils.isEmpty(errorMsg) ? context.getString(R.string.p_vip_autonew_fail) : errorMsg);
    }


    /**
     * Checks run in order: an empty URL is ignored silently, then a missing WeChat app gets a
     * toast, then an unsupported version gets a toast. A known payType overrides bind_flag.
     * Otherwise bind_flag 1 opens the business webview, 0 opens the plain one, and any other value
     * such as -1 opens nothing.
     */
    public static void launchWechatPay(Context context, String prePayUrl, String payType, int bind_flag) {
        if (!CommonUtils.isEmpty(prePayUrl)) {
            if (!WeixinUtils.isWeixinInstalled(context)) {
                PayToast.show(context, context.getString(R.string.p_weixin_dialog_msg_no_weixin_app));
            } else if (!WeixinUtils.isWeixinSupported(context)) {
                PayToast.show(context, context.getString(R.string.p_weixin_dialog_msg_weixin_not_support));
            } else {
                if ("WECHATAPPV3DUT".equals(payType)) {
                    // 直扣绑定
                    openWechatWebview(context, prePayUrl);
                } else if ("WECHATAPPSIGN".equals(payType)) {
                    // 签约绑定
                    openWechatBusinessWebview(context, prePayUrl);
                } else if (bind_flag == 1) {
                    openWechatBusinessWebview(context, prePayUrl);
                } else if (bind_flag == 0) {
                    openWechatWebview(context, prePayUrl);
                }
            }
        }
    }

    /**
     * Reads data.business_data. redirect_url is preferred, and pre_entrustweb_id is used only for
     * pay_type "WECHATAPPSIGN". That id travels in the same variable as a URL and is routed to the
     * business webview. Example: pay_type "WECHATAPPSIGN" with only pre_entrustweb_id "x" ends in
     * openWechatBusinessWebview(context, "x"). Missing data or an empty result shows nothing.
     */
    private static void handleBindRedirect(Context context, JSONObject response, int bind_flag) {
        if (response.has("data")) {
            JSONObject jsonData = response.optJSONObject("data");
            JSONObject jsonBusiness = null;
            if (jsonData != null && jsonData.has("business_data")) {
                jsonBusiness = jsonData.optJSONObject("business_data");
            }

            String redirect_url = "";
            String pay_type = jsonData != null && jsonData.has("pay_type") ? jsonData.optString("pay_type") : "";
            if (jsonBusiness != null) {
                if (jsonBusiness.has("redirect_url")) {
                    redirect_url = jsonBusiness.optString("redirect_url");
                } else if (jsonBusiness.has("pre_entrustweb_id") && "WECHATAPPSIGN".equals(pay_type)) {
                    redirect_url = jsonBusiness.optString("pre_entrustweb_id");
                }
            }
            if (!CommonUtils.isEmpty(redirect_url)) {
                // The three Alipay bind types open the URL in Alipay, and the two WeChat types go
                // through launchWechatPay. Any other pay_type shows the failure toast.
                if ("ALIDUTBIND".equals(pay_type) || "ALIDUTBINDV2".equals(pay_type) || "ALIPAYFREEPAYBIND".equals(pay_type)) {
                    // 支付宝绑定
                    openAlipayUrl(context, redirect_url);
                } else if ("WECHATAPPV3DUT".equals(pay_type) || "WECHATAPPSIGN".equals(pay_type)) {
                    // 微信绑定
                    launchWechatPay(context, redirect_url, pay_type, bind_flag);
                } else {
                    // 未识别渠道
                    PayToast.show(context, context.getString(R.string.p_vip_autonew_fail));
                }
            }
        }
    }

    /**
     * 打开支付宝界面
     */
    public static void openAlipayUrl(Context context, String payUrl) {
        // An empty URL is ignored. If PackageUtils reports Alipay as absent, a toast is shown
        // instead of starting an activity that nothing could handle.
        if (!CommonUtils.isEmpty(payUrl)) {
            if (PackageUtils.isAlipayInstalled(context)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
                // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application
                // context, start the view intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                PayToast.show(context, context.getString(R.string.p_bind_no_zhifubao_app));
            }
        }
    }

    /**
     * Alternative bind entry that uses a typed AutoRenewBindResult and shows no loading dialog.
     * Unlike requestAutoRenew, an empty getUrl shows p_vip_bind_failed.
     */
    public static void requestAutoRenewBind(final Context context, String getUrl, final int tipType,
                                            final int bindFlag) {
        if (CommonUtils.isEmpty(getUrl)) {
            PayToast.show(context, context.getString(R.string.p_vip_bind_failed));
            return;
        }

        AutoRenewRequest.create(getUrl).sendRequest(new INetworkCallback<AutoRenewBindResult>() {
            @Override
            public void onResponse(AutoRenewBindResult result) {
                // Failure is a null result, a code other than "A00000", or an empty redirect_url.
                if (result == null || !"A00000".equals(result.code)
                        || CommonUtils.isEmpty(result.redirect_url)) {
                    PayToast.show(context, context.getString(R.string.p_vip_bind_failed));
                } else {
                    // tipType 2 sends the URL to WeChat together with the server's payType and the
                    // caller's bindFlag, and tipType 3 opens Alipay. Any other tipType silently
                    // does nothing.
                    if (tipType == 2) {
                        launchWechatPay(context, result.redirect_url, result.payType, bindFlag);
                    } else if (tipType == 3) {
                        openAlipayUrl(context, result.redirect_url);
                    }

                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                PayToast.show(context, context.getString(R.string.p_vip_bind_failed));
            }
        });
    }
}
