package com.iqiyi.comic.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.PayScene;
import com.tencent.mm.opensdk.modelpay.PayResp;
import host.HostRunner;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's WeChat pay entry: an intent that WeChat did not send is ignored; WeChat's pay answer is
 * handed to the pay that waits for it, and the screen closes.
 */
@RunWith(HostRunner.class)
public class WXPayEntryActivityTest {

    @After
    public void tearDown() {
        PayManager.setInstance(null);
    }

    private static Object pendingArg(PayManager manager) throws Exception {
        Field field = PayManager.class.getDeclaredField("pendingArg");
        field.setAccessible(true);
        return field.get(manager);
    }

    @Test
    public void wechatsPayAnswerReachesTheWaitingPayAndTheScreenCloses() throws Exception {
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager manager = PayManager.create(PayScene.VIP, cashier, null);
        PayManager.setInstance(manager);

        Intent notFromWechat = new Intent(RuntimeEnvironment.application, WXPayEntryActivity.class);
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, notFromWechat).setup().get();
        assertFalse(activity.isFinishing());
        assertNull(pendingArg(manager));

        // WeChat's SDK calls the entry back with the pay answer: the user left without paying
        PayResp answer = new PayResp();
        answer.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(answer);
        assertSame(answer, pendingArg(manager));
        assertTrue(activity.isFinishing());
    }
}
