/*
 * Transparent-container activity that starts a Google Play payment from a URI carried in its
 * intent. onCreate and onNewIntent both pass the URI to handleIntentUri, which loads message
 * strings into ParamStore and then hands the URI to handlePayUri. handlePayUri builds a
 * PayOrderInfo from the query parameters and runs it through a lazily created PayManager, whose
 * callback finishes the activity on every outcome. Billing results reaching onActivityResult are
 * forwarded to IabManager, and onDestroy resets and drops the manager.
 */
package com.iqiyi.payment.google;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iqiyi.basepay.util.ParamStore;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.base2.PayBaseActivity;
import com.iqiyi.payment.R;
import com.iqiyi.payment.billing.IabManager;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.pay.Pay;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.payment.pay.PayDialogs;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.vipcashier.retain.PayMessages;

public class GooglePayActivity extends PayBaseActivity implements ViewController {

    /**
     * Created on the first valid pay URI and reused for later intents until onDestroy.
     */
    private PayManager payManager;
    private PayDialogs payHelper;

    /**
     * The pay steps' progress: ViewController's setProgress is met by Activity's own (final)
     * setProgress here, so the steps do not reach this.
     */
    public void showLoading(int i) {
        // Both texts come from ParamStore, which handleIntentUri fills before any payment starts.
        String loadingText = ParamStore.getInstance().getParam("p_pay_ing1") + "\n" + ParamStore.getInstance().getParam("p_pay_ing2");
        this.showProgressDialog(loadingText, R.drawable.loading_style_17, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded after the base handling; IabManager receives the raw request
        // code, result code and data.
        IabManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.p_base_trans_maincontainer);
        StringUtils2.initActivity(this);
        Intent intent = this.getIntent();
        // With no intent there is nothing to pay for, so the activity closes at once.
        if (intent == null) {
            this.finish();
        } else {
            Uri data = StringUtils2.getUriFromIntent(intent);
            if (data == null) {
                ToastHelper.showDebugToast(this, "URI not found in intent.getData()");
                this.finish();
            } else {
                this.handleIntentUri(data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the dialog references and resets the manager, so a recreated activity starts with
        // a fresh PayManager.
        this.progressDialog = null;
        this.loadingDialog = null;
        if (this.payManager != null) {
            this.payManager.reset();
            this.payManager = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the activity and consumes the key; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The URI may be null here; handleIntentUri ignores a null URI.
        this.handleIntentUri(StringUtils2.getUriFromIntent(intent));
    }

    @Override
    public void close() {
        this.finish();
    }

    @Override
    public void finishPay() {
        dismissDialogs();
    }

    private void initPayManager() {
        payHelper = new PayDialogs(this);
        this.payManager = PayManager.create(1, this, this, payHelper);
    }

    public void handleIntentUri(Uri uri) {
        if (uri != null) {
            ParamStore.getInstance().setParams(PayMessages.getMessages());
            this.handlePayUri(uri);
        }

    }

    private void handlePayUri(Uri paramUri) {
        String autoRenew = paramUri.getQueryParameter("vippayautorenew");
        String googleAppId = paramUri.getQueryParameter("googleappid");
        // Both vippayautorenew and googleappid must be non-empty; otherwise no payment is started.
        if (!StringUtils2.isEmpty(autoRenew) && !StringUtils2.isEmpty(googleAppId)) {
            if (this.payManager == null) {
                this.initPayManager();
            }

            String payType;
            // Example: vippayautorenew=3 gives pay type "327"; any other non-empty value, such as
            // 1, gives "326".
            if ("3".equals(autoRenew)) {
                payType = "327";
            } else {
                payType = "326";
            }

            // Registers this activity's manager as the shared PayManager instance before paying.
            PayManager.setInstance(this.payManager);
            PayOrderInfo orderInfo = this.buildOrderRequest(payType, paramUri);
            // All three callbacks end by finishing the activity; only failure shows the p_pay_err
            // toast first, using the application context.
            this.payManager.pay(payType, orderInfo, new Pay.Callback2() {
                @Override
                public void onSuccessWithExtra(Object result, Object extra, String s) {
                    GooglePayActivity.this.finish();
                }

                @Override
                public void onFailure(Object result, PayError error) {
                    ToastHelper.showToast(getApplicationContext(), ParamStore.getInstance().getParam("p_pay_err"));
                    GooglePayActivity.this.finish();
                }

                @Override
                public void onSuccess(Object result, Object extra) {
                    GooglePayActivity.this.finish();
                }
            });
        }
    }

    private PayOrderInfo buildOrderRequest(String type, Uri uri) {
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.payType = type;
        String amount = uri.getQueryParameter("amount");
        // An unparseable amount becomes -1, while a missing one leaves PayOrderInfo's default
        // untouched. Example: amount=abc gives -1, amount=600 gives 600.
        if (!StringUtils2.isEmpty(amount)) {
            payOrderInfo.amount = ValueParser.parseInt(amount, -1);
        }
        // Missing query parameters yield null fields; platform is always set to "twvip".
        payOrderInfo.aid = uri.getQueryParameter("aid");
        payOrderInfo.fc = uri.getQueryParameter("fc");
        payOrderInfo.fr = uri.getQueryParameter("fr");
        payOrderInfo.fv = uri.getQueryParameter("fv");
        payOrderInfo.googleAppId = uri.getQueryParameter("googleappid");
        payOrderInfo.platform = "twvip";
        return payOrderInfo;
    }
}
