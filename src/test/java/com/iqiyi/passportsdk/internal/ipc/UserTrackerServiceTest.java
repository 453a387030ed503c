/*
 * Checks that a callback registered with UserTrackerService's binder is told of each change of the
 * current user, and hears nothing once the service is destroyed. setUp routes every SDK request to
 * a PassportServer, creates the service under Robolectric and registers the client callback
 * through the IUserTracker binder. The callback writes one line per change into heard, which the
 * test clears before each phase and reads from its end. Each SDK step is followed by idling the
 * main looper, because answers and notifications arrive there and the assertions would otherwise
 * see nothing.
 */
package com.iqiyi.passportsdk.internal.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.RemoteException;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.TestPassportApp;
import com.velreren.net.adapter.KeptRequestExecutor;
import com.velreren.net.adapter.RequestManager;

import host.HostRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user tracker service, which the passport's other processes bind (UserTracker out of the main
 * process): a client's callback hears each change of the current user as the SDK makes it (signed
 * in by SMS code at the passport stand-in, then signed out); once the service is gone, it hears none.
 */
@RunWith(HostRunner.class)
public class UserTrackerServiceTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    private PassportServer server;
    private ServiceController<UserTrackerService> service;
    /**
     * Lines of the form "<new status> <new user id> after <last status>", in order of
     * notification. Only the last one of a phase is checked, so extra notifications in a phase do
     * not fail the test.
     */
    private final List<String> heard = new ArrayList<>();

    private final IUserTrackerCb.Stub client = new IUserTrackerCb.Stub() {
        @Override
        public void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
            // The line reads the new user's login response even after logout, so the logout check
            // relies on that user still carrying one.
            heard.add(newUser.getUserStatus() + " " + newUser.getLoginResponse().getUserId()
                    + " after " + lastUser.getUserStatus());
        }
    };

    @Before
    public void setUp() throws RemoteException {
        TestPassportApp.init();
        server = new PassportServer(null);
        // Set before the service is built, so every request in the test, including those that
        // sign-in triggers, goes to server.
        RequestManager.getInstance().setExecutor(server).initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTrackerService.class);
        service = Robolectric.buildService(UserTrackerService.class, intent).create();
        // onBind is called directly instead of through a real connection. asInterface on a local
        // binder gives back the service's own stub, so registerCallback reaches the service in the
        // same process.
        IUserTracker.Stub.asInterface(service.get().onBind(intent)).registerCallback(client);
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    /**
     * Sends an SDK request and returns its JSON answer once the main looper is idle. It returns
     * null if the request failed or was not answered, because onFailed records nothing, so a
     * caller that dereferences the answer fails with a NullPointerException.
     */
    private JSONObject send(HttpRequest2<JSONObject> request) {
        // A one-element array lets the anonymous callback hand back the answer that send returns.
        final JSONObject[] answer = new JSONObject[1];
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(Object error) {
            }
        });
        PassportManager.getSdkExtra().request(request);
        ShadowLooper.idleMainLooper();
        return answer[0];
    }

    /**
     * Signs the phone in as the SMS flow does: ask for a code, log in with the code the server
     * recorded for that phone, then pass data.authcookie to PassportManager.request so the SDK
     * takes the user. outcome becomes "success", the failure code or "network", and anything but
     * "success" fails the test.
     */
    private void signInBySms(String phone) {
        send(PassportManager.getPsdkApi().getSmsCodeWithVcode(1, phone, "86", "1", "", "", ""));
        JSONObject login = send(PassportManager.getPsdkApi()
                .smsLoginOrRegister("86", phone, server.codeSentTo(phone), 1, 1, "", "", ""));
        final String[] outcome = new String[1];
        PassportManager.request(login.optJSONObject("data").optString("authcookie"), new SimpleCallback() {
            @Override
            public void onSuccess() {
                outcome[0] = "success";
            }

            @Override
            public void onFailed(String code, String msg) {
                outcome[0] = code;
            }

            @Override
            public void onNetworkError() {
                outcome[0] = "network";
            }
        });
        // The SDK's callback and the tracker notification only run once the main looper drains.
        ShadowLooper.idleMainLooper();
        assertEquals("success", outcome[0]);
    }

    @Test
    public void clientHearsSignInAndSignOutUntilTheServiceGoes() {
        // Starts from an empty list, so the last entry is the one this sign-in produced.
        heard.clear();
        signInBySms("13800000031");
        String userId = PassportManager.getCurrentUserInfo().getLoginResponse().getUserId();
        assertTrue(heard.size() > 0);
        // The previous status is LOGOUT because no user was signed in before this first sign-in.
        assertEquals("LOGIN " + userId + " after LOGOUT", heard.get(heard.size() - 1));

        heard.clear();
        PassportManager.logout();
        ShadowLooper.idleMainLooper();
        assertTrue(heard.size() > 0);
        // The logout line's user id is not checked, only the statuses on either side of it.
        assertTrue(heard.get(heard.size() - 1).startsWith("LOGOUT "));
        assertTrue(heard.get(heard.size() - 1).endsWith(" after LOGIN"));

        // Once the service is destroyed, the second sign-in of the same phone must leave heard
        // empty, even though the SDK's user changes again.
        service.destroy();
        heard.clear();
        signInBySms("13800000031");
        assertTrue(heard.isEmpty());
    }
}
