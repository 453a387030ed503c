/*
 * Drives the module bus's static entry point, which is initialized for the app's main process
 * before every test. A hand-written dispatcher is registered under "message_dispatch" and collects
 * the events posted to it. Lookups by interface are checked for the unregistered case and the
 * wrong-class case, and a provider is checked to run once for two lookups. A registration
 * broadcast from a peer process is handled on the main looper and read back from the module
 * center. The registry is static, so tearDown removes the dispatcher's name and a later test
 * starts without it.
 */
package org.velreren.video.module.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.video.module.api.message.IMessageDispatchApi;
import org.velreren.video.module.api.qynavigation.INavigationApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.v2.internal.ModuleCenter;
import org.velreren.video.module.v2.receiver.DispatcherReceiver;

/**
 * The module bus: a module registered under its name is what another part's call reaches; a name
 * nobody registered answers with a neutral stand-in; the peer processes' modules are learnt from
 * their broadcasts.
 */
@RunWith(HostRunner.class)
public class ModuleManagerTest {

    /** A message-dispatch module as a part would register it. */
    static class Dispatcher implements ICommunication<ModuleBean>, IMessageDispatchApi {
        /**
         * Keeps every event sendMessage receives, in order, so a test can count and compare them.
         */
        final List<BaseEventBusMessageEvent> received = new ArrayList<>();

        @Override
        public void sendMessage(BaseEventBusMessageEvent event) {
            received.add(event);
        }

        @Override
        public String getModuleName() {
            // The name it reports matches the key the tests register it under.
            return "message_dispatch";
        }

        @Override
        public <V> V getDataFromModule(ModuleBean bean) {
            // The bean-based calls are left empty; only sendMessage is exercised here.
            return null;
        }

        @Override
        public void sendDataToModule(ModuleBean bean) {
        }

        @Override
        public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        }

        @Override
        public <V> V getDataFromHostProcessModule(ModuleBean bean) {
            return null;
        }

        @Override
        public void sendDataToHostProcessModule(ModuleBean bean) {
        }

        @Override
        public <V> void sendDataToHostProcessModule(ModuleBean bean, Callback<V> callback) {
        }
    }

    /**
     * Gives the self-typed event base a concrete type. Because of that, setMessageInfoAction
     * returns an Event, which the chained call below assigns.
     */
    static class Event extends BaseEventBusMessageEvent<Event> {
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Init runs before each test with the package name as the process name, so the bus treats
        // itself as being in the main process.
        ModuleManager.init(app, app.getPackageName());
    }

    @After
    public void tearDown() {
        ModuleManager.unregisterModule("message_dispatch");
    }

    @Test
    public void postedEventReachesTheRegisteredModule() {
        Dispatcher dispatcher = new Dispatcher();
        ModuleManager.registerModule("message_dispatch", dispatcher);
        Event event = new Event().setMessageInfoAction("Qimo");

        // Delivery is synchronous here: the event is already in the list when it is checked, and
        // no looper is idled.
        ModuleManager.postEvent(event);

        assertEquals(1, dispatcher.received.size());
        assertSame(event, dispatcher.received.get(0));
        assertSame(dispatcher, ModuleManager.getModule("message_dispatch", IMessageDispatchApi.class));
    }

    @Test
    public void unregisteredModuleAnswersNeutralValues() {
        // Unregistering first keeps this test independent of order, even if an earlier test left
        // the dispatcher registered.
        ModuleManager.unregisterModule("message_dispatch");
        // Posting with no dispatcher registered must complete without throwing.
        ModuleManager.postEvent(new Event());

        // A name with no registered module still yields a non-null object implementing the
        // interface. Its boolean answer is false and its object answer is null.
        INavigationApi navigation = ModuleManager.getModule("navigation", INavigationApi.class);
        assertNotNull(navigation);
        assertFalse(navigation.hasInit());
        assertNull(navigation.getNaviText("home"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void moduleMustBeAskedForByItsInterface() {
        ModuleManager.getModule("navigation", Dispatcher.class);
    }

    @Test
    public void providerCreatesTheModuleOnFirstUseOnly() {
        final int[] created = {0};
        // The provider is registered directly on the module center. It counts its calls in a
        // one-element array because the anonymous class may capture only an effectively final
        // variable.
        ModuleCenter.getInstance().registerModuleProvider("message_dispatch", new IModuleProvider() {
            @Override
            public Object get(String moduleName) {
                created[0]++;
                return new Dispatcher();
            }
        });
        IMessageDispatchApi first = ModuleManager.getModule("message_dispatch", IMessageDispatchApi.class);
        IMessageDispatchApi second = ModuleManager.getModule("message_dispatch", IMessageDispatchApi.class);
        // Same object and a single call: the first lookup's result is kept and handed out again on
        // the second.
        assertSame(first, second);
        assertEquals(1, created[0]);
    }

    @Test
    public void peerProcessModuleIsLearntFromItsBroadcast() {
        String peer = app.getPackageName() + ":plugin1";
        Intent intent = new Intent(DispatcherReceiver.ACTION_MM_REGISTER);
        intent.setPackage(app.getPackageName());
        intent.putExtra(DispatcherReceiver.EXTRA_MODULE, "qypage");
        intent.putExtra(DispatcherReceiver.EXTRA_PROCESS, peer);
        // The broadcast goes to the app's own package and carries the module name and the process
        // hosting it. It is handled only once the main looper is idled.
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();

        assertEquals(peer, ModuleCenter.getInstance().findRemoteProcess("qypage"));
        // A module that no broadcast named has no remote process, and the lookup gives null.
        assertNull(ModuleCenter.getInstance().findRemoteProcess("no_such_module"));
    }
}
