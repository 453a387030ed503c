/*
 * Hosts a single-purchase flow over a translucent layout, open only to logged-in users. onCreate
 * checks login, reads the URI and hands it to handleUri, which onNewIntent also uses. handleUri
 * loads pay messages into ParamStore, derives singleCashierType from productid, and shows either
 * the single-pay fragment or the coupon page. A missing URI or an unknown type closes the
 * activity.
 */
package com.iqiyi.vipcashier.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.ParamStore;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.UriBundles;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.base2.PayBaseActivity;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.retain.PayMessages;
import com.iqiyi.vipcashier.fragment.GetCouponFragment;
import com.iqiyi.vipcashier.fragment.SinglePayFragment;

import java.util.Map;

public class SinglePayActivity extends PayBaseActivity {

    /**
     * Set only in onCreate; onNewIntent passes its URI straight to handleUri and leaves this field
     * unchanged.
     */
    private Uri pageUri;
    private void applyTransparentBackground() {
        View view = findViewById(R.id.pay_root_layout);
        if (view != null) {
            view.setBackgroundResource(R.color.transparent60);
        }
    }

    /**
     * The root background is darkened with transparent60 before the coupon fragment is shown over
     * it.
     */
    private void showCouponPage(){
        applyTransparentBackground();
        showFragment(GetCouponFragment.newInstance(), true);
    }

    private void openSinglePay(Uri uri){
        SinglePayFragment singlePayFragment = new SinglePayFragment();
        singlePayFragment.setArguments(UriBundles.toBundle(uri));
        showFragment(singlePayFragment,true);
    }

    /**
     * Adds singleCashierType from productid: 10002 gives demand, 10003 live, 10004 educate. Other
     * or empty ids leave the URI as it is, so only a URI that already names a type, such as
     * coupon, can still open a page.
     */
    private Uri appendSingleCashierType(Uri uri) {
        String productid = uri.getQueryParameter("productid");
        if (StringUtils2.isEmpty(productid)) {
            return uri;
        }
        if (productid.equals("10002")) {
            return Uri.parse(uri.toString() + "&singleCashierType=demand");
        } else if (productid.equals("10003")) {
            return Uri.parse(uri.toString() + "&singleCashierType=live");
        } else if (productid.equals("10004")) {
            return Uri.parse(uri.toString() + "&singleCashierType=educate");
        }
        return uri;
    }

    public void handleUri(Uri uri){
        if(uri == null){
            finish();
            return;
        }
        Map map = PayMessages.getMessages();
        ParamStore.getInstance().setParams(map);
        uri = appendSingleCashierType(uri);
        String singleCashierType = uri.getQueryParameter("singleCashierType");
        // A URI with neither a known productid nor its own singleCashierType ends here.
        if(StringUtils2.isEmpty(singleCashierType)){
            finish();
            return;
        }
        // Example: productid=10003 gives live and opens SinglePayFragment; coupon needs no
        // productid.
        switch (singleCashierType){
            case "demand":
            case "live":
            case "educate":
                openSinglePay(uri);
                break;
            case "coupon":
                showCouponPage();
                break;
            default:
                finish();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 单独设置背景透明
        setContentView(R.layout.p_base_trans_maincontainer);
        // Login is checked before the intent is read, so a logged-out user sees only the toast and
        // no URI is handled.
        if (!UserInfoHelper.isLogin()){
            ToastHelper.showToast(this, "请先登录");
            finish();
            return;
        } else {
            StringUtils2.syncActivityState(this);
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            pageUri = StringUtils2.getUriFromIntent(getIntent());
            if (pageUri == null) {
                ToastHelper.showDebugToast(this, "URI not found in intent.getData()");
                finish();
            } else {
                handleUri(pageUri);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // base2's activity keeps no current fragment field: it reads the top of the back stack.
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleUri(StringUtils2.getUriFromIntent(intent));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Activity state is synced again on each pause, as well as once in onCreate.
        StringUtils2.syncActivityState(this);
    }
}
