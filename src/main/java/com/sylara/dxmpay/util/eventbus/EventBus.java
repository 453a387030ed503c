/*
 * Subscriptions are kept twice: by event type, each list in descending priority for posting, and
 * by subscriber, for unregistering. Registering scans the subscriber's public methods, including
 * inherited ones. Posting takes a snapshot of every list whose type accepts the event and calls
 * each subscription outside the lock. Unregistering marks the subscriptions inactive, which stops
 * delivery even for calls already queued on the main thread.
 */
package com.sylara.dxmpay.util.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wallet SDK's in-process event bus (mini-app events such as a pay result reach the pay
 * helper through it). A subscriber's public one-argument methods named onEvent (called on the
 * posting thread) and onEventMainThread (called on the main thread) receive every posted event
 * that their argument type accepts; higher priorities are called first.
 */
public class EventBus {

    private static final String METHOD_POSTING = "onEvent";
    private static final String METHOD_MAIN = "onEventMainThread";

    /**
     * Volatile, so the double-checked creation in getInstance never hands out a partly built bus.
     */
    private static volatile EventBus instance;

    private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByType = new HashMap<>();
    private final Map<Object, List<Subscription>> subscriptionsBySubscriber = new HashMap<>();
    /**
     * Bound to the main looper, so it queues work for the main thread whichever thread creates the
     * bus.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void register(Object subscriber) {
        register(subscriber, 0);
    }

    /** Registering a subscriber again adds none of its methods twice. */
    public synchronized void register(Object subscriber, int priority) {
        // A subscriber with no fitting method adds nothing to subscriptionsBySubscriber, so
        // isRegistered stays false for it.
        for (Method method : subscriber.getClass().getMethods()) {
            String name = method.getName();
            if (!METHOD_POSTING.equals(name) && !METHOD_MAIN.equals(name)) {
                continue;
            }
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 1) {
                continue;
            }
            Class<?> eventType = method.getParameterTypes()[0];
            // Subscribers are often private inner classes; their public methods still need this.
            method.setAccessible(true);
            Subscription subscription = new Subscription(subscriber, new SubscriberMethod(method, eventType), priority);
            CopyOnWriteArrayList<Subscription> subscriptions = subscriptionsByType.get(eventType);
            if (subscriptions == null) {
                subscriptions = new CopyOnWriteArrayList<>();
                subscriptionsByType.put(eventType, subscriptions);
            } else if (subscriptions.contains(subscription)) {
                continue;
            }
            // The new entry goes after every entry of equal or higher priority, so equal
            // priorities keep their registration order. Example: priorities [5, 0] with a new 0
            // give index 2, and with a new 3 give index 1.
            int index = 0;
            while (index < subscriptions.size() && subscriptions.get(index).priority >= priority) {
                index++;
            }
            subscriptions.add(index, subscription);
            List<Subscription> own = subscriptionsBySubscriber.get(subscriber);
            if (own == null) {
                own = new ArrayList<>();
                subscriptionsBySubscriber.put(subscriber, own);
            }
            own.add(subscription);
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscriptionsBySubscriber.containsKey(subscriber);
    }

    /** Events already queued for the main thread are not delivered to it any more. */
    public synchronized void unregister(Object subscriber) {
        List<Subscription> own = subscriptionsBySubscriber.remove(subscriber);
        if (own == null) {
            return;
        }
        for (Subscription subscription : own) {
            // Cleared before removal, so an invoke still queued on the main handler returns
            // without calling the subscriber.
            subscription.active = false;
            List<Subscription> subscriptions = subscriptionsByType.get(subscription.subscriberMethod.eventType);
            if (subscriptions != null) {
                subscriptions.remove(subscription);
            }
        }
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        // Filled under the lock and used after it, so subscriber methods run without holding the
        // bus monitor. isInstance matches supertypes, so a method taking Object receives every
        // event.
        List<Subscription> matching = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Class<?>, CopyOnWriteArrayList<Subscription>> entry : subscriptionsByType.entrySet()) {
                if (entry.getKey().isInstance(event)) {
                    matching.addAll(entry.getValue());
                }
            }
        }
        // The sort is stable, so entries of equal priority from one type list keep their order.
        // Across different types the order follows HashMap iteration.
        Collections.sort(matching, new Comparator<Subscription>() {
            @Override
            public int compare(Subscription a, Subscription b) {
                return a.priority > b.priority ? -1 : (a.priority == b.priority ? 0 : 1);
            }
        });
        for (final Subscription subscription : matching) {
            deliver(subscription, event);
        }
    }

    private void deliver(final Subscription subscription, final Object event) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        // An onEventMainThread method called from another thread is queued to the main thread.
        // From the main thread, and for onEvent on any thread, the call is made at once.
        if (METHOD_MAIN.equals(subscription.subscriberMethod.method.getName()) && !onMain) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    invoke(subscription, event);
                }
            });
        } else {
            invoke(subscription, event);
        }
    }

    private void invoke(Subscription subscription, Object event) {
        if (!subscription.active) {
            return;
        }
        try {
            subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            // A failure thrown directly inside post ends that post, so subscriptions later in the
            // sorted list are not called.
            throw new RuntimeException("Event subscriber " + subscription.subscriberMethod.methodKey + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
