/*
 * Drives WSetPwdPresenter through a hand-written Page and the real secure keypad, while
 * PayServerAnswers answers each request by a fragment of its URL and records it in `sent`. setUp
 * inflates the set-password layout into a bare activity, builds the presenter and binds the keypad
 * to the password field, and each test picks the account mode with PayConfigHolder before typing.
 * Typing six digits is what moves the presenter from one step to the next, so the last entry in
 * `sent` tells which service a step reached. tearDown resets the keypad popup, the launcher
 * callback and the mode, because these outlive a single test.
 */
package com.velreren.financesdk.forpay.pwd.presenters;

import org.junit.Rule;
import com.velreren.net.adapter.KeptRequestExecutor;
import com.velreren.financesdk.forpay.PayServerAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.launcher.ActivityLauncher;
import com.velreren.financesdk.forpay.paypwd.callback.VerifyResultCallback;
import com.velreren.financesdk.forpay.pwd.contracts.ISetPayPwdContract$IView;
import com.velreren.financesdk.forpay.pwd.contracts.SetPwdPresenterContract;
import com.velreren.financesdk.forpay.util.PayConfigHolder;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import host.HostRunner;

/**
 * The set-password presenter of the pay password pages: a first six-digit entry is checked
 * against the password rule service, a second must repeat it, then the password goes to the pay
 * security service for the account mode (1000 set, 1001 modify, 1002 forgotten).
 */
@RunWith(HostRunner.class)
@Config(shadows = WSetPwdPresenterTest.PlainCryptoBox.class, instrumentedPackages = "com.iqiyi.security.crypto")
public class WSetPwdPresenterTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();


    /** The crypto box's native library can't load here: its "encryption" hands the text on. */
    @Implements(CryptoToolbox.class)
    public static class PlainCryptoBox {
        /**
         * An empty static initializer takes the place of the class's own, so loading CryptoToolbox
         * runs none of its static setup.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        /**
         * The text comes back unchanged, so a request's content carries the typed digits as they
         * are, e.g. "135790" in the rule and set requests.
         */
        @Implementation
        public static String encryptData(String data) {
            return data;
        }

        /**
         * A fixed version string, so any request that includes the crypto version gets a known
         * value.
         */
        @Implementation
        public static String getCryptoVersion() {
            return "test";
        }
    }

    /** The page the presenter drives, as the set-password page shows it. */
    private static class Page implements ISetPayPwdContract$IView {
        /**
         * Kept so that finishCurrentFlow and doback can finish it, which the tests check with
         * isFinishing.
         */
        final Activity activity;
        /**
         * Filled only through setPresenter; setUp reads it right after building the presenter, so
         * the presenter's constructor has to call setPresenter.
         */
        SetPwdPresenterContract presenter;
        /**
         * Each updateView argument in order: false after a first entry the rule accepts (asking
         * for the repeat), true when the entry starts over.
         */
        final List<Boolean> firstEntryShown = new ArrayList<>();
        /**
         * Every message passed to showDataError, read from the end for the latest one.
         */
        final List<String> errors = new ArrayList<>();

        Page(Activity activity) {
            this.activity = activity;
        }

        @Override public void setPresenter(SetPwdPresenterContract presenter) { this.presenter = presenter; }
        @Override public void updateView(boolean isFirstNeed) { firstEntryShown.add(isFirstNeed); }
        @Override public void finishCurrentFlow() { activity.finish(); }
        /**
         * Fixed answers for the page's fields; only the phone token is asserted, as phone_token in
         * the set request.
         */
        @Override public String getOldPwd() { return ""; }
        @Override public void showTimePingback() { }
        @Override public String getPhonetoken() { return "phone-token-1"; }
        @Override public String getCardId() { return ""; }
        @Override public String getRealName() { return ""; }
        @Override public void dissmissLoading() { }
        @Override public void showCancelDialog() { }
        @Override public Context getViewContext() { return activity; }
        @Override public void showDataError(String msg) { errors.add(msg); }
        @Override public void showLoading() { }
        @Override public void doback() { activity.finish(); }
    }

    private PayServerAnswers server;
    private Activity activity;
    private Page page;

    @Before
    public void setUp() {
        // The pay and security services (pingbacks go elsewhere and are not answered).
        server = new PayServerAnswers("localhost:8080/pay/", "localhost:8080/security/");

        // A plain activity holds the layout, so the ids the presenter and the keypad look up are
        // present without the real set-password page.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = activity.getLayoutInflater().inflate(R.layout.p_w_set_pay_pwd_for_pay, null);
        activity.setContentView(content);
        page = new Page(activity);
        // Not stored: the page keeps the presenter through setPresenter.
        new WSetPwdPresenter(activity, page);
        page.presenter.setupKeyboard((LinearLayout) activity.findViewById(R.id.w_keyb_layout),
                (EditText) activity.findViewById(R.id.edt_pwdinput));
        // Runs the work posted while wiring the keypad before a test starts typing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The keypad popup is shared by the app, so it is closed and reset here to keep it from
        // carrying into the next test.
        PasswordKeyboard.dismiss();
        PasswordKeyboard.resetPopup();
        // The result callback and the mode are static, so they are cleared as well.
        ActivityLauncher.clear();
        PayConfigHolder.setValue(0);
    }

    /** Types the digits on the secure keypad that the password field opened. */
    private void type(String digits) {
        PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Reuses a keypad that is already showing; otherwise clicking the field opens it, as a
        // user would.
        if (keypad == null || !keypad.isShowing()) {
            activity.findViewById(R.id.edt_pwdinput).performClick();
            keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertNotNull(keypad);
        // Each key is found by a tag equal to its digit, e.g. '1' finds the view tagged "1".
        for (char c : digits.toCharArray()) {
            keypad.getContentView().findViewWithTag(String.valueOf(c)).performClick();
        }
        // Lets the posted responses and view updates run before the caller inspects `sent` and the
        // page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The request's JSON body travels as the "content" parameter.
     */
    private static String content(HttpRequest<?> request) throws Exception {
        return request.getParams().get("content");
    }

    @Test
    public void settingAPasswordChecksTheRuleThenSendsTheRepeatedEntry() throws Exception {
        // Mode 1000 means setting a new password, which sends set.action.
        PayConfigHolder.setValue(1000);
        final List<String> reported = new ArrayList<>();
        // Records what the flow reports as "success:resultData".
        ActivityLauncher.setResultCallback(new VerifyResultCallback() {
            @Override
            public void onVerifyResult(boolean success, String resultData) {
                reported.add(success + ":" + resultData);
            }
        });
        server.answers.put("security/pwd/rule", "{\"code\":\"SUC00000\",\"msg\":\"\"}");
        server.answers.put("sec/set.action", "{\"code\":\"SUC00000\",\"msg\":\"\"}");

        // Six digits complete the first entry, which goes to the password rule service.
        type("135790");
        HttpRequest<?> rule = server.sent.get(server.sent.size() - 1);
        assertTrue(rule.getUrl().contains("security/pwd/rule"));
        assertEquals("135790", new JSONObject(content(rule)).getString("password"));
        // The rule passed: the page asks for the entry again.
        assertEquals(Boolean.FALSE, page.firstEntryShown.get(page.firstEntryShown.size() - 1));

        // The same digits again count as the confirmation, so the password goes to the pay
        // security service.
        type("135790");
        HttpRequest<?> set = server.sent.get(server.sent.size() - 1);
        assertTrue(set.getUrl().contains("services/sec/set.action"));
        JSONObject body = new JSONObject(content(set));
        assertEquals("135790", body.getString("password"));
        assertEquals("phone-token-1", body.getString("phone_token"));
        // In set mode the password goes as "password"; the modify test shows "new_password" in
        // mode 1001.
        assertFalse(body.has("new_password"));
        assertFalse(body.getString("sign").isEmpty());

        // The success notice; leaving it closes the page and reports the new password.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        // Backing out of the success notice is what triggers the report and the page closing
        // asserted below.
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("true:135790", reported.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondEntryThatDiffersStartsAgain() {
        PayConfigHolder.setValue(1000);
        server.answers.put("security/pwd/rule", "{\"code\":\"SUC00000\",\"msg\":\"\"}");
        type("135790");
        // The count before the second entry shows whether that entry sent anything.
        int sentBefore = server.sent.size();

        type("246801");
        // A mismatch is caught on the device: no request goes out, and the not-same message is
        // shown.
        assertEquals(sentBefore, server.sent.size());
        assertEquals(activity.getString(R.string.p_w_pwd_not_same), page.errors.get(page.errors.size() - 1));
        assertEquals(Boolean.TRUE, page.firstEntryShown.get(page.firstEntryShown.size() - 1));
    }

    @Test
    public void aPasswordTheRuleRefusesStaysAtTheFirstEntry() {
        PayConfigHolder.setValue(1001);
        server.answers.put("security/pwd/rule", "{\"code\":\"ERR00031\",\"msg\":\"Too simple\"}");
        // A refused rule check keeps the presenter at the first entry.
        type("111111");
        assertEquals("Too simple", page.errors.get(page.errors.size() - 1));
        // updateView is never called, so the page is never switched to the repeat step.
        assertTrue(page.firstEntryShown.isEmpty());
        assertTrue(server.sent.get(server.sent.size() - 1).getUrl().contains("security/pwd/rule"));
    }

    @Test
    public void changingThePasswordSendsItAsTheNewOne() throws Exception {
        PayConfigHolder.setValue(1001);
        server.answers.put("security/pwd/rule", "{\"code\":\"SUC00000\",\"msg\":\"\"}");
        // ERR00002 is a refusal, so the test checks the error path of the modify call.
        server.answers.put("sec/modify.action", "{\"code\":\"ERR00002\",\"msg\":\"Try later\"}");
        type("135790");
        type("135790");
        HttpRequest<?> modify = server.sent.get(server.sent.size() - 1);
        assertTrue(modify.getUrl().contains("services/sec/modify.action"));
        // In modify mode the confirmed entry is sent as "new_password".
        assertEquals("135790", new JSONObject(content(modify)).getString("new_password"));
        // Refused: the message, and the entry starts over.
        assertEquals("Try later", page.errors.get(page.errors.size() - 1));
        // After the refusal the page goes back to the first entry (true) and stays open.
        assertEquals(Boolean.TRUE, page.firstEntryShown.get(page.firstEntryShown.size() - 1));
        assertFalse(activity.isFinishing());
    }
}
