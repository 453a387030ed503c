package com.iqiyi.webcontainer.conf;

import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The web container's debug switches, set from the remote debug tool: named switches (listed back
 * to the tool as JSON) and remote debugging of the web views' content.
 */
public class DebugConfig {
    private static final Map<String, String> switches = new LinkedHashMap<>();
    private static boolean remoteDebugEnabled = false;

    public static synchronized void setSwitch(String name, String value) {
        if (name == null || name.isEmpty()) {
            return;
        }
        switches.put(name, value);
    }

    public static synchronized String getSwitch(String name) {
        return switches.get(name);
    }

    /** The switches as a JSON object of name to value. */
    public static synchronized String getSwitchList() {
        return new JSONObject(switches).toString();
    }

    public static synchronized void setRemoteDebugEnabled(boolean enabled) {
        remoteDebugEnabled = enabled;
        switches.put("enableChromeDebug", String.valueOf(enabled));
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public static synchronized boolean isRemoteDebugEnabled() {
        return remoteDebugEnabled;
    }
}
