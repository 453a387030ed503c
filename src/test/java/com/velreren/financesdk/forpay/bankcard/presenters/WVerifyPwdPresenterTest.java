/*
 * Tests the pay password presenter of the card pages, driven through the real password layout and
 * the secure keypad popup. With the crypto box shadowed by WSetPwdPresenterTest.PlainCryptoBox,
 * the content parameter of each request can be read here as JSON. The overridden server answers by
 * comparing wallet_pwd with PAY_PASSWORD. The Page double's fromPage decides between going on to
 * the card number page and reporting to the result listener. type() opens the keypad when needed,
 * taps one key per digit and idles the looper. After that the tests read the sent requests and the
 * ordered list of what the page was told.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import org.junit.Rule;
import com.velreren.net.adapter.KeptRequestExecutor;
import com.velreren.financesdk.forpay.PayServerAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyPayPwdContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyPayPwdPresenter;
import com.velreren.financesdk.forpay.pwd.presenters.WSetPwdPresenterTest;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.net.adapter.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.HostRunner;

/**
 * The older pay password check of the card pages: six digits on the secure keypad go (encrypted)
 * to the pay server; a right password goes on to the card number page, or, when unbinding a card,
 * reports success and leaves; a wrong one shows the server's message.
 */
@RunWith(HostRunner.class)
@Config(shadows = WSetPwdPresenterTest.PlainCryptoBox.class, instrumentedPackages = "com.iqiyi.security.crypto")
public class WVerifyPwdPresenterTest {
    /**
     * Declared as a JUnit rule, so it wraps every test in this class.
     */
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();


    /**
     * Six digits, the length the keypad flow submits after. The wrong-password test also types six
     * so that a request is sent.
     */
    private static final String PAY_PASSWORD = "135790";

    /**
     * An empty fromPage takes the normal path; a test sets it to the unbind value to switch the
     * presenter's branch.
     */
    private class Page implements IVerifyPayPwdContract$IView {
        IVerifyPayPwdPresenter presenter;
        String fromPage = "";
        /**
         * Records, in order, each navigation ("back", "card number") and each error, the last with
         * an "error:" prefix.
         */
        final List<String> shown = new ArrayList<>();

        @Override public void setPresenter(IVerifyPayPwdPresenter presenter) { this.presenter = presenter; }
        @Override public void dismissLoad() { }
        @Override public String getFromPage() { return fromPage; }
        @Override public void onDoBack() { shown.add("back"); }
        @Override public void toVerifyBankCardNumPage() { shown.add("card number"); }
        @Override public void showDataError(String msg) { shown.add("error:" + msg); }
        @Override public void showLoading() { }
        @Override public void doback() { }
    }

    private PayServerAnswers server;
    private Activity activity;
    private Page page;
    private WVerifyPwdPresenter presenter;

    @Before
    public void setUp() {
        server = new PayServerAnswers("localhost:8080/pay/card/verifyWalletPassword") {
            @Override
            protected String answer(HttpRequest<?> request) throws Exception {
                // Decides the answer from the request itself, so one server serves both right and
                // wrong passwords. For example "135790" gets the token answer and "246802" gets
                // the E00002 refusal with its message.
                boolean right = PAY_PASSWORD.equals(new JSONObject(request.getParams().get("content")).optString("wallet_pwd"));
                return right ? "{\"code\":\"A00000\",\"data\":{\"wallet_pwd_token\":\"w-1\"}}"
                        : "{\"code\":\"E00002\",\"message\":\"The pay password is wrong\"}";
            }
        };
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The real layout is inflated because setupKeyboard needs its keyboard layout and the
        // password field.
        View content = activity.getLayoutInflater().inflate(R.layout.p_w_set_pay_pwd_for_pay, null);
        activity.setContentView(content);
        page = new Page();
        presenter = new WVerifyPwdPresenter(activity, page);
        EditText input = (EditText) activity.findViewById(R.id.edt_pwdinput);
        page.presenter.setupKeyboard((LinearLayout) activity.findViewById(R.id.w_keyb_layout), input);
        // The field gets focus and the looper is idled so the keypad setup settles before any test
        // types.
        input.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The keypad popup is dismissed and reset after each test so the next test starts without a
     * popup left over.
     */
    @After
    public void closeKeypad() {
        PasswordKeyboard.dismiss();
        PasswordKeyboard.resetPopup();
    }

    private void type(String digits) {
        PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Reuses a keypad that is already showing; otherwise a click on the password field opens
        // it.
        if (keypad == null || !keypad.isShowing()) {
            activity.findViewById(R.id.edt_pwdinput).performClick();
            keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertNotNull(keypad);
        for (char c : digits.toCharArray()) {
            // Each key is found by a tag equal to its digit character.
            keypad.getContentView().findViewWithTag(String.valueOf(c)).performClick();
        }
        // Idled once after all digits, so the request and its answer are handled before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRightPasswordGoesOnToTheCardNumber() throws Exception {
        type(PAY_PASSWORD);
        assertEquals(1, server.sent.size());
        // The password is sent as typed inside the content JSON, which is only readable because
        // the crypto box is shadowed.
        assertEquals(PAY_PASSWORD, new JSONObject(server.sent.get(0).getParams().get("content")).getString("wallet_pwd"));
        assertEquals("card number", page.shown.get(0));
    }

    @Test
    public void whenUnbindingTheRightPasswordIsReportedAndThePageLeft() {
        // This fromPage makes a right password go to the result listener and onDoBack instead of
        // the card number page.
        page.fromPage = "from_unbind_bank_card";
        final List<Boolean> results = new ArrayList<>();
        presenter.setResultListener(new WVerifyPwdPresenter.OnResultListener() {
            @Override
            public void onResult(boolean res) {
                results.add(res);
            }
        });
        type(PAY_PASSWORD);
        assertEquals(Boolean.TRUE, results.get(0));
        assertEquals("back", page.shown.get(0));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        type("246802");
        // The server's message reaches the page with no card number step.
        assertEquals("error:The pay password is wrong", page.shown.get(0));
        assertTrue(!page.shown.contains("card number"));
    }
}
