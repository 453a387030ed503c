/*
 * Each test builds an order with the same pid, amount and pay URL, hands it to PayManager.pay
 * together with one shared Callback2, and then reads the three fields that callback fills. JUnit
 * makes a new instance of the class for each test, so those fields start at null and false every
 * time. The last test also signs a user in and swaps the request executor for one that counts
 * requests and never answers. It puts both back in a finally block, so later tests run signed out
 * and with the usual executor.
 */
package com.iqiyi.payment.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import com.iqiyi.payment.PayTestSupport;
import com.iqiyi.payment.R;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.PayOrderInfo;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestManager;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.baseline.adapter.QYNetworkOperator;

/** The pay runner: picks the chain for the pay method, and its first checks refuse what may not be paid. */
@RunWith(HostRunner.class)
public class PayManagerTest {

    /**
     * The last error passed to onFailure. It can stay null even after a failure, because onFailure
     * may be called with a null error.
     */
    private PayError failure;
    /**
     * Set by any onFailure call, whatever error it carries. This lets a test tell a failure with a
     * null error apart from no answer at all.
     */
    private boolean failed;
    private boolean succeeded;

    /**
     * Both success methods set the same flag, so the tests do not depend on which success path the
     * chain takes.
     */
    private final Pay.Callback2 callback = new Pay.Callback2() {
        @Override
        public void onSuccess(Object arg, Object result) {
            succeeded = true;
        }

        @Override
        public void onSuccessWithExtra(Object arg, Object result, String extra) {
            succeeded = true;
        }

        @Override
        public void onFailure(Object arg, PayError error) {
            failed = true;
            failure = error;
        }
    };

    /**
     * The pay type is stored in the order and is also passed to pay() as its first argument, and
     * the tests keep the two equal.
     */
    private PayOrderInfo order(String payType) {
        PayOrderInfo order = new PayOrderInfo();
        order.pid = "vip-month";
        order.payType = payType;
        order.amount = 1500;
        // The last test sets payUrl to null before paying, and in that case it expects exactly one
        // request to the pay service.
        order.payUrl = "http://localhost:8080/pay/h5?order=ORD1";
        return order;
    }

    @Test
    public void aSignedOutUserIsNotTakenToPay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager manager = PayManager.create(PayScene.VIP, activity, null);
        // No base info has been set at this point, so the chain's sign-in check refuses with the
        // code NotLogin and the login toast text.
        manager.pay("70", order("70"), callback);
        assertEquals(true, failed);
        assertEquals(false, succeeded);
        assertEquals("NotLogin", failure.getErrorCode());
        assertEquals(activity.getString(R.string.p_login_toast), failure.getErrorMsg());
    }

    @Test
    public void noPayMethodIsRefusedWithAHint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty pay type is refused with the "select a pay method" text. Only the message is
        // checked, not the code.
        PayManager.create(PayScene.VIP, activity, null).pay("", order(""), callback);
        assertNotNull(failure);
        assertEquals(activity.getString(R.string.p_select_paymethod), failure.getErrorMsg());
    }

    @Test
    public void aPayMethodWithoutAChainFailsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager.create(PayScene.VIP, activity, null).pay("99999", order("99999"), callback);
        assertEquals(true, failed);
        // failed is true while failure is null: onFailure was called, but with a null error.
        assertNull(failure);
        assertEquals(false, succeeded);
    }

    @Test
    public void aSecondTapWhileThePayIsUnderWayIsIgnored() throws Exception {
        // A one-element array, so that the anonymous executor can raise the count even though the
        // captured variable must be effectively final.
        final int[] sent = new int[1];
        // A signed-in account lets the pay get past the sign-in check and reach the request.
        PayTestSupport.setBaseInfo(new PayTestSupport.Account());
        // the pay service takes the order and has not answered yet
        RequestManager.getInstance().setExecutor(new PayTestSupport.Server() {
            @Override
            public <T> void sendRequest(HttpRequest<T> request) {
                // The executor counts each request and never calls back, so the first pay stays
                // under way.
                sent[0]++;
            }
        }).initialize(RuntimeEnvironment.getApplication());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PayManager manager = PayManager.create(PayScene.VIP, activity, null);
            PayOrderInfo order = order("70");
            order.payUrl = null;
            manager.pay("70", order, callback);
            // The second tap comes before any answer, so the count must still be 1 afterwards.
            manager.pay("70", order, callback);
            assertEquals(1, sent[0]);
        } finally {
            PayTestSupport.setBaseInfo(null);
            RequestManager.getInstance().setExecutor(new QYNetworkOperator());
        }
    }
}
