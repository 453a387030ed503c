package com.qualafen.crashreporter.bribevex;

import org.json.JSONObject;

/**
 * Stand-in for the crash reporter SDK's data provider (the SDK is not served): what the app adds
 * to a crash report. a() says whether the app takes over reporting, a(tag, full, type) gives the
 * extra data of a report, a(report, type, tag) hears of a report made.
 */
public interface d {
    boolean a();

    JSONObject a(String tag, boolean full, int type);

    void a(JSONObject report, int type, String tag);
}
