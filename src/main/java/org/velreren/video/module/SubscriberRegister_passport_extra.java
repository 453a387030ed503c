/*
 * Registers the object from PassportExtraModule2.get() as a subscriber with the shared
 * EventMetroManager instance, so that it can receive bus events.
 */
package org.velreren.video.module;

import org.greenrobot.eventbus.EventMetroManager;

public class SubscriberRegister_passport_extra {

/**
 * Register Subscriber to EventMetro
 */

public static void registerSubscriber(android.content.Context context, String processName) {
EventMetroManager.getInstance().registerSubscriber(com.iqiyi.passportsdk.PassportExtraModule2.get());
}

}
