/*
 * A java.lang.reflect.Proxy replaces SafeComicDao's inner ComicDao and throws SQLiteFullException
 * from every method, so each delegated call fails as a full disk would. A Listener on the default
 * EventBus records each ComicDBEvent type and CacheEvent message. After the failing insert, the
 * main looper is run so that events posted to the main thread are delivered before the lists are
 * checked. @After unregisters the listener so the shared default bus does not keep it for later
 * tests.
 */
package com.iqiyi.acg.purecomic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteFullException;
import android.os.Looper;

import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.purecomic.dao.ComicDBEvent;
import host.HostRunner;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * A failing database write (storage full) gives the caller a neutral answer and asks the app, on
 * the main thread, to clear its cache: the event reaches the subscribers of ComicDBEvent (the
 * update manager) and of CacheEvent alike.
 */
@RunWith(HostRunner.class)
public class SafeComicDaoFailureTest {
    public static class Listener {
        final List<String> types = new ArrayList<>();
        final List<String> messages = new ArrayList<>();

        @Subscribe
        public void onComicDBEvent(ComicDBEvent event) {
            types.add(event.getType());
        }

        @Subscribe
        public void onCacheEvent(CacheEvent event) {
            messages.add(event.getMessage());
        }
    }

    /**
     * A new listener comes with each test instance, so its lists start empty in every test.
     */
    private final Listener listener = new Listener();

    @After
    public void unregister() {
        EventBus.getDefault().unregister(listener);
    }

    @Test
    public void aFullDiskAsksForTheCacheToBeCleared() {
        SafeComicDao safe = new SafeComicDao(RuntimeEnvironment.getApplication());
        // The handler ignores the method and its arguments, so any ComicDao call, including
        // insertStars, throws before touching a database.
        safe.dao = (ComicDao) Proxy.newProxyInstance(ComicDao.class.getClassLoader(), new Class<?>[]{ComicDao.class},
                (proxy, method, args) -> {
                    throw new SQLiteFullException("database or disk is full");
                });
        EventBus.getDefault().register(listener);

        StarComicBean star = new StarComicBean();
        star.setBookId("1");
        // For insertStars the neutral answer is null instead of a propagated exception.
        assertNull(safe.insertStars(Collections.singletonList(star)));
        // Delivery is posted to the main looper, so nothing reaches the listener until this idle
        // runs.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one entry in each list shows that a single failure posts a single event, which
        // both subscriptions receive.
        assertEquals(Collections.singletonList("ClearCache"), listener.types);
        assertEquals(Collections.singletonList("ClearCache"), listener.messages);
    }
}
