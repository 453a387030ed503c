/*
 * Runs ThirdLoginHelper.thirdpartyLogin as it is called after a QQ sign-in and checks which
 * listener step the save_auth_token answer leads to. setUp installs an executor that passes every
 * other URL to a PassportServer. For save_auth_token it polls the next body from answers, parses
 * it with the request's own parser and calls the request's callback at once, logging source, ouid
 * and atoken in saveRequests. The listener logs each step into steps, so a test queues bodies,
 * signs in once or twice and compares both logs as strings.
 */
package com.iqiyi.passportsdk.thirdparty;

import static org.junit.Assert.assertEquals;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.psdk.base.TestPassportApp;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.Response2;
import com.velreren.net.adapter.ResponseCallback;

import host.HostRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * A third party's token saved to the passport (save_auth_token): the passport's answer decides the
 * sign-in's next step. The passport here answers save_auth_token with the bodies a test queues; the
 * stand-in answers the rest.
 */
@RunWith(HostRunner.class)
public class ThirdLoginHelperTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /**
     * Bodies for save_auth_token, used first in, first out, one per request. If the queue is
     * empty, poll gives null, getBytes throws, and the callback gets onErrorResponse.
     */
    private final LinkedList<String> answers = new LinkedList<>();
    private final List<String> saveRequests = new ArrayList<>();
    private final List<String> steps = new ArrayList<>();

    @Before
    public void setUp() {
        TestPassportApp.init();
        final PassportServer server = new PassportServer(null);
        com.velreren.net.adapter.RequestManager.getInstance().setExecutor(new RequestExecutor() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void sendRequest(HttpRequest<T> request) {
                if (!request.getUrl().contains("/apis/thirdparty/save_auth_token.action")) {
                    server.sendRequest(request);
                    return;
                }
                // Logged before answering, so a request is counted even if its answer then fails.
                saveRequests.add(request.getParams().get("source") + " " + request.getParams().get("ouid")
                        + " " + request.getParams().get("atoken"));
                Callback2<T> callback = request.getCallback();
                try {
                    T data = request.getParser().parse(answers.poll().getBytes(StandardCharsets.UTF_8), "UTF-8");
                    // ResponseCallback also takes the headers, so it gets onSuccess with an empty
                    // header map. Other callbacks get onResponse with the parsed data.
                    if (callback instanceof ResponseCallback) {
                        ((ResponseCallback<T>) callback).onSuccess(data, Collections.<String, List<String>>emptyMap());
                    } else {
                        callback.onResponse(data);
                    }
                } catch (Exception e) {
                    // Catches both a body the parser rejects and an empty answers queue.
                    callback.onErrorResponse(e);
                }
            }

            @Override
            public <T> Response2<T> execute(HttpRequest<T> request) {
                return null;
            }

            @Override
            public <T> void cancel(HttpRequest<T> request) {
            }
        }).initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    /**
     * Each callback appends a short tag, with the code or phone text when one is passed, so the
     * order of steps compares as one string.
     */
    private final ThirdPartyLoginListener listener = new ThirdPartyLoginListener() {
        @Override
        public void beforeLogin() {
            steps.add("before");
        }

        @Override
        public void onSuccess() {
            steps.add("success");
        }

        @Override
        public void onMustVerifyPhone() {
            steps.add("verify phone");
        }

        @Override
        public void onNewDevice() {
            steps.add("new device");
        }

        @Override
        public void onNewDeviceH5() {
            steps.add("new device h5");
        }

        @Override
        public void onProtect(String mobileInfo) {
            steps.add("protect " + mobileInfo);
        }

        @Override
        public void onRemoteSwitchOff(String code, String msg) {
            steps.add("switched off " + code);
        }

        @Override
        public void onShowRegisterDialog(String code, String msg) {
            steps.add("register " + code);
        }

        @Override
        public void onFailed(String code, String msg) {
            steps.add("failed " + code);
        }
    };

    private void signInWithQq() {
        // as the QQ SDK's answer is handed on: login type 4, the QQ open id, the QQ access token
        ThirdLoginHelper.thirdpartyLogin(4, "qq-open-id", "reader", "qq-token", "7776000", "", listener);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newDeviceKeepsTheAnswersPhoneForTheCheck() {
        answers.add("{\"code\":\"P00801\",\"msg\":\"new device\",\"data\":{\"token\":\"t-1\",\"phone\":\"138****0000\",\"area_code\":\"86\"}}");
        signInWithQq();

        // One save request carrying the login type, open id and token that signInWithQq passed.
        assertEquals("[4 qq-open-id qq-token]", saveRequests.toString());
        assertEquals("[before, new device]", steps.toString());
        // The phone from the answer's data is kept in LoginState for the new-device check.
        assertEquals("138****0000", LoginState.getInstance().getPhone());
    }

    @Test
    public void accountWithoutPhoneMustVerifyOne() {
        answers.add("{\"code\":\"P00807\",\"msg\":\"bind a phone\",\"data\":{\"token\":\"t-2\"}}");
        signInWithQq();
        // The answer carries only the code and a token, and the listener is sent to phone
        // verification.
        assertEquals("[before, verify phone]", steps.toString());
    }

    @Test
    public void tryAgainIsSentAgainThenTheNextAnswerCounts() {
        answers.add("{\"code\":\"P01119\",\"msg\":\"try again\"}");
        answers.add("{\"code\":\"P00908\",\"msg\":\"138****0000\"}");
        signInWithQq();

        // The first P01119 makes the helper send save_auth_token again, and that second request
        // polls the P00908 body. Its msg is what onProtect receives.
        assertEquals(2, saveRequests.size());
        // "before" appears twice, so the retry goes through the start of the sign-in again.
        assertEquals("[before, before, protect 138****0000]", steps.toString());
    }

    @Test
    public void aPassportThatKeepsAskingToTryAgainIsAskedOnceMore() {
        answers.add("{\"code\":\"P01119\",\"msg\":\"try again\"}");
        answers.add("{\"code\":\"P01119\",\"msg\":\"try again\"}");
        answers.add("{\"code\":\"P01119\",\"msg\":\"try again\"}");
        signInWithQq();

        // Three bodies are queued but only two requests are made. After the repeated P01119, the
        // helper stops with failed P01119, and the third body stays unused.
        assertEquals(2, saveRequests.size());
        assertEquals("[before, before, failed P01119]", steps.toString());
    }

    @Test
    public void noAccountYetOffersToRegisterAndOtherCodesFail() {
        answers.add("{\"code\":\"P01118\",\"msg\":\"no account\",\"data\":{\"token\":\"reg-1\"}}");
        signInWithQq();
        answers.add("{\"code\":\"P00100\",\"msg\":\"bad token\"}");
        signInWithQq();

        // The two sign-ins use the queued bodies in order: the first gets P01118, the second
        // P00100. The first answer's data.token is kept as LoginState's login ticket, and it is
        // still there after the failing second sign-in.
        assertEquals("[before, register P01118, before, failed P00100]", steps.toString());
        assertEquals("reg-1", LoginState.getInstance().getLoginTicket());
    }
}
