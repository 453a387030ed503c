/*
 * Adds the passport_extra event index first, then registers that module's subscribers for the
 * given host process.
 */
package org.velreren.video.module;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public class GlobalSubscriberAutoRegister {

    public static void registerSubscribers(Context context, String hostProcessName) {
        EventIndex_passport_extra.addEventIndex();
        SubscriberRegister_passport_extra.registerSubscriber(context, hostProcessName);
    }
}
