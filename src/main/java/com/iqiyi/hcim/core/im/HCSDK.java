/*
 * Sets up the messaging SDK once per app process, in one shared enum instance. That instance holds
 * the application context, the active configuration and a cached thread pool that other classes
 * reach through getExecutor. init returns early unless the calling process matches the configured
 * SDK process. Otherwise it sets up the environment and logging on the caller's thread, then
 * initialises hosts, storage, the connector and login on a pool thread and starts IMService.
 * initPush is a lighter path that sets up only the connector before starting the service.
 * fillStoreConfig rebuilds the configuration from the copy that initConnector saved to
 * preferences.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.http.EnvironmentHelper;
import com.iqiyi.hcim.manager.PingbackStore;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.manager.SDKFiles;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public enum HCSDK {
    INSTANCE;

    /**
     * Null until init passes its process check or initPush is called; initPush stores it before
     * that check runs.
     */
    private Context context;
    private HCConfig config = new HCConfig();
    private ExecutorService executor;
    private String sdkProcessName;

    /**
     * Each new pool thread gets a numbered name, so the first two threads are "HCSDK-1" and
     * "HCSDK-2".
     */
    HCSDK() {
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            public Thread newThread(Runnable runnable) {
                String name = "HCSDK-" + this.threadNumber.getAndIncrement();
                L.d("HCSDK newThread: " + name);
                return new Thread(runnable, name);
            }
        });
    }

    public static HCSDK getInstance() {
        return HCSDK.INSTANCE;
    }

    public static void init(final Context context, HCConfig config) {
        L.adf("HCSDK init, ver: %s(%s)", "v3.1.68", "191112-1053");

        // Must be stored before the process check, because isInvalidProcess reads it through
        // getSdkProcessName; an empty value there falls back to the package name.
        INSTANCE.sdkProcessName = config.getProcessName();
        if (INSTANCE.isInvalidProcess(context)) {
            return;
        }

        EnvironmentHelper.init(context);
        L.toggle(config.isDebuggerEnable(), HCTools.getApplicationSuffix(context));
        INSTANCE.config = config;
        INSTANCE.context = context;
        // The heavier setup runs off the caller's thread, and any Throwable is only logged, so
        // init returns before the service exists and never reports a failure.
        INSTANCE.executor.execute(new Runnable() {
            public void run() {
                try {
                    L.adf("HCSDK init, config: ", HCSDK.INSTANCE.config.toString());
                    HCSDK.INSTANCE.initIm(context, HCSDK.INSTANCE.config);
                    HCSDK.INSTANCE.startImService(context);
                } catch (Throwable t) {
                    L.e("HCSDK init", t);
                }
            }
        });
    }

    private void initConnector(final Context context, HCConfig config) {
        // The config string saved here is what fillStoreConfig later parses back as JSON.
        HCPrefUtils.setConfig(context, config.toString());
        ConnState.initConnState(context);
        PingbackStore.INSTANCE.init(context);
        Connector.INSTANCE.init(context, config.getServiceName(), config.isDebuggerEnable());
    }

    /**
     * Hosts and the Quill writer are set up before the connector, and the connector before the
     * files directory and login.
     */
    private void initIm(final Context context, HCConfig config) {
        HCPrefUtils.setHost(context, config.getHostMap());
        QuillHelper.init(context);
        initConnector(context, config);
        SDKFiles.init(context, config.getDirectory());
        HCLogin.init(context, config.getResource());
    }

    private boolean isInvalidProcess(Context context) {
        String processName = INSTANCE.getSdkProcessName(context);
        L.adf("HCSDK isInvalidProcess, name: " + processName);
        return !HCTools.isSameProcess(context, processName);
    }

    private void startImService(Context context) {
        L.d("HCSDK start imservice: ", android.os.Process.myPid() + " - " + android.os.Process.myTid());
        try {
            context.startService(new Intent(context, IMService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a missing stored config or a JSON error, and otherwise replaces config
     * even when the stored service name is empty, in which case it still returns false.
     */
    public boolean fillStoreConfig(Context context) {
        try {
            L.d("HCSDK try to fillStoreConfig");
            String result = HCPrefUtils.getConfig(context);
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            config = HCConfig.fill(new JSONObject(result));
            L.d("HCSDK fillStoreConfig with sp.");
            return !TextUtils.isEmpty(config.getServiceName());
        } catch (Exception e) {
            L.e("HCSDK fillStoreConfig, error: " + e.getMessage());
            return false;
        }
    }

    public HCConfig getConfig() {
        return config;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Context getSDKContext() {
        return context;
    }

    /**
     * Caches the result, so once the package name is used as a default it stays the process name
     * for later calls.
     */
    public String getSdkProcessName(Context context) {
        if (TextUtils.isEmpty(sdkProcessName)) {
            sdkProcessName = context.getApplicationContext().getPackageName();
        }
        return sdkProcessName;
    }

    /**
     * Readiness is judged only by a non-empty service name, which is also the test fillStoreConfig
     * uses after restoring.
     */
    public boolean hasInit() {
        return !TextUtils.isEmpty(config.getServiceName());
    }

    public void initPush(final Context context, final HCConfig config) {
        this.context = context;
        // Logging is switched on here regardless of the config's debugger flag.
        L.toggle(true, HCTools.getApplicationSuffix(this.context));
        L.adf("HCSDK initPush, ver: %s(%s)", "v3.1.68", "191112-1053");
        if (isInvalidProcess(this.context)) {
            return;
        }

        executor.execute(new Runnable() {
            public void run() {
                HCSDK.INSTANCE.config = config;
                L.adf("HCSDK initPush, config: ", HCSDK.INSTANCE.config.toString());
                initConnector(HCSDK.this.context, HCSDK.this.config);
                startImService(HCSDK.this.context);
            }
        });
    }
}
