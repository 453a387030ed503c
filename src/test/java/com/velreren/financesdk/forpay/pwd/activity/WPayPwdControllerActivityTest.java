package com.velreren.financesdk.forpay.pwd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.pwd.fragment.WResetPwdState;
import com.velreren.financesdk.forpay.pwd.fragment.WVerifyBankCardState;
import com.velreren.financesdk.forpay.pwd.fragment.WVerifyPhoneState;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.RequestManager;
import com.velreren.net.adapter.Response2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import host.HostRunner;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * The pay password screen: it first asks the pay server whether the user has bound cards; setting
 * a password (action 1000) without cards goes to the phone check.
 */
@RunWith(HostRunner.class)
@Config(shadows = WPayPwdControllerActivityTest.PlainCryptoBox.class, instrumentedPackages = "com.iqiyi.security.crypto")
public class WPayPwdControllerActivityTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /**
     * In these tests the crypto box's "encryption" hands the text over as it is, so the in-test
     * pay server can read it (the native library's stand-in: WalletScreensTest).
     */
    @Implements(CryptoToolbox.class)
    public static class PlainCryptoBox {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        public static String encryptData(String data) {
            return data;
        }

        @Implementation
        public static String getCryptoVersion() {
            return "test";
        }
    }

    /** The user's pay password as the pay server holds it. */
    private static final String PAY_PASSWORD = "135790";

    /** The pay server: answers each request by the end of its path, through the request's parser. */
    private final Map<String, String> answers = new LinkedHashMap<>();
    private final List<HttpRequest<?>> sent = new ArrayList<>();

    @Before
    public void payServer() {
        RequestManager.getInstance().setExecutor(new RequestExecutor() {
            @Override
            public <T> void sendRequest(HttpRequest<T> request) {
                if (request.getUrl().contains("localhost")) {
                    sent.add(request);
                }
                if (request.getUrl().contains("sec/validate")) {
                    answers.put("sec/validate", checkPassword(request));
                }
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (request.getUrl().contains(answer.getKey())) {
                        try {
                            T model = request.getParser().parse(answer.getValue().getBytes(StandardCharsets.UTF_8), "UTF-8");
                            request.getCallback().onResponse(model);
                        } catch (Exception e) {
                            request.getCallback().onErrorResponse(e);
                        }
                        return;
                    }
                }
                request.getCallback().onErrorResponse(new Exception("no such page"));
            }

            @Override
            public <T> Response2<T> execute(HttpRequest<T> request) {
                return null;
            }

            @Override
            public <T> void cancel(HttpRequest<T> request) {
            }
        }).initialize(RuntimeEnvironment.application);
    }

    /** The pay server's security validation: the old password in the request's content must be the user's. */
    private static String checkPassword(HttpRequest<?> request) {
        try {
            JSONObject content = new JSONObject(request.getParams().get("content"));
            if (PAY_PASSWORD.equals(content.optString("password"))) {
                return "{\"code\":\"\",\"msg\":\"\"}";
            }
        } catch (Exception e) {
            // unreadable content is refused like a wrong password
        }
        return "{\"code\":\"E00002\",\"msg\":\"The pay password is wrong\"}";
    }

    @After
    public void closeKeypad() {
        // The keypad is one popup for the whole app: none is left open for the next test.
        PasswordKeyboard.dismiss();
        PasswordKeyboard.resetPopup();
    }

    /** Types the digits on the secure keypad that the password field opened. */
    private static void type(String digits) {
        PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(keypad);
        for (char c : digits.toCharArray()) {
            keypad.getContentView().findViewWithTag(String.valueOf(c)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WPayPwdControllerActivity start(int action) {
        Intent intent = new Intent().putExtra("actionId", action);
        WPayPwdControllerActivity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv)).getText().toString();
    }

    @Test
    public void withoutCardsSettingAPasswordChecksThePhone() {
        answers.put("security/card/pwd", "{\"code\":\"\",\"data\":{\"hasCards\":false,\"hasPwd\":false}}");
        answers.put("verify_mobile_authcode", "{\"code\":\"P00107\",\"msg\":\"Wrong code\"}");
        WPayPwdControllerActivity activity = start(1000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WVerifyPhoneState);
        assertEquals("Complete security info", ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());

        ((EditText) activity.findViewById(R.id.p_w_tel_edt)).setText("13800001111");
        ((EditText) activity.findViewById(R.id.p_w_verify_msg_code)).setText("246810");
        activity.findViewById(R.id.p_w_next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HttpRequest<?> check = sent.get(sent.size() - 1);
        assertTrue(check.getUrl().contains("verify_mobile_authcode"));
        assertEquals("13800001111", check.getParams().get("cellphoneNumber"));
        assertEquals("246810", check.getParams().get("authCode"));
        assertEquals("Wrong code", toast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusedCardQueryShowsTheServersMessageAndCloses() {
        answers.put("security/card/pwd", "{\"code\":\"E00001\",\"msg\":\"Please sign in again\"}");
        WPayPwdControllerActivity activity = start(1000);
        assertEquals("Please sign in again", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changingThePasswordHasThePayServerCheckTheOldOne() {
        // Changing the password (1001) asks for the old one even when the user has cards.
        answers.put("security/card/pwd", "{\"code\":\"\",\"data\":{\"hasCards\":true,\"hasPwd\":true}}");
        WPayPwdControllerActivity activity = start(1001);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WResetPwdState);
        assertEquals("Reset pay password", ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());

        type("246802");
        HttpRequest<?> check = sent.get(sent.size() - 1);
        assertTrue(check.getUrl().contains("sec/validate"));
        // Not the user's password: the server's refusal is shown and the old-password page stays.
        assertEquals("The pay password is wrong", toast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WResetPwdState);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgettingThePasswordWithCardsChecksTheBankCard() {
        // Resetting a forgotten password (1002) with a bound card asks the pay server for the card to check.
        answers.put("security/card/pwd", "{\"code\":\"\",\"data\":{\"hasCards\":true,\"hasPwd\":true}}");
        answers.put("security/card/get", "{\"code\":\"\",\"data\":{\"real_name_display\":true,\"real_name\":\"Li Lei\","
                + "\"cert_num_display\":false,\"card_num_display\":false,\"card_cvv2_display\":true,"
                + "\"card_list\":[{\"card_id\":\"c7\",\"bank_name\":\"Harbor Bank\",\"card_type\":\"1\",\"card_num_last\":\"1234\",\"bank_code\":\"HB\"}]}}");
        WPayPwdControllerActivity activity = start(1002);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WVerifyBankCardState);
        // not necessarily the last: the app's start asks the local server too (the router's cloud routes)
        assertTrue(sent.stream().anyMatch(request -> request.getUrl().contains("security/card/get")));
        assertEquals("Reset pay password", ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());
        assertEquals("Harbor Bankdebit card(1234)", ((TextView) activity.findViewById(R.id.p_w_card_name)).getText().toString());

        // The server's name is shown locked; the ID number row is not asked for, nor CVV2 on a debit card.
        EditText name = (EditText) activity.findViewById(R.id.p_w_verify_user_info_p2).findViewById(R.id.p_w_right_p);
        assertEquals("Li Lei", name.getText().toString());
        assertFalse(name.isFocusable());
        assertEquals(View.GONE, activity.findViewById(R.id.p_w_verify_user_info_p3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.p_w_verify_user_info_p4).getVisibility());
        // The next step waits for a six-digit SMS code.
        assertFalse(activity.findViewById(R.id.p_w_next_btn).isEnabled());
    }

    @Test
    public void aNameTypedWhereTheServerHasNoneGoesWithTheCardCheck() throws Exception {
        answers.put("security/card/pwd", "{\"code\":\"\",\"data\":{\"hasCards\":true,\"hasPwd\":true}}");
        answers.put("security/card/get", "{\"code\":\"\",\"data\":{\"real_name_display\":true,\"real_name\":\"\","
                + "\"cert_num_display\":false,\"card_num_display\":false,\"card_cvv2_display\":false,"
                + "\"card_list\":[{\"card_id\":\"c7\",\"bank_name\":\"Harbor Bank\",\"card_type\":\"1\",\"card_num_last\":\"1234\",\"bank_code\":\"HB\"}]}}");
        WPayPwdControllerActivity activity = start(1002);
        ((EditText) activity.findViewById(R.id.p_w_verify_user_info_p2).findViewById(R.id.p_w_right_p)).setText("Han Meimei");
        activity.findViewById(R.id.p_w_get_msg_code_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HttpRequest<?> codeRequest = sent.get(sent.size() - 1);
        assertTrue(codeRequest.getUrl().contains("security/card/sendsms"));
        assertEquals("Han Meimei", new JSONObject(codeRequest.getParams().get("content")).optString("real_name"));
    }
}
