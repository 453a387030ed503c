package host;

import com.facebook.react.bridge.ReactBridge;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** What React Native's JS engine (the stand-in, which runs no script) was handed by a page. */
public final class ReactCalls {
    private ReactCalls() {
    }

    /**
     * Runs the host's frames (a React view asks for one on every frame, so the test pauses the
     * Choreographer and moves the clock) until the engine has been handed a call that holds
     * {@code part}; returns that call.
     */
    public static String await(String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            synchronized (ReactBridge.CALLS) {
                for (String call : ReactBridge.CALLS) {
                    if (call.contains(part)) {
                        return call;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no call with " + part + " in " + ReactBridge.CALLS);
    }
}
