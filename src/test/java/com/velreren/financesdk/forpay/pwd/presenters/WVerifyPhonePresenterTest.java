/*
 * Drives WVerifyPhonePresenter through a Page that logs each view call to `shown` in order, while
 * PayServerAnswers answers requests and records them in `sent`. A click is simulated by handing
 * the presenter's click listener a new View that has only the button's id. Tests read `sent` and
 * `shown` right after a click without idling the looper, so they depend on the answer arriving
 * during the click. Asking for the code must come first: its answer's sms_key is what the later
 * next-button click sends with the code.
 */
package com.velreren.financesdk.forpay.pwd.presenters;

import org.junit.Rule;
import com.velreren.net.adapter.KeptRequestExecutor;
import com.velreren.financesdk.forpay.PayServerAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.pwd.contracts.IVerifyPhoneContract;
import com.velreren.financesdk.forpay.pwd.contracts.IVerifyPhonePresenter;
import com.velreren.financesdk.forpay.pwd.models.WVerifyMsgCodeModel;
import com.velreren.financesdk.forpay.util.PayConfigHolder;
import com.velreren.net.adapter.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import host.HostRunner;

/**
 * The older phone check of the pay password pages: the SMS code is asked for with the old password
 * when the password is being changed (1001), else with the user's name and ID number; the code then
 * goes to the pay security service with the key its sending answered, and a right code leads to
 * the set-password page with the phone token.
 */
@RunWith(HostRunner.class)
@Config(shadows = WSetPwdPresenterTest.PlainCryptoBox.class, instrumentedPackages = "com.iqiyi.security.crypto")
public class WVerifyPhonePresenterTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();


    /**
     * Fixed field values let the tests match them in the request bodies; `shown` keeps the order
     * of view calls.
     */
    private static class Page implements IVerifyPhoneContract.IView {
        IVerifyPhonePresenter presenter;
        final List<String> shown = new ArrayList<>();
        /**
         * The model handed to toSetPwdPage, read for the phone token.
         */
        WVerifyMsgCodeModel verified;

        @Override public void setPresenter(IVerifyPhonePresenter presenter) { this.presenter = presenter; }
        @Override public void updateGetMsgCodeBtn(boolean isEnable) { shown.add("code button " + isEnable); }
        @Override public void toSetPwdPage(WVerifyMsgCodeModel model) { verified = model; shown.add("set password"); }
        @Override public String getSmsCode() { return "123456"; }
        @Override public String getIdNum() { return "110101199001011234"; }
        @Override public String getUserName() { return "Li Lei"; }
        @Override public void toVerifyIdPage(WVerifyMsgCodeModel model) { }
        @Override public void showCancelDialog() { }
        @Override public String getOldPassword() { return "246801"; }
        @Override public void showDataError(String msg) { shown.add("error:" + msg); }
        @Override public void showLoading() { }
        @Override public void doback() { }
    }

    private PayServerAnswers server;
    private Activity activity;
    private Page page;

    @Before
    public void setUp() {
        // One base address for both the phone and card services.
        server = new PayServerAnswers("localhost:8080/");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new Page();
        // Not stored: the presenter reaches the page's `presenter` field through setPresenter.
        new WVerifyPhonePresenter(activity, page);
    }

    @After
    public void tearDown() {
        // The mode is static and would otherwise leak into other tests.
        PayConfigHolder.setValue(0);
    }

    /**
     * The listener is given only a View with an id, so the presenter can only be choosing its
     * action by the id.
     */
    private void click(int id) {
        View button = new View(activity);
        button.setId(id);
        page.presenter.getClickListener().onClick(button);
    }

    @Test
    public void changingThePasswordAsksTheCodeWithTheOldOneAndTheCodeLeadsOn() throws Exception {
        // Mode 1001, changing the password, makes the code request carry the old password.
        PayConfigHolder.setValue(1001);
        // The sms_key "k-1" returned here is held by the presenter for the code check.
        server.answers.put("security/phone/sendsms", "{\"code\":\"SUC00000\",\"msg\":\"\",\"data\":{\"sms_key\":\"k-1\"}}");
        server.answers.put("security/card/verifyCode", "{\"code\":\"SUC00000\",\"msg\":\"\",\"data\":{\"phone_token\":\"t-5\"}}");

        click(R.id.p_w_get_msg_code_tv);
        JSONObject ask = new JSONObject(server.sent.get(0).getParams().get("content"));
        // verify_type "2" goes with the old password; real_name stays empty in this mode.
        assertEquals("2", ask.getString("verify_type"));
        assertEquals("246801", ask.getString("old_password"));
        assertEquals("", ask.getString("real_name"));
        // After a code is sent, the get-code button is disabled.
        assertEquals("code button false", page.shown.get(0));

        click(R.id.p_w_next_btn);
        HttpRequest<?> check = server.sent.get(1);
        assertTrue(check.getUrl().contains("security/card/verifyCode"));
        // The key from the sending answer and the typed code both go to verifyCode.
        assertEquals("k-1", check.getParams().get("sms_key"));
        assertEquals("123456", check.getParams().get("sms_code"));
        assertEquals("set password", page.shown.get(1));
        // The phone_token from verifyCode is passed on to the set-password page.
        assertEquals("t-5", page.verified.phone_token);
    }

    @Test
    public void settingAPasswordAsksTheCodeWithNameAndIdAndShowsARefusal() throws Exception {
        // Mode 1000 asks for the code with name and ID number instead (verify_type "1").
        PayConfigHolder.setValue(1000);
        server.answers.put("security/phone/sendsms", "{\"code\":\"ERR00008\",\"msg\":\"Name and ID number don't match\"}");
        click(R.id.p_w_get_msg_code_tv);
        JSONObject ask = new JSONObject(server.sent.get(0).getParams().get("content"));
        assertEquals("1", ask.getString("verify_type"));
        assertEquals("Li Lei", ask.getString("real_name"));
        assertEquals("110101199001011234", ask.getString("card_id"));
        assertEquals("", ask.getString("old_password"));
        assertEquals("error:Name and ID number don't match", page.shown.get(0));
        // A refused sending shows the server's message and leaves the get-code button enabled.
        assertFalse(page.shown.contains("code button false"));
    }
}
