package com.iqiyi.vipcashier.fragment;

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
import com.iqiyi.vipcashier.activity.PhonePayActivity;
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

/**
 * The VIP cashier page (VipPayFragment in PhonePayActivity, opened through
 * PayNavigator.openCashierByType): what it does when the store refuses or can't be reached, and
 * that a signed-out user is sent to sign in before any order.
 */
@RunWith(HostRunner.class)
public class VipPayFragmentTest {

    /** The store's answer to the checkout, or null to fail the request. */
    private static String checkoutReply;
    private static final List<Map<String, String>> checkoutRequests = new ArrayList<>();
    private static final List<Map<String, String>> orderRequests = new ArrayList<>();
    /** The pay service's answer to an order, or null to leave it unanswered. */
    private static String orderReply;
    /** Whether the pay result service was asked for an order's result. */
    private static int resultQueries;

    /** Answers the checkout through its own parser; orders are recorded and left unanswered. */
    static class StoreServer implements RequestExecutor {
        @Override
        public <T> void sendRequest(HttpRequest<T> request) {
            if (request.getUrl().contains("/client/store/mobile/androidCheckout.action")) {
                checkoutRequests.add(request.getParams());
            } else if (request.getUrl().contains("/pay/dopay.action")) {
                orderRequests.add(request.getParams());
                if (orderReply == null) {
                    return;
                }
                try {
                    request.getCallback().onResponse(request.getParser().parse(orderReply.getBytes(StandardCharsets.UTF_8), "UTF-8"));
                } catch (Exception e) {
                    request.getCallback().onErrorResponse(e);
                }
                return;
            } else if (request.getUrl().contains("/payresult/")) {
                resultQueries++;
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
        int signInAsked;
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
        public void loginUser(Activity activity, boolean changeAccount) { signInAsked++; }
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
        orderReply = null;
        resultQueries = 0;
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

    /** The pay toasts show their text in their own view. */
    private static String latestToast() {
        View view = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(com.iqiyi.basepay.R.id.p_common_toast_tv)).getText().toString();
    }

    private static String oneProduct() {
        return checkout(product(1, 2500, 3000, "One month", "1", 1, payType("84", "Alipay", "1")));
    }

    @Test
    public void aRefusedCheckoutClosesTheCashierWithTheStoresMessage() {
        checkoutReply = "{\"code\":\"Q00301\",\"msg\":\"The store is closed\"}";
        PhonePayActivity activity = open();

        assertEquals(1, checkoutRequests.size());
        assertTrue(activity.isFinishing());
        assertEquals("The store is closed", latestToast());
    }

    @Test
    public void anUnreachableStoreShowsTheReloadPageWhichAsksAgain() {
        checkoutReply = null;
        PhonePayActivity activity = open();

        assertEquals(1, checkoutRequests.size());
        assertFalse(activity.isFinishing());
        View reload = activity.findViewById(R.id.tk_empty_layout);
        assertEquals(View.VISIBLE, reload.getVisibility());

        // the store answers now: a tap on the reload page asks again and shows the products
        checkoutReply = oneProduct();
        reload.performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(2, checkoutRequests.size());
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(java.util.Arrays.asList("One month"),
                texts(activity.findViewById(R.id.productRecyleView), R.id.product_title1));
    }

    @Test
    public void aSignedOutUserIsSentToSignInAndNoOrderIsPlaced() {
        account.signedIn = false;
        checkoutReply = oneProduct();
        PhonePayActivity activity = open();

        // the products are shown to a signed-out user too
        assertEquals(java.util.Arrays.asList("One month"),
                texts(activity.findViewById(R.id.productRecyleView), R.id.product_title1));
        activity.findViewById(R.id.submitBtn).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertEquals(1, account.signInAsked);
        assertEquals(activity.getString(R.string.p_login_toast), latestToast());
        assertTrue(orderRequests.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAlipayOrderIsHandedToTheAlipayAppAndStaysUnpaid() {
        checkoutReply = oneProduct();
        // the pay service places the order and gives the text for the Alipay app
        orderReply = "{\"code\":\"A00000\",\"message\":\"\",\"dataType\":{\"contentType\":\"text\"},"
                + "\"data\":{\"payText\":\"order-text\",\"orderCode\":\"ORD-5\"}}";
        PhonePayActivity activity = open();

        activity.findViewById(R.id.submitBtn).performClick();
        // the Alipay step calls the Alipay app on a worker thread and hands its answer to the main
        // thread: wait (at most 3 s) for it
        String failed = activity.getString(R.string.pay_failed);
        for (int i = 0; i < 150 && !showsDialogWith(failed); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }

        assertEquals(1, orderRequests.size());
        assertEquals("84", orderRequests.get(0).get("payType"));
        // the Alipay app (a stand-in here) pays nothing: no result page is opened for the order
        assertEquals(0, resultQueries);
        List<android.support.v4.app.Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(pages.size() - 1) instanceof VipPayFragment);
        // the cashier tells the user the payment did not go through
        assertTrue(showsDialogWith(failed));
    }

    private static boolean showsDialogWith(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialogTexts(dialog.getWindow().getDecorView()).contains(text);
    }

    private static List<String> dialogTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(dialogTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
