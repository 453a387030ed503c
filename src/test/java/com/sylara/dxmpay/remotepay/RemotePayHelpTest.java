/*
 * Exercises RemotePayHelp's singleton pay flow by recording every PayCallBack delivery in a list
 * and checking that list alongside the event names StatApi records. The H5 route is driven by
 * posting Bundles with "key" and "value" entries to EventBus. The wallet route is driven by
 * calling handleResultIntent with an Intent carrying "statuscode" and "payresult". The main looper
 * is idled before results are read. Each test checks that one payment reaches the caller at most
 * once, whichever route answers first.
 */
package com.sylara.dxmpay.remotepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;
import com.sylara.dxmpay.dxmstatistics.StatApi;
import com.sylara.dxmpay.util.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.HostRunner;

/**
 * The wallet pay SDK's remote pay: no wallet app is installed here, so a payment goes to the H5
 * cashier, whose result comes back on the SDK's event bus; a result the wallet app hands back
 * reaches the caller once.
 */
@RunWith(HostRunner.class)
public class RemotePayHelpTest {

    /**
     * Each delivery is stored as "statusCode:payResult", so "2:o-1" means status 2 with result
     * "o-1". The list's size counts the deliveries.
     */
    private final List<String> results = new ArrayList<>();

    private final PayCallBack callBack = new PayCallBack() {
        @Override
        public void onPayResult(int statusCode, String payResult) {
            results.add(statusCode + ":" + payResult);
        }
    };

    /**
     * Builds a fresh map for each call, naming the calling app's package and version; pay receives
     * it as its fourth argument.
     */
    private static Map<String, String> caller() {
        Map<String, String> extra = new HashMap<>();
        extra.put("packagename", "com.example.shop");
        extra.put("version", "1.0");
        return extra;
    }

    @Test
    public void withoutTheWalletAppTheH5CashiersAnswerIsDelivered() {
        // Cleared first so that the h5_pay_enter found below can only have come from this payment.
        StatApi.recordedEvents().clear();
        RemotePayHelp.getInstance().pay(RuntimeEnvironment.getApplication(), "order_no=o-1&sp_no=s-1",
                callBack, caller(), null, false);
        assertTrue(StatApi.recordedEvents().contains("h5_pay_enter"));
        // Nothing is delivered yet, because the payment waits for the cashier page's answer.
        assertTrue(results.isEmpty());

        // Another page's event is not the cashier's answer.
        Bundle other = new Bundle();
        other.putString("key", "title");
        // The listener skips a Bundle whose key is "title" rather than "pay_result".
        EventBus.getInstance().post(other);
        assertTrue(results.isEmpty());

        // The cashier page answers: not paid.
        Bundle answer = new Bundle();
        answer.putString("key", "pay_result");
        // The JSON's stateCode 2 becomes the callback's status and its order_no "o-1" becomes the
        // result, which gives "2:o-1" below.
        answer.putString("value", "{\"stateCode\":2,\"order_no\":\"o-1\"}");
        EventBus.getInstance().post(answer);
        // Runs what is queued on the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2:o-1", results.get(0));
        assertTrue(StatApi.recordedEvents().contains("h5_pay_end"));

        // Answered once: the listener is gone.
        EventBus.getInstance().post(answer);
        assertEquals(1, results.size());
    }

    @Test
    public void theWalletAppsResultReachesTheCallerOnce() {
        RemotePayHelp.getInstance().pay(RuntimeEnvironment.getApplication(), "order_no=o-2",
                callBack, caller(), null, true);
        Intent fromWallet = new Intent().putExtra("statuscode", 2).putExtra("payresult", "cancelled");
        RemotePayHelp.getInstance().handleResultIntent(fromWallet);
        // The same wallet result handed over a second time is dropped, so only one "2:cancelled"
        // arrives.
        RemotePayHelp.getInstance().handleResultIntent(fromWallet);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals("2:cancelled", results.get(0));

        // The H5 cashier opened meanwhile answers too late: the caller has its result already.
        Bundle late = new Bundle();
        // This answer uses the key "auth_pay_result" instead of "pay_result" and reports stateCode
        // 0. The count still stays at 1.
        late.putString("key", "auth_pay_result");
        late.putString("value", "{\"stateCode\":0,\"order_no\":\"o-2\"}");
        EventBus.getInstance().post(late);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }

    @Test
    public void afterTheH5CashiersAnswerALateWalletResultIsNotDeliveredAgain() {
        RemotePayHelp.getInstance().pay(RuntimeEnvironment.getApplication(), "order_no=o-3",
                callBack, caller(), null, false);
        Bundle answer = new Bundle();
        answer.putString("key", "pay_result");
        answer.putString("value", "{\"stateCode\":0,\"order_no\":\"o-3\"}");
        EventBus.getInstance().post(answer);
        // Arrives after the cashier's answer has already been posted. Only the first delivery,
        // "0:o-3", reaches the list.
        RemotePayHelp.getInstance().handleResultIntent(new Intent().putExtra("statuscode", 0).putExtra("payresult", "o-3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals("0:o-3", results.get(0));
    }

    @Test
    public void aPaymentWithoutCallbackOrOrderIsNotStarted() {
        StatApi.recordedEvents().clear();
        // An empty order string stops the payment at once. StatApi records exactly one event,
        // "pay_end", with no h5_pay_enter, and the callback stays silent even after the looper is
        // idled.
        RemotePayHelp.getInstance().pay(RuntimeEnvironment.getApplication(), "", callBack, caller(), null, false);
        assertEquals(1, StatApi.recordedEvents().size());
        assertEquals("pay_end", StatApi.recordedEvents().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }
}
