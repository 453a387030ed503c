/*
 * Puts a user into UserManager and reads it back through PsdkContentProvider.loadUserInfo, with
 * the provider registered under its authority. It checks which fields come across, first for a
 * signed-in user with one VIP entry and then after PassportManager.logout.
 */
package com.iqiyi.passportsdk.internal.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.base.UserManager;

import host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The app's other processes read the signed-in user from the main process through the passport
 * provider (PassportManager does so outside the main process).
 */
@RunWith(HostRunner.class)
public class PsdkContentProviderTest {

    @Before
    public void setUp() {
        TestPassportApp.init();
        // Registers the provider under this authority before any read in the tests.
        Robolectric.setupContentProvider(PsdkContentProvider.class, "com.iqiyi.comic.qypassportsdk");
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    @Test
    public void signedInUserCrossesWithItsVipList() {
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1234567");
        response.uname = "reader";
        response.cookie_qencry = "cookie-1";
        response.phone = "138****0000";
        UserInfo.VipListBean vip = new UserInfo.VipListBean();
        vip.vType = "1";
        vip.status = "1";
        vip.deadline = "2030-01-01";
        response.mVipList.add(vip);
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserManager.setCurrentUser(user);

        UserInfo read = PsdkContentProvider.loadUserInfo();
        assertEquals(UserInfo.USER_STATUS.LOGIN, read.getUserStatus());
        assertEquals("1234567", read.getLoginResponse().getUserId());
        assertEquals("reader", read.getLoginResponse().uname);
        // getAuth on the user read back returns the login response's cookie_qencry value.
        assertEquals("cookie-1", read.getAuth());
        assertEquals("138****0000", read.getLoginResponse().phone);
        // The VIP list comes across whole, with each entry's type and deadline intact.
        assertEquals(1, read.getLoginResponse().mVipList.size());
        assertEquals("1", read.getLoginResponse().mVipList.get(0).vType);
        assertEquals("2030-01-01", read.getLoginResponse().mVipList.get(0).deadline);
    }

    @Test
    public void afterSignOutTheReaderSeesASignedOutUser() {
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1234567");
        user.setLoginResponse(response);
        user.setUserPhoneNum("13800000000");
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserManager.setCurrentUser(user);

        // Signs out through PassportManager, and the read below must show the result of that
        // sign-out.
        PassportManager.logout();

        UserInfo read = PsdkContentProvider.loadUserInfo();
        // The user read back is still an object when signed out. Auth and user id may be null or
        // empty, since TextUtils.isEmpty accepts both.
        assertEquals(UserInfo.USER_STATUS.LOGOUT, read.getUserStatus());
        assertTrue(TextUtils.isEmpty(read.getAuth()));
        assertTrue(TextUtils.isEmpty(read.getLoginResponse().getUserId()));
    }
}
