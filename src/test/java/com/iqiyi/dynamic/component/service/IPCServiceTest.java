/*
 * The whole exchange runs in one Robolectric process. The service's binder is registered with the
 * shadow application under the component name IntentRedirector maps to SERVICE_MAIN, so
 * IPCNative's bind connects straight to it. The component is registered and marked loaded before
 * anything is sent. That is how the main-process side can resolve the intent's activity and start
 * it on the application.
 */
package com.iqiyi.dynamic.component.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import com.iqiyi.dynamic.component.ComponentManager;
import com.iqiyi.dynamic.component.IntentRedirector;
import com.iqiyi.dynamic.component.bean.Component;
import com.iqiyi.dynamic.component.bean.ComponentInfo;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A component process sends a screen's intent to the main process through IPCNative, bound to
 * IPCService; the main process's component manager starts it when its component is loaded.
 */
@RunWith(HostRunner.class)
public class IPCServiceTest {

    @Test
    public void anIntentSentThroughTheServiceStartsALoadedComponentsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentManager manager = ComponentManager.getInstance();
        // The manager singleton is initialised with the application before any component is
        // registered or loaded.
        manager.init(app);
        Component c = new Component();
        c.pkgName = "com.example.video";
        c.activities.add("com.example.video.PlayActivity");
        c.activities.add("com.example.video.ListActivity");
        ComponentInfo info = manager.register(c);
        // Marking the component loaded, with the test's own class loader, is what lets its
        // activities be started rather than redirected.
        manager.onLoaded(info, getClass().getClassLoader());

        // The service is created first, so the binder it returns from onBind is ready for use.
        IBinder binder = Robolectric.buildService(IPCService.class).create().get().onBind(new Intent());
        ComponentName service = new ComponentName(app, IntentRedirector.serviceMap.get(IntentRedirector.SERVICE_MAIN));
        // Any later bindService for this component name is handed this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(service, binder);

        IPCNative ipc = IPCNative.getInstance(IntentRedirector.SERVICE_MAIN);
        ipc.bindService(app);
        // The bind's connection callback is delivered through the main looper. Idling it gives
        // IPCNative the binder before the first send.
        shadowOf(Looper.getMainLooper()).idle();

        Intent play = new Intent().setComponent(new ComponentName(app, "com.example.video.PlayActivity"));
        // The send answers true, and the activity is started on the application itself, where the
        // shadow records it.
        assertTrue(ipc.sendIntent(play));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.video.PlayActivity", started.getComponent().getClassName());

        Intent unknown = new Intent().setComponent(new ComponentName(app, "com.example.none.NoActivity"));
        // The activity belongs to no registered component, so the send answers false and starts
        // nothing.
        assertFalse(ipc.sendIntent(unknown));
    }

    /**
     * An instance under a key that was never bound has no service to call, so sendIntent throws
     * RemoteException.
     */
    @Test(expected = RemoteException.class)
    public void sendingBeforeTheServiceIsBoundFails() throws Exception {
        IPCNative.getInstance("unbound").sendIntent(new Intent());
    }
}
