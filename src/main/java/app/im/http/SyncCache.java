package app.im.http;

import android.content.Context;

/**
 * The server time offset last read in this process; cleared when the IM SDK is set up again, so
 * the next time sync asks the server rather than reusing it (the stored offset itself stays).
 */
public class SyncCache {

    private static volatile Long cachedDiff;

    public static void reset(Context context) {
        cachedDiff = null;
    }
}
