/*
 * wechatsAnswer writes a PayResp into a Bundle and has the SDK's MMessageActV2.send start the
 * entry. It takes the intent that send started from the shadow application's queue and adds
 * WeChat's token extra to it. The first test builds the entry from that intent and checks that the
 * manager registered with setInstance received the same fields. The second test builds the entry
 * from a plain intent and calls onPayFinish(null) itself. tearDown clears the registered manager.
 */
package com.iqiyi.payment.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.PayScene;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import host.HostRunner;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The pay module's WeChat pay entry: WeChat's pay answer, sent to it as WeChat sends it (through the
 * SDK's message channel), is read by the SDK the screen hands its intent to and given to the pay that
 * waits for it; then the screen closes. A null answer leaves it open.
 */
@RunWith(HostRunner.class)
public class QYWXPayEntryActivityTest {

    @After
    public void tearDown() {
        PayManager.setInstance(null);
    }

    /**
     * Reads the answer the manager keeps for the waiting pay through reflection. It is null until
     * an answer is handed over.
     */
    private static Object pendingArg(PayManager manager) throws Exception {
        Field field = PayManager.class.getDeclaredField("pendingArg");
        field.setAccessible(true);
        return field.get(manager);
    }

    /** The intent WeChat starts the entry with, made by the SDK's own message sender. */
    private static Intent wechatsAnswer(PayResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The response's fields go into the bundle, and the entry's SDK reads them back from the
        // started intent.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = QYWXPayEntryActivity.class.getName();
        // This is the same token value that is put into the intent as wx_token_key below.
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=test";
        args.bundle = bundle;
        // If send reports failure, no activity was started and the next line would return null.
        assertTrue(MMessageActV2.send(app, args));
        // getNextStartedActivity removes the intent from the shadow application's queue, so a
        // second call would not return it again.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // WeChat marks the messages it sends with its token
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return intent;
    }

    @Test
    public void wechatsPayAnswerReachesTheWaitingPayAndTheScreenCloses() throws Exception {
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager manager = PayManager.create(PayScene.VIP, cashier, null);
        PayManager.setInstance(manager);

        PayResp sent = new PayResp();
        // A cancel code is used, so the test checks that the answer is handed on unchanged
        // whatever its outcome.
        sent.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        sent.prepayId = "wx-prepay-1";
        sent.extData = "order-42";
        Intent intent = wechatsAnswer(sent);
        assertNotNull(intent);
        assertEquals(QYWXPayEntryActivity.class.getName(), intent.getComponent().getClassName());

        QYWXPayEntryActivity activity =
                Robolectric.buildActivity(QYWXPayEntryActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        // Each field is read back from the intent's bundle. errCode, prepayId and extData must all
        // match what was sent.
        PayResp delivered = (PayResp) pendingArg(manager);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, delivered.errCode);
        assertEquals("wx-prepay-1", delivered.prepayId);
        assertEquals("order-42", delivered.extData);
    }

    @Test
    public void noAnswerLeavesTheScreenOpenAndThePayWaiting() throws Exception {
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager manager = PayManager.create(PayScene.VIP, cashier, null);
        PayManager.setInstance(manager);

        // A plain intent, without the extras the SDK's sender adds.
        Intent notFromWechat = new Intent(RuntimeEnvironment.getApplication(), QYWXPayEntryActivity.class);
        QYWXPayEntryActivity activity =
                Robolectric.buildActivity(QYWXPayEntryActivity.class, notFromWechat).setup().get();
        // The screen is called directly with no answer. It must stay open, and the manager's
        // pendingArg must stay null.
        activity.onPayFinish(null);

        assertFalse(activity.isFinishing());
        assertNull(pendingArg(manager));
    }
}
