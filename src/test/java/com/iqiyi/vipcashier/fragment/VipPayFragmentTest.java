/*
 * Drives the VIP cashier against VipStore, a fake store. Its checkoutReply sets what a checkout
 * request returns, and its checkoutRequests and orderRequests lists record what the cashier asked.
 * Each test first sets the reply and the account's sign-in state, then calls VipStore.openCashier.
 * It then taps views and idles the main looper so that posted and delayed work runs, and finally
 * checks requests, toasts and visibility. setUp routes the cashier's requests to the store, and
 * tearDown clears the account and stops the cashier's timer so that nothing reaches the next test.
 */
package com.iqiyi.vipcashier.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static com.iqiyi.payment.PayTestSupport.latestToast;
import static com.iqiyi.payment.PayTestSupport.texts;
import static com.iqiyi.vipcashier.VipStore.checkout;
import static com.iqiyi.vipcashier.VipStore.payType;
import static com.iqiyi.vipcashier.VipStore.product;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.iqiyi.payment.PayTestSupport;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.VipStore;
import com.iqiyi.vipcashier.activity.PhonePayActivity;
import com.velreren.net.adapter.RequestManager;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * The VIP cashier page (VipPayFragment in PhonePayActivity, opened through
 * PayNavigator.openCashierByType): what it does when the store refuses or can't be reached, and
 * that a signed-out user is sent to sign in before any order.
 */
@RunWith(HostRunner.class)
public class VipPayFragmentTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /**
     * JUnit makes a new test instance for each test method, so every test starts with a fresh
     * account. Tests set its signedIn flag and read its signInAsked count.
     */
    private final PayTestSupport.Account account = new PayTestSupport.Account();
    /**
     * Also fresh for each test, so the request lists count only that test's requests. A null
     * checkoutReply is how a test makes the store unreachable.
     */
    private final VipStore store = new VipStore();

    @Before
    public void setUp() throws Exception {
        PayTestSupport.setBaseInfo(account);
        // setExecutor(store) sends every request the cashier makes to the fake store instead of
        // the network.
        RequestManager.getInstance().setExecutor(store).initialize(RuntimeEnvironment.application);
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the base info keeps this test's account from being seen by the next one.
        PayTestSupport.setBaseInfo(null);
        // the cashier's first display starts a 500 ms timer on its own thread (PayTimer), which
        // would reach the next test's main looper: stopped here, and what it posted is run now
        com.iqiyi.basepay.timer.PayTimer.cancelAll();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Several tests splice extra JSON into this reply by replacing the "selectMonthes" key, so
     * checkout's output must keep that key.
     */
    private static String oneProduct() {
        return checkout(product(1, 2500, 3000, "One month", "1", 1, payType("84", "Alipay", "1")));
    }

    @Test
    public void aRefusedCheckoutClosesTheCashierWithTheStoresMessage() {
        // The reply carries a code and a message, and the test expects that message to become the
        // toast.
        store.checkoutReply = "{\"code\":\"Q00301\",\"msg\":\"The store is closed\"}";
        PhonePayActivity activity = VipStore.openCashier();

        // Exactly one request shows that the cashier gives up on a refusal instead of retrying.
        assertEquals(1, store.checkoutRequests.size());
        assertTrue(activity.isFinishing());
        assertEquals("The store is closed", latestToast());
    }

    @Test
    public void anUnreachableStoreShowsTheReloadPageWhichAsksAgain() {
        // With no reply the load fails; the cashier must stay open and show its reload page
        // instead of finishing.
        store.checkoutReply = null;
        PhonePayActivity activity = VipStore.openCashier();

        assertEquals(1, store.checkoutRequests.size());
        assertFalse(activity.isFinishing());
        View reload = activity.findViewById(R.id.tk_empty_layout);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // the failed load takes its modal loading away: the reload page can be tapped
        assertFalse(com.iqiyi.payment.PayTestSupport.showsDialogWith(VipStore.SECURE_LOADING));

        // the store answers now: a tap on the reload page asks again and shows the products
        store.checkoutReply = oneProduct();
        reload.performClick();
        // Idling 600 ms of main-looper time also runs work delayed up to that long, such as what
        // the 500 ms timer posts, before the checks.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The second request comes from the tap; the first came from opening.
        assertEquals(2, store.checkoutRequests.size());
        assertEquals(View.GONE, reload.getVisibility());
        // texts gathers the text of each product_title1 view under the product list, in order.
        assertEquals(java.util.Arrays.asList("One month"),
                texts(activity.findViewById(R.id.productRecyleView), R.id.product_title1));
    }

    @Test
    public void aSignedOutUserIsSentToSignInAndNoOrderIsPlaced() {
        // The user is signed out before the cashier opens, yet the products must still load.
        account.signedIn = false;
        store.checkoutReply = oneProduct();
        PhonePayActivity activity = VipStore.openCashier();

        // the products are shown to a signed-out user too
        assertEquals(java.util.Arrays.asList("One month"),
                texts(activity.findViewById(R.id.productRecyleView), R.id.product_title1));
        activity.findViewById(R.id.submitBtn).performClick();
        // Lets the pay tap's posted work run before the counts are read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        // Exactly one sign-in request: the pay tap asks once and does not repeat it.
        assertEquals(1, account.signInAsked);
        assertEquals(activity.getString(R.string.p_login_toast), latestToast());
        // No order reaches the store while the user is signed out.
        assertTrue(store.orderRequests.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRenewalNoteWithoutALineBreakStillShowsThePayTypes() {
        // the auto-renew note is one line: it has no title part before a line break
        store.checkoutReply = oneProduct().replace("\"selectMonthes\"", "\"storeNodeLocations\":"
                + "{\"autoRenewServiceDeclarationLocation\":{\"text\":\"Renews every month\"}},\"selectMonthes\"");
        PhonePayActivity activity = VipStore.openCashier();

        assertEquals(java.util.Arrays.asList("One month"),
                texts(activity.findViewById(R.id.productRecyleView), R.id.product_title1));
        // The pay types must still render in paymethod_line even though the note has no line break
        // to split on.
        assertEquals(java.util.Arrays.asList("Alipay"), texts(activity.findViewById(R.id.paymethod_line), R.id.txt_p1));
    }

    @Test
    public void payingForAProductWithNoPayTypeAsksForOne() {
        // The second product is joined in with an empty pay-type string, so selecting it leaves
        // nothing to pay with.
        store.checkoutReply = checkout(product(1, 2500, 3000, "One month", "1", 1, payType("84", "Alipay", "1"))
                + "," + product(3, 6800, 9000, "Three months", "0", 2, ""));
        PhonePayActivity activity = VipStore.openCashier();

        // the user picks the product that offers no pay type, then taps pay
        List<TextView> names = new ArrayList<>();
        // collect fills the list with the title views in list order, so index 1 is the "Three
        // months" product.
        PayTestSupport.collect(activity.findViewById(R.id.productRecyleView), R.id.product_title1, names);
        View row = names.get(1);
        // A title view itself may not take taps, so the loop climbs to the first clickable
        // ancestor, the row the user would tap.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.submitBtn).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        // The cashier is expected to ask for a pay method with this toast and not to place an
        // order.
        assertEquals(activity.getString(R.string.p_select_paymethod), latestToast());
        assertTrue(store.orderRequests.isEmpty());
    }

    @Test
    public void aUserWhoSignsInIsNotSentToSignInAgainByTheirIcon() {
        account.signedIn = false;
        // An empty userInfo object gives the cashier a user icon to show while the user is signed
        // out.
        store.checkoutReply = oneProduct().replace("\"selectMonthes\"", "\"userInfo\":{},\"selectMonthes\"");
        PhonePayActivity activity = VipStore.openCashier();

        // the user signs in and comes back to the cashier
        account.signedIn = true;
        // Pausing and then resuming mimics coming back from the sign-in page, and the idle runs
        // whatever the resume posted.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.user_icon).performClick();

        // Zero sign-in requests: after resuming, the icon tap must see the signed-in state.
        assertEquals(0, account.signInAsked);
    }

    @Test
    public void theGoodsTitleThatTheReloadAfterACouponPickBringsIsShown() {
        // The first load has an empty goods head title.
        store.checkoutReply = withGoodsTitle("");
        PhonePayActivity activity = VipStore.openCashier();

        // Set before the coupon pick, because the reload that follows the pick asks the store
        // again and must get the titled reply.
        store.checkoutReply = withGoodsTitle("More for you");
        activity.findViewById(R.id.coupon_pannel).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The picker's result is delivered as RESULT_OK with couponKey c1, which matches the
        // couponCode that withGoodsTitle puts in the reply.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("couponKey", "c1"));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        // Two requests in all: the first load and the reload after the coupon pick.
        assertEquals(2, store.checkoutRequests.size());
        TextView title = activity.findViewById(R.id.up_goods).findViewById(R.id.goodsHeadTitle);
        assertNotNull(title);
        assertTrue(title.isShown());
        assertEquals("More for you", title.getText().toString());
    }

    /** One product with a coupon, and goods under a head title with this text. */
    private static String withGoodsTitle(String title) {
        // The title is pasted into the JSON unescaped, so it must not contain a quote or a
        // backslash. couponInfo goes in before the product's payTypeOptions, and
        // storeNodeLocations goes in before selectMonthes.
        return checkout(product(1, 2500, 3000, "One month", "1", 1, payType("84", "Alipay", "1"))
                .replace("\"payTypeOptions\"", "\"couponInfo\":{\"couponCode\":\"c1\",\"tips\":\"5 off\"},\"payTypeOptions\""))
                .replace("\"selectMonthes\"", "\"storeNodeLocations\":{\"otherCommoditySellTitleOne\":{\"text\":\"" + title
                        + "\"},\"otherCommoditySellLocationOne\":[{\"text\":\"Comic pass\",\"defaultShow\":\"1\"}]},\"selectMonthes\"");
    }
}
