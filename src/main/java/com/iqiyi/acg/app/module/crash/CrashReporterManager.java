/*
 * Lazily created singleton that sets up the crash reporter library. `initCrashReporter` builds a
 * data provider callback, fills the library's builder with platform, device, channel and version
 * values from `AppInfo` and `AppConfig` plus fixed settings, and hands the built config to the
 * library together with the application context.
 */
package com.iqiyi.acg.app.module.crash;

import android.content.Context;

import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.trace.ThreadTraceUtil;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.qualafen.crashreporter.bribevex.b;
import com.qualafen.crashreporter.bribevex.d;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporterManager {

    private static CrashReporterManager instance ;

    private CrashReporterManager() {

    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized CrashReporterManager getInstance() {
        if (instance == null) {
            instance = new CrashReporterManager();
        }
        return instance;
    }

    /**
     * Each call builds a new provider and config and passes them to the library again.
     */
    public void initCrashReporter(Context context){
        d dataProvider = new d() {

            @Override
            public boolean a() {
                return false;
            }

            // Returns an empty JSON object unless the boolean argument is `true`; then it adds a
            // `thread_trace` dump of all threads. A `JSONException` is printed and the object is
            // returned without that key.
            @Override
            public JSONObject a(String s, boolean b, int i) {
                JSONObject result = new JSONObject();
                if (b) {
                    try {
                        result.put("thread_trace", ThreadTraceUtil.dumpAllThreads());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return result;
            }

            @Override
            public void a(JSONObject jsonObject, int i, String s) {

            }
        };

        b builder = new b();

        builder.e(AppInfo.getPlatformId());
        builder.c(AppInfo.getPlatformName());
        builder.d(AppInfo.getDeviceType());

        builder.a(500);
        builder.b(AppConfig.getExportKey());
        builder.f(AppInfo.getAppVersion());
        builder.a(String.valueOf(1920));
        builder.a(true);
        builder.b(false);
        builder.a(dataProvider);
        builder.c(false);

        com.qualafen.crashreporter.bribevex.a config = builder.a();

        // The application context is passed, so the caller's own context is not retained by the
        // library.
        com.qualafen.crashreporter.a.d().a(context.getApplicationContext(), config);

    }
}
