/*
 * Holds one subscriber object bound to one SubscriberMethod, with a priority and a volatile active
 * flag.
 */
package com.sylara.dxmpay.util.eventbus;

final class Subscription {
    final Object subscriber;

    final SubscriberMethod subscriberMethod;

    final int priority;

    volatile boolean active;

    Subscription(Object subscriber, SubscriberMethod subscriberMethod, int priority) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        this.priority = priority;
        active = true;
    }

    @Override
    public boolean equals(Object other) {
        // Equality needs the same subscriber instance and an equal method; priority and active are
        // ignored. hashCode adds the subscriber's own hashCode to methodKey's.
        if (other instanceof Subscription) {
            Subscription otherSubscription = (Subscription) other;
            return (subscriber == otherSubscription.subscriber)
                    && subscriberMethod.equals(otherSubscription.subscriberMethod);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return subscriber.hashCode() + subscriberMethod.methodKey.hashCode();
    }
}
