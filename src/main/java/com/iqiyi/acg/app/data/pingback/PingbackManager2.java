/*
 * Tracks how long the app stays alive between launch and exit, using one background HandlerThread.
 * Each of the four public record methods posts a message that carries the caller's Context.
 * PingbackHandler then handles those messages one by one, reading and writing timestamps and the
 * process id in SettingsStore. Launch and start messages store start times, and a destroy-time
 * message stores the exit time. A launch-end message compares the stored values and may report the
 * session length in seconds through sendLaunchPingback, which then overwrites the stored pid and
 * start time. Messages posted from one thread are handled in the order they were sent.
 */
package com.iqiyi.acg.app.data.pingback;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.acg.api.SettingsStore;

import java.util.HashMap;
import java.util.Map;

public class PingbackManager2 {

    /**
     * Created on the first getInstance call; its constructor starts the background thread.
     */
    private static PingbackManager2 instance;

    /**
     * Bound to the pingback_thread looper, so all SettingsStore work in handleMessage runs on that
     * thread.
     */
    private Handler handler;

    /**
     * Message codes switched on in handleMessage; APP_DESTROY is what onLaunchEnd sends and
     * triggers the report check, while APP_DESTROY_TIME only stores the exit time.
     */
    private static final int APP_LAUNCH = 1000;
    private static final int APP_DESTROY = 1001;
    private static final int APP_START = 1002;
    private static final int APP_DESTROY_TIME = 1003;

    private PingbackManager2() {
        HandlerThread handlerThread = new HandlerThread("pingback_thread");
        // The thread must be started before getLooper, which waits until the thread's looper is
        // ready.
        handlerThread.start();
        handler = new PingbackHandler(handlerThread.getLooper());
    }

    public static PingbackManager2 getInstance() {
        if (instance == null) {
            instance = new PingbackManager2();
        }
        return instance;
    }

    /**
     * The pid and start time are written only if absent, so repeated calls keep the first values
     * until sendLaunchPingback overwrites them.
     */
    public void recordLaunchStart(Context context) {
        // 这里用handler消息队列的机制，确保recordLaunchStart比onLaunchEnd执行要早
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = APP_LAUNCH;
            msg.obj = context;
            handler.sendMessage(msg);
        }
    }

    /**
     * Triggers the comparison of stored start, start-time and exit timestamps that may send the
     * duration pingback.
     */
    public void onLaunchEnd(Context context) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = APP_DESTROY;
            msg.obj = context;
            handler.sendMessage(msg);
        }
    }

    /**
     * Each call overwrites app_launch_start_time, which is compared against the exit time to get
     * the 30-second gap.
     */
    public void recordStartTime(Context context) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = APP_START;
            msg.obj = context;
            handler.sendMessage(msg);
        }
    }

    /**
     * Stores the exit time read later by the APP_DESTROY branch.
     */
    public void recordDestroyTime(Context context) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = APP_DESTROY_TIME;
            msg.obj = context;
            handler.sendMessage(msg);
        }
    }

    /**
     * launchtime is in seconds; after reporting, the current pid and now become the new stored
     * launch start, so the next report measures from this point.
     */
    private static void sendLaunchPingback(Context context, long launchtime) {
        Map<String, String> params = new HashMap<>();
        params.put("zdy", "applength");
        params.put("mtm", String.valueOf(launchtime));
        PingbackReporter.logExtras(params);
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        settingsStore.putInt("app_launch_pid", android.os.Process.myPid());
        settingsStore.putLong("app_launch_start", System.currentTimeMillis());
    }

    private static class PingbackHandler extends Handler {
        PingbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message type carries the caller's Context in obj, which is needed to reach
            // SettingsStore.
            Context context = (Context) msg.obj;
            SettingsStore settingsStore = SettingsStore.getInstance(context);
            switch (msg.what) {
                case APP_LAUNCH:
                    if (!settingsStore.contains("app_launch_pid")) {
                        settingsStore.putInt("app_launch_pid", android.os.Process.myPid());
                    }
                    if (!settingsStore.contains("app_launch_start")) {
                        settingsStore.putLong("app_launch_start", System.currentTimeMillis());
                    }
                    break;
                case APP_START:
                    settingsStore.putLong("app_launch_start_time",System.currentTimeMillis());
                    break;
                case APP_DESTROY:
                    long lastLaunchStart = settingsStore.getLong("app_launch_start");
                    long appLaunchStartTime = settingsStore.getLong("app_launch_start_time");
                    long exitTime = settingsStore.getLong("app_launch_destroy_time");
                    // 判断是否在同一个进程中
                    boolean isSameProcess = !settingsStore.contains("app_launch_pid") || settingsStore.getInt("app_launch_pid") != android.os.Process.myPid();
                    // 时间间隔是否超过30s
                    long timeSpan = Math.abs(exitTime - appLaunchStartTime) / 1000;
                    // The abs makes the order of the two times irrelevant; e.g. exit 100000 ms and
                    // start 40000 ms give 60 s, which exceeds 30.
                    boolean isLeave30Seconds = timeSpan > 30L;
                    // Reports when no pid is stored, the stored pid differs from the current one,
                    // or the gap exceeds 30 s, and only if exit is after the launch start; e.g.
                    // start 10000 ms, exit 70000 ms reports 60.
                    if (isSameProcess || isLeave30Seconds) {
                        if (exitTime > lastLaunchStart) {
                            sendLaunchPingback(context, (exitTime - lastLaunchStart) / 1000);
                        }
                    }
                    break;
                case APP_DESTROY_TIME:
                    settingsStore.putLong("app_launch_destroy_time", System.currentTimeMillis());
                    break;
                default:
                    break;
            }
        }
    }
}
