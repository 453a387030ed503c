package com.iqiyi.vipcashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import com.iqiyi.payment.PayTestSupport;
import com.iqiyi.vipcashier.activity.PhonePayActivity;
import com.iqiyi.vipcashier.fragment.VipPayFragment;
import com.iqiyi.vipcashier.retain.PayNavigator;
import com.velreren.net.adapter.HttpRequest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The VIP store and pay services of the VIP cashier tests that need answers the pay service's
 * stand-in (PayServer) does not give: the checkout answers checkoutReply (null: unreachable), an
 * order (dopay) gets no answer and an order's result answers resultReply (null: no answer). Each
 * request is recorded.
 */
public class VipStore extends PayTestSupport.Server {

    /** What the cashier's modal loading says while the store loads (p_vip_scan_security_dialog). */
    public static final String SECURE_LOADING = "Loading the secure cashier";

    public String checkoutReply;
    public String resultReply;
    public final List<Map<String, String>> checkoutRequests = new ArrayList<>();
    public final List<Map<String, String>> orderRequests = new ArrayList<>();
    public final List<Map<String, String>> resultRequests = new ArrayList<>();

    @Override
    public <T> void sendRequest(HttpRequest<T> request) {
        String url = request.getUrl();
        if (url.contains("/client/store/mobile/androidCheckout.action")) {
            checkoutRequests.add(request.getParams());
            answer(request, checkoutReply);
        } else if (url.contains("/pay/dopay.action")) {
            orderRequests.add(request.getParams());
        } else if (url.contains("/payresult/")) {
            resultRequests.add(request.getParams());
            if (resultReply != null) {
                answer(request, resultReply);
            }
        }
    }

    public static String payType(String code, String name, String recommend) {
        return "{\"payType\":\"" + code + "\",\"name\":\"" + name + "\",\"sort\":1,\"recommend\":\"" + recommend + "\"}";
    }

    public static String product(int months, int price, int originalPrice, String name, String recommend, int sort,
                                 String payTypes) {
        return "{\"amount\":" + months + ",\"price\":" + price + ",\"originalPrice\":" + originalPrice
                + ",\"name\":\"" + name + "\",\"promotion\":\"" + name + "\",\"recommend\":\"" + recommend
                + "\",\"sort\":" + sort + ",\"payAutoRenew\":\"\",\"moneyUnit\":\"CNY\",\"payTypeOptions\":[" + payTypes + "]}";
    }

    /** The mainland gold VIP store's checkout with these products. */
    public static String checkout(String products) {
        return "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{\"pid\":\"a0226bd958843452\",\"serviceCode\":\"lyksc7aq36aedndk\","
                + "\"vipType\":\"1\",\"vipTypeName\":\"Gold VIP\",\"app_lm\":\"cn\",\"selectMonthes\":[" + products + "]}}";
    }

    /**
     * Opens the VIP cashier the way the app does and runs it until its data is shown and the 500 ms
     * timer of its first display (PayTimer, on its own thread, real time) has run: that timer closes
     * the page's dialogs, so a pay made before it runs may see its failure dialog closed by it.
     */
    public static PhonePayActivity openCashier() {
        Application app = RuntimeEnvironment.application;
        PayNavigator.openCashierByType(app, "1");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PhonePayActivity.class.getName(), intent.getComponent().getClassName());
        PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        for (Object page : activity.getSupportFragmentManager().getFragments()) {
            // the timer marks the page cancelled when it runs (so do a refused or failed checkout)
            for (int i = 0; i < 1200 && page instanceof VipPayFragment && !((VipPayFragment) page).cancelled; i++) {
                LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(50));
                ShadowLooper.idleMainLooper();
            }
        }
        return activity;
    }
}
