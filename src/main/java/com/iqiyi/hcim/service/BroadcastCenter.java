/*
 * Receives connectivity, screen-off and user-present broadcasts and replays each one on a single
 * background thread in arrival order, so the handlers run one at a time off the main thread. Each
 * handler forwards the event to the heartbeat, connection, login and pingback singletons. The
 * static mHasNetworkInfo flag is read and written only from that thread. It records whether an
 * earlier connectivity broadcast carried network info.
 */
package com.iqiyi.hcim.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCPing;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.manager.PingbackStore;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BroadcastCenter extends BroadcastReceiver {
    private static boolean mHasNetworkInfo;

    private ExecutorService getExecutor() {
        return ExecutorHolder.executor;
    }

    /**
     * The holder class delays creating the executor until the first broadcast; class
     * initialization makes that creation happen once, even across threads.
     */
    private static class ExecutorHolder {
        static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "BroadcastCenter-single");
            }
        });
    }

    private static void onConnectivityChanged(Context context) {
        try {
            NetworkInfo info = null;
            ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager != null) {
                info = cManager.getActiveNetworkInfo();
            }
            // No active network is handled as a disconnect and leaves the flag unchanged.
            if (info == null) {
                QuillHelper.write("Broadcast connChanged, info == null");
                onNetworkDisconnected();
                return;
            }
            boolean hasNetworkInfo = mHasNetworkInfo;
            mHasNetworkInfo = true;
            QuillHelper.writeLog("BroadcastCenter, onConnectivityChanged: " + info);
            if (info.isConnected()) {
                HCLogin.INSTANCE.resetRepeatCount();
                // Invalidates the connection only when an earlier broadcast already reported
                // network info, so the first connected report seen by this process keeps the
                // existing connection state.
                if (hasNetworkInfo) ConnState.INSTANCE.setInvalid();
                HCPing.INSTANCE.sendOnChildThread();
                PingbackStore.INSTANCE.batchUpload();
            } else {
                onNetworkDisconnected();
            }
        } catch (Throwable e) {
            // Throwable is caught, so any failure is only logged and the worker goes on to the
            // next broadcast.
            L.e("BroadcastCenter onConnectivityChanged, " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    private static void onNetworkDisconnected() {
        HeartbeatState.onNetworkDisconnected();
        ConnState.INSTANCE.onNetworkDisconnected();
    }

    private static void onScreenOff() {
        HeartbeatState.onScreenOff();
    }

    private static void onUserPresent(Context context) {
        // The unlock is reported as foreground or background; only the foreground case resets the
        // login repeat count.
        if (HCTools.isRunningForeground(context)) {
            HCLogin.INSTANCE.resetRepeatCount();
            HeartbeatState.onForegroundUnlock();
        } else {
            HeartbeatState.onBackgroundUnlock();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        L.d("BroadcastCenter onReceive: " + intent.getAction());
        // Returns at once; the task keeps the context and intent and uses them later on the worker
        // thread.
        getExecutor().execute(new BroadcastTask(context, intent));
    }

    private static class BroadcastTask implements Runnable {
        private Context context;
        private Intent intent;

        @Override
        public void run() {
            // This guard has to come before the switch, because switching on a null string throws.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) return;
            L.d("ProcessBroadcastTask run: " + intent.getAction());
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    onConnectivityChanged(context);
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    onScreenOff();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    onUserPresent(context);
                    break;
                default:
                    break;
            }
        }

        private BroadcastTask(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }
    }
}
