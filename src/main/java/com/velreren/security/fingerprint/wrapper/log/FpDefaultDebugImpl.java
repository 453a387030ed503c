/*
 * Writes debug messages to the Android log only while the static debug flag, initially false, is
 * set, joining multiple values into one string through a reusable per-thread builder.
 */
package com.velreren.security.fingerprint.wrapper.log;

import android.util.Log;

class FpDefaultDebugImpl implements FpDebug {

    /**
     * One builder per thread, so concurrent calls never share a buffer.
     */
    private ThreadLocal<StringBuilder> builderHolder = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder();
        }
    };
    private static boolean debugEnabled = false;

    @Override
    public void log(String tag, Object... values) {
        if (isDebug()) {
            Log.d(tag, joinArgs(values));
        }
    }

    @Override
    public boolean isDebug() {
        return debugEnabled;
    }

    private String joinArgs(Object... args) {
        if (args == null) {
            return "";
        }
        // A lone null prints as "null" here, whereas the loop below drops nulls.
        if (args.length == 1) {
            return String.valueOf(args[0]);
        }
        StringBuilder sb = builderHolder.get();
        if (sb == null) {
            sb = new StringBuilder();
        } else {
            sb.setLength(0);
        }
        // Values are concatenated without separators: ("a", null, 3) gives "a3".
        for (Object o : args) {
            if (o != null) {
                try {
                    sb.append(String.valueOf(o));
                } catch (Exception e) {
                    // skip values whose string form cannot be built
                }
            }
        }
        return sb.toString();
    }
}
