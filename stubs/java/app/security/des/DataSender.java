package app.security.des;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in (IR video tracking SDK): the report sender. Reports are kept in memory and logged
 * instead of being sent to the SDK's servers.
 */
public final class DataSender {
    private static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());

    private DataSender() {
    }

    /** The query the config request carries: the agent's SDK and API versions. */
    public static String buildQuery() {
        return "?sv=" + HvtConfig.sdkVersion + "&v=" + HvtConfig.apiVersion;
    }

    public static void send(Handler handler, Context context, JSONObject data, String type, String userAgent) {
        String line = type + " " + data;
        SENT.add(line);
        HvtLogger.log("DataSender", line);
    }

    /** What was reported so far, oldest first. */
    public static List<String> getSent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }
}
