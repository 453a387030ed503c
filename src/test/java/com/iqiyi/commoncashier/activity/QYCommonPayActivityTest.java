/*
 * Opens QYCommonPayActivity through the entry points the pay SDK uses and drives it against HTTP
 * executors installed on RequestManager. CashierServer answers /cashier/info with the static
 * cashierReply and /cashier/order/submit with a fixed success. It records each request's URL and
 * parameters in static lists, which tearDown clears, and leaves other requests unanswered. Some
 * cases install PayServer built from shipped data instead, and that server records its own orders.
 * open starts the cashier, takes the started intent, builds the activity from it and runs the main
 * looper for 300 ms so the order is on screen before the assertions.
 */
package com.iqiyi.commoncashier.activity;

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
import android.widget.TextView;
import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.util.CashierNavigator;
import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.PayTestSupport;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestManager;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * The common cashier screen, opened as the pay SDK opens it (CashierNavigator.startCommonPay): it
 * loads the order from the cashier server, shows its subject, price and pay types, and a chosen pay
 * type's offer changes the price.
 */
@RunWith(HostRunner.class)
public class QYCommonPayActivityTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /** The cashier server's answer for this test, or null to fail the request. */
    private static String cashierReply;
    /** The cashier requests' parameters, in order. */
    private static final List<Map<String, String>> cashierRequests = new ArrayList<>();
    /** The cashier requests' URLs, in order. */
    private static final List<String> cashierUrls = new ArrayList<>();
    /** The order submits' parameters, in order. */
    private static final List<Map<String, String>> orderRequests = new ArrayList<>();

    /** Answers the cashier info request through its own parser; other requests (pingbacks) get nothing. */
    static class CashierServer extends PayTestSupport.Server {
        @Override
        public <T> void sendRequest(HttpRequest<T> request) {
            // Only the submit and info URLs are answered; submit is checked first, so a URL
            // containing both counts as a submit.
            String reply;
            if (request.getUrl().contains("/cashier/order/submit")) {
                // the order is placed; its content goes to the pay method
                orderRequests.add(request.getParams());
                // partner_order_no is echoed from the request, so the submit reply names the order
                // it was asked about.
                reply = "{\"code\":\"SUC00000\",\"data\":{\"order_code\":\"PAY-1\",\"content\":\"order=PAY-1\","
                        + "\"partner_order_no\":\"" + request.getParams().get("partner_order_no") + "\"}}";
            } else if (request.getUrl().contains("/cashier/info")) {
                cashierUrls.add(request.getUrl());
                cashierRequests.add(request.getParams());
                // cashierReply is read when the request arrives, so each test sets it before
                // calling open.
                reply = cashierReply;
            } else {
                return;
            }
            answer(request, reply);
        }
    }

    private final PayTestSupport.Account account = new PayTestSupport.Account();

    @Before
    public void setUp() throws Exception {
        PayTestSupport.setBaseInfo(account);
        // Each test starts with CashierServer as the executor; cases that need another server
        // replace it before opening the cashier.
        RequestManager.getInstance().setExecutor(new CashierServer()).initialize(RuntimeEnvironment.application);
    }

    @After
    public void tearDown() throws Exception {
        // The reply and the lists are static, so they outlive the test instance and must be reset
        // here.
        PayTestSupport.setBaseInfo(null);
        cashierReply = null;
        cashierRequests.clear();
        cashierUrls.clear();
        orderRequests.clear();
    }

    /** Hands the account over where PayManager.init keeps it, without the rest of the SDK start. */
    private static String payType(String type, String name, String checked, boolean off, long offPrice) {
        // Builds one pay_type_list entry: has_off is a JSON boolean and off_price a bare number,
        // while is_checked stays a string. Amounts are in hundredths, so payType("CARDPAY", "Bank
        // card", "0", true, 100) is an unchecked card row offering 1.00 off.
        return "{\"pay_type\":\"" + type + "\",\"displayed_name\":\"" + name + "\",\"is_hide\":\"0\",\"is_checked\":\""
                + checked + "\",\"has_off\":" + off + ",\"off_price\":" + offPrice + ",\"card_id\":\"card-1\"}";
    }

    private static String order(String payTypes) {
        // Wraps the pay types into a common cashier order for 300 comic coins with fee 600, shown
        // as 6.00; the empty code is what these tests use for a successful reply.
        return "{\"code\":\"\",\"msg\":\"\",\"data\":{\"cashier_type\":\"common\",\"subject\":\"300 comic coins\","
                + "\"fee\":600,\"expire_time\":900,\"pay_type_list\":[" + payTypes + "]}}";
    }

    /** Opens the cashier the way the pay SDK does and runs it until its order is shown. */
    private QYCommonPayActivity open() {
        return open("common", 0);
    }

    /** cashierType names the page; without one, fromtype decides whether the cashier server is asked. */
    private QYCommonPayActivity open(String cashierType, int fromType) {
        return open(cashierType, fromType, "ORD-7");
    }

    private QYCommonPayActivity open(String cashierType, int fromType, String partnerOrderNo) {
        Application app = RuntimeEnvironment.application;
        PayConfiguration config = new PayConfiguration.Builder()
                .setPartner("comic_coin")
                .setPartnerOrderNo(partnerOrderNo)
                .setPlatform("")
                .setFromtype(fromType)
                .setCommonCashierType(cashierType)
                .build();
        // startCommonPay only asks the app to start an activity; Robolectric records the intent,
        // which is checked to target QYCommonPayActivity and then used to build it.
        CashierNavigator.startCommonPay(app, null, config);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(QYCommonPayActivity.class.getName(), intent.getComponent().getClassName());
        QYCommonPayActivity activity = Robolectric.buildActivity(QYCommonPayActivity.class, intent).setup().get();
        // 300 ms of main-looper time lets the cashier's reply be parsed and bound to the views
        // before the caller asserts.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        return activity;
    }

    private static List<View> payTypeRows(View root) {
        List<View> rows = new ArrayList<>();
        collect(root, rows);
        return rows;
    }

    private static void collect(View view, List<View> rows) {
        // Stops at a pay-method row without searching inside it, so nested rows are never counted;
        // rows come out in layout order, which the tests match against pay_type_list order.
        if (view.getId() == R.id.each_pay_method) {
            rows.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), rows);
            }
        }
    }

    @Test
    public void showsTheOrderAndItsPayTypesAndAnOfferLowersThePrice() {
        cashierReply = order(payType("ALIPAYEASY", "Alipay", "1", false, 0) + ","
                + payType("CARDPAY", "Bank card", "0", true, 100));
        QYCommonPayActivity activity = open();

        assertEquals(1, cashierRequests.size());
        // The info request goes to the cashier info path on localhost:8080 and carries the partner
        // order number, the partner and the account's auth cookie.
        assertTrue(cashierUrls.get(0).startsWith("http://localhost:8080/pay/cashier/info"));
        assertEquals("ORD-7", cashierRequests.get(0).get("partner_order_no"));
        assertEquals("comic_coin", cashierRequests.get(0).get("partner"));
        assertEquals("cookie-1", cashierRequests.get(0).get("authcookie"));

        assertEquals("300 comic coins", text(activity, R.id.subjectTitle));
        assertEquals("6.00", text(activity, R.id.priceTitle));
        List<View> rows = payTypeRows(activity.findViewById(R.id.page_linear_p2));
        assertEquals(2, rows.size());
        assertEquals("Alipay", ((TextView) rows.get(0).findViewById(R.id.txt_p1)).getText().toString());
        assertEquals("Bank card", ((TextView) rows.get(1).findViewById(R.id.txt_p1)).getText().toString());
        // The checked Alipay row has no offer, so the gift line starts hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.giftTitle).getVisibility());

        // the card's offer takes 1.00 off the price, and says so
        rows.get(1).performClick();
        // Clicking the card row applies its off_price: 600 less 100 is 500, shown as 5.00, and the
        // gift line reads the off-price label followed by 1.00.
        assertEquals("5.00", text(activity, R.id.priceTitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.giftTitle).getVisibility());
        assertEquals(activity.getString(R.string.p_off_price) + "1.00", text(activity, R.id.giftTitle));
        assertTrue(rows.get(1).findViewById(R.id.img_2).getVisibility() == View.VISIBLE);
    }

    @Test
    public void thePayServersOrderIsPaidWithThePickedPayTypesOfferAndStaysUnpaid() throws Exception {
        // the pay service's stand-in answers the cashier from its data (stubs/data/pay.json)
        com.iqiyi.payment.standin.PayServer payService = com.iqiyi.payment.standin.PayServer.withShippedData(null);
        // PayServer replaces CashierServer for this case, so cashierRequests and orderRequests
        // stay empty and orders are read from payService instead.
        RequestManager.getInstance().setExecutor(payService).initialize(RuntimeEnvironment.application);
        QYCommonPayActivity activity = open("common", 0, "COIN-300");

        assertEquals("300 comic coins", text(activity, R.id.subjectTitle));
        assertEquals("6.00", text(activity, R.id.priceTitle));
        List<View> rows = payTypeRows(activity.findViewById(R.id.page_linear_p2));
        assertEquals(2, rows.size());
        // The shipped data lists the card first and Alipay second, the reverse of the first test's
        // order.
        assertEquals("Bank card", ((TextView) rows.get(0).findViewById(R.id.txt_p1)).getText().toString());
        assertEquals("Alipay", ((TextView) rows.get(1).findViewById(R.id.txt_p1)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.giftTitle).getVisibility());

        // the user picks Alipay, whose offer takes 1.00 off, and pays
        rows.get(1).performClick();
        assertEquals("5.00", text(activity, R.id.priceTitle));
        assertEquals(activity.getString(R.string.p_off_price) + "1.00", text(activity, R.id.giftTitle));
        activity.findViewById(R.id.submitButton).performClick();
        // Polls up to 3000 times at 20 ms, about a minute, until a toast appears, idling the main
        // looper each round so callbacks from the pay's own thread reach the screen.
        for (int i = 0; i < 3000 && (ShadowToast.getLatestToast() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // the pay service placed one order, for the partner's order with Alipay at the offer's price
        List<com.iqiyi.payment.standin.PayServer.Order> orders = payService.orders();
        assertEquals(1, orders.size());
        assertEquals("COIN-300", orders.get(0).partnerOrderNo);
        assertEquals("ALIPAYEASY", orders.get(0).payType);
        // The fee is the offer's price in hundredths: 600 less 100 gives 500.
        assertEquals(500, orders.get(0).fee);
        assertEquals("cookie-1", orders.get(0).authCookie);
        // Alipay's stand-in pays nothing: the order stays unpaid and the cashier hands no result back
        assertTrue(!orders.get(0).paid);
        assertEquals(activity.getString(R.string.p_third_pay_error), latestToast());
        assertEquals(null, Shadows.shadowOf(activity).getResultIntent());
    }

    @Test
    public void aQiDouAmountPickedOnThePayServersRechargeIsOrderedAndStaysUnpaid() throws Exception {
        com.iqiyi.payment.standin.PayServer payService = com.iqiyi.payment.standin.PayServer.withShippedData(null);
        RequestManager.getInstance().setExecutor(payService).initialize(RuntimeEnvironment.application);
        // An empty cashier type with fromtype 1000 makes the cashier ask the server, which answers
        // with the QiDou recharge page.
        QYCommonPayActivity activity = open("", 1000, "QIDOU-1");

        // the user's balance and the recharge's amounts, the first one chosen
        assertEquals("120", text(activity, R.id.qd_count));
        assertEquals("6.00" + activity.getString(R.string.p_qd_unit_yuan), text(activity, R.id.price1));
        // the user picks 3000 fen and pays with Alipay
        android.widget.GridView grid = activity.findViewById(R.id.qd_orders);
        // The grid's second tile is built through the adapter and its clickable layout tapped,
        // which moves price1 to 3000 fen, shown as 30.00.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.mul_layout_click).performClick();
        assertEquals("30.00" + activity.getString(R.string.p_qd_unit_yuan), text(activity, R.id.price1));
        activity.findViewById(R.id.txt_submit).performClick();
        for (int i = 0; i < 3000 && (ShadowToast.getLatestToast() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // one order for the picked amount; Alipay's stand-in pays nothing: it stays unpaid
        List<com.iqiyi.payment.standin.PayServer.Order> orders = payService.orders();
        assertEquals(1, orders.size());
        assertEquals("QIDOU-1", orders.get(0).partnerOrderNo);
        assertEquals("3000", orders.get(0).amount);
        assertEquals("ALIPAYEASY", orders.get(0).payType);
        assertTrue(!orders.get(0).paid);
        assertEquals(activity.getString(R.string.p_third_pay_error), latestToast());
        // Unlike the common cashier case, the recharge page stays open after the pay fails.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theComicsCoinRechargeShowsThePayServersAmounts() throws Exception {
        RequestManager.getInstance().setExecutor(com.iqiyi.payment.standin.PayServer.withShippedData(null))
                .initialize(RuntimeEnvironment.application);
        // as the user-info component's charge ("none") opens it
        Application app = RuntimeEnvironment.application;
        // Opened through QYPayTask.toCommonCashier with the qidou cashier type rather than
        // CashierNavigator, then built from the intent that call started.
        org.velreren.android.video.pay.router.QYPayTask.toCommonCashier(app, new PayConfiguration.Builder()
                .setPartnerOrderNo("").setPartner("manhua-qidou").setPackageName(app.getPackageName())
                .setFromtype(1010).setPlatform("android-newmanhua").setCommonCashierType("qidou").build());
        QYCommonPayActivity activity = Robolectric.buildActivity(QYCommonPayActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals("0", text(activity, R.id.qd_count));
        assertEquals("6.00" + activity.getString(R.string.p_qd_unit_yuan), text(activity, R.id.price1));

        // a finger's tap on the number of the 30.00 tile picks it
        android.widget.GridView grid = activity.findViewById(R.id.qd_orders);
        TextView number = null;
        // Searches the grid's laid-out children for the tile whose number reads 30.00, keeping the
        // last match.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView shown = grid.getChildAt(i).findViewById(R.id.num_tv);
            if ("30.00".contentEquals(shown.getText())) {
                number = shown;
            }
        }
        assertNotNull(number);
        // The name two parents up from the number reads 3000 plus the QiDou unit, which ties the
        // 30.00 price to 3000.
        assertEquals("3000" + activity.getString(R.string.p_qd_qd),
                ((TextView) ((View) number.getParent().getParent()).findViewById(R.id.name_tv)).getText().toString());
        int[] at = new int[2];
        number.getLocationInWindow(at);
        // Centre of the number view in window coordinates; a down and then an up 50 ms later at
        // that point, sent to the decor view, act as a tap that goes through the normal
        // hit-testing.
        float x = at[0] + number.getWidth() / 2f;
        float y = at[1] + number.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("30.00" + activity.getString(R.string.p_qd_unit_yuan), text(activity, R.id.price1));
    }

    @Test
    public void aSignedOutUserIsSentBack() {
        // A signed-out account makes the cashier finish before it asks the server, so no info
        // request is recorded.
        account.signedIn = false;
        cashierReply = order(payType("ALIPAYEASY", "Alipay", "1", false, 0));
        QYCommonPayActivity activity = open();
        assertTrue(activity.isFinishing());
        assertEquals(0, cashierRequests.size());
    }

    @Test
    public void anOrderTheServerCannotGiveClosesTheCashierWithItsMessage() {
        // A non-empty code marks the reply as failed: its msg is toasted, and the result intent
        // must carry PAY_RESULT_STATE 650005.
        cashierReply = "{\"code\":\"E1001\",\"msg\":\"order not found\",\"data\":{\"cashier_type\":\"common\"}}";
        QYCommonPayActivity activity = open();
        assertEquals("order not found", latestToast());
        assertTrue(activity.isFinishing());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals(650005, result.getIntExtra("PAY_RESULT_STATE", 0));
    }

    @Test
    public void aChosenPayTypePlacesTheOrderAndThePayStaysUnpaid() throws Exception {
        cashierReply = order(payType("ALIPAYEASY", "Alipay", "1", false, 0));
        QYCommonPayActivity activity = open();

        activity.findViewById(R.id.submitButton).performClick();
        // the order is placed with the chosen pay type; Alipay's answer comes back on its own thread
        for (int i = 0; i < 3000 && (ShadowToast.getLatestToast() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one submit, carrying the chosen pay type and the order's partner and partner
        // order number.
        assertEquals(1, orderRequests.size());
        assertEquals("ALIPAYEASY", orderRequests.get(0).get("pay_type"));
        assertEquals("ORD-7", orderRequests.get(0).get("partner_order_no"));
        assertEquals("comic_coin", orderRequests.get(0).get("partner"));
        // the pay method's stand-in leaves it unpaid (6001): the cashier says the pay did not go
        // through and hands no result back
        assertEquals(activity.getString(R.string.p_third_pay_error), latestToast());
        assertEquals(null, Shadows.shadowOf(activity).getResultIntent());
    }

    @Test
    public void aQiDouOrderOpensTheRechargePageWithTheServersAmounts() {
        cashierReply = "{\"code\":\"\",\"data\":{\"cashier_type\":\"qidou\",\"rest_balance\":\"120\","
                + "\"amount_list\":[{\"amount\":\"600\",\"checked\":\"0\"},{\"amount\":\"3000\",\"checked\":\"1\","
                + "\"sale_promotion\":\"+10%\"}],\"channel_list\":[{\"pay_type\":\"ALIPAYEASY\",\"channel_name\":\"Alipay\","
                + "\"checked\":\"1\"}],\"product_description\":[\"QiDou never expire\"]}}";
        // The reply's cashier_type qidou opens the recharge page even though open passes no
        // cashier type.
        QYCommonPayActivity activity = open("", 1000);

        assertEquals(1, cashierRequests.size());
        assertEquals("120", text(activity, R.id.qd_count));
        android.widget.GridView grid = activity.findViewById(R.id.qd_orders);
        // the server's two amounts and the user's own amount
        assertEquals(3, grid.getAdapter().getCount());
        // the amount the server checks is chosen: 3000 fen
        assertEquals("30.00" + activity.getString(R.string.p_qd_unit_yuan), text(activity, R.id.price1));
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("600" + activity.getString(R.string.p_qd_qd),
                ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        // Tapping the 600 tile switches the price to 6.00, since amounts are in hundredths.
        first.findViewById(R.id.mul_layout_click).performClick();
        assertEquals("6.00" + activity.getString(R.string.p_qd_unit_yuan), text(activity, R.id.price1));
        List<View> rows = payTypeRows(activity.findViewById(R.id.page_linear_p2));
        assertEquals(1, rows.size());
        assertEquals("Alipay", ((TextView) rows.get(0).findViewById(R.id.txt_p1)).getText().toString());
    }

    @Test
    public void thePhoneBillRechargeShowsTheBalanceWhenAChannelHasNoExchangeRatio() {
        // the phone-bill channel comes without its exchange ratio
        RequestManager.getInstance().setExecutor(new PayTestSupport.Server() {
            @Override
            public <T> void sendRequest(HttpRequest<T> request) {
                // Only the account data request is answered; its qd of 120 is the balance, and its
                // one channel has no exchange ratio field.
                if (request.getUrl().contains("services/account/data.action")) {
                    answer(request, "{\"code\":\"\",\"data\":{\"qd\":\"120\",\"ot\":\"ot-1\","
                            + "\"channels\":[{\"payType\":\"MOBILEFEE\",\"channelName\":\"Phone bill\",\"checked\":\"1\"}],"
                            + "\"qds\":[{\"amount\":\"100\",\"checked\":\"1\"}]}}");
                }
            }
        }).initialize(RuntimeEnvironment.application);
        QYCommonPayActivity activity = open("tel_qidou", 0);

        // The SMS pay layout shows for this channel, and the balance still reads 120.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qd_sms_pay_layout).getVisibility());
        assertEquals("120", text(activity, R.id.qd_count));
    }

    @Test
    public void theThemeKeepsTheSignedInUsersAuthTokenOutOfTheLog() throws Exception {
        PayTestSupport.setBaseInfo(new PayTestSupport.Account() {
            @Override
            public String getAuthToken() { return "cookie-1"; }
        });
        // The log is cleared first, so only lines written while the theme is read are checked.
        ShadowLog.clear();
        assertEquals("#3d3d40", com.iqiyi.commoncashier.config.ThemeConfigs.getTheme().topBackColor);
        assertEquals("#ff7e00", com.iqiyi.commoncashier.config.ThemeConfigs.getColors().firstValue);
        // Each log line's tag and message, joined, must not contain the account's auth token.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag + item.msg, (item.tag + item.msg).contains("cookie-1"));
        }
    }
}
