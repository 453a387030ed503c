/*
 * Checks MdeviceApiNew.getOnlineDevice against a PassportServer, both for a signed-in account and
 * for no user. setUp registers IMdeviceApi with PassportManager after init and routes requests to
 * server. signIn runs the SMS sign-in and hands the cookie to the SDK, and onlineDevices asks for
 * the list and asserts that an answer arrived once the main looper is idle. The first test expects
 * each sign-in of the same phone to show as one device, with the current one's id made of
 * "device-" and the SDK's cookie.
 */
package com.iqiyi.passportsdk.mdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.velreren.net.adapter.RequestManager;

import host.HostRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/** The account's online devices as the device-management pages ask for them. */
@RunWith(HostRunner.class)
public class MdeviceApiNewTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    private PassportServer server;

    @Before
    public void setUp() {
        TestPassportApp.init();
        // as PassportSdkMain.initSdk registers it in the main process (PassportSdkMain is not in the build yet)
        PassportManager.registerService(IMdeviceApi.class);
        server = new PassportServer(null);
        RequestManager.getInstance().setExecutor(server).initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    private JSONObject send(HttpRequest2<JSONObject> request) {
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

    /** Signs the phone in by SMS code and has the SDK take the user; gives the auth cookie. */
    private String signIn(String phone) {
        send(PassportManager.getPsdkApi().getSmsCodeWithVcode(1, phone, "86", "1", "", "", ""));
        JSONObject login = send(PassportManager.getPsdkApi()
                .smsLoginOrRegister("86", phone, server.codeSentTo(phone), 1, 1, "", "", ""));
        String cookie = login.optJSONObject("data").optString("authcookie");
        PassportManager.request(cookie, new SimpleCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
        ShadowLooper.idleMainLooper();
        return cookie;
    }

    /**
     * Fails the test if no answer arrived by the time the main looper is idle, so callers always
     * get a non-null info. A failure lands in the empty onFailed and shows up as that assertion.
     */
    private OnlineDeviceInfoNew onlineDevices() {
        final OnlineDeviceInfoNew[] answer = new OnlineDeviceInfoNew[1];
        MdeviceApiNew.getOnlineDevice(new ResponseCallback<OnlineDeviceInfoNew>() {
            @Override
            public void onSuccess(OnlineDeviceInfoNew result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(Object error) {
            }
        });
        ShadowLooper.idleMainLooper();
        assertNotNull(answer[0]);
        return answer[0];
    }

    @Test
    public void signedInUserSeesItsDevicesWithThisOneCurrent() {
        // the same account signed in on another device, then on this one
        signIn("13800000002");
        // Second sign-in of the same phone. The cookie read next is the one the SDK holds after
        // it.
        signIn("13800000002");
        String cookie = UserInfoHelper.getCookie();

        OnlineDeviceInfoNew info = onlineDevices();

        assertEquals("A00000", info.code);
        // The answer is expected to give 5 as the device limit; the test only pins this value.
        assertEquals(5, info.maxNum);
        assertEquals(2, info.deviceList.size());
        int current = 0;
        for (OnlineDeviceInfoNew.Device device : info.deviceList) {
            // Exactly the device whose id is "device-" plus the current cookie has isCurrent 1,
            // and the other has 0, while both are online. With two devices, the sum of isCurrent
            // must then be 1.
            assertEquals(device.deviceId.equals("device-" + cookie) ? 1 : 0, device.isCurrent);
            assertEquals(1, device.isOnline);
            current += device.isCurrent;
        }
        assertEquals(1, current);
    }

    @Test
    public void notSignedInGetsTheCodeAndNoList() {
        // No signIn runs in this test, so the SDK holds no user when the list is asked for.
        OnlineDeviceInfoNew info = onlineDevices();

        assertEquals("A00001", info.code);
        assertEquals("not signed in", info.msg);
        // The list stays null, not empty, when the answer carries none.
        assertNull(info.deviceList);
    }
}
