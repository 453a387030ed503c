/*
 * Checks how the ReactEventManager singleton delivers events to listeners put on a
 * ReactEventRegister under a unique id. An event carrying an id reaches only that id's listener,
 * an event without one reaches every registered listener, and an id nobody registered reaches
 * none. Each listener appends "name:action" to a shared log, so the log's contents and size show
 * which listeners ran.
 */
package com.velreren.qyreact.event;

import static org.junit.Assert.assertEquals;

import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Events from React pages reach the view whose unique id they carry, or every view when they carry none. */
@RunWith(HostRunner.class)
public class ReactEventManagerTest {

    private static ReactEventListener recorder(final String name, final List<String> log) {
        // Each call makes a new listener, so unregistering must pass the very instance that was
        // registered, which is why the second test keeps it in a variable.
        return event -> log.add(name + ":" + event.getAction());
    }

    @Test
    public void routesByUniqueIdAndBroadcastsWithoutOne() {
        List<String> log = new ArrayList<>();
        ReactEventRegister register = new ReactEventRegister();
        register.registerEventListner("page-a", recorder("a", log));
        register.registerEventListner("page-b", recorder("b", log));

        ReactEvent toB = new ReactEvent(ReactEvent.ACTION_CLICK);
        toB.setUniqueID("page-b");
        ReactEventManager.getInstance().emitEvent(toB);
        assertEquals("[b:4]", log.toString());

        log.clear();
        ReactEventManager.getInstance().emitEvent(new ReactEvent(ReactEvent.ACTION_SHOW_LOADING));
        // No unique id: both page-a's and page-b's listeners got the event, one entry each.
        assertEquals(2, log.size());

        log.clear();
        ReactEvent toGone = new ReactEvent(ReactEvent.ACTION_CLICK);
        toGone.setUniqueID("page-c");
        ReactEventManager.getInstance().emitEvent(toGone);
        assertEquals(0, log.size());
    }

    @Test
    public void aRegisterWhoseLastViewLeftGetsNoMoreEvents() {
        List<String> log = new ArrayList<>();
        ReactEventRegister register = new ReactEventRegister();
        ReactEventListener a = recorder("a", log);
        register.registerEventListner("page-x", a);
        register.unRegisterEventListener("page-x", a);

        ReactEventManager.getInstance().emitEvent(new ReactEvent(ReactEvent.ACTION_HIDE_LOADING));

        assertEquals(0, log.size());
    }
}
