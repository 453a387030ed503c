/*
 * Static hook for registering a ShareTag callback; loading the class constructs a NoopCallback.
 */
package com.velreren.share.wrapper.callback;

import com.velreren.share.config.ShareTag;

public class CallbackWrapper {

    static {
        new NoopCallback();
    }

    public static void registerCallback(ShareTag impl) {
    }
}
