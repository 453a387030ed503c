/*
 * An RxJava mapping function used by LogModule.readLogsFromFile casts each emitted value to
 * String, sends it to the JS callback and returns it unchanged.
 */
package com.iqiyi.acg.rn.core.modules.logModule;

import com.facebook.react.bridge.Callback;

import io.reactivex.functions.Function;

public final class LogReadCallbackMapper implements Function {
    private final Callback callback;

    public LogReadCallbackMapper(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final Object apply(Object value) throws Exception {
        Callback callback = this.callback;
        // A non-String value throws ClassCastException here, and Rx routes it to the subscriber's
        // error handler.
        String content = (String) value;
        LogModule.deliverLogContent(callback, content);
        return content;
    }
}
