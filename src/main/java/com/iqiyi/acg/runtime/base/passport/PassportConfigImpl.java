/*
 * Answers the passport SDK's questions about the client with fixed strings, app info and device
 * ids. It also gives the SDK three ways to run work: a cached thread pool, a single lazily started
 * work thread, and a file download that runs on the pool. The pool and the work thread are static,
 * so every instance shares them.
 */
package com.iqiyi.acg.runtime.base.passport;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.util.Pair;

import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;
import com.iqiyi.passportsdk.config.AccountInfo;
import com.iqiyi.passportsdk.config.PassportConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.android.corejar.utils.Utility;
import org.velreren.context.QyContext;

/**
 * The app's client parameters for the passport SDK (who the client is and the device it runs on,
 * sent with every passport request) and the threads the SDK runs its background work on.
 */
public class PassportConfigImpl implements PassportConfig, AccountInfo {

    /**
     * This pool is unbounded; execute and downloadFile both submit here, so downloads run in
     * parallel with other tasks.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    /**
     * The thread and its handler are created together on the first workHandler call and kept for
     * the life of the process; nothing quits the thread.
     */
    private static HandlerThread workThread;
    private static Handler workHandler;

    @Override
    public String getAgentType() {
        return "115";
    }

    @Override
    public String getPtid() {
        return Utility.ZH_PHONE_QIYI_MODE;
    }

    @Override
    public String getP1() {
        return AppInfo.getP1();
    }

    @Override
    public String getLang() {
        return "zh_CN";
    }

    @Override
    public String getRegion() {
        return "cn";
    }

    @Override
    public String getAppLm() {
        return "cn";
    }

    @Override
    public String getUnionApp() {
        return "";
    }

    /**
     * Both device ids read the application context held statically in QyContext, not one passed
     * in.
     */
    @Override
    public String getDeviceId() {
        return DeviceIdProvider.getDeviceId(QyContext.sAppContext);
    }

    @Override
    public String getQyId() {
        return DeviceIdProvider.getQiyiId(QyContext.sAppContext);
    }

    /**
     * Device tag, token, IMEI and MAC address are all answered with empty strings, while location
     * and extra params are answered with null.
     */
    @Override
    public String getDeviceTag() {
        return "";
    }

    @Override
    public String getDeviceToken() {
        return "";
    }

    @Override
    public String getIMEI() {
        return "";
    }

    @Override
    public String getMacAddress() {
        return "";
    }

    @Override
    public Pair<String, String> getLocation() {
        return null;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }

    @Override
    public void execute(Runnable task) {
        POOL.execute(task);
    }

    @Override
    public void post(Runnable task) {
        workHandler().post(task);
    }

    @Override
    public void runOnWorkThread(Runnable task) {
        Handler handler = workHandler();
        // On the work thread the task runs at once, ahead of anything still queued. From any other
        // thread it is queued, as post does, which queues even when called on the work thread.
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    @Override
    public void downloadFile(final String dir, final String fileName, final String url) {
        execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    File folder = new File(dir);
                    // A folder that is missing and cannot be created ends the download without a
                    // log.
                    if (!folder.exists() && !folder.mkdirs()) {
                        return;
                    }
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 writes no file.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    // An existing file of the same name is overwritten from its start.
                    OutputStream out = new FileOutputStream(new File(folder, fileName));
                    try {
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                } catch (Exception e) {
                    // Any failure is only printed, and the caller gets no result either way.
                    e.printStackTrace();
                } finally {
                    // This runs on every exit path, including the early return after a non-200
                    // status.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Synchronized, so two threads calling it first at the same time still start only one
     * HandlerThread.
     */
    private static synchronized Handler workHandler() {
        if (workHandler == null) {
            workThread = new HandlerThread("PassportWork");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        return workHandler;
    }
}
