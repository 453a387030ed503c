package com.iqiyi.vipcashier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.iqiyi.payment.PayTestSupport.latestToast;
import static com.iqiyi.payment.PayTestSupport.text;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.util.CashierNavigator;
import com.iqiyi.payment.PayTestSupport;
import com.iqiyi.payment.standin.PayServer;
import com.iqiyi.vipcashier.R;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestManager;
import host.HostRunner;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * The single-item cashier SinglePayActivity, opened as the app opens it (CashierNavigator.startSinglePay):
 * it loads the item's price and pay types from the VIP store (the pay service's stand-in, PayServer,
 * from stubs/data/pay.json), lets the user pick one and hands the order to the pay method, which pays
 * nothing here; a coupon page takes a phone number.
 */
@RunWith(HostRunner.class)
public class SinglePayActivityTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /** The Taiwan store's answer to its single-item checkout, or null to fail the request. */
    private static String checkoutReply;
    /** The pay service's answer to an order that it refuses, or null: the pay service's stand-in answers. */
    private static String orderReply;
    /** The coupon service's answer, or null to fail the request. */
    private static String couponReply;
    private static final List<String> urls = new ArrayList<>();
    private static final List<Map<String, String>> checkoutRequests = new ArrayList<>();
    private static final List<Map<String, String>> couponRequests = new ArrayList<>();
    private static final List<Map<String, String>> orderRequests = new ArrayList<>();

    /** The pay service's stand-in, with its shipped data. */
    private static PayServer payService;

    /**
     * Records the store's requests and hands them to the pay service's stand-in; it answers only what
     * the stand-in does not: the Taiwan edition's checkout, an order the test has refused and the
     * coupon service's gift, each through the request's own parser.
     */
    static class StoreServer extends PayTestSupport.Server {
        @Override
        public <T> void sendRequest(HttpRequest<T> request) {
            urls.add(request.getUrl());
            String reply;
            if (request.getUrl().contains("/client/store/twVodCheckout.action")) {
                checkoutRequests.add(request.getParams());
                reply = checkoutReply;
            } else if (request.getUrl().contains("/client/store/vodCheckout.action")) {
                checkoutRequests.add(request.getParams());
                payService.sendRequest(request);
                return;
            } else if (request.getUrl().contains("/pay/dopay.action")) {
                orderRequests.add(request.getParams());
                reply = orderReply;
                if (reply == null) {
                    payService.sendRequest(request);
                    return;
                }
            } else if (request.getUrl().contains("/api/process.action")) {
                couponRequests.add(request.getParams());
                reply = couponReply;
            } else {
                payService.sendRequest(request);
                return;
            }
            answer(request, reply);
        }
    }

    /** The single item of the pay service's data: Iron Orchard (comic 1030070), product a1f3c9e27b5d4086. */
    private static final String ITEM_PID = "a1f3c9e27b5d4086";
    private static final String ITEM_AID = "1030070";

    private final PayTestSupport.Account account = new PayTestSupport.Account();

    @Before
    public void setUp() throws Exception {
        PayTestSupport.setBaseInfo(account);
        payService = PayServer.withShippedData(null);
        RequestManager.getInstance().setExecutor(new StoreServer()).initialize(RuntimeEnvironment.application);
    }

    @After
    public void tearDown() throws Exception {
        PayTestSupport.setBaseInfo(null);
        setUserInfo(null);
        checkoutReply = null;
        orderReply = null;
        couponReply = null;
        urls.clear();
        checkoutRequests.clear();
        couponRequests.clear();
        orderRequests.clear();
    }

    /** The host app's user as it tells the pay SDK, here a user of the Taiwan edition. */
    static class TaiwanUser implements com.iqiyi.basepay.pay.api.UserInfoApi {
        public boolean isLogin() { return true; }
        public boolean isVip() { return false; }
        public boolean isVipValid() { return false; }
        public boolean isVipSuspended() { return false; }
        public void jumpToPage(Activity activity, String type) { }
        public void goLoginPage(Activity activity) { }
        public void openVipPage(Activity activity) { }
        public void loginByAuth() { }
        public void openPayPage(Context activity, String platform, String title, String page, String orderCode,
                String autoSign, boolean autoRenew) { }
        public void updateUserInfoAfterPay() { }
        public String getUserId() { return "1001"; }
        public int getUserType() { return 0; }
        public String getNickName() { return "reader"; }
        public String getLang() { return "zh_TW"; }
        public String getUserIcon() { return ""; }
        public void logout() { }
        public boolean isTwMode() { return true; }
    }

    private static void setUserInfo(com.iqiyi.basepay.pay.api.UserInfoApi api) throws Exception {
        Field field = PayManager.class.getDeclaredField("userInfoProvider");
        field.setAccessible(true);
        field.set(PayManager.getInstance(), api);
    }

    private static String payType(String code, String name, String recommend) {
        return "{\"payType\":\"" + code + "\",\"name\":\"" + name + "\",\"sort\":1,\"recommend\":\"" + recommend + "\"}";
    }

    private static String checkout(String payTypes) {
        return "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{\"amount\":\"1\",\"pid\":\"P-7\",\"serviceCode\":\"svc-1\","
                + "\"contentName\":\"Moon Tale\",\"price\":300,\"originPrice\":500,\"payTypes\":[" + payTypes + "]}}";
    }

    /** Opens the single cashier for the pay service's item the way the app does and runs it until its data is shown. */
    private SinglePayActivity open(String singleCashierType) {
        return open(ITEM_PID, ITEM_AID, singleCashierType);
    }

    private SinglePayActivity open(String pid, String aid, String singleCashierType) {
        Application app = RuntimeEnvironment.application;
        PayConfiguration config = new PayConfiguration.Builder()
                .setPid(pid)
                .setAlbumId(aid)
                .setFr("fr-1")
                .setFc("fc-1")
                .setSingleCashierType(singleCashierType)
                .build();
        CashierNavigator.startSinglePay(app, config);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(SinglePayActivity.class.getName(), intent.getComponent().getClassName());
        SinglePayActivity activity = Robolectric.buildActivity(SinglePayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static List<TextView> payTypeTitles(View root) {
        List<TextView> titles = new ArrayList<>();
        collect(root, titles);
        return titles;
    }

    private static void collect(View view, List<TextView> titles) {
        if (view.getId() == R.id.paytypeTitle) {
            titles.add((TextView) view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), titles);
            }
        }
    }

    @Test
    public void showsTheItemPriceAndPayTypesAndAnOrderStaysUnpaid() throws Exception {
        SinglePayActivity activity = open("demand");

        assertEquals(1, checkoutRequests.size());
        Map<String, String> params = checkoutRequests.get(0);
        assertEquals(ITEM_PID, params.get("pid"));
        assertEquals(ITEM_AID, params.get("aid"));
        assertEquals("lyksc7aq36aedndk", params.get("serviceCode"));
        assertEquals("cookie-1", params.get("P00001"));

        // the pay service's item: its name, price (3 yuan) and pay types
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sview).getVisibility());
        assertEquals(activity.getString(R.string.p_buy_title, "Iron Orchard"), text(activity, R.id.title1));
        assertEquals(activity.getString(R.string.p_cny_fuhao) + "3.0", text(activity, R.id.title2));
        List<TextView> titles = payTypeTitles(activity.findViewById(R.id.paymentInfo));
        assertEquals(2, titles.size());
        assertEquals("Alipay", titles.get(0).getText().toString());
        assertEquals("WeChat", titles.get(1).getText().toString());

        // Alipay is picked and the order goes to the pay service with the item's product
        View alipayRow = titles.get(0);
        while (alipayRow.getId() != R.id.each_pay_method) {
            alipayRow = (View) alipayRow.getParent();
        }
        alipayRow.performClick();
        activity.findViewById(R.id.submitBtn).performClick();
        for (int i = 0; i < 600 && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        List<PayServer.Order> orders = payService.orders();
        assertEquals(1, orders.size());
        assertEquals(ITEM_PID, orders.get(0).pid);
        assertEquals("49", orders.get(0).payType);
        assertEquals("1", orders.get(0).amount);
        assertEquals("cookie-1", orders.get(0).authCookie);
        // the Alipay app (a stand-in) pays nothing: the order stays unpaid and the cashier stays open
        assertFalse(orders.get(0).paid);
        assertEquals("not paid", latestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anItemNotOnSaleClosesThePageWithTheStoresMessage() {
        SinglePayActivity activity = open("b0b0b0b0b0b0b0b0", ITEM_AID, "demand");

        assertEquals(1, checkoutRequests.size());
        assertTrue(activity.isFinishing());
        assertEquals("not on sale", latestToast());
    }

    @Test
    public void aSignedOutUserIsSentBackWithoutARequest() {
        account.signedIn = false;
        SinglePayActivity activity = open("demand");

        assertTrue(activity.isFinishing());
        assertTrue(checkoutRequests.isEmpty());
    }

    @Test
    public void theCouponPageAsksForTheGiftWithTheEnteredPhone() {
        couponReply = "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{\"giftId\":\"G-1\",\"giftname\":\"Week pass\"}}";
        SinglePayActivity activity = open("coupon");

        EditText phone = (EditText) activity.findViewById(R.id.phone_edit);
        assertNotNull(phone);
        assertFalse(activity.findViewById(R.id.get_btn).isClickable());
        // a number of the wrong length is refused before any request
        phone.setText("12345");
        activity.findViewById(R.id.get_btn).performClick();
        assertTrue(couponRequests.isEmpty());

        phone.setText("13912345678");
        assertTrue(activity.findViewById(R.id.get_btn).isClickable());
        activity.findViewById(R.id.get_btn).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertEquals(1, couponRequests.size());
        assertEquals("13912345678", couponRequests.get(0).get("mobile"));
        // the gift is granted: the form gives way to the dialog
        assertEquals(View.GONE, activity.findViewById(R.id.content_container).getVisibility());
    }

    @Test
    public void aProductIdNamesTheCashierAndAnUnknownTypeClosesThePage() {
        // 10003 is the live single cashier: the store is asked for the item
        Intent live = new Intent(RuntimeEnvironment.application, SinglePayActivity.class)
                .setData(android.net.Uri.parse("iqiyi://mobile/payment/single?productid=10003&pid=" + ITEM_PID + "&aid=" + ITEM_AID));
        SinglePayActivity opened = Robolectric.buildActivity(SinglePayActivity.class, live).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(opened.isFinishing());
        assertEquals(1, checkoutRequests.size());

        // a product the cashier does not know, with no type, closes the page without a request
        Intent unknown = new Intent(RuntimeEnvironment.application, SinglePayActivity.class)
                .setData(android.net.Uri.parse("iqiyi://mobile/payment/single?productid=10099&pid=P-7"));
        SinglePayActivity closed = Robolectric.buildActivity(SinglePayActivity.class, unknown).setup().get();
        assertTrue(closed.isFinishing());
        assertEquals(1, checkoutRequests.size());
    }

    @Test
    public void theExchangeCodeLinkOpensTheCodePageWhichAsksForACode() {
        SinglePayActivity activity = open("demand");

        TextView link = (TextView) activity.findViewById(R.id.exp_code_tv);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals(activity.getString(R.string.p_exp_code_pay), link.getText().toString());
        link.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertNotNull(activity.findViewById(R.id.p_exp_code_editor));
        // submitting without a code shows the hint as the page's error and places no order
        activity.findViewById(R.id.p_vip_exp_code_submit).performClick();
        assertEquals(activity.getString(R.string.phone_my_account_expcode_pay_hint),
                text(activity, R.id.p_exp_code_text_error));
        assertTrue(orderRequests.isEmpty());
    }

    @Test
    public void inTheTaiwanEditionTheReceiptPayTypeOpensTheReceiptPage() throws Exception {
        setUserInfo(new TaiwanUser());
        checkoutReply = checkout(payType("310", "Card", "1") + "," + payType("48", "Alipay", "0"));
        SinglePayActivity activity = open("demand");

        assertEquals(1, checkoutRequests.size());
        assertEquals("zh_TW", checkoutRequests.get(0).get("lang"));
        // whole dollars, and only the Taiwan edition's pay type is offered
        assertEquals(activity.getString(R.string.p_usd_fuhao) + "3", text(activity, R.id.title2));
        List<TextView> titles = payTypeTitles(activity.findViewById(R.id.paymentInfo));
        assertEquals(1, titles.size());
        assertEquals("Card", titles.get(0).getText().toString());
        // no exchange code in the Taiwan edition
        assertEquals(View.GONE, activity.findViewById(R.id.exp_code_tv).getVisibility());

        // 310 asks for the receipt details before the order
        activity.findViewById(R.id.submitBtn).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull(activity.findViewById(R.id.email_edit));
        assertTrue(orderRequests.isEmpty());
        assertFalse(activity.isFinishing());
    }

    private SinglePayActivity orderWithAlipay(String orderAnswer) {
        orderReply = orderAnswer;
        SinglePayActivity activity = open("demand");
        activity.findViewById(R.id.submitBtn).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, orderRequests.size());
        return activity;
    }

    @Test
    public void anOrderThePayServiceRefusesIsToldAndALimitedOneClosesTheCashier() {
        SinglePayActivity refused = orderWithAlipay(
                "{\"response\":{\"header\":{},\"result\":{\"code\":\"Q00302\",\"message\":\"The order was refused\"}}}");
        assertEquals("The order was refused", latestToast());
        assertFalse(refused.isFinishing());

        orderRequests.clear();
        SinglePayActivity limited = orderWithAlipay(
                "{\"response\":{\"header\":{},\"result\":{\"code\":\"Q00311\",\"message\":\"Already bought\"}}}");
        assertEquals("Already bought", latestToast());
        assertTrue(limited.isFinishing());
    }
}
