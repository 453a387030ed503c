/*
 * Checks what UserInfoCache keeps of the last user, by saving with one instance and loading with a
 * fresh one, as after a restart. A signed-in user comes back with its status, user id and auth
 * cookie; a signed-out one comes back with only the fields that prefill the next sign-in. The save
 * finishes on another thread, so loadAfterSave polls until the saved phone number appears. Each
 * test starts from TestPassportApp.init and resets afterwards.
 */
package com.iqiyi.psdk.base.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.base.logging.UserPrefs;

import host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The passport's user storage: what it keeps of the last user across a restart. */
@RunWith(HostRunner.class)
public class UserInfoCacheTest {

    @Before
    public void setUp() {
        TestPassportApp.init();
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    /**
     * Every field is fixed except status and phone; the phone is what loadAfterSave waits for, and
     * each test uses its own number so it waits for its own save.
     */
    private static UserInfo user(UserInfo.USER_STATUS status, String phone) {
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1000001");
        response.uname = "reader";
        response.cookie_qencry = "cookie-1000001";
        user.setLoginResponse(response);
        user.setUserAccount("reader");
        user.setUserPhoneNum(phone);
        user.setAreaCode("86");
        user.setUserStatus(status);
        return user;
    }

    /** The save goes to the database thread; waits until a load sees it. */
    private static UserInfo loadAfterSave(UserInfoCache cache, String phone) throws InterruptedException {
        // Polls every 20 ms for at most 60 s; on timeout the last load is returned, so the
        // assertions fail on what was seen instead of the test hanging.
        long until = System.currentTimeMillis() + 60000;
        UserInfo loaded = cache.load();
        while (!phone.equals(loaded.getUserPhoneNum()) && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            loaded = cache.load();
        }
        return loaded;
    }

    @Test
    public void signedInUserComesBackSignedInWithItsCookie() throws Exception {
        new UserInfoCache().save(user(UserInfo.USER_STATUS.LOGIN, "13800000001"));

        // Loading through a new instance stands in for the app's next start.
        UserInfo restored = loadAfterSave(new UserInfoCache(), "13800000001");
        assertEquals(UserInfo.USER_STATUS.LOGIN, restored.getUserStatus());
        assertEquals("1000001", restored.getLoginResponse().getUserId());
        assertEquals("cookie-1000001", restored.getAuth());
    }

    @Test
    public void signedOutUserLeavesOnlyWhatPrefillsTheNextSignIn() throws Exception {
        // The mark is set before the save, so the final assertion shows that this round trip
        // cleared it.
        UserPrefs.setPsdkLoginSign(true);
        new UserInfoCache().save(user(UserInfo.USER_STATUS.LOGOUT, "13800000002"));

        UserInfo restored = loadAfterSave(new UserInfoCache(), "13800000002");
        assertFalse(restored.getUserStatus() == UserInfo.USER_STATUS.LOGIN);
        assertEquals("reader", restored.getUserAccount());
        assertEquals("86", restored.getAreaCode());
        assertNull(restored.getLoginResponse());
        // the last run was signed in: the lost sign-in is reported once and the mark cleared
        assertFalse(UserPrefs.isPsdkLoginSign());
    }
}
