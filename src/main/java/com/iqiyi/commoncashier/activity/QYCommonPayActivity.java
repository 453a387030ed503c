/*
 * Routes every cashier entry to a fragment. onCreate colours the status bar from the theme,
 * requires a logged-in user, reads a URI from the launching intent and passes it to handleUri;
 * onNewIntent sends later URIs through the same routine on this instance. A URI with a cashierType
 * query parameter picks its fragment directly. An "iqiyi" URI without one fetches cashier info
 * over the network and routes on the type of the response: CashierInfo goes to common pay, and
 * RechargeInfo goes to recharge or SMS pay. The pending request is held in a field so onDestroy
 * can cancel it.
 */
package com.iqiyi.commoncashier.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.basepay.base2.PayBaseActivity;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.ParamStore;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.config.ThemeConfigs;
import com.iqiyi.commoncashier.fragment.CommonPayFragment;
import com.iqiyi.commoncashier.fragment.QiDouRechargeFragment;
import com.iqiyi.commoncashier.fragment.QiDouSmsFragment;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.model.CashierModel;
import com.iqiyi.commoncashier.model.FragmentConfig;
import com.iqiyi.commoncashier.model.RechargeInfo;
import com.iqiyi.commoncashier.request.CashierRequests;
import com.iqiyi.vipcashier.retain.PayMessages;
import com.velreren.financesdk.forpay.ForPayJumpUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.Map;

public class QYCommonPayActivity extends PayBaseActivity {

    /**
     * Set only in onCreate from the launching intent; onNewIntent routes its URI without updating
     * this field.
     */
    private Uri cashUri;

    /**
     * Replaced on each requestCashierInfo call and cancelled in onDestroy; it stays null if no
     * network lookup was made.
     */
    private HttpRequest<CashierModel> request;

    /**
     * Shared by every failed, empty or unrecognised response, and it closes the activity after the
     * toast.
     */
    private void showNetworkError() {
        ToastHelper.showToast(this, "网络数据获取异常！");
        finish();
    }
    private void setTransparentBackground() {
        View root = findViewById(R.id.pay_root_layout);
        // If the layout has no view with this id, the background is left unchanged.
        if (root == null) {
            return;
        }
        root.setBackgroundResource(R.color.transparent60);
    }
    //通用收银台
    private void showCommonPay(Uri uri){
        // Clears the fragments already shown, so routing again through onNewIntent starts from an
        // empty stack.
        popAllFragments();
        setTransparentBackground();
        showFragment(CommonPayFragment.newInstance(uri), true);
    }
    //气豆验证码支付
    private void showQiDouSms(Uri uri) {
        // Unlike showCommonPay, this does not pop the fragments already shown.
        showFragment(QiDouSmsFragment.newInstance(uri), true);
    }
   //话费气豆验证码支付
    private void showTelQiDouSms(Uri uri){
        // Builds the same QiDouSmsFragment from the URI as showQiDouSms, also without popping
        // existing fragments.
        showFragment(QiDouSmsFragment.newInstance(uri), true);
   }
   //气豆充值
    private void showQiDouRecharge(Uri uri) {
        // Built from the URI alone, whereas showRechargePay also passes a fetched RechargeInfo.
        showFragment(QiDouRechargeFragment.newInstance(uri), true);
    }

    public Uri getCashUri() {
        return cashUri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the theme's topBackColor for the status bar, which is "#3d3d40" unless the theme
        // JSON overrides it.
        FragmentConfig config= ThemeConfigs.getTheme();
        if (config!=null){
            CommonUtils.setStatusBarColor(this, ValueParser.parseColor(config.topBackColor));
        }
        setContentView(R.layout.p_base_trans_maincontainer);
        // The login check runs before the intent is read; the return stops the rest of setup once
        // finish is called.
        if (!UserInfoHelper.isLogin()) {
            ToastHelper.showToast(this, "请先登录");
            finish();
            return;
        }
        StringUtils2.syncActivityState(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        cashUri = StringUtils2.getUriFromIntent(intent);
        // A missing URI only produces a debug toast before the activity closes.
        if (cashUri == null) {
            ToastHelper.showDebugToast(this, "URI not found in intent.getData()");
            finish();
        } else {
            handleUri(cashUri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null unless requestCashierInfo has run.
        if (request != null) {
            request.cancel();
        }
        ForPayJumpUtil.release();
        loadingDialog = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null URI here makes handleUri finish the activity.
        Uri uri = StringUtils2.getUriFromIntent(intent);
        handleUri(uri);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StringUtils2.syncActivityState(this);
    }
    private int getFromType(Uri uri){
        int fromType = 0;
        if (uri != null && "iqiyi".equals(uri.getScheme())) {
            String tempFromType = uri.getQueryParameter("fromtype");
            fromType = ValueParser.parseInt(tempFromType, 0);
        }
        return fromType;
    }
    public void handleUri(Uri uri) {
        if (uri == null) {
            finish();
        } else {
            //公共请求参数
            Map<String, String> params = PayMessages.getMessages();
            // Common request parameters are stored on every call, before any route is chosen.
            ParamStore.getInstance().setParams(params);
            String cashierType = uri.getQueryParameter("cashierType");
            // A cashierType parameter takes precedence, so scheme and fromtype are read only when
            // it is empty.
            if (StringUtils2.isEmpty(cashierType)) {
                String scheme = uri.getScheme();
                if ("iqiyi".equals(scheme)) {//有无外链URI进来
                    popAllFragments();
                    // Any fromtype outside this list, including the default 0, leaves the
                    // fragments popped and starts no request. Example: fromtype=1004 does nothing
                    // further.
                    int tempFromType=getFromType(uri);
                    //只有以下 fromtype 才请求收银台信息
                    if (
                            tempFromType == 1000 || tempFromType == 1005  ||
                                    tempFromType == 1001 || tempFromType == 1006 ||
                                    tempFromType == 1007 || tempFromType == 1008 ||
                                    tempFromType == 1009 || tempFromType == 1010 || tempFromType==1011 || tempFromType == 1002 ||
                                    tempFromType == 1012 || tempFromType == 1013
                            ) {
                        requestCashierInfo(uri);
                    }
                } else {
                    finish();
                }
            } else {
                // "common" and "withholding" share the common pay screen, and any unknown type
                // closes the activity. This "qidou" path always opens recharge; only the network
                // path can choose SMS pay.
                switch (cashierType) {
                    case "common":
                    case "withholding":
                        showCommonPay(uri);
                        break;
                    case "qidou":
                        showQiDouRecharge(uri);
                        break;
                    case "tel_qidou":
                        showTelQiDouSms(uri);
                        break;
                    default:
                        finish();
                        break;
                }
            }
        }
    }

    public void requestCashierInfo(final Uri uri) {
        // The dialog is shown before the request is queued, and both callbacks dismiss it before
        // they route.
        showLoadingDialog();
        request = CashierRequests.createCashierRequest(this, uri);
        request.enqueue(new INetworkCallback<CashierModel>() {
            @Override
            public void onResponse(CashierModel model) {
                loadingDialog.dismiss();
                if (model == null) {
                    showNetworkError();
                } else {
                    // cashierInfoObject is untyped, so its runtime class picks the screen; null or
                    // any other class counts as a network error.
                    Object object = model.cashierInfoObject;
                    if (object == null) {
                        showNetworkError();
                    } else {
                        if (object instanceof CashierInfo)
                            showCashierPay(uri, (CashierInfo) object);
                        else if (object instanceof RechargeInfo) {
                            handleRecharge(uri, (RechargeInfo) object); //气豆
                        } else {
                            showNetworkError();
                        }

                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                loadingDialog.dismiss();
                showNetworkError();
            }
        });
    }

    private void handleRecharge(Uri uri, RechargeInfo rechargeInfo) {
        // Only cashier_type "qidou" is accepted. Then fromtype 1012 opens SMS pay from the URI and
        // drops rechargeInfo, while any other fromtype opens recharge with it.
        String cashierType = rechargeInfo.cashier_type;
        if ("qidou".equals(cashierType)) {
            int fromType=getFromType(uri);
            if(fromType==1012){//气豆验证码
                showQiDouSms(uri);
            }else{
                showRechargePay(rechargeInfo, uri);
            }
        } else {
            showNetworkError();
        }
    }

    private void showCashierPay(Uri uri, CashierInfo cashierInfo) {
        popAllFragments();
        setTransparentBackground();
        // Same route as showCommonPay, but it hands over the CashierInfo already fetched.
        showFragment(CommonPayFragment.newInstance(uri, cashierInfo), true);
    }

    private void showRechargePay(RechargeInfo rechargeInfo, Uri uri) {
        // Unlike the common pay routes, this does not set the transparent background.
        popAllFragments();
        showFragment(QiDouRechargeFragment.newInstance(rechargeInfo, uri), true);
    }

}
