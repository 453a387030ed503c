package org.velreren.video.module.icommunication.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import com.iqiyi.passportsdk.model.PassportExBean;
import host.HostRunner;
import host.SignedInUser;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.icommunication.empty.PassportEmptyModule;
import org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl;
import org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl;

/**
 * The host process's module service as other processes reach it: bound by HostServiceManager's
 * intent, its binder hands requests to the v1 ModuleManager's modules and sends their results back
 * through the caller's callback binder.
 */
@RunWith(HostRunner.class)
public class HostServiceTest {

    private ModuleManagerAidl bind() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostService.class);
        HostService service = Robolectric.buildService(HostService.class, intent).create().get();
        return ModuleManagerAidl.Stub.asInterface(service.onBind(intent));
    }

    @Test
    public void anotherProcessAsksTheHostsPassportForTheSignedInUser() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleManager bus = ModuleManager.getInstance();
        boolean hostBefore = bus.isHostProcess();
        Context contextBefore = bus.getGlobalContext();
        SignedInUser user = SignedInUser.signIn("7");
        Intent intent = new Intent(app, HostService.class);
        HostService service = Robolectric.buildService(HostService.class, intent).create().get();
        // the system's part of a bind: the declared service's binder goes to whoever binds it
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HostService.class), service.onBind(intent));
        try {
            // as in another of the app's processes: the bus binds the host's service, then asks
            bus.setIsHostProcess(false);
            bus.setGlobalContext(app, true);
            ShadowLooper.idleMainLooper();
            ICommunication<PassportExBean> passport = bus.getPassportModule();
            String userId = passport.getDataFromHostProcessModule(PassportExBean.obtain(103));
            assertEquals("7", userId);
        } finally {
            HostServiceManager.getInstance().disConnectHostProcess();
            bus.setIsHostProcess(hostBefore);
            bus.setGlobalContext(contextBefore, false);
            user.signOut();
        }
    }

    @Test
    public void aProcessInTheBackgroundStillBindsTheHostsService() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleManager bus = ModuleManager.getInstance();
        boolean hostBefore = bus.isHostProcess();
        Context contextBefore = bus.getGlobalContext();
        Intent intent = new Intent(app, HostService.class);
        HostService service = Robolectric.buildService(HostService.class, intent).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HostService.class), service.onBind(intent));
        // newer platforms refuse to start a service for an app in the background; binding is allowed
        Context background = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service: app is in background");
            }
        };
        final List<String> bound = new ArrayList<>();
        try {
            bus.setIsHostProcess(false);
            bus.setGlobalContext(background, false);
            HostServiceManager.getInstance().connectToHostProcess(new HostServiceManager.IBindHostServiceListener() {
                @Override
                public void onSuccess() {
                    bound.add("bound");
                }
            });
            ShadowLooper.idleMainLooper();
            assertEquals(1, bound.size());
        } finally {
            HostServiceManager.getInstance().disConnectHostProcess();
            bus.setIsHostProcess(hostBefore);
            bus.setGlobalContext(contextBefore, false);
        }
    }

    @Test
    public void requestToPassportWithoutItsModuleFailsBackAsText() throws Exception {
        ModuleManagerAidl binder = bind();
        final List<Object> errors = new ArrayList<>();
        CallbackAidl.Stub callback = new CallbackAidl.Stub() {
            @Override
            public void onSuccess(IPCResponse response) {
                errors.add("success");
            }

            @Override
            public void onError(IPCResponse response) {
                errors.add(response.getSerializeableData());
            }
        };
        // No passport module is registered (the one the app's start registered is taken off for the
        // request): the bus answers with the passport placeholder, whose renew-authcookie action
        // (209) fails with an empty pair; the error crosses back as its text.
        ICommunication<PassportExBean> appsModule = ModuleManager.getInstance().getPassportModule();
        ModuleManager.getInstance().unregisterModule("passport");
        try {
            IPCRequest<PassportExBean> request = new IPCRequest<>(PassportExBean.obtain(209), "passport");
            request.setCallbackAidl(callback);
            binder.sendDataToModule(request);
        } finally {
            if (appsModule != PassportEmptyModule.get()) {
                ModuleManager.getInstance().registerModule("passport", appsModule);
            }
        }

        assertEquals(1, errors.size());
        assertEquals(android.util.Pair.create("", "").toString(), errors.get(0));
    }

    @Test
    public void dataRequestForAnEventBeanReturnsAnEmptyResponse() throws Exception {
        ModuleManagerAidl binder = bind();
        // A bean of no action module gets no data from the placeholder: the response carries none.
        PassportExBean bean = PassportExBean.obtain();
        IPCResponse response = binder.getDataFromModule(new IPCRequest<>(bean, "passport"));
        assertNull(response.getSerializeableData());
        assertNull(response.getParcelData());
    }
}
