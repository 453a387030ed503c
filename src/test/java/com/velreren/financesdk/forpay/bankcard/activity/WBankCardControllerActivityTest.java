/*
 * Tests the bank card controller screen against a pay server built into the test: before each test
 * an anonymous RequestExecutor records every request whose URL contains "localhost" and answers it
 * with the body of the first answers key found in the URL, parsed by the request's own parser, or
 * with an error if no key matches. Each test fills answers before starting the activity, then
 * drives the unbind flow (action 1002) or the add-card flow (action 1001: card number, holder
 * details, SMS code). It then checks the URLs and parameters of the recorded requests, the
 * fragment in mainContainer, toasts and dialogs. After each test the shared keypad is closed and
 * the countdown stopped.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.fragment.WUnbindBankCardState;
import com.velreren.financesdk.forpay.bankcard.fragment.WVerifyPwdState;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.RequestManager;
import com.velreren.net.adapter.Response2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.HostRunner;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * The bank card controller screen as BankCardLauncher opens it: action 1002 shows one bound card
 * and unbinds it through the pay server; another action is a parameter error.
 */
@RunWith(HostRunner.class)
public class WBankCardControllerActivityTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /**
     * The pay server: answers each request by the end of its path, through the request's parser;
     * sent holds the pay requests in order.
     */
    private final Map<String, String> answers = new LinkedHashMap<>();
    /**
     * Tests that check the latest call read it as the last element of this list; a bank lookup and
     * the checks that follow it all add to it.
     */
    private final List<HttpRequest<?>> sent = new ArrayList<>();

    @Before
    public void payServer() {
        // Installed before any activity starts; the answers map is read only when a request
        // arrives, so entries put in the test body before start() still apply.
        RequestManager.getInstance().setExecutor(new RequestExecutor() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void sendRequest(HttpRequest<T> request) {
                // Recording happens before matching, so a request with no answer is still counted
                // in sent.
                if (request.getUrl().contains("localhost")) {
                    sent.add(request); // pingbacks go elsewhere
                }
                // With a LinkedHashMap the first key put that the URL contains wins, so if one key
                // were part of another request's path, the order of the puts would decide.
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (request.getUrl().contains(answer.getKey())) {
                        try {
                            // A body the parser cannot read reaches the error callback, as a
                            // failed server call would.
                            T model = request.getParser().parse(answer.getValue().getBytes(StandardCharsets.UTF_8), "UTF-8");
                            request.getCallback().onResponse(model);
                        } catch (Exception e) {
                            request.getCallback().onErrorResponse(e);
                        }
                        return;
                    }
                }
                // The error is delivered synchronously, inside sendRequest.
                request.getCallback().onErrorResponse(new Exception("no such page"));
            }

            @Override
            public <T> Response2<T> execute(HttpRequest<T> request) {
                // Only sendRequest gives answers; a synchronous execute gets null.
                return null;
            }

            @Override
            public <T> void cancel(HttpRequest<T> request) {
            }
        }).initialize(RuntimeEnvironment.application);
    }

    /** The keypad is one popup for the whole app: none is left open for the next test. */
    @org.junit.After
    public void noKeypad() {
        com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard.dismiss();
        com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard.resetPopup();
        // Nor the SMS page's resend countdown.
        com.velreren.financesdk.forpay.util.Countdown.stop();
    }

    /**
     * The %s fills is_wallet_pwd_set: "0" lets unbind proceed directly, while "1" puts the
     * password page before any unbind.
     */
    private static final String CARD = "{\"bank_code\":\"BA\",\"bank_name\":\"Bank A\",\"card_id\":\"c9\","
            + "\"card_type\":\"Debit\",\"bank_icon\":\"\",\"pay_type\":\"1\",\"card_num_last\":\"1234\","
            + "\"is_wallet_pwd_set\":\"%s\"}";

    private WBankCardControllerActivity start(int action, String data) {
        Intent intent = new Intent().putExtra("actionId", action).putExtra("data", data);
        WBankCardControllerActivity activity = Robolectric.buildActivity(WBankCardControllerActivity.class, intent)
                .setup().get();
        // idle() runs only tasks due now; delayed tasks stay queued, which is why the refused-code
        // test advances the clock by 3000 ms itself.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(WBankCardControllerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv)).getText().toString();
    }

    private void chooseUnbind(WBankCardControllerActivity activity) {
        activity.findViewById(R.id.phoneRightTxt).performClick();
        // The popup comes from the application shadow's latest one; the assertion fails the test
        // if the manage button opened none.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.p_w_unbind_bank_card_unbind).performClick();
        // Lets the status query and any unbind or dialog that follows it complete before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheCardAndUnbindsAnUnsignedOne() {
        // The status reply says the card is not signed, so the unbind request follows it.
        answers.put("frontend/query/sign", "{\"code\":\"A00000\",\"msg\":\"\",\"data\":[{\"isSigned\":false}]}");
        answers.put("frontend/unbind", "{\"code\":\"A00000\",\"msg\":\"The card is unbound\"}");
        WBankCardControllerActivity activity = start(1002, String.format(CARD, "0"));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WUnbindBankCardState);
        assertEquals("My bank card", text(activity, R.id.phoneTitle));
        // The card name joins bank_name, card_type and the last four digits in parentheses: "Bank
        // A" + "Debit" + "(1234)".
        assertEquals("Bank ADebit(1234)", text(activity, R.id.p_bank_card_name_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phoneRightTxt).getVisibility());
        assertEquals("Manage", text(activity, R.id.phoneRightTxt));

        chooseUnbind(activity);
        // First the card's contract status, then the unbind of that card, signed.
        assertEquals(2, sent.size());
        assertEquals("c9", sent.get(0).getParams().get("card_id"));
        assertEquals("c9", sent.get(1).getParams().get("card_id"));
        assertTrue(sent.get(1).getUrl().contains("frontend/unbind"));
        assertTrue(sent.get(1).getParams().containsKey("sign"));
        assertEquals("The card is unbound", toast());
        // A successful unbind shows the server's msg as the toast and closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSignedCardIsNotUnbound() {
        // A signed card stops the flow after the status query, showing the reply's tip in a
        // dialog.
        answers.put("frontend/query/sign", "{\"code\":\"A00000\",\"msg\":\"\",\"data\":[{\"isSigned\":true,\"tip\":\"Signed for auto renewal\"}]}");
        WBankCardControllerActivity activity = start(1002, String.format(CARD, "0"));
        chooseUnbind(activity);
        assertEquals(1, sent.size());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Signed for auto renewal", ((TextView) dialog.findViewById(R.id.p_view_dialog_msgsub)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withAPayPasswordTheUnbindWaitsForIt() {
        answers.put("frontend/query/sign", "{\"code\":\"A00000\",\"msg\":\"\",\"data\":[{\"isSigned\":false}]}");
        WBankCardControllerActivity activity = start(1002, String.format(CARD, "1"));
        chooseUnbind(activity);
        // Only the status query went out; the password page is shown before any unbind.
        assertEquals(1, sent.size());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WVerifyPwdState);
    }

    @Test
    public void theServerRefusingTheStatusQueryShowsItsMessage() {
        // A code other than A00000 shows the server's msg as a toast, and the screen stays open.
        answers.put("frontend/query/sign", "{\"code\":\"E00001\",\"msg\":\"Please sign in again\"}");
        WBankCardControllerActivity activity = start(1002, String.format(CARD, "0"));
        chooseUnbind(activity);
        assertEquals("Please sign in again", toast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnknownActionIsAParameterError() {
        // 7 is neither 1001 nor 1002, so no state fragment is added and only the parameter toast
        // appears.
        WBankCardControllerActivity activity = start(7, "{}");
        assertEquals("The request parameters are wrong", toast());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer));
    }

    /**
     * The order code o-1 given here is expected back as order_code in the route, identity and sign
     * requests.
     */
    private static final String ADD_CARD = "{\"order_code\":\"o-1\",\"fromPage\":\"\"}";

    @Test
    public void addingACardLooksUpItsBankAndChecksItWithThePayServer() {
        answers.put("bank/activity/doc", "{\"code\":\"A00000\",\"data\":{\"userName\":\"Li Lei\",\"bindMobile\":true}}");
        answers.put("bank/cardBin", "{\"code\":\"A00000\",\"data\":{\"bank_name\":\"Bank A\","
                + "\"icon_link\":\"http://localhost:8080/pay/image/bank_icon/BA\",\"bank_code\":\"BA\"}}");
        // The route check refuses with CARD00002, so its msg should become the toast after Next.
        answers.put("bank/route", "{\"code\":\"CARD00002\",\"msg\":\"This card is not supported\"}");
        WBankCardControllerActivity activity = start(1001, ADD_CARD);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer)
                instanceof com.velreren.financesdk.forpay.bankcard.fragment.WVerifyBankCardNumState);
        assertEquals("Add a bank card", text(activity, R.id.phoneTitle));
        // The card holder's name from the pay server, masked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.p_w_bind_bank_card_name_layout).getVisibility());
        assertEquals("*****i", text(activity, R.id.p_w_bind_bank_card_real_name_tv));
        // Next stays disabled until enough digits are in; below, twelve digits enable it.
        assertFalse(activity.findViewById(R.id.p_w_bind_bank_card_next).isEnabled());

        android.widget.EditText number = activity.findViewById(R.id.p_w_bind_bank_card_num);
        number.setText("622200001111");
        shadowOf(Looper.getMainLooper()).idle();
        // Shown in groups of four; at twelve digits the bank is looked up by the number's start.
        assertEquals("6222 0000 1111", number.getText().toString());
        assertTrue(activity.findViewById(R.id.p_w_bind_bank_card_next).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.p_w_card_type_layout).getVisibility());
        assertEquals("Bank A", text(activity, R.id.p_bank_card_name_tv));
        // The latest recorded request is the bin lookup, sent after the activity-doc request made
        // while loading.
        HttpRequest<?> lookup = sent.get(sent.size() - 1);
        assertTrue(lookup.getUrl().contains("bank/cardBin"));
        // The lookup carries the digits without the display spaces.
        assertEquals("622200001111", lookup.getParams().get("card_num_first"));

        // Four more digits make sixteen; the click reads the field directly, so no idle is needed
        // in between.
        number.append("2222");
        activity.findViewById(R.id.p_w_bind_bank_card_next).performClick();
        HttpRequest<?> check = sent.get(sent.size() - 1);
        assertTrue(check.getUrl().contains("bank/route"));
        // The route check receives the full number with the grouping spaces removed.
        assertEquals("6222000011112222", check.getParams().get("card_num"));
        assertEquals("o-1", check.getParams().get("order_code"));
        assertEquals("This card is not supported", toast());
    }

    @Test
    public void theBanksNoticeIsShownOnceAfterTheUserCameBackToTheScreen() {
        // The doc answer now has display true and one notice text for the flipper.
        answers.put("bank/activity/doc", "{\"code\":\"A00000\",\"data\":{\"userName\":\"Li Lei\",\"bindMobile\":true,"
                + "\"display\":true,\"docs\":[\"Bank A: 5 yuan off\"]}}");
        Intent intent = new Intent().putExtra("actionId", 1001).putExtra("data", ADD_CARD);
        ActivityController<WBankCardControllerActivity> controller =
                Robolectric.buildActivity(WBankCardControllerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Back from another screen: the notice is asked for again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup notices = controller.get().findViewById(R.id.p_w_viewflipper);
        // After two identical answers the flipper still holds one child, so the notice is not
        // added twice.
        assertEquals(1, notices.getChildCount());
    }

    /** Every visible text under the view, in order. */
    private static List<String> texts(View view) {
        // Hidden views and their subtrees are skipped; visible empty texts are included, which is
        // harmless because callers only test contains().
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void aSupportedCardAsksForTheHoldersIdAndPhoneAndHasThePayServerCheckThem() {
        answers.put("bank/activity/doc", "{\"code\":\"A00000\",\"data\":{\"userName\":\"Li Lei\",\"bindMobile\":true}}");
        answers.put("bank/cardBin", "{\"code\":\"A00000\",\"data\":{\"bank_name\":\"Bank A\",\"bank_code\":\"BA\"}}");
        // A route answer with id_card_display true makes the holder page ask for an ID number;
        // card_type_string carries a leading space.
        answers.put("bank/route", "{\"code\":\"A00000\",\"data\":{\"uid\":\"u-7\",\"user_name\":\"Li Lei\","
                + "\"order_code\":\"o-1\",\"card_type\":\"1\",\"bank_name\":\"Bank A\",\"card_type_string\":\" debit\","
                + "\"card_num_last\":\"2222\",\"id_card_display\":true}}");
        // The identity check is refused with CARD00004, so its msg should appear in a dialog.
        answers.put("bank/checkIdentity", "{\"code\":\"CARD00004\",\"msg\":\"The phone number is not the card's\"}");
        WBankCardControllerActivity activity = start(1001, ADD_CARD);
        android.widget.EditText number = activity.findViewById(R.id.p_w_bind_bank_card_num);
        number.setText("6222000011112222");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.p_w_bind_bank_card_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The pay server takes the card: the holder page, the card shown, the known name not asked again.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer)
                instanceof com.velreren.financesdk.forpay.bankcard.fragment.WVerifyUserInfoState);
        assertEquals("Card holder details", text(activity, R.id.phoneTitle));
        View card = activity.findViewById(R.id.p_w_verify_user_info_p1);
        // The card row joins bank_name, card_type_string and the last four digits: "Bank A" + "
        // debit" + "(2222)".
        assertEquals("Bank A debit(2222)", ((TextView) card.findViewById(R.id.p_w_right_p)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.p_w_verify_user_info_p4).getVisibility());
        View next = activity.findViewById(R.id.p_w_verify_user_info_next);
        assertFalse(next.isEnabled());

        // Next only once the ID number and the phone are both in.
        View idRow = activity.findViewById(R.id.p_w_verify_user_info_p5);
        assertEquals("ID number", ((TextView) idRow.findViewById(R.id.p_w_left_p)).getText().toString());
        ((TextView) idRow.findViewById(R.id.p_w_right_p)).setText("110101199001011234");
        assertFalse(next.isEnabled());
        android.widget.EditText phone = activity.findViewById(R.id.p_w_verify_user_info_p8).findViewById(R.id.p_w_right_p);
        // Fourteen digits are typed but the field keeps eleven, so its input is capped at eleven
        // characters.
        phone.setText("13912345678901");
        assertEquals("13912345678", phone.getText().toString());
        assertTrue(next.isEnabled());
        // Clearing the phone disables Next again, so its state follows every change to the inputs.
        phone.setText("");
        assertFalse(next.isEnabled());
        phone.setText("13912345678");
        assertTrue(next.isEnabled());

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HttpRequest<?> check = sent.get(sent.size() - 1);
        assertTrue(check.getUrl().contains("bank/checkIdentity"));
        assertEquals("13912345678", check.getParams().get("card_mobile"));
        assertEquals("110101199001011234", check.getParams().get("cert_num"));
        assertEquals("6222000011112222", check.getParams().get("card_num"));
        // The holder name sent is the user_name from the route answer.
        assertEquals("Li Lei", check.getParams().get("user_name"));
        assertEquals("o-1", check.getParams().get("order_code"));
        // Its refusal is shown, and the page stays for another number.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is searched by contains(), so its other texts do not matter.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("The phone number is not the card's"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer)
                instanceof com.velreren.financesdk.forpay.bankcard.fragment.WVerifyUserInfoState);
    }

    /** Adds card 6222000011112222 for the phone 13912345678 through the pay server's checks, up to the SMS code page. */
    private WBankCardControllerActivity toSmsPage() {
        answers.put("bank/activity/doc", "{\"code\":\"A00000\",\"data\":{\"userName\":\"Li Lei\",\"bindMobile\":true}}");
        answers.put("bank/cardBin", "{\"code\":\"A00000\",\"data\":{\"bank_name\":\"Bank A\",\"bank_code\":\"BA\"}}");
        answers.put("bank/route", "{\"code\":\"A00000\",\"data\":{\"uid\":\"u-7\",\"user_name\":\"Li Lei\","
                + "\"order_code\":\"o-1\",\"card_type\":\"1\"}}");
        // The trans_seq, sms_key and cache_key returned here are expected to come back in the
        // signAndPay request.
        answers.put("bank/checkIdentity", "{\"code\":\"A00000\",\"data\":{\"order_code\":\"o-1\",\"trans_seq\":\"t-3\","
                + "\"sms_key\":\"k-5\",\"cache_key\":\"c-8\"}}");
        WBankCardControllerActivity activity = start(1001, ADD_CARD);
        ((TextView) activity.findViewById(R.id.p_w_bind_bank_card_num)).setText("6222000011112222");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.p_w_bind_bank_card_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.p_w_verify_user_info_p8).findViewById(R.id.p_w_right_p)).setText("13912345678");
        activity.findViewById(R.id.p_w_verify_user_info_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types the digits on the secure keypad of the SMS code entry. */
    private static void typeCode(WBankCardControllerActivity activity, String digits) {
        // Same steps as type() in the wallet screens test; the assertion turns a missing keypad
        // into a clear failure rather than a NullPointerException.
        PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (keypad == null || !keypad.isShowing()) {
            activity.findViewById(R.id.edt_pwdinput).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertNotNull(keypad);
        for (char c : digits.toCharArray()) {
            keypad.getContentView().findViewWithTag(String.valueOf(c)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHoldersPhoneGetsTheSmsCodeAndSixDigitsBindTheCard() {
        // has_pwd "0" in the sign answer means the wallet has no pay password yet, which leads to
        // the set-password page.
        answers.put("bank/signAndPay", "{\"code\":\"A00000\",\"data\":{\"has_pwd\":\"0\",\"order_code\":\"o-1\"}}");
        WBankCardControllerActivity activity = toSmsPage();

        // The SMS page names the phone, masked, and counts down to a resend.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer)
                instanceof com.velreren.financesdk.forpay.bankcard.fragment.WVerifySmsCodeState);
        assertEquals("Enter the SMS code", text(activity, R.id.phoneTitle));
        assertEquals("The code went to 139***45678, enter it below", text(activity, R.id.p_w_verify_msg_code_tel));
        // The resend timer is disabled while its countdown runs.
        assertFalse(activity.findViewById(R.id.p_w_verify_msg_timer_tv).isEnabled());

        // The count before typing shows that the first five digits trigger no request.
        int before = sent.size();
        typeCode(activity, "12345");
        // Five digits send nothing; the sixth sends the code with the keys of the identity check.
        assertEquals(before, sent.size());
        typeCode(activity, "6");
        HttpRequest<?> sign = sent.get(sent.size() - 1);
        assertTrue(sign.getUrl().contains("bank/signAndPay"));
        // The code sent is the six digits typed across both calls, "12345" then "6".
        assertEquals("123456", sign.getParams().get("sms_code"));
        assertEquals("k-5", sign.getParams().get("sms_key"));
        assertEquals("t-3", sign.getParams().get("trans_seq"));
        assertEquals("c-8", sign.getParams().get("cache_key"));
        assertEquals("o-1", sign.getParams().get("order_code"));
        // Bound, and no pay password yet: on to setting one.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer)
                instanceof com.velreren.financesdk.forpay.bankcard.fragment.WSetPwdState);
    }

    @Test
    public void aRefusedCodeIsAskedAboutOnceMoreThenItsRefusalShown() {
        // Both the sign and the later order query refuse with the same code and msg.
        answers.put("bank/signAndPay", "{\"code\":\"CARD00010\",\"msg\":\"Wrong SMS code\"}");
        answers.put("bank/order/query", "{\"code\":\"CARD00010\",\"msg\":\"Wrong SMS code\"}");
        WBankCardControllerActivity activity = toSmsPage();
        typeCode(activity, "654321");
        assertTrue(sent.get(sent.size() - 1).getUrl().contains("bank/signAndPay"));

        // The first refusal: the bind result is asked for three seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        HttpRequest<?> query = sent.get(sent.size() - 1);
        assertTrue(query.getUrl().contains("bank/order/query"));
        assertEquals("o-1", query.getParams().get("order_code"));
        // user_id is the uid u-7 from the route answer.
        assertEquals("u-7", query.getParams().get("user_id"));
        // Refused again: shown, and the page stays for another code.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Wrong SMS code"));
        // After the second refusal the SMS page remains, so another code can be typed.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer)
                instanceof com.velreren.financesdk.forpay.bankcard.fragment.WVerifySmsCodeState);
    }
}
