/*
 * Routes an incoming iqiyi-scheme URI to one of three fragments: the VIP cashier, the pay result
 * page or the monthly auto-renew manager. handleUri is the single entry for both onCreate and
 * onNewIntent. Before choosing a page it loads the pay messages into ParamStore and the theme
 * colours and pictures into ResourceConfig, then tints the title. A productid may add a
 * vipCashierType parameter, and then isToResultPage, that type or autorenewtype selects the
 * fragment; billing results returning through onActivityResult go to IabManager.
 */
package com.iqiyi.vipcashier.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.util.ParamStore;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.UriBundles;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.base2.PayBaseActivity;
import com.iqiyi.payment.billing.IabManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.vippay.VipPayPresenter;
import com.iqiyi.vipcashier.presenter.ResultPresenter;
import com.iqiyi.vipcashier.retain.AltThemeStyle;
import com.iqiyi.vipcashier.retain.PayMessages;
import com.iqiyi.vipcashier.monthly.presenter.MonthlyPresenterImpl;
import com.iqiyi.vipcashier.autorenew.fragment.MonthlyManagerFragment;
import com.iqiyi.vipcashier.fragment.VipPayFragment;
import com.iqiyi.vipcashier.fragment.VipPayResultFragment;
import com.velreren.financesdk.forpay.ForPayJumpUtil;

import java.util.Map;

public class PhonePayActivity extends PayBaseActivity {

    /**
     *  开通月度自动续费页面
     * @param uri
     */
    private void openMonthlyManager(Uri uri) {
        // The presenter is not kept here: MonthlyPresenterImpl's constructor calls setPresenter on
        // the fragment, so the fragment holds the only reference.
        MonthlyManagerFragment monthlyManagerFragment = new MonthlyManagerFragment();
        com.iqiyi.vipcashier.monthly.contract.MonthlyPresenter monthlyPresenter = new MonthlyPresenterImpl(monthlyManagerFragment);
        monthlyManagerFragment.setArguments(UriBundles.toBundle(uri));
        showFragment(monthlyManagerFragment, true);
    }

    /**
     * Applies the theme maps just set to the page's frame: the title takes the theme's title
     * colour.
     */
    private void applyPageStyle() {
        // Needs the layout set in onCreate and the colour map set just before in handleUri; if the
        // view is missing or is not a TextView, nothing changes.
        android.view.View title = findViewById(R.id.phoneTitle);
        if (title instanceof android.widget.TextView) {
            ((android.widget.TextView) title).setTextColor(ResourceConfig.getInstance().getColor("title_color_1"));
        }
    }

    private void openVipPay(Uri uri) {
        VipPayFragment payFragment = new VipPayFragment();
        VipPayPresenter vipPayPresenter = new VipPayPresenter(this, payFragment);
        payFragment.setArguments(UriBundles.toBundle(uri));
        showFragment(payFragment, true);
    }

    private void openVipPayResult(Uri uri) {
        VipPayResultFragment payResultFragment = new VipPayResultFragment();
        ResultPresenter payPresenter = new ResultPresenter(payResultFragment,this);
        Bundle bundle = UriBundles.toBundle(uri);
        // orderCode and isShowPop are put straight from the query so the result fragment finds
        // them under these keys; a missing parameter is stored as null.
        bundle.putString("orderCode", uri.getQueryParameter("orderCode"));
        bundle.putString("isShowPop", uri.getQueryParameter("isShowPop"));
        payResultFragment.setArguments(bundle);
        showFragment(payResultFragment, true);
    }

    /**
     * Adds vipCashierType chosen by productid: 10009 gives fun, 10006 tennis, 10001 vip, and any
     * other or empty productid returns the URI unchanged. productid came from the query, so a
     * query already exists and '&' joins the new parameter to it. If the URI already carries
     * vipCashierType, getQueryParameter returns the first value, so that value still wins.
     */
    private Uri appendCashierType(Uri uri) {
        String productid = uri.getQueryParameter("productid");
        if (StringUtils2.isEmpty(productid)) {
            return uri;
        }
        if (productid.equals("10009")) {
            return Uri.parse(uri.toString() + "&vipCashierType=fun");
        } else if (productid.equals("10006")) {
            return Uri.parse(uri.toString() + "&vipCashierType=tennis");
        } else if (productid.equals("10001")) {
            return Uri.parse(uri.toString() + "&vipCashierType=vip");
        }
        return uri;
    }

    public void handleUri(Uri uri) {
        // onNewIntent may pass null here; null or any scheme other than iqiyi ends the activity
        // after a debug toast.
        if (uri == null || !"iqiyi".equals(uri.getScheme())) {
            ToastHelper.showDebugToast(this, "请按VipPayJumpUri.buildUriString 方式调起支付页面！！！");
            finish();
            return;
        }
        Map map = PayMessages.getMessages();
        ParamStore.getInstance().setParams(map);
        // The theme maps must be in place before applyPageStyle reads title_color_1 from them.
        ResourceConfig.getInstance().setMaps(AltThemeStyle.getColors(), AltThemeStyle.getPictures());
        applyPageStyle();
        uri = appendCashierType(uri);
        /// open page
        String vipCashierType = uri.getQueryParameter("vipCashierType");
        String autoRenewType = uri.getQueryParameter("autorenewtype");
        // isToResultPage=1 is checked first, so it opens the result page whatever cashier or
        // auto-renew type the URI also carries.
        if (android.text.TextUtils.equals(uri.getQueryParameter("isToResultPage"), "1")) {
            openVipPayResult(uri);
            return;
        }
        // Example: productid=10006 with no type gives vipCashierType=tennis and reaches this
        // branch; allvips is reached only when the URI itself carries it.
        if ("vip".equals(vipCashierType) ||"tennis".equals(vipCashierType) ||"fun".equals(vipCashierType) ||"allvips".equals(vipCashierType) ) {
        // 会员收银台
            if (UserInfoHelper.isAutoLogin()) {
                // 不打开收银台，改为跳转提示页面
                VipInfoUtils.toSuspendActivity();
                finish();
            } else {
                openVipPay(uri);
            }
        } else if ("1".equals(autoRenewType)
                || "7".equals(autoRenewType)
                || "16".equals(autoRenewType)
                || "4".equals(autoRenewType)
                || "13".equals(autoRenewType)) {
            // autorenewtype 1, 7, 16, 4 or 13 opens the manager; a URI matching none of the
            // branches opens no fragment and the activity stays open.
            openMonthlyManager(uri);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, leaving IabManager to pick the ones
        // it handles.
        IabManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before handleUri runs so applyPageStyle can find phoneTitle.
        setContentView(R.layout.p_base_white_maincontainer);
        StringUtils2.syncActivityState(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Uri uri = StringUtils2.getUriFromIntent(getIntent());
        if (uri == null) {
            ToastHelper.showDebugToast(this, "URI not found in intent.getData()");
            finish();
        } else {
            handleUri(uri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ForPayJumpUtil.release();
        // base2's activity keeps no current fragment or pay callback field: it reads the top of
        // the back stack.
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleUri(StringUtils2.getUriFromIntent(intent));
    }
}
