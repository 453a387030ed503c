package fingerprint.core.impl.internal.log.defaults;

import android.util.Log;

import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;

/**
 * The fingerprint module's log until the app sets its own: off until setDebug(true), then each
 * call is one logcat line of the values joined.
 */
public class DefaultFpDebugLog implements IFingerPrintDebugLog {
    private volatile boolean debug;

    @Override
    public void log(String tag, Object... values) {
        if (!debug) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                sb.append(value);
            }
        }
        Log.d(tag, sb.toString());
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
