/*
 * A PayManager is registered with setInstance before the callback screen is built. The screen
 * hands the wallet's answer to that manager, and the test reads the answer back through reflection
 * on the private pendingArg field. tearDown clears the instance so that no later test finds this
 * manager.
 */
package com.iqiyi.payment.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.PayScene;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import host.HostRunner;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The QQ wallet's callback screen: hands the wallet's answer to the pay that waits for it, and closes. */
@RunWith(HostRunner.class)
public class QQCallbackActivityTest {

    @After
    public void tearDown() {
        PayManager.setInstance(null);
    }

    /**
     * If pendingArg is renamed in PayManager, getDeclaredField throws NoSuchFieldException and the
     * test fails here.
     */
    private static Object pendingArg(PayManager manager) throws Exception {
        Field field = PayManager.class.getDeclaredField("pendingArg");
        field.setAccessible(true);
        return field.get(manager);
    }

    @Test
    public void theWalletsAnswerReachesTheWaitingPayAndTheScreenCloses() throws Exception {
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager manager = PayManager.create(PayScene.COMMON, cashier, null);
        // This must run before the screen is built, because setup() runs onCreate, and that is
        // where the answer is handed over.
        PayManager.setInstance(manager);

        Intent callback = new Intent(RuntimeEnvironment.application, QQCallbackActivity.class);
        QQCallbackActivity activity = Robolectric.buildActivity(QQCallbackActivity.class, callback).setup().get();

        assertTrue(activity.isFinishing());
        // the wallet stand-in answers every payment as cancelled: unpaid
        PayResponse answer = (PayResponse) pendingArg(manager);
        // retCode -1 together with the "cancelled" message is the unpaid answer this test expects.
        assertEquals(-1, answer.retCode);
        assertEquals("cancelled", answer.retMsg);
    }
}
