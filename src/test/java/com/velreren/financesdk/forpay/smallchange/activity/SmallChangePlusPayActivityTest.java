/*
 * Each test opens the small change cashier through a ForPaySdk call on a plain caller activity,
 * then launches the Intent that call started. The main looper is advanced far enough for the sheet
 * to bind its keypad. A fake request executor, installed before each test, records every localhost
 * request in sent and answers it synchronously from answers by URL fragment. The reply goes
 * through the request's own parser, so the activity gets real models. Codes passed to the
 * ResultCallback are collected as strings in results. Static SDK state (callback holder, keypad
 * popup, countdown) is cleared after each test so nothing leaks into the next.
 */
package com.velreren.financesdk.forpay.smallchange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.financesdk.forpay.ForPaySdk;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.callback.ResultCallback;
import com.velreren.financesdk.forpay.manager.PayCallbackHolder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.RequestManager;
import com.velreren.net.adapter.Response2;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
 * The small change cashier, opened as the cashier opens it (ForPaySdk): paying an order from the
 * small change balance with the pay password or, without one, the SMS code; setting the wallet's
 * pay password in two entries. The pay and security services are answered in-process through the
 * SDK's own parsers; the secure keypad is the SDK's popup.
 */
@RunWith(HostRunner.class)
public class SmallChangePlusPayActivityTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /** Answers by a part of the request's URL, as the pay server would answer it. */
    private final Map<String, String> answers = new LinkedHashMap<>();
    /**
     * Only requests whose URL contains localhost are added, in the order they were sent; last()
     * and count() search this list.
     */
    private final List<HttpRequest<?>> sent = new ArrayList<>();
    /**
     * Each callback adds its code as a string, so one call with code 1 prints as "[1]".
     */
    private final List<String> results = new ArrayList<>();

    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(int code, String data) {
            results.add(String.valueOf(code));
        }
    };

    @Before
    public void payServer() {
        // Every callback runs inside sendRequest on the calling thread, so the activity has its
        // reply before the call that sent the request returns.
        RequestManager.getInstance().setExecutor(new RequestExecutor() {
            @Override
            public <T> void sendRequest(HttpRequest<T> request) {
                if (!request.getUrl().contains("localhost")) {
                    return; // pingbacks
                }
                sent.add(request);
                // LinkedHashMap iterates in insertion order, so if two keys both occur in a URL,
                // the answer put first wins.
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (request.getUrl().contains(answer.getKey())) {
                        T model;
                        try {
                            // A reply the parser cannot handle is delivered as an error response
                            // instead of a model, which exercises the activity's network-failure
                            // path.
                            model = request.getParser().parse(answer.getValue().getBytes(StandardCharsets.UTF_8), "UTF-8");
                        } catch (Exception e) {
                            request.getCallback().onErrorResponse(e);
                            return;
                        }
                        request.getCallback().onResponse(model);
                        return;
                    }
                }
                // A localhost request with no matching key still gets a reply, an error, so a test
                // that forgets an answer sees the failure path instead of silence.
                request.getCallback().onErrorResponse(new Exception("no such page"));
            }

            @Override
            public <T> Response2<T> execute(HttpRequest<T> request) {
                // Only the asynchronous path is answered; a synchronous call gets null back.
                return null;
            }

            @Override
            public <T> void cancel(HttpRequest<T> request) {
            }
        }).initialize(RuntimeEnvironment.application);
    }

    @After
    public void reset() {
        // These calls act on static state that outlives the activity; clearing it keeps one test's
        // callback, keypad popup or running countdown out of the next.
        PayCallbackHolder.clear();
        com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard.dismiss();
        com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard.resetPopup();
        com.velreren.financesdk.forpay.util.Countdown.stop();
    }

    /**
     * The order has a wallet pay password set and fingerprint pay off, and carries the mobile
     * number that the SMS path sends and masks.
     */
    private static final String ORDER_WITH_PWD = "{\"order_code\":\"o-1\",\"fee\":\"500\",\"mobile\":\"13800001234\","
            + "\"is_wallet_pwd_set\":1,\"is_fp_open\":0}";

    /** What the cashier's call starts, started as Android would. */
    private static SmallChangePlusPayActivity start(Intent intent) {
        SmallChangePlusPayActivity activity = Robolectric.buildActivity(SmallChangePlusPayActivity.class, intent).setup().get();
        // The sheets bind their keypad after the first layout pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    private static Activity cashier() {
        // A plain activity serves as the caller; getNextStartedActivity on its shadow yields the
        // Intent that ForPaySdk started.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private SmallChangePlusPayActivity openPay(String order, String walletInfo) {
        Activity cashier = cashier();
        ForPaySdk.openSmallChangePay(cashier, order, walletInfo, callback);
        return start(shadowOf(cashier).getNextStartedActivity());
    }

    /**
     * Types the digits on the secure keypad that the focused entry opened (the keypad is one popup
     * for the whole app; where it is not up, the user taps the entry, which opens it).
     */
    private static void type(Activity activity, String digits) {
        // The keypad popup is looked up application-wide; if none has been shown yet, or the last
        // one was dismissed, the focused entry is clicked to open it.
        PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (keypad == null || !keypad.isShowing()) {
            View entry = focused(activity.getWindow().getDecorView());
            assertNotNull("an entry has the focus", entry);
            entry.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertNotNull(keypad);
        for (char c : digits.toCharArray()) {
            // Keys are found by a tag equal to the digit, so typing "123456" clicks the views
            // tagged "1" through "6" in that order; a missing key makes findViewWithTag return
            // null, and the click then throws.
            keypad.getContentView().findViewWithTag(String.valueOf(c)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, pre-order search that returns the first focused view found, or null if no view
     * in the tree has focus.
     */
    private static View focused(View view) {
        if (view.isFocused()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = focused(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the newest request backwards, so when a URL was hit several times the latest
     * request is checked; matching is by substring.
     */
    private HttpRequest<?> last(String url) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).getUrl().contains(url)) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no request to " + url + " in " + sent.size());
    }

    @Test
    public void paysTheOrderFromSmallChangeWithThePayPassword() {
        answers.put("smallchange/pay", "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{\"order_code\":\"o-1\"}}");
        SmallChangePlusPayActivity activity = openPay(ORDER_WITH_PWD, "");
        View sheet = activity.findViewById(R.id.pwd_dialog);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertEquals("Enter the pay password", text(sheet, R.id.phoneTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.sms_dialog).getVisibility());

        // Nothing beyond the six digits is pressed before the pay request is looked up, so the
        // sixth digit alone must send it.
        type(activity, "123456");
        HttpRequest<?> pay = last("smallchange/pay");
        assertEquals("o-1", pay.getParams().get("order_code"));
        assertEquals("123456", pay.getParams().get("password"));
        // On the password path the SMS key is sent as an empty string, not left out.
        assertEquals("", pay.getParams().get("sms_key"));
        assertEquals("[1]", results.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooLittleSmallChangeIsShownAndClosesWithItsOwnCode() {
        answers.put("smallchange/pay", "{\"code\":\"CAR00006\",\"msg\":\"Not enough small change\"}");
        SmallChangePlusPayActivity activity = openPay(ORDER_WITH_PWD, "");
        type(activity, "123456");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // texts() collects the text of each TextView in the dialog whose own visibility is
        // VISIBLE, descending through view groups.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Not enough small change"));
        // Until the dialog is dismissed the cashier hears nothing and the activity stays open.
        assertTrue(results.isEmpty());
        assertFalse(activity.isFinishing());

        // clickText only clicks a visible TextView with that exact text that has a click listener.
        clickText(dialog.getWindow().getDecorView(), "I know");
        assertEquals("[-198]", results.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAPayPasswordTheOrderIsPaidWithTheSmsCode() {
        // The reply's order code differs from the order's, and the SMS request is checked for o-1,
        // so the order code sent comes from the order. The sms_key from this reply is what the pay
        // request must carry.
        answers.put("smallchange/sms", "{\"code\":\"A00000\",\"message\":\"\",\"data\":{\"order_code\":\"o-2\",\"sms_key\":\"k-5\"}}");
        answers.put("smallchange/pay", "{\"code\":\"A00000\",\"msg\":\"\"}");
        // The wallet's own state overrides the order's: no pay password is set.
        SmallChangePlusPayActivity activity = openPay(ORDER_WITH_PWD, "{\"is_pwd_set\":0,\"is_fp_open\":0}");

        // The SMS request is sent as soon as the activity opens, with no user action.
        HttpRequest<?> sms = last("smallchange/sms");
        assertEquals("o-1", sms.getParams().get("order_code"));
        assertEquals("13800001234", sms.getParams().get("mobile"));
        View sheet = activity.findViewById(R.id.sms_dialog);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertEquals("Enter the SMS code", text(sheet, R.id.phoneTitle));
        // The middle four digits of 13800001234 are masked: 138****1234.
        assertEquals("The code was sent to 138****1234", text(sheet, R.id.phoneText));
        // Right after a code is sent the resend button is disabled for the countdown; compare the
        // test where no code was sent and it stays enabled.
        assertFalse("the code was sent: resend waits for the countdown", sheet.findViewById(R.id.sendSms).isEnabled());

        type(activity, "246810");
        HttpRequest<?> pay = last("smallchange/pay");
        // The SMS path mirrors the password path: an empty password, plus the key and the typed
        // code.
        assertEquals("", pay.getParams().get("password"));
        assertEquals("k-5", pay.getParams().get("sms_key"));
        assertEquals("246810", pay.getParams().get("sms_code"));
        assertEquals("[1]", results.toString());
    }

    /**
     * Setting the pay password: the first entry is checked against the security service's rule
     * (the confirming second step: WalletScreensTest).
     */
    @Test
    public void aPayPasswordThatBreaksTheRuleIsRefusedWithTheServersMessage() {
        // Any code other than A00000 is treated as a refusal here, and the server's msg is shown
        // as a toast.
        answers.put("security/pwd/rule", "{\"code\":\"ERR00031\",\"msg\":\"Too simple a password\"}");
        Activity cashier = cashier();
        ForPaySdk.openPwdSetting(cashier, "", callback);
        // The pay-password setting entry starts the same activity class as payment.
        SmallChangePlusPayActivity activity = start(shadowOf(cashier).getNextStartedActivity());
        View page = activity.getWindow().getDecorView();
        assertEquals("Set pay password", text(page, R.id.phoneTitle));
        assertEquals("Set a 6-digit pay password", text(page, R.id.input_desc));

        type(activity, "111111");
        assertEquals("111111", last("security/pwd/rule").getParams().get("password"));
        assertEquals("Too simple a password", toastText());
        assertFalse(activity.isFinishing());
        assertTrue(results.isEmpty());

        // Giving up reports a cancel to the cashier and closes.
        page.findViewById(R.id.top_Back).performClick();
        assertEquals("[-199]", results.toString());
        assertTrue(activity.isFinishing());
    }

    /** The passport module answers whether the device can pay by fingerprint: here it can't. */
    @Test
    public void anOrderOpenForFingerprintPayIsPaidWithThePasswordWhereTheDeviceHasNoFingerprint() {
        // Fingerprint pay is open on this order, yet the password sheet is shown and no
        // fingerprint request is recorded, because the device has no fingerprint. count() only
        // sees localhost requests, since the executor records nothing else.
        SmallChangePlusPayActivity activity = openPay("{\"order_code\":\"o-3\",\"mobile\":\"13800001234\","
                + "\"is_wallet_pwd_set\":1,\"is_fp_open\":1}", "");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pwd_dialog).getVisibility());
        assertEquals(0, count("fingerprint"));
    }

    @Test
    public void openingFingerprintPayWhereTheDeviceHasNoFingerprintEndsWithAFailure() {
        Activity cashier = cashier();
        ForPaySdk.openFingerprintSetting(cashier, "", callback);
        SmallChangePlusPayActivity activity = start(shadowOf(cashier).getNextStartedActivity());
        // The failure is reported during setup, so the result and finishing are already in place
        // when start() returns.
        assertEquals("[-1]", results.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnOrderTheCashierCloses() {
        Activity cashier = cashier();
        // An empty order makes the activity finish before any localhost request is sent.
        ForPaySdk.openSmallChangePay(cashier, "", "", callback);
        SmallChangePlusPayActivity activity = start(shadowOf(cashier).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void anOrderThatDoesNotParseClosesTheCashierEvenWithWalletInfo() {
        // "o-1" is not JSON, so the order fails to parse; a parsable wallet info does not keep the
        // cashier open.
        SmallChangePlusPayActivity activity = openPay("o-1", "{\"is_pwd_set\":1,\"is_fp_open\":0}");
        assertTrue(activity.isFinishing());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void aSmsReplyWithoutACodeShowsTheServersMessage() {
        // The reply has no code field, so it is neither success nor a known error code, and its
        // message is toasted.
        answers.put("smallchange/sms", "{\"message\":\"Too many codes today\"}");
        SmallChangePlusPayActivity activity = openPay(ORDER_WITH_PWD, "{\"is_pwd_set\":0,\"is_fp_open\":0}");
        assertEquals("Too many codes today", toastText());
        // No code went out, so no countdown starts and resend stays enabled.
        assertTrue(activity.findViewById(R.id.sms_dialog).findViewById(R.id.sendSms).isEnabled());
    }

    /**
     * Counts every recorded request whose URL contains the text, whatever its reply.
     */
    private int count(String url) {
        int n = 0;
        for (HttpRequest<?> request : sent) {
            if (request.getUrl().contains(url)) {
                n++;
            }
        }
        return n;
    }

    /** The pay SDK's toast has its own layout. */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv)).getText().toString();
    }

    /**
     * Only a TextView's own visibility is checked; view groups are descended whatever their
     * visibility.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * The return ends only the matched branch; the parent's loop goes on to the siblings, so every
     * matching view in the tree is clicked.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
