/*
 * Tests the balance payment screen opened with actionId 1003 and an order JSON in its intent.
 * Before each test every request fails at once and a static PayResultCallback on BankCardLauncher
 * records results as "code:data". The tests check the shown order, the forgotten-password link,
 * the confirm-and-give-up dialog, the ten-tap version toast and a frozen-wallet answer. The static
 * keypad, countdown and callback are cleared after each test so that none carries over.
 */
package com.velreren.financesdk.forpay.oldsmallchange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.financesdk.forpay.PayServerAnswers;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.velreren.financesdk.forpay.oldsmallchange.fragment.WBalancePayState;
import com.velreren.financesdk.forpay.paypwd.callback.PayResultCallback;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.RequestManager;
import com.velreren.net.adapter.Response2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.HostRunner;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * Paying an order from the wallet balance (action 1003): the order's subject and amount, the
 * forgotten-password link and giving up. (Submitting the password to the wallet stand-in:
 * WalletScreensTest.)
 */
@RunWith(HostRunner.class)
public class WBalanceControllerActivityTest {
    /**
     * Declared as a JUnit rule, so it wraps every test in this class.
     */
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /**
     * Payment results reported through BankCardLauncher.callback, as "code:data", in order.
     */
    private final List<String> results = new ArrayList<>();

    /** No request of these pages reaches a server (pingbacks included). */
    @Before
    public void noServer() {
        // Every request, pingbacks included, fails synchronously through its error callback, so no
        // test waits on a network.
        RequestManager.getInstance().setExecutor(new RequestExecutor() {
            @Override
            public <T> void sendRequest(HttpRequest<T> request) {
                request.getCallback().onErrorResponse(new Exception("unreachable"));
            }

            @Override
            public <T> Response2<T> execute(HttpRequest<T> request) {
                return null;
            }

            @Override
            public <T> void cancel(HttpRequest<T> request) {
            }
        }).initialize(RuntimeEnvironment.application);
        BankCardLauncher.callback = new PayResultCallback() {
            @Override
            public void onPayResult(int code, String data) {
                results.add(code + ":" + data);
            }
        };
    }

    @After
    public void noCallback() {
        // The launcher's callback is static and is cleared so later tests see no results from this
        // one.
        BankCardLauncher.clearCallback();
        // The keypad is one popup for the whole app: none is left open for the next test.
        com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard.dismiss();
        com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard.resetPopup();
        // The static countdown is stopped in case a test left one running.
        com.velreren.financesdk.forpay.util.Countdown.stop();
    }

    private WBalanceControllerActivity open() {
        // The order JSON gives the subject and price that the screen must show as "Monthly VIP"
        // and "9.90".
        Intent intent = new Intent().putExtra("actionId", 1003)
                .putExtra("data", "{\"price\":\"9.90\",\"subject\":\"Monthly VIP\",\"order_code\":\"o-3\",\"partner\":\"p1\"}");
        WBalanceControllerActivity activity = Robolectric.buildActivity(WBalanceControllerActivity.class, intent).setup().get();
        // Idled so the fragment that shows the order is attached before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(WBalanceControllerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderAndTheForgottenPasswordLinkOpensThePasswordScreen() {
        WBalanceControllerActivity activity = open();
        // The balance payment fragment must be the one in the main container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WBalancePayState);
        assertEquals("Pay with the balance", text(activity, R.id.phoneTitle));
        assertEquals("Monthly VIP", text(activity, R.id.p_w_order_pname));
        assertEquals("9.90", text(activity, R.id.p_w_order_pay));

        activity.findViewById(R.id.p_w_order_pwdforget).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.velreren.financesdk.forpay.pwd.activity.WPayPwdControllerActivity", next.getComponent().getClassName());
        // The password screen is opened with action 1002.
        assertEquals(1002, next.getIntExtra("actionId", -1));
    }

    @Test
    public void closingAsksFirstAndGivingUpReportsACancelledPayment() {
        WBalanceControllerActivity activity = open();
        // Back does not close at once but shows a confirm dialog.
        activity.findViewById(R.id.phoneTopBack).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Give up this payment?", ((TextView) dialog.findViewById(R.id.p_view_dialog_msgsub)).getText().toString());
        // Cancel keeps the payment open.
        dialog.findViewById(R.id.qy_dialog_white_btn).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(results.isEmpty());

        activity.findViewById(R.id.phoneTopBack).performClick();
        // The orange button gives up the payment: code 0 with null data is reported and the screen
        // finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.qy_dialog_orange_btn).performClick();
        assertEquals(1, results.size());
        assertEquals("0:null", results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tenTapsOnTheTitleShowTheWalletVersion() {
        WBalanceControllerActivity activity = open();
        // Nine taps show no toast; only the tenth shows the version.
        for (int i = 0; i < 9; i++) {
            activity.findViewById(R.id.phoneTitle).performClick();
        }
        assertTrue(ShadowToast.getLatestToast() == null);
        activity.findViewById(R.id.phoneTitle).performClick();
        // The toast uses a custom view, so its text is read from that view's text field.
        assertEquals("v:1.0.0   vc:1", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv)).getText().toString());
    }

    @Test
    public void aFrozenAccountIsToldAndClosingReportsTheUnpaidPayment() {
        PayServerAnswers server = new PayServerAnswers("pay/gateway.action");
        // Any gateway request gets a frozen-account code with a message, which the screen must
        // show in a dialog.
        server.answers.put("pay/gateway.action", "{\"code\":\"ACC00001\",\"msg\":\"The wallet is frozen\"}");
        WBalanceControllerActivity activity = open();
        // Clicking the password field opens the keypad; the idle lets the popup appear before its
        // keys are used.
        activity.findViewById(R.id.edt_pwdinput).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Six digit taps submit the password, which sends the gateway request.
        for (char c : "135790".toCharArray()) {
            keypad.getContentView().findViewWithTag(String.valueOf(c)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog frozen = ShadowDialog.getLatestDialog();
        assertEquals("The wallet is frozen", ((TextView) frozen.findViewById(R.id.p_view_dialog_msgsub)).getText().toString());
        // Closing the frozen dialog reports the same unpaid result, 0 with null data, and finishes
        // the screen.
        frozen.findViewById(R.id.qy_dialog_orange_btn).performClick();
        assertEquals("0:null", results.get(0));
        assertTrue(activity.isFinishing());
    }
}
