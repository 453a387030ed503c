package com.iqiyi.payment.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import com.iqiyi.basepay.util.GooglePayNavigator;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * The Google Play purchase screen, opened as the pay SDK opens it (GooglePayNavigator): an order
 * without the Google app id is not paid at all; a Google product goes to the VIP pay chain, whose
 * sign-in and Google Play checks refuse here (no signed-in user, no Play Store), so nothing is
 * bought and the screen closes.
 */
@RunWith(HostRunner.class)
public class GooglePayActivityTest {

    private GooglePayActivity open(String googleAppId) {
        Application app = RuntimeEnvironment.application;
        PayConfiguration config = new PayConfiguration.Builder()
                .setPid("vip-month")
                .setAmount("1")
                .setVipPayAutoRenew("1")
                .setGoogleAppid(googleAppId)
                .build();
        GooglePayNavigator.startGooglePay(app, config);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(GooglePayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getData().getQueryParameter("vippayautorenew"));
        return Robolectric.buildActivity(GooglePayActivity.class, intent).setup().get();
    }

    @Test
    public void aGoogleProductIsNotBoughtHereAndTheScreenClosesSayingSo() {
        // no other pay screen has filled the pay messages in this run of the app
        com.iqiyi.basepay.util.ParamStore.getInstance().setParams(new java.util.HashMap<String, String>());
        GooglePayActivity activity = open("com.iqiyi.acg.vip");
        assertTrue(activity.isFinishing());
        assertEquals(com.iqiyi.vipcashier.retain.PayMessages.getMessages().get("p_pay_err"),
                com.iqiyi.payment.PayTestSupport.latestToast());
    }

    @Test
    public void anOrderWithoutTheGoogleAppIdIsNotPaid() {
        GooglePayActivity activity = open("");
        assertFalse(activity.isFinishing());
    }
}
