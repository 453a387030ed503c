/*
 * Gives the event bus a prebuilt subscriber index for one class, the passport extra module, so
 * that its subscriber method need not be found by scanning. That method takes the post-splash
 * OnCreate group 3 lifecycle event and runs in ThreadMode.ASYNC, off the posting thread.
 */
package org.velreren.video.module;

import org.greenrobot.eventbus.EventMetroManager;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventIndex_passport_extra {

/**
 * Add EventIndex to EventMetro
 */

public static void addEventIndex() {
// This must run before events are posted, so that the passport_extra index is known to the event bus.
EventMetroManager.getInstance().addEventIndex(new SubscriberInfoIndex() {
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Only that exact class matches; every other class, subclasses included, gets null from
        // this index.
        if (subscriberClass != com.iqiyi.passportsdk.PassportExtraModule2.class) {
            return null;
        }
        return new SimpleSubscriberInfo(com.iqiyi.passportsdk.PassportExtraModule2.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("initBaiduSapi",
                                org.velreren.video.module.events.Lifecycle_PostSplash_OnCreateGroup3_Async.class,
                                ThreadMode.ASYNC)
                });
    }
});
}

}
