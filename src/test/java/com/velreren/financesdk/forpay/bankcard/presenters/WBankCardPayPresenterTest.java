/*
 * Checks WBankCardPayPresenter against a stub page and a stub card pay endpoint. Page returns
 * fixed card, order and rpage values and records each view call it gets as a string in shown, in
 * call order. The endpoint records each request in sent and replies from answer(): the test's
 * answer field when the password is 135790, and a wrong-password refusal otherwise. Each test
 * calls pay(password, "", flag), then reads the recorded requests and page calls, which are
 * present as soon as pay returns.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import org.junit.Rule;
import com.velreren.net.adapter.KeptRequestExecutor;
import com.velreren.financesdk.forpay.PayServerAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreren.financesdk.forpay.bankcard.contracts.IBankCardPayContract;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankCardPayPresenter;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardOfferAndGiftModel;
import com.velreren.financesdk.forpay.bankcard.models.request.BankPayRiskSmsRequestMode;
import com.velreren.financesdk.forpay.base.config.AppContextHolder;
import com.velreren.net.adapter.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.HostRunner;

/**
 * The older card pay presenter: the card, order and pay password go to the pay server's card pay
 * (through WBankCardRequestBuilder.payByBankCard); its answer decides the page's next step: paid,
 * a risk SMS check with the new SMS key, a wrong password, or a refusal (with the card id when the
 * card is at fault).
 */
@RunWith(HostRunner.class)
public class WBankCardPayPresenterTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();


    /**
     * The only password the stub endpoint accepts; any other value gets ERR00004.
     */
    private static final String PAY_PASSWORD = "135790";

    private static class Page implements IBankCardPayContract.IView {
        IBankCardPayPresenter presenter;
        final List<String> shown = new ArrayList<>();
        /**
         * The request handed to toRiskSmsPage, kept so a test can read its SMS key, password, card
         * id and phone.
         */
        BankPayRiskSmsRequestMode riskRequest;

        @Override public void setPresenter(IBankCardPayPresenter presenter) { this.presenter = presenter; }
        @Override public String getCardId() { return "card-7"; }
        @Override public String getOrderCode() { return "order-3"; }
        @Override public String getRpage() { return "input_paycode_card2nd"; }
        @Override public String getSmsCode() { return ""; }
        @Override public String getValidity() { return ""; }
        @Override public String getCvv2() { return ""; }
        /**
         * The card error argument ends the recorded string, so an empty one leaves a trailing
         * colon, as in "error:Try later:ERR00020:".
         */
        @Override public void showDataError(String msg, String code, String cardError) { shown.add("error:" + msg + ":" + code + ":" + cardError); }
        @Override public void dismissDialog() { }
        @Override public void dismissLoad() { }
        @Override public void hindeKeyBoard() { }
        @Override public void showToast(String msg) { shown.add("toast:" + msg); }
        @Override public void onPwdError() { shown.add("wrong password"); }
        @Override public void paySuccess(String payResultJson) { shown.add("paid:" + payResultJson); }
        @Override public void toRiskSmsPage(BankPayRiskSmsRequestMode requestMode) { riskRequest = requestMode; shown.add("risk"); }
        @Override public void toBankCardListPage() { }
        @Override public void updateOfferAndGiftView(WBankCardOfferAndGiftModel model) { }
        @Override public void showDataError(String msg) { shown.add("error:" + msg); }
        @Override public void showLoading() { }
        @Override public void doback() { }
    }

    /** The pay server's answer to the next card pay. */
    private String answer;
    private PayServerAnswers server;
    private Page page;
    private WBankCardPayPresenter presenter;

    @Before
    public void setUp() {
        // The stub is built for the card pay path, and answer() chooses its reply for each
        // request.
        server = new PayServerAnswers("localhost:8080/pay/pay-web-frontend/bank/pay") {
            @Override
            protected String answer(HttpRequest<?> request) {
                // A wrong pay password is refused whatever else the server would say.
                return PAY_PASSWORD.equals(request.getParams().get("password")) ? answer
                        : "{\"code\":\"ERR00004\",\"msg\":\"Wrong pay password\"}";
            }
        };
        AppContextHolder.getInstance().context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new Page();
        presenter = new WBankCardPayPresenter(activity, page);
    }

    @Test
    public void aPaidOrderReachesThePage() {
        answer = "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{\"order_code\":\"order-3\",\"fee\":\"600\"}}";
        // With false the request is sent at once; in the last test, true sends nothing.
        presenter.pay(PAY_PASSWORD, "", false);
        HttpRequest<?> pay = server.sent.get(0);
        assertEquals("card-7", pay.getParams().get("card_id"));
        assertEquals("order-3", pay.getParams().get("order_code"));
        // The answer's data reaches paySuccess as JSON, and the assertion message is the recorded
        // string, so a failure shows what the page got.
        assertTrue(page.shown.get(0), page.shown.get(0).startsWith("paid:") && page.shown.get(0).contains("\"fee\":\"600\""));
    }

    @Test
    public void aRiskCheckGoesToTheSmsPageWithTheNewKey() {
        // The risk request is built from this answer's sms_key, the password given to pay and the
        // page's card id, and the answer's mobile lands in bankCardPayModel.
        answer = "{\"code\":\"RISK00001\",\"msg\":\"\",\"data\":{\"mobile\":\"138****1234\",\"sms_key\":\"k-9\"}}";
        presenter.pay(PAY_PASSWORD, "", false);
        assertEquals("risk", page.shown.get(0));
        assertEquals("k-9", page.riskRequest.smsKey);
        assertEquals(PAY_PASSWORD, page.riskRequest.password);
        assertEquals("card-7", page.riskRequest.cardId);
        assertEquals("138****1234", page.riskRequest.bankCardPayModel.mobile);
    }

    @Test
    public void aWrongPasswordIsToldAndAskedAgain() {
        // No answer is set, because the stub refuses 111111 before reading it; the toast with the
        // server's msg comes before onPwdError.
        presenter.pay("111111", "", false);
        assertEquals("toast:Wrong pay password", page.shown.get(0));
        assertEquals("wrong password", page.shown.get(1));
    }

    @Test
    public void aRefusalNamesTheCardOnlyWhenTheCardIsAtFault() {
        // Two calls in a row, with shown keeping both outcomes in order: ERR00011 is reported with
        // the page's card id card-7, and ERR00020 with an empty card error.
        answer = "{\"code\":\"ERR00011\",\"msg\":\"Card expired\"}";
        presenter.pay(PAY_PASSWORD, "", false);
        answer = "{\"code\":\"ERR00020\",\"msg\":\"Try later\"}";
        presenter.pay(PAY_PASSWORD, "", false);
        assertEquals("error:Card expired:ERR00011:card-7", page.shown.get(0));
        assertEquals("error:Try later:ERR00020:", page.shown.get(1));
    }

    @Test
    public void anSmsCodeIsAskedForWhenTheStepNeedsOne() {
        // With true and the page's empty SMS code, the presenter sends nothing, so sent stays
        // empty.
        presenter.pay(PAY_PASSWORD, "", true);
        assertTrue(server.sent.isEmpty());
    }
}
