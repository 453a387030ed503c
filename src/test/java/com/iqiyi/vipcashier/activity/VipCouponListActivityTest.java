/*
 * Drives the coupon list screen under Robolectric against CouponServer, a fake request executor
 * that picks each request's outcome from its URL. Each test sets the static couponReply first.
 * start() then installs the server, launches the activity with pid and amount extras, and drains
 * the main looper so the list reply is shown before any assertion. The tests then check
 * visibility, the order of rows after a manual layout, the activity result, the loading dialog and
 * the unlock popup.
 */
package com.iqiyi.vipcashier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.iqiyi.payment.PayTestSupport;
import com.iqiyi.vipcashier.R;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestManager;
import host.HostRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/** The VIP coupon list: loads the user's coupons, orders them, and hands the picked one back. */
@RunWith(HostRunner.class)
public class VipCouponListActivityTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /** The coupon server's answer for this test, or null to fail the request. */
    private static String couponReply;

    /**
     * Answers the coupon list request through its own parser, fails a coupon exchange (unreachable)
     * and answers a coupon unlock with "not supported" (Q00301); other requests (pingbacks) get nothing.
     */
    static class CouponServer extends PayTestSupport.Server {
        /**
         * The URL checks run in order: exchange, unlock, then the list. Only a searchUserCoupons
         * URL reaches couponReply.
         */
        @Override
        public <T> void sendRequest(HttpRequest<T> request) {
            if (request.getUrl().contains("readCoupon")) {
                answer(request, null);
                return;
            }
            // Because this answer is posted rather than delivered inline, the unlock test must
            // idle the main looper after the tap before the prompt text can be read.
            if (request.getUrl().contains("unfreezeCoupon")) {
                // answered after the tap has run, as the network answers
                new android.os.Handler(android.os.Looper.getMainLooper())
                        .post(() -> answer(request, "{\"code\":\"Q00301\",\"msg\":\"\"}"));
                return;
            }
            // Any other URL returns without calling answer, so that request's callback never runs
            // at all.
            if (!request.getUrl().contains("searchUserCoupons")) {
                return;
            }
            answer(request, couponReply);
        }
    }

    /**
     * couponReply is static and outlives each test instance. Without this reset, a later test that
     * sets nothing would get an earlier test's list instead of a failed request.
     */
    @After
    public void tearDown() {
        couponReply = null;
    }

    private VipCouponListActivity start() {
        // The executor is installed here rather than in a @Before method, so every test has to go
        // through start() before the activity sends anything.
        RequestManager.getInstance().setExecutor(new CouponServer()).initialize(RuntimeEnvironment.application);
        Intent intent = new Intent(RuntimeEnvironment.application, VipCouponListActivity.class)
                .putExtra("pid", "vip-month")
                .putExtra("amount", "1");
        VipCouponListActivity activity = Robolectric.buildActivity(VipCouponListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Builds one coupon entry with status fixed at 1. For example, coupon("small", "5", "1", 100)
     * gives key small, name "Coupon small", fee "5", usable "1" and deadlineTime 100.
     */
    private static String coupon(String key, String fee, String usable, long deadlineTime) {
        return "{\"key\":\"" + key + "\",\"fee\":\"" + fee + "\",\"name\":\"Coupon " + key + "\",\"usable\":\""
                + usable + "\",\"deadlineTime\":" + deadlineTime + ",\"status\":1}";
    }

    @Test
    public void listsUsableCouponsByFeeAndReturnsThePickedOne() {
        // Traced by the ordering rule below: spent is not usable, so it sorts last. big and
        // bigSooner tie at fee 20, and bigSooner's deadline of 50 is before big's 200. The
        // expected order is therefore bigSooner, big, small, spent, and only the first is checked.
        couponReply = "{\"data\":{\"code\":\"A00000\",\"couponInfo\":["
                + coupon("small", "5", "1", 100) + ","
                + coupon("spent", "50", "0", 100) + ","
                + coupon("big", "20", "1", 200) + ","
                + coupon("bigSooner", "20", "1", 50) + "]}}";
        VipCouponListActivity activity = start();

        assertEquals("Coupons", ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.couponlist);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list_empty_layout).getVisibility());
        // The list is measured and laid out by hand so that its row views exist before getChildAt
        // reads them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // row 0 is the add-coupon entry; then usable first, higher fee first, and on a tie the one that expires sooner
        TextView firstName = list.getChildAt(1).findViewById(R.id.p_vipcoupon_item_coupon_name);
        assertEquals("Coupon bigSooner", firstName.getText().toString());

        // Nothing was tapped in the list, so this relies on the top-sorted coupon already being
        // the chosen one when the screen loads.
        activity.findViewById(R.id.use_coupon).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertNotNull(result);
        assertEquals("bigSooner", result.getStringExtra("couponKey"));
        assertEquals(100, result.getIntExtra("unUseCoupon", 0));
    }

    @Test
    public void failedRequestShowsTheErrorView() {
        // With a null reply, CouponServer passes null to answer for the list request, which takes
        // the failure path.
        couponReply = null;
        VipCouponListActivity activity = start();

        assertEquals(View.GONE, activity.findViewById(R.id.couponlist).getVisibility());
        View error = activity.findViewById(R.id.tk_empty_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Loading failed, tap to retry",
                ((TextView) error.findViewById(R.id.phoneEmptyText)).getText().toString());
    }

    @Test
    public void anExchangeThatDoesNotReachTheServerTakesItsLoadingAway() {
        couponReply = "{\"data\":{\"code\":\"A00000\",\"couponInfo\":[]}}";
        VipCouponListActivity activity = start();
        // Opens the exchange form, fills in a code and the first verification box, and submits.
        // The readCoupon request then gets a null answer.
        activity.findViewById(R.id.add).performClick();
        ((TextView) activity.findViewById(R.id.p_ex_code)).setText("ABCD1234");
        android.view.ViewGroup boxes = activity.findViewById(R.id.p_vcode_editors);
        ((TextView) boxes.getChildAt(0)).setText("7");
        activity.findViewById(R.id.p_ex_submit).performClick();
        ShadowLooper.idleMainLooper();

        // ShadowDialog.getLatestDialog() returns the last dialog shown. This assumes the submit
        // showed a loading dialog and checks that the failed exchange dismissed it.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnlockTheServerDoesNotSupportSaysSo() {
        // This coupon differs from the others only by status 2. Tapping its row is expected to
        // open a popup window that holds the unlock button.
        couponReply = "{\"data\":{\"code\":\"A00000\",\"couponInfo\":["
                + coupon("frozen", "5", "1", 100).replace("\"status\":1", "\"status\":2") + "]}}";
        VipCouponListActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.couponlist);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performClick();
        View popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.p_coupon_unlock_button).performClick();
        // Runs the posted Q00301 answer so the popup's prompt can change.
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.p_coupon_unlock_not_support_prompt),
                ((TextView) popup.findViewById(R.id.p_coupon_unlock_prompt)).getText().toString());
    }

    @Test
    public void noCouponsShowsTheEmptyList() {
        // A successful reply with an empty couponInfo hides the list and shows list_empty_layout.
        // A failed request instead shows tk_empty_layout.
        couponReply = "{\"data\":{\"code\":\"A00000\",\"couponInfo\":[]}}";
        VipCouponListActivity activity = start();

        assertEquals(View.GONE, activity.findViewById(R.id.couponlist).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty_layout).getVisibility());
    }
}
