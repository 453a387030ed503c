/*
 * Drives the bank card pay activity end to end on the host runner, with the network layer replaced
 * by an in-process executor that answers localhost requests from a path-to-JSON map and records
 * each one. Each test fills the map, opens the activity through open(), which installs a static
 * result callback first, and types digits on the keypad popup. It then checks the request
 * parameters, the visible views, the dialog or SMS sheet, and the callback results. The fake
 * executor replies inside sendRequest, so every reply has arrived by the time the typing helper
 * returns, and @After clears the static callback, keypad popup and countdown that outlive one
 * activity.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.fragment.WBankCardPayState;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.velreren.financesdk.forpay.paypwd.callback.PayResultCallback;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import host.HostRunner;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * The bank card pay sheet as BankCardLauncher.openCardPay opens it from the cashier: the order's
 * card, its discount, and the six-digit pay password on the secure keypad, paid through the pay
 * server.
 */
@RunWith(HostRunner.class)
public class WBankCardPayActivityTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /**
     * The pay server: answers each request by the end of its path, through the request's parser;
     * sent holds the pay requests in order.
     */
    private final Map<String, String> answers = new LinkedHashMap<>();
    private final List<HttpRequest<?>> sent = new ArrayList<>();
    /**
     * Each onPayResult call recorded as "code:data", in arrival order; the pay test expects
     * exactly one entry, starting with "1:".
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void payServer() {
        // Installed before every test so that requests the activity sends through RequestManager
        // land in this executor.
        RequestManager.getInstance().setExecutor(new RequestExecutor() {
            @Override
            public <T> void sendRequest(HttpRequest<T> request) {
                // Only localhost URLs are recorded, so sent holds just the pay server calls; other
                // URLs get no callback at all.
                if (!request.getUrl().contains("localhost")) {
                    return; // pingbacks
                }
                sent.add(request);
                // Answers are tried in insertion order, which LinkedHashMap keeps, and the first
                // key contained in the URL wins, so a key that is a substring of another request's
                // path must be put after the more specific one.
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (request.getUrl().contains(answer.getKey())) {
                        T model;
                        try {
                            // The body goes through the request's own parser, so the model handed
                            // back is what the SDK builds from that JSON.
                            model = request.getParser().parse(answer.getValue().getBytes(StandardCharsets.UTF_8), "UTF-8");
                        } catch (Exception e) {
                            // A body the parser rejects is delivered as an error, and the success
                            // callback is then skipped.
                            request.getCallback().onErrorResponse(e);
                            return;
                        }
                        // The callback runs synchronously inside sendRequest, so the activity has
                        // already reacted when the call that sent the request returns.
                        request.getCallback().onResponse(model);
                        return;
                    }
                }
                // A localhost request that matches no key fails as a missing page would.
                request.getCallback().onErrorResponse(new Exception("no such page"));
            }

            @Override
            public <T> Response2<T> execute(HttpRequest<T> request) {
                // Blocking calls get no response; the tests only exercise the callback path.
                return null;
            }

            @Override
            public <T> void cancel(HttpRequest<T> request) {
            }
        }).initialize(RuntimeEnvironment.application);
    }

    @After
    public void noCallback() {
        // BankCardLauncher.callback is static and set by open(), so it is cleared here to keep a
        // later test's pay result from reaching an earlier test's results list.
        BankCardLauncher.clearCallback();
        // The keypad is one popup for the whole app: none is left open for the next test.
        com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard.dismiss();
        com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard.resetPopup();
        // The countdown is static as well; stopping it keeps anything it started from carrying
        // into a later test.
        com.velreren.financesdk.forpay.util.Countdown.stop();
    }

    /**
     * One order with one debit card, c9; the tests expect its bank name, type and last four in the
     * card row, and its card_id and order_code in the pay request.
     */
    private static final String ORDER = "{\"order_code\":\"o-7\",\"is_wallet_pwd_set\":\"1\",\"partner\":\"p1\","
            + "\"cards\":[{\"card_id\":\"c9\",\"bank_code\":\"BA\",\"bank_name\":\"Bank A\",\"card_type\":\"Debit\","
            + "\"card_num_last\":\"1234\"}]}";

    private WBankCardPayActivity open() {
        // Set before the activity is built so any result it reports, during setup or later,
        // reaches the test.
        BankCardLauncher.callback = new PayResultCallback() {
            @Override
            public void onPayResult(int code, String data) {
                results.add(code + ":" + data);
            }
        };
        // The order JSON goes in the data extra, the same string the card row and pay parameters
        // are later checked against.
        Intent intent = new Intent().putExtra("actionId", 1000).putExtra("data", ORDER).putExtra("fpOpenStatus", "0");
        WBankCardPayActivity activity = Robolectric.buildActivity(WBankCardPayActivity.class, intent).setup().get();
        // The sheet lays its card row out half a second after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    private static String text(WBankCardPayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the digits on the secure keypad that the password field opened. */
    private static void type(String digits) {
        // The keypad is the most recent popup the app showed; null here means the password field
        // never opened it.
        PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(keypad);
        for (char c : digits.toCharArray()) {
            // Each key view is tagged with its digit as a string, so "123456" clicks the keys
            // tagged "1" through "6" in turn.
            keypad.getContentView().findViewWithTag(String.valueOf(c)).performClick();
        }
        // Runs anything the clicks posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paysTheOrderWithTheCardAndTheSixDigitPassword() {
        // has_off with off_price 150 makes the discount line visible; the sheet shows 150 / 100 =
        // 1.5 yuan.
        answers.put("bank/order/activity", "{\"code\":\"A00000\",\"data\":{\"has_off\":true,\"off_price\":150}}");
        answers.put("bank/pay", "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{\"order_code\":\"o-7\",\"fee\":\"1000\"}}");
        WBankCardPayActivity activity = open();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WBankCardPayState);
        assertEquals("Enter the pay password", text(activity, R.id.phoneTitle));
        // bank_name, card_type and card_num_last are joined with no space before the type: "Bank
        // A" + "Debit" + "(1234)".
        assertEquals("Bank ADebit(1234)", text(activity, R.id.p_w_pay_by_bank_card_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.input_pwd_layout).getVisibility());
        // The card's discount from the pay server (150 fen off).
        assertEquals(View.VISIBLE, activity.findViewById(R.id.p_w_pay_by_bank_card_pro_info).getVisibility());
        assertEquals("Card discount: 1.5 yuan off", text(activity, R.id.p_w_pay_by_bank_card_pro_info));

        type("123456");
        // The last recorded request is the one the sixth digit triggered.
        HttpRequest<?> pay = sent.get(sent.size() - 1);
        assertTrue(pay.getUrl().contains("bank/pay"));
        assertEquals("c9", pay.getParams().get("card_id"));
        assertEquals("o-7", pay.getParams().get("order_code"));
        assertEquals("123456", pay.getParams().get("password"));
        // Paid: the cashier hears of it with the server's answer, and the sheet closes.
        assertEquals(1, results.size());
        // Code 1 is what the paid order reports, and the data carries the server's order_code o-7.
        assertTrue(results.get(0).startsWith("1:"));
        assertTrue(results.get(0).contains("o-7"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        answers.put("bank/order/activity", "{\"code\":\"A00000\",\"data\":{}}");
        // A refusal code with a message: the message goes into a dialog and the callback stays
        // silent.
        answers.put("bank/pay", "{\"code\":\"ERR00002\",\"msg\":\"The pay password is wrong\"}");
        WBankCardPayActivity activity = open();
        // Empty discount data leaves the discount line GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.p_w_pay_by_bank_card_pro_info).getVisibility());

        type("654321");
        assertEquals("654321", sent.get(sent.size() - 1).getParams().get("password"));
        // The server's msg is read from the dialog's sub-message view.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("The pay password is wrong", ((TextView) dialog.findViewById(R.id.p_view_dialog_msgsub)).getText().toString());
        assertTrue(results.isEmpty());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aRiskCheckedPaymentAsksForTheSmsCodeSentToTheCardsPhone() {
        answers.put("bank/order/activity", "{\"code\":\"A00000\",\"data\":{}}");
        // The sheet joins the answer's msg and mobile with a colon: "A code was sent to" + ":" +
        // "138****0000".
        answers.put("bank/pay", "{\"code\":\"RISK00001\",\"msg\":\"A code was sent to\","
                + "\"data\":{\"sms_key\":\"k1\",\"mobile\":\"138****0000\",\"sms_template\":\"t1\",\"sms_code_length\":\"6\"}}");
        WBankCardPayActivity activity = open();
        type("112233");

        View sheet = activity.findViewById(R.id.sms_dialog);
        assertNotNull(sheet);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertEquals("Enter the SMS code", ((TextView) sheet.findViewById(R.id.phoneTitle)).getText().toString());
        assertEquals("A code was sent to:138****0000", ((TextView) sheet.findViewById(R.id.phoneText)).getText().toString());
        // The activity also reports the SMS sheet as showing, and no result reaches the cashier
        // while the code is pending.
        assertTrue(activity.isSmsDialogShowing());
        assertTrue(results.isEmpty());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aFilledExpiryStillCountsAfterTheAppCameBackSoTheCodeCanBeAskedFor() {
        answers.put("bank/order/activity", "{\"code\":\"A00000\",\"data\":{}}");
        // Adds three flags to the card, and the sheet then shows the CVV2 and expiry fields and
        // the get-code button found below.
        String order = ORDER.replace("\"card_num_last\":\"1234\"", "\"card_num_last\":\"1234\","
                + "\"second_checkIdentity\":true,\"card_cvv2_display\":true,\"card_validity_display\":true");
        Intent intent = new Intent().putExtra("actionId", 1000).putExtra("data", order).putExtra("fpOpenStatus", "0");
        // Kept as a controller so the activity can be paused and resumed later in the test.
        ActivityController<WBankCardPayActivity> controller = Robolectric.buildActivity(WBankCardPayActivity.class, intent).setup();
        WBankCardPayActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        EditText cvv2 = activity.findViewById(R.id.p_w_security_code_layout).findViewById(R.id.p_w_right_p);
        EditText expiry = activity.findViewById(R.id.p_w_validity_period_layout).findViewById(R.id.p_w_right_p);
        View getCode = activity.findViewById(R.id.p_w_verification_code_tv);
        cvv2.setText("12");
        expiry.setText("12/30");
        assertTrue(getCode.isEnabled());

        // The user leaves the app briefly, comes back and corrects only the CVV2.
        controller.pause().resume();
        // The expiry is not touched after pause and resume, so the button staying enabled after
        // only the CVV2 is edited shows the expiry text still counts.
        cvv2.setText("123");
        assertTrue(getCode.isEnabled());
    }
}
