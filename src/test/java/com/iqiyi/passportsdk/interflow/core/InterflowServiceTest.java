/*
 * Calls the account service's binder with raw transaction codes, first under this app's own uid
 * and then under another uid. setUp builds the service, takes its binder from onBind and sets the
 * calling uid to this process. call and send are synchronous helpers. signIn chains an SMS code
 * request, an SMS login with the code the server recorded, and a sign-in with the returned auth
 * cookie, so the service then reports a signed-in user.
 */
package com.iqiyi.passportsdk.interflow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import com.iqiyi.passportsdk.auth.SimpleCallback;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * The account service other apps bind to (InterflowService), called through its binder as a
 * bound client's calls arrive: this app's own clients are answered; another app is let in only
 * through the signature-checked registration, and is refused when its signature can't be
 * verified.
 */
@RunWith(HostRunner.class)
public class InterflowServiceTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    private PassportServer server;
    private IBinder binder;

    @Before
    public void setUp() {
        TestPassportApp.init();
        server = new PassportServer(null);
        // The PassportServer answers every passport request, including the SMS steps signIn uses.
        RequestManager.getInstance().setExecutor(server).initialize(RuntimeEnvironment.getApplication());
        InterflowService service = Robolectric.buildService(InterflowService.class).create().get();
        binder = service.onBind(new Intent(RuntimeEnvironment.getApplication(), InterflowService.class));
        // Calls now look as if they come from this app's own uid; the test playing another app
        // changes this.
        ShadowBinder.setCallingUid(Process.myUid());
    }

    @After
    public void tearDown() {
        // Resets the calling uid so a changed uid does not carry into the next test.
        ShadowBinder.reset();
        TestPassportApp.reset();
    }

    /**
     * Sends an empty data parcel under the given code and reads the reply back as a Bundle. The
     * reply is rewound to position 0 because writing left it at the end, and the InterflowObj
     * class loader lets parcelled values inside resolve. Both parcels are recycled even when the
     * assert throws.
     */
    private Bundle call(int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            assertTrue(binder.transact(code, data, reply, 0));
            reply.setDataPosition(0);
            return reply.readBundle(InterflowObj.class.getClassLoader());
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Returns the JSON the request succeeded with, or null if it failed or had not answered once
     * the main looper was drained.
     */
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

    private void signIn(String phone) {
        send(PassportManager.getPsdkApi().getSmsCodeWithVcode(1, phone, "86", "1", "", "", ""));
        JSONObject login = send(PassportManager.getPsdkApi()
                .smsLoginOrRegister("86", phone, server.codeSentTo(phone), 1, 1, "", "", ""));
        // The auth cookie from the login data goes to PassportManager.request. Its callbacks are
        // empty, and the looper is drained so the user is set before signIn returns.
        PassportManager.request(login.optJSONObject("data").optString("authcookie"), new SimpleCallback() {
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
    }

    @Test
    public void ownClientGetsTheVersionAndWhoIsSignedIn() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Code 17's reply starts with an int rather than a Bundle, so it is read directly; the
        // test expects 4.
        assertTrue(binder.transact(17, data, reply, 0));
        reply.setDataPosition(0);
        assertEquals(4, reply.readInt());
        data.recycle();
        reply.recycle();

        // Nobody is signed in yet, so KEY_INFO_ISLOGIN is false.
        assertFalse(call(22).getBoolean("KEY_INFO_ISLOGIN"));

        signIn("13800000007");
        Bundle info = call(22);
        assertTrue(info.getBoolean("KEY_INFO_ISLOGIN"));
        assertEquals(UserInfoHelper.getUserId(), info.getString("KEY_INFO_UID"));
        assertFalse(info.getString("KEY_INFO_UID").isEmpty());
    }

    @Test
    public void anotherAppIsRefusedUnlessItsSignatureIsVerified() throws RemoteException {
        // Any uid other than this process's own will do; the package manager is told which package
        // owns it so the service can look that package up.
        int otherUid = Process.myUid() + 1;
        ShadowBinder.setCallingUid(otherUid);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setPackagesForUid(otherUid, "com.example.partner");

        // the plain calls are for this app's own clients only
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // transact returning false means the service did not handle the code for this caller.
        assertFalse(binder.transact(22, data, reply, 0));
        assertFalse(binder.transact(18, data, reply, 0));
        data.recycle();
        reply.recycle();

        // the signature-checked registration is heard, and its answer goes to the app's callback
        final Bundle[] answer = new Bundle[1];
        // Plays the other app's callback: it keeps the Bundle sent under code 24 and reports every
        // transaction as handled.
        Binder callback = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel in, Parcel out, int flags) {
                if (code == 24) {
                    answer[0] = in.readBundle(InterflowObj.class.getClassLoader());
                }
                return true;
            }
        };
        Parcel register = Parcel.obtain();
        register.writeStrongBinder(callback);
        register.setDataPosition(0);
        // The registration parcel carries only the callback binder, rewound so the service reads
        // it from the start; no reply parcel is passed.
        assertTrue(binder.transact(23, register, null, 0));
        register.recycle();
        // The answer reaches the callback through posted work, so the main looper is drained
        // before it is checked.
        ShadowLooper.idleMainLooper();

        assertNotNull(answer[0]);
        // 401 is what the service sends back to this caller whose signature it could not verify.
        assertEquals(401, answer[0].getInt("code"));
    }
}
