/*
 * Drives the auto-renew page under Robolectric against RenewServer, which routes requests by URL.
 * Each rights request takes the next queued reply, and each turn-on request takes openReply. setUp
 * puts the base account, an AutoRenewApi provider and the app context on the PayManager singleton
 * and installs the executor. tearDown undoes each of these and clears the static queues and
 * request logs so that nothing carries over through the singleton or the statics. Tests queue
 * their replies before open(), which launches the cashier the way the app does and waits until the
 * first rights answer is rendered.
 */
package com.iqiyi.vipcashier.autorenew;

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
import com.iqiyi.payment.PayTestSupport;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.activity.PhonePayActivity;
import com.iqiyi.basepay.util.CashierNavigator;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import java.util.LinkedList;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestManager;
import host.HostRunner;
import java.lang.reflect.Field;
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
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * The auto-renew manager of the VIP cashier (MonthlyManagerFragment in PhonePayActivity), opened
 * as the app opens it for an auto-renew type (CashierNavigator.startPhonePay with autorenewtype):
 * it shows whether auto-renew is on from the rights service, and turning it on goes to the
 * auto-renew service, after which the page asks for the rights again.
 */
@RunWith(HostRunner.class)
public class MonthlyManagerTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /** The rights service's answers, one a request; none left fails the request. */
    private static final LinkedList<String> rightsReplies = new LinkedList<>();
    /** The auto-renew service's answer to turning auto-renew on. */
    private static String openReply;
    /**
     * Each request's parameters are logged in arrival order, so tests can count the requests and
     * read what was sent.
     */
    private static final List<Map<String, String>> rightsRequests = new ArrayList<>();
    private static final List<Map<String, String>> openRequests = new ArrayList<>();

    static class RenewServer extends PayTestSupport.Server {
        @Override
        public <T> void sendRequest(HttpRequest<T> request) {
            String reply;
            if (request.getUrl().contains("/aggregate/3.0/manage_monthly_payment")) {
                rightsRequests.add(request.getParams());
                // poll removes the head of the queue, so the first queued reply answers the page's
                // first load and the second answers the refetch that follows turning auto-renew
                // on.
                reply = rightsReplies.poll();
            } else if (request.getUrl().contains("/services/gphoneAutoRenew.action")) {
                openRequests.add(request.getParams());
                reply = openReply;
            } else {
                // Any other URL returns without calling answer, so that request's callback never
                // runs at all.
                return;
            }
            answer(request, reply);
        }
    }

    private final PayTestSupport.Account account = new PayTestSupport.Account();

    /** The host app's common request values as it hands them to the pay SDK. */
    static class AppParams implements com.iqiyi.basepay.pay.api.AutoRenewApi {
        public String getVipLevel() { return ""; }
        public void toPlay(Context context, String key, String albumId) { }
        /**
         * Appends a fixed pair of common parameters to the caller's buffer and returns that same
         * buffer, so the caller can keep appending to it.
         */
        public StringBuffer appendCommonParams(Context context, StringBuffer sb) {
            return sb.append("app_k=comic&platform_id=11120");
        }
    }

    @Before
    public void setUp() throws Exception {
        PayTestSupport.setBaseInfo(account);
        // Installed through setProvider, which writes PayManager's declared field by reflection.
        // tearDown writes null back into it.
        setProvider("autoRenewProvider", new AppParams());
        // the app's context, as the pay SDK's set-up hands it over
        PayManager.getInstance().appContext = RuntimeEnvironment.application;
        RequestManager.getInstance().setExecutor(new RenewServer()).initialize(RuntimeEnvironment.application);
    }

    @After
    public void tearDown() throws Exception {
        PayTestSupport.setBaseInfo(null);
        setProvider("autoRenewProvider", null);
        PayManager.getInstance().appContext = null;
        rightsReplies.clear();
        openReply = null;
        rightsRequests.clear();
        openRequests.clear();
    }

    /**
     * getDeclaredField throws NoSuchFieldException if no field has this name. setAccessible lets
     * the write reach a field that is not public.
     */
    private static void setProvider(String name, Object provider) throws Exception {
        Field field = PayManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(PayManager.getInstance(), provider);
    }

    /**
     * For example, rights(0) yields status 0, which the page shows as not open with the default
     * open button. rights(1) yields status 1, which shows the open message and the cancel button.
     */
    private static String rights(int status) {
        return "{\"autoRenew\":{\"code\":\"A00000\",\"data\":{\"status\":" + status + ",\"uid\":\"1001\"}}}";
    }

    /** Opens the auto-renew manager of VIP type 1 the way the app does. */
    private PhonePayActivity open() {
        Application app = RuntimeEnvironment.application;
        // Only the auto-renew type is set. That "1" comes back as the vip_type parameter of the
        // rights request.
        PayConfiguration config = new PayConfiguration.Builder().setAutoRenewType("1").build();
        CashierNavigator.startPhonePay(app, config);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PhonePayActivity.class.getName(), intent.getComponent().getClassName());
        PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class, intent).setup().get();
        // Idles the main looper for 600 ms of simulated time, so tasks posted within that window
        // have run before the caller asserts.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return activity;
    }

    @Test
    public void turningAutoRenewOnAsksTheServiceAndShowsTheNewState() {
        // Two replies are queued: status 0 for the first load and status 1 for the refetch after
        // turning the feature on.
        rightsReplies.add(rights(0));
        rightsReplies.add(rights(1));
        openReply = "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{\"tips\":\"Auto-renew is on now\"}}";
        PhonePayActivity activity = open();

        // the rights of VIP type 1 are asked for; auto-renew is off
        assertEquals(1, rightsRequests.size());
        assertEquals("1", rightsRequests.get(0).get("vip_type"));
        assertEquals(activity.getString(R.string.p_monthly_not_open), text(activity, R.id.userStatus));
        assertEquals(activity.getString(R.string.p_vip_autorenew_tips_default), text(activity, R.id.openButton));

        // the user turns it on: the auto-renew service takes it, and the page asks for the rights again
        activity.findViewById(R.id.openButton).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, openRequests.size());
        assertEquals("Auto-renew is on now", latestToast());
        // Two rights requests in total means the page asked again after the auto-renew answer and
        // used the second queued reply.
        assertEquals(2, rightsRequests.size());
        assertEquals(activity.getString(R.string.p_vip_item_month_status_msg), text(activity, R.id.userStatus));
        assertEquals(activity.getString(R.string.p_vip_item_month_cancle), text(activity, R.id.openButton));
    }

    @Test
    public void thePrivilegesShowTheirTitles() {
        // Both privilege items carry a shortTitle and a focus. The shortTitles are expected in
        // pri_first_title_1 and pri_first_title_2, and the first item's focus in
        // pri_second_title_1.
        rightsReplies.add("{\"autoRenew\":{\"code\":\"A00000\",\"data\":{\"status\":0,\"uid\":\"1001\"}},"
                + "\"monthlyPaymentInfo\":{\"monthlyPaymentPrivilegeItems\":["
                + "{\"icon\":\"http://img.example/p1.png\",\"shortTitle\":\"Ad-free\",\"focus\":\"Every chapter\"},"
                + "{\"icon\":\"http://img.example/p2.png\",\"shortTitle\":\"Early access\",\"focus\":\"New chapters first\"}]}}");
        PhonePayActivity activity = open();

        assertEquals("Ad-free", text(activity, R.id.pri_first_title_1));
        assertEquals("Early access", text(activity, R.id.pri_first_title_2));
        assertEquals("Every chapter", text(activity, R.id.pri_second_title_1));
    }

    @Test
    public void unreadableRightsShowTheReloadPage() {
        // Only a code other than A00000 with no data is given, and the queue holds nothing more,
        // so a retry would also fail.
        rightsReplies.add("{\"autoRenew\":{\"code\":\"Q00001\"}}");
        PhonePayActivity activity = open();

        assertEquals(1, rightsRequests.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tk_empty_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sview).getVisibility());
    }
}
