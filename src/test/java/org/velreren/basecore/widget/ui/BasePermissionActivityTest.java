/*
 * Drives BasePermissionActivity's two request paths against Robolectric's shadow activity, which
 * records what was asked of the system and shows no dialog. Single requests go through
 * checkPermission with an IPermissionCallBack. Each test then calls onRequestPermissionsResult by
 * hand with the same request code, standing in for the system's answer. Batch requests go through
 * checkPermissions with an IPermissionsCallBack, and listeners registered on the activity hear
 * each result. Recorder flattens every callback into a string, so a whole call sequence is
 * compared in one assertion.
 */
package org.velreren.basecore.widget.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** BasePermissionActivity asks the system for permissions and reports the user's answer. */
@RunWith(HostRunner.class)
public class BasePermissionActivityTest {

    /**
     * Records calls as text in arrival order; results keep the permission, the grant flag and the
     * dialog flag, while never-ask-again calls keep none of their arguments.
     */
    static class Recorder implements IPermissionCallBack {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onRequestPermissionsResult(String permission, boolean result, boolean hasShownDialoged) {
            calls.add(permission + " granted=" + result + " dialog=" + hasShownDialoged);
        }

        @Override
        public void onNeverAskAgainChecked(boolean checked, boolean hasShownDialoged) {
            calls.add("never ask again");
        }
    }

    @Test
    public void asksForAMissingPermissionAndReportsTheGrant() {
        BasePermissionActivity activity = Robolectric.buildActivity(BasePermissionActivity.class).setup().get();
        Recorder recorder = new Recorder();

        // Request code 7 comes back in the result call below; until then the recorder stays empty
        // because nothing has answered.
        activity.checkPermission(Manifest.permission.CAMERA, 7, recorder);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals(7, request.requestCode);
        assertTrue(recorder.calls.isEmpty());

        // Stands in for the system's reply; the expected "dialog=true" shows the callback is told
        // a request dialog was shown.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[" + Manifest.permission.CAMERA + " granted=true dialog=true]", recorder.calls.toString());

        // the callback runs once per request
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, recorder.calls.size());
    }

    @Test
    public void aHeldPermissionIsReportedAtOnceWithoutADialog() {
        BasePermissionActivity activity = Robolectric.buildActivity(BasePermissionActivity.class).setup().get();
        // Granting up front lets checkPermission answer at once: no system request is recorded and
        // the callback gets granted=true with dialog=false.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Recorder recorder = new Recorder();

        activity.checkPermission(Manifest.permission.CAMERA, 7, recorder);

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("[" + Manifest.permission.CAMERA + " granted=true dialog=false]", recorder.calls.toString());
    }

    @Test
    public void aDenialWithNeverAskAgainIsReportedAsSuch() {
        BasePermissionActivity activity = Robolectric.buildActivity(BasePermissionActivity.class).setup().get();
        Recorder recorder = new Recorder();

        activity.checkPermission(Manifest.permission.CAMERA, 3, recorder);
        // no rationale to show after the refusal: the user checked "never ask again"
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        // The recorder holds only the never-ask-again entry, so this denial does not also produce
        // a granted=false result call.
        assertEquals("[never ask again]", recorder.calls.toString());
    }

    @Test
    public void aBatchRequestGoesToItsCallbackAndToRegisteredListeners() {
        BasePermissionActivity activity = Robolectric.buildActivity(BasePermissionActivity.class).setup().get();
        final List<String> batch = new ArrayList<>();
        final List<String> listener = new ArrayList<>();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // This listener is registered on the activity rather than passed with a request, yet it
        // still hears request 5 alongside the batch callback.
        activity.registerPermissionsResultCallback((permissions, grantResults, requestCode) ->
                listener.add(requestCode + ":" + permissions.length));

        activity.checkPermissions(5, asked, (permissions, grantResults, requestCode) ->
                batch.add(requestCode + ":" + grantResults[0] + "," + grantResults[1]));
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(5, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        // GRANTED is 0 and DENIED is -1 in PackageManager, so the batch callback records "5:0,-1"
        // in the order the permissions were asked; the listener records the code and the count 2.
        assertEquals("[5:0,-1]", batch.toString());
        assertEquals("[5:2]", listener.toString());
    }

    @Test
    public void aListenerThatUnregistersItselfOnTheResultDoesNotBreakTheDispatch() {
        BasePermissionActivity activity = Robolectric.buildActivity(BasePermissionActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        activity.registerPermissionsResultCallback(new IPermissionsCallBack() {
            @Override
            public void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode) {
                calls.add("first " + requestCode);
                // The listener unregisters itself from inside its own callback, while the activity
                // is still going through its listeners.
                activity.unregisterPermissionsResultCallback(this);
            }
        });
        activity.registerPermissionsResultCallback((permissions, grantResults, requestCode) -> calls.add("second " + requestCode));

        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // On the first result both listeners run even though the first removes itself
        // mid-dispatch; on the second result only the second listener is left.
        assertEquals("[first 4, second 4, second 4]", calls.toString());
    }
}
