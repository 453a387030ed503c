package com.iqiyi.vipcashier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static com.iqiyi.payment.PayTestSupport.allTexts;
import static com.iqiyi.payment.PayTestSupport.collect;
import static com.iqiyi.payment.PayTestSupport.showsDialogWith;
import static com.iqiyi.payment.PayTestSupport.texts;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.iqiyi.payment.PayTestSupport;
import com.iqiyi.payment.standin.PayServer;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.VipStore;
import com.velreren.net.adapter.RequestManager;
import host.HostRunner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * The VIP cashier PhonePayActivity, opened as the app opens it (PayNavigator.openCashierByType,
 * which goes through CashierNavigator.startPhonePay): it loads the store's products and pay
 * types from the pay service's checkout (its stand-in, PayServer), lets the user pick them and
 * hands the order to the pay method, whose pay app pays nothing here.
 */
@RunWith(HostRunner.class)
public class PhonePayActivityTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    private final PayTestSupport.Account account = new PayTestSupport.Account();
    private final VipStore store = new VipStore();

    @Before
    public void setUp() throws Exception {
        PayTestSupport.setBaseInfo(account);
        RequestManager.getInstance().setExecutor(store).initialize(RuntimeEnvironment.application);
    }

    @After
    public void tearDown() throws Exception {
        PayTestSupport.setBaseInfo(null);
        // the cashier's first display starts a 500 ms timer on its own thread (PayTimer), which
        // would reach the next test's main looper: stopped here, and what it posted is run now
        com.iqiyi.basepay.timer.PayTimer.cancelAll();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the product shown at this place of the store's list. */
    private static void tapProduct(PhonePayActivity activity, int place) {
        List<TextView> names = new ArrayList<>();
        collect(activity.findViewById(R.id.productRecyleView), R.id.product_title1, names);
        View row = names.get(place);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** The clickable row that holds the pay type named name. */
    private static View payTypeRow(View root, String name) {
        List<TextView> views = new ArrayList<>();
        collect(root, R.id.txt_p1, views);
        for (TextView view : views) {
            if (name.contentEquals(view.getText())) {
                View row = view;
                while (!row.isClickable()) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        throw new AssertionError("no pay type " + name);
    }

    @Test
    public void showsTheStoresProductsFromThePayServiceAndAnOrderStaysUnpaid() throws Exception {
        // the pay service's stand-in answers the cashier from its data (stubs/data/pay.json)
        PayServer payService = PayServer.withShippedData(null);
        RequestManager.getInstance().setExecutor(payService).initialize(RuntimeEnvironment.application);
        PhonePayActivity activity = VipStore.openCashier();

        View page = activity.findViewById(R.id.sview);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(Arrays.asList("One month", "Three months", "Twelve months"),
                texts(activity.findViewById(R.id.productRecyleView), R.id.product_title1));
        // with the store's prices, in yuan
        assertEquals(Arrays.asList("\u00a525", "\u00a568", "\u00a5198"),
                texts(activity.findViewById(R.id.productRecyleView), R.id.product_title2));
        // the recommended product (twelve months) is chosen: its single pay type is offered
        assertEquals(Arrays.asList("Alipay"), texts(activity.findViewById(R.id.paymethod_line), R.id.txt_p1));

        // the user picks the one-month product: both of its pay types are offered
        tapProduct(activity, 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("Alipay", "WeChat"),
                texts(activity.findViewById(R.id.paymethod_line), R.id.txt_p1));

        // Alipay is picked and paid: the pay service places the order, the Alipay step hands it to
        // the Alipay app on a worker thread and its answer to the main thread (wait at most 60 s, as a
        // loaded machine may need)
        payTypeRow(activity.findViewById(R.id.paymethod_line), "Alipay").performClick();
        activity.findViewById(R.id.submitBtn).performClick();
        String failed = activity.getString(R.string.pay_failed);
        for (int i = 0; i < 600 && !showsDialogWith(failed); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }

        // one order, for the store's one month with Alipay, by the signed-in user
        List<PayServer.Order> orders = payService.orders();
        assertEquals(1, orders.size());
        assertEquals("a0226bd958843452", orders.get(0).pid);
        assertEquals("1", orders.get(0).amount);
        assertEquals("84", orders.get(0).payType);
        assertEquals("cookie-1", orders.get(0).authCookie);
        // the Alipay app (a stand-in) pays nothing: the order stays unpaid, the cashier says the
        // payment did not go through and stays, and no result page is opened
        assertFalse(orders.get(0).paid);
        assertTrue(showsDialogWith(failed));
        assertFalse(activity.isFinishing());
        List<android.support.v4.app.Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(pages.size() - 1) instanceof com.iqiyi.vipcashier.fragment.VipPayFragment);
    }

    @Test
    public void aProductIdOfTheTennisCashierOpensTheCashierWithTheStoresProducts() throws Exception {
        RequestManager.getInstance().setExecutor(PayServer.withShippedData(null)).initialize(RuntimeEnvironment.application);
        Intent intent = new Intent(RuntimeEnvironment.application, PhonePayActivity.class)
                .setData(android.net.Uri.parse("iqiyi://mobile/payment/order?productid=10006"));
        PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        assertEquals(Arrays.asList("One month", "Three months", "Twelve months"),
                texts(activity.findViewById(R.id.productRecyleView), R.id.product_title1));
    }

    @Test
    public void theSecureCashiersLoadingGoesOnceTheStoreHasLoaded() throws Exception {
        RequestManager.getInstance().setExecutor(PayServer.withShippedData(null)).initialize(RuntimeEnvironment.application);
        PhonePayActivity activity = VipStore.openCashier();

        // the store's products are shown, and the modal loading over them is gone
        assertEquals(Arrays.asList("One month", "Three months", "Twelve months"),
                texts(activity.findViewById(R.id.productRecyleView), R.id.product_title1));
        assertFalse(showsDialogWith(VipStore.SECURE_LOADING));
    }

    @Test
    public void theComicsOwnMembershipShowsItsStoreToTheAppsSignedInUser() throws Exception {
        RequestManager.getInstance().setExecutor(PayServer.withShippedData(null)).initialize(RuntimeEnvironment.application);
        // the user signed in to the app, handed to the pay SDK by the app's own pay bridge
        PayTestSupport.setBaseInfo(new com.iqiyi.acg.biz.cartoon.pay.PayCallbackImpl());
        host.SignedInUser user = host.SignedInUser.signIn("7");
        try {
            // as the comic's VIP page opens it (ComicVipWrapperPresenter.startVipCashier)
            Application app = RuntimeEnvironment.application;
            com.iqiyi.basepay.util.CashierNavigator.startPhonePay(app, new PayConfiguration.Builder().setPackageName(app.getPackageName())
                    .setPlatform("android-newmanhua").setVipCashierType("fun").build());
            PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class,
                    Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

            assertFalse(activity.isFinishing());
            assertEquals(Arrays.asList("One month", "Twelve months"),
                    texts(activity.findViewById(R.id.productRecyleView), R.id.product_title1));
            assertEquals("\u00a515", shown(activity, R.id.submitPrice));

            // the pay service names the signed-in user: their line shows, the sign-in line does not
            assertEquals(View.VISIBLE, activity.findViewById(R.id.user_is_login_line).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.user_not_login_line).getVisibility());
            assertEquals(activity.getString(R.string.p_vip_item_login_exchange), shown(activity, R.id.user_change_button));
            // the store names no subtitle, and the auto-renew row shows its title only
            assertEquals(View.GONE, activity.findViewById(R.id.vip_subtitle).getVisibility());
            assertEquals(Arrays.asList(""), allTexts(activity.findViewById(R.id.auto_renew_line)));

            // a product picked sets the coupon row up again: still one row, filled
            tapProduct(activity, 1);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertEquals(Arrays.asList(activity.getString(R.string.p_vip_couponetitle), "none usable"),
                    allTexts(activity.findViewById(R.id.coupon_pannel)));
        } finally {
            user.signOut();
        }
    }

    @Test
    public void theAutoRenewManagerShowsTheSignedInUsersAutoRenewFromThePayService() throws Exception {
        RequestManager.getInstance().setExecutor(PayServer.withShippedData(null)).initialize(RuntimeEnvironment.application);
        // the app's own pay bridges: its user and the common values its auto-renew requests carry
        PayTestSupport.setBaseInfo(new com.iqiyi.acg.biz.cartoon.pay.PayCallbackImpl());
        java.lang.reflect.Field autoRenew = com.iqiyi.basepay.pay.PayManager.class.getDeclaredField("autoRenewProvider");
        autoRenew.setAccessible(true);
        autoRenew.set(com.iqiyi.basepay.pay.PayManager.getInstance(), new com.iqiyi.acg.biz.cartoon.pay.IQYPayAutoRenewImpl());
        // user 8 has the comic VIP's monthly auto-renew in the pay service's data
        host.SignedInUser user = host.SignedInUser.signIn("8");
        try {
            Application app = RuntimeEnvironment.application;
            com.iqiyi.basepay.util.CashierNavigator.startPhonePay(app, new PayConfiguration.Builder().setAutoRenewType("13").build());
            PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class,
                    Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

            assertEquals(activity.getString(R.string.p_vip_item_month_status_msg), shown(activity, R.id.userStatus));
            assertEquals(activity.getString(R.string.p_vip_item_month_cancle), shown(activity, R.id.openButton));
            assertEquals("One month", shown(activity, R.id.month_detail_subtitle_4));
            assertEquals("2027-01-15", shown(activity, R.id.month_detail_subtitle_2));
            assertEquals("Alipay", shown(activity, R.id.month_detail_subtitle_3));
        } finally {
            user.signOut();
            autoRenew.set(com.iqiyi.basepay.pay.PayManager.getInstance(), null);
        }
    }

    /** The text shown by the view of this id, as a string. */
    private static String shown(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCouponPickedFromTheUsersListComesOffThePriceAndGoesWithTheUnpaidOrder() throws Exception {
        PayServer payService = PayServer.withShippedData(null);
        RequestManager.getInstance().setExecutor(payService).initialize(RuntimeEnvironment.application);
        PhonePayActivity activity = VipStore.openCashier();

        // the user picks the one-month product: one of the user's coupons applies to it
        tapProduct(activity, 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View couponRow = activity.findViewById(R.id.coupon_pannel);
        assertEquals(View.VISIBLE, couponRow.getVisibility());
        assertEquals("1 usable", shown(activity, R.id.coupone_title2));
        assertEquals("\u00a525", shown(activity, R.id.submitPrice));

        // a tap on the coupon row opens the user's coupons for the store's one month
        couponRow.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult opened =
                Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(opened);
        assertEquals(VipCouponListActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("a0226bd958843452", opened.intent.getStringExtra("pid"));
        assertEquals("1", opened.intent.getStringExtra("amount"));
        VipCouponListActivity list = Robolectric.buildActivity(VipCouponListActivity.class, opened.intent).setup().get();
        ShadowLooper.idleMainLooper();
        android.support.v7.widget.RecyclerView coupons = list.findViewById(R.id.couponlist);
        coupons.measure(0, 0);
        coupons.layout(0, 0, 1080, 1920);
        // row 0 is the add-coupon entry; the usable one first
        assertEquals("5 off a month or a season",
                ((TextView) coupons.getChildAt(1).findViewById(R.id.p_vipcoupon_item_coupon_name)).getText().toString());
        // with its valid period, from its start to its deadline's day
        assertEquals("2025-01-01 - 2030-01-01",
                ((TextView) coupons.getChildAt(1).findViewById(R.id.p_vipcoupon_item_deadline)).getText().toString());
        list.findViewById(R.id.use_coupon).performClick();
        assertTrue(list.isFinishing());
        Intent picked = Shadows.shadowOf(list).getResultIntent();
        assertEquals("GOLD-5", picked.getStringExtra("couponKey"));

        // back on the cashier, the store prices the product with the coupon: 5 yuan off
        Shadows.shadowOf(activity).receiveResult(opened.intent, Shadows.shadowOf(list).getResultCode(), picked);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("-\u00a55.00", shown(activity, R.id.coupone_title2));
        assertEquals("\u00a520", shown(activity, R.id.submitPrice));

        // paid with Alipay: the order carries the coupon, and the Alipay app pays nothing
        payTypeRow(activity.findViewById(R.id.paymethod_line), "Alipay").performClick();
        activity.findViewById(R.id.submitBtn).performClick();
        String failed = activity.getString(R.string.pay_failed);
        for (int i = 0; i < 600 && !showsDialogWith(failed); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        List<PayServer.Order> orders = payService.orders();
        assertEquals(1, orders.size());
        assertEquals("1", orders.get(0).amount);
        assertEquals("84", orders.get(0).payType);
        assertEquals("GOLD-5", orders.get(0).coupon);
        assertFalse(orders.get(0).paid);
        assertTrue(showsDialogWith(failed));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void weChatWithoutTheWeChatAppOnThisMachineAsksToInstallItAndPlacesNoOrder() throws Exception {
        PayServer payService = PayServer.withShippedData(null);
        RequestManager.getInstance().setExecutor(payService).initialize(RuntimeEnvironment.application);
        PhonePayActivity activity = VipStore.openCashier();

        // the one-month product offers WeChat: the user picks both and pays
        tapProduct(activity, 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        payTypeRow(activity.findViewById(R.id.paymethod_line), "WeChat").performClick();
        activity.findViewById(R.id.submitBtn).performClick();
        String install = activity.getString(R.string.p_install_wx_toast);
        for (int i = 0; i < 50 && !showsDialogWith(install); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        // the served WeChat SDK finds no WeChat app: the pay stops before any order, unpaid
        assertTrue(showsDialogWith(install));
        assertTrue(payService.orders().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anOrdersResultPageShowsTheUnpaidOrderAsCancelled() {
        store.resultReply = "{\"code\":\"Q00300\",\"msg\":\"\"}";
        Application app = RuntimeEnvironment.application;
        PayConfiguration config = new PayConfiguration.Builder()
                .setOrderCode("ORD-9").setIsShowPop("1").setIsToResultPage("1").build();
        com.iqiyi.basepay.util.CashierNavigator.startOrderCodePay(app, config);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PhonePayActivity.class.getName(), intent.getComponent().getClassName());
        PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        // the result page asks the pay result service for the order, without any checkout
        assertEquals(1, store.resultRequests.size());
        assertEquals("ORD-9", store.resultRequests.get(0).get("orderCode"));
        assertTrue(store.checkoutRequests.isEmpty());
        // the order was not paid: the page tells it was cancelled
        assertTrue(allTexts(activity.findViewById(R.id.p_result_container))
                .contains(activity.getString(R.string.p_cancel_pay)));
    }
}
