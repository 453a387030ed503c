package com.iqiyi.vipcashier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.pay.api.BaseInfoApi;
import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.retain.PayNavigator;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.RequestManager;
import com.velreren.net.adapter.Response2;
import host.HostRunner;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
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

/**
 * The VIP cashier PhonePayActivity, opened as the app opens it (PayNavigator.openCashierByType,
 * which goes through CashierNavigator.startPhonePay): it loads the store's products and pay
 * types from the checkout, lets the user pick them and hands the order to the pay method, which
 * pays nothing here.
 */
@RunWith(HostRunner.class)
public class PhonePayActivityTest {

    /** The store's answer to the checkout, or null to fail the request. */
    private static String checkoutReply;
    private static final List<Map<String, String>> checkoutRequests = new ArrayList<>();
    private static final List<Map<String, String>> orderRequests = new ArrayList<>();
    /** The pay result service's answer to an order's result. */
    private static String resultReply;
    private static final List<Map<String, String>> resultRequests = new ArrayList<>();

    /** Answers the checkout through its own parser; orders are recorded and left unanswered. */
    static class StoreServer implements RequestExecutor {
        @Override
        public <T> void sendRequest(HttpRequest<T> request) {
            if (request.getUrl().contains("/client/store/mobile/androidCheckout.action")) {
                checkoutRequests.add(request.getParams());
            } else if (request.getUrl().contains("/pay/dopay.action")) {
                orderRequests.add(request.getParams());
                return;
            } else if (request.getUrl().contains("/payresult/common/query.action")) {
                resultRequests.add(request.getParams());
                try {
                    request.getCallback().onResponse(request.getParser().parse(resultReply.getBytes(StandardCharsets.UTF_8), "UTF-8"));
                } catch (Exception e) {
                    request.getCallback().onErrorResponse(e);
                }
                return;
            } else {
                return;
            }
            if (checkoutReply == null) {
                request.getCallback().onErrorResponse(new Exception("unreachable"));
                return;
            }
            try {
                T data = request.getParser().parse(checkoutReply.getBytes(StandardCharsets.UTF_8), "UTF-8");
                request.getCallback().onResponse(data);
            } catch (Exception e) {
                request.getCallback().onErrorResponse(e);
            }
        }

        @Override
        public <T> Response2<T> execute(HttpRequest<T> request) {
            return null;
        }

        @Override
        public <T> void cancel(HttpRequest<T> request) {
        }
    }

    /** The host app's account as it hands it to the pay SDK. */
    static class Account implements BaseInfoApi {
        boolean signedIn = true;
        public String getSource() { return ""; }
        public String getAppKey() { return signedIn ? "cookie-1" : ""; }
        public String getUserName() { return "reader"; }
        public String getUserPhone() { return "13800000000"; }
        public boolean isLoggedIn() { return signedIn; }
        public boolean isDebug() { return false; }
        public boolean isGoogleChannel() { return false; }
        public String getUserId() { return signedIn ? "1001" : ""; }
        public String getAuthToken() { return ""; }
        public String getQiyiId() { return "device-1"; }
        public String getPartnerId() { return "comic"; }
        public String getSignature() { return ""; }
        public String getClientVersion() { return "1.0.0"; }
        public String getPtid() { return ""; }
        public String getDeviceId() { return "device-1"; }
        public String getSessionId() { return ""; }
        public String getDfp() { return ""; }
        public void toWebview(Context context, PayConfig payConfig) { }
        public int getVipType() { return 0; }
        public void loginUser(Activity activity, boolean changeAccount) { }
        public void bindPhone(Activity activity) { }
        public void toRegisterPage(Context context, String uid, String agent) { }
    }

    private final Account account = new Account();

    @Before
    public void setUp() throws Exception {
        setBaseInfo(account);
        RequestManager.getInstance().setExecutor(new StoreServer()).initialize(RuntimeEnvironment.application);
    }

    @After
    public void tearDown() throws Exception {
        setBaseInfo(null);
        checkoutReply = null;
        checkoutRequests.clear();
        orderRequests.clear();
        resultReply = null;
        resultRequests.clear();
    }

    private static void setBaseInfo(BaseInfoApi api) throws Exception {
        Field field = PayManager.class.getDeclaredField("baseInfoProvider");
        field.setAccessible(true);
        field.set(PayManager.getInstance(), api);
    }

    private static String payType(String code, String name, String recommend) {
        return "{\"payType\":\"" + code + "\",\"name\":\"" + name + "\",\"sort\":1,\"recommend\":\"" + recommend + "\"}";
    }

    private static String product(int months, int price, int originalPrice, String name, String recommend, int sort,
                                  String payTypes) {
        return "{\"amount\":" + months + ",\"price\":" + price + ",\"originalPrice\":" + originalPrice
                + ",\"name\":\"" + name + "\",\"promotion\":\"" + name + "\",\"recommend\":\"" + recommend
                + "\",\"sort\":" + sort + ",\"payAutoRenew\":\"\",\"moneyUnit\":\"CNY\",\"payTypeOptions\":[" + payTypes + "]}";
    }

    private static String checkout(String products) {
        return "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{\"pid\":\"a0226bd958843452\",\"serviceCode\":\"lyksc7aq36aedndk\","
                + "\"vipType\":\"1\",\"vipTypeName\":\"Gold VIP\",\"app_lm\":\"cn\",\"selectMonthes\":[" + products + "]}}";
    }

    /** Opens the VIP cashier the way the app does and runs it until its data is shown. */
    private PhonePayActivity open() {
        Application app = RuntimeEnvironment.application;
        PayNavigator.openCashierByType(app, "1");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PhonePayActivity.class.getName(), intent.getComponent().getClassName());
        PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static void collect(View view, int id, List<TextView> found) {
        if (view.getId() == id && view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    private static List<String> texts(View root, int id) {
        List<TextView> views = new ArrayList<>();
        collect(root, id, views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The texts of all text views under root. */
    private static List<String> allTexts(View root) {
        List<String> found = new ArrayList<>();
        if (root instanceof TextView) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(allTexts(group.getChildAt(i)));
            }
        }
        return found;
    }

    /** The clickable row that holds the pay type named name. */
    private static View payTypeRow(View root, String name) {
        List<TextView> views = new ArrayList<>();
        collect(root, R.id.txt_p1, views);
        for (TextView view : views) {
            if (name.contentEquals(view.getText())) {
                View row = view;
                while (!row.isClickable()) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        throw new AssertionError("no pay type " + name);
    }

    @Test
    public void showsTheStoresProductsAndPayTypesAndAnOrderStaysUnpaid() {
        checkoutReply = checkout(
                product(1, 2500, 3000, "One month", "0", 1, payType("84", "Alipay", "0") + "," + payType("64", "WeChat", "1"))
                        + "," + product(12, 19800, 36000, "Twelve months", "1", 2, payType("84", "Alipay", "1")));
        PhonePayActivity activity = open();

        // the mainland VIP store is asked for its page
        assertEquals(1, checkoutRequests.size());
        assertEquals("a0226bd958843452", checkoutRequests.get(0).get("pid"));
        assertEquals("1", checkoutRequests.get(0).get("vipType"));
        assertEquals("cookie-1", checkoutRequests.get(0).get("P00001"));

        View page = activity.findViewById(R.id.sview);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(java.util.Arrays.asList("One month", "Twelve months"),
                texts(activity.findViewById(R.id.productRecyleView), R.id.product_title1));
        // the recommended product (twelve months) is chosen: its single pay type is offered
        assertEquals(java.util.Arrays.asList("Alipay"), texts(activity.findViewById(R.id.paymethod_line), R.id.txt_p1));

        // the user picks the one-month product: both of its pay types are offered
        List<TextView> names = new ArrayList<>();
        collect(activity.findViewById(R.id.productRecyleView), R.id.product_title1, names);
        View row = names.get(0);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(java.util.Arrays.asList("Alipay", "WeChat"),
                texts(activity.findViewById(R.id.paymethod_line), R.id.txt_p1));

        // Alipay is picked and the order goes to the pay service with the product's months
        payTypeRow(activity.findViewById(R.id.paymethod_line), "Alipay").performClick();
        activity.findViewById(R.id.submitBtn).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, orderRequests.size());
        assertEquals("84", orderRequests.get(0).get("payType"));
        assertEquals("a0226bd958843452", orderRequests.get(0).get("pid"));
        assertEquals("lyksc7aq36aedndk", orderRequests.get(0).get("serviceCode"));
        assertEquals("1", orderRequests.get(0).get("amount"));
        // nothing is paid: the cashier stays open
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anOrdersResultPageShowsTheUnpaidOrderAsCancelled() {
        resultReply = "{\"code\":\"Q00300\",\"msg\":\"\"}";
        Application app = RuntimeEnvironment.application;
        PayConfiguration config = new PayConfiguration.Builder()
                .setOrderCode("ORD-9").setIsShowPop("1").setIsToResultPage("1").build();
        com.iqiyi.basepay.util.CashierNavigator.startOrderCodePay(app, config);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PhonePayActivity.class.getName(), intent.getComponent().getClassName());
        PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        // the result page asks the pay result service for the order, without any checkout
        assertEquals(1, resultRequests.size());
        assertEquals("ORD-9", resultRequests.get(0).get("orderCode"));
        assertTrue(checkoutRequests.isEmpty());
        // the order was not paid: the page tells it was cancelled
        assertTrue(allTexts(activity.findViewById(R.id.p_result_container))
                .contains(activity.getString(R.string.p_cancel_pay)));
    }
}
