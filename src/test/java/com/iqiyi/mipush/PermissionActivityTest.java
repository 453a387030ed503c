/*
 * Tests how Xiaomi push asks for a missing permission. setUp selects Xiaomi push only, sets its
 * credentials and unregisters, so each test starts unregistered. start() makes the receiver report
 * the missing permission and then builds the activity from the intent it launched. When the
 * permission is granted, registration runs again with the app id set in setUp; when it is denied,
 * nothing registers. Either way the activity finishes.
 */
package com.iqiyi.mipush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.iqiyi.commom.prefs.PushPrefs;
import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.mipush.receiver.MiPushMessageReceiver;
import com.iqiyi.pushservice.PushType;
import com.xiaomi.mipush.sdk.MiPushClient;
import host.HostRunner;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Xiaomi push asks the user for missing permissions through PermissionActivity, then registers again. */
@RunWith(HostRunner.class)
public class PermissionActivityTest {

    /**
     * A single permission, against which both the recorded request and the result arrays are
     * compared.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE"};

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Restricts push types to MI_PUSH so that the Xiaomi path is the one exercised.
        PushPrefs.setPushTypes(context, Collections.singletonList(PushType.MI_PUSH));
        MiPushServiceManager.setCredentials("2882303761", "5671760");
        // Unregistering makes getRegisteredAppId start out null, which the denied test relies on.
        MiPushClient.unregisterPush(context);
    }

    /** The Xiaomi SDK tells the app's push receiver what it lacks; the receiver opens the screen. */
    private PermissionActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears earlier starts so the next started activity is the one this receiver call
        // launches.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        new MiPushMessageReceiver().onRequirePermissions(context, PERMISSIONS);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs create, start and resume, and the activity has made its permission request
        // by the time it returns.
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    @Test
    public void grantedPermissionRestartsMiPushRegistration() {
        PermissionActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 1, which the result calls below pass back.
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED});

        // After the grant, registration uses the app id set in setUp.
        assertEquals("2882303761", MiPushClient.getRegisteredAppId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionFinishesWithoutRegistering() {
        PermissionActivity activity = start();

        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED});

        // Still null, because setUp unregistered and a denial does not register again.
        assertNull(MiPushClient.getRegisteredAppId());
        assertTrue(activity.isFinishing());
    }
}
