/*
 * Queries the user-info provider through the content resolver and checks the phoneNum and userId
 * columns of its single row. It does so with nobody signed in, and with a signed-in user who then
 * signs out.
 */
package com.iqiyi.passportsdk.internal.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.UserManager;

import host.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Another app asks the passport's user-info provider for the signed-in user's phone and id. */
@RunWith(HostRunner.class)
public class PsdkUserInfoProviderTest {

    /**
     * The authority in this URI must match the one queryRow registers the provider under, or the
     * resolver finds no provider.
     */
    private static final Uri URI = Uri.parse("content://com.iqiyi.video.passportsdk.userInfo/userInfo");

    @After
    public void signOut() {
        // Signs out after each test so a user set here does not carry into the next.
        UserManager.logout(true);
    }

    private String[] queryRow() {
        // Registering on every call builds the provider fresh for each query.
        Robolectric.setupContentProvider(PsdkUserInfoProvider.class, "com.iqiyi.video.passportsdk.userInfo");
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(URI, null, null, null, null);
        try {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // Columns are looked up by name; a missing column gives index -1, and getString then
            // throws.
            return new String[] {cursor.getString(cursor.getColumnIndex("phoneNum")),
                    cursor.getString(cursor.getColumnIndex("userId"))};
        } finally {
            cursor.close();
        }
    }

    @Test
    public void nobodySignedInAnswersEmptyFields() {
        String[] row = queryRow();
        // Both fields are empty strings, not null, when nobody is signed in.
        assertEquals("", row[0]);
        assertEquals("", row[1]);
    }

    @Test
    public void signedInUserIsAnsweredAndSignOutClearsIt() {
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1234567");
        response.phone = "138****0000";
        user.setLoginResponse(response);
        user.setUserPhoneNum("13800000000");
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserManager.setCurrentUser(user);

        String[] row = queryRow();
        // The phone column carries the login response's masked phone, not the number set with
        // setUserPhoneNum.
        assertEquals("138****0000", row[0]);
        assertEquals("1234567", row[1]);

        UserManager.logout(false);
        row = queryRow();
        assertEquals("", row[0]);
        assertEquals("", row[1]);
        // the signed-out user keeps the last phone number for the next sign-in page
        assertEquals("13800000000", UserManager.getCurrentUser().getUserPhoneNum());
    }
}
