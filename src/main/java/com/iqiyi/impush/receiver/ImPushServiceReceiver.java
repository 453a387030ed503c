/*
 * Answers any broadcast delivered to it by restarting the push service off the main thread.
 * onReceive wraps the context and intent in a task and queues it on a single lazily created
 * thread, so tasks run one at a time in arrival order. Each task skips intents without an action,
 * sets up logging and KPush, then calls PushManager.selfStartWork. The action itself is only
 * logged.
 */
package com.iqiyi.impush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.commom.KPush;
import com.iqiyi.commom.log.LogRecorder;
import com.iqiyi.commom.log.ImLogger;

import im.push.service.PushManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImPushServiceReceiver extends BroadcastReceiver {
    //单线程处理收到的广播
    private ExecutorService getExecutor() {
        // The JVM loads ExecutorHolder, and so builds the executor, on the first call; class
        // initialisation also makes that creation thread-safe.
        return ExecutorHolder.executor; //延迟初始化
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context and intent are captured here and used later on the executor thread.
        ReceiveTask receiveTask = new ReceiveTask(context, intent);
        //入队
        getExecutor().execute(receiveTask);
    }

    private static class ReceiveTask implements Runnable {
        private Context context;
        private Intent intent;

        private ReceiveTask(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            if (this.intent == null || TextUtils.isEmpty(this.intent.getAction())) {
                return;
            }
            String action = this.intent.getAction();

            if(TextUtils.isEmpty(action)) {
                return;
            }

            // Called before the first log line below.
            LogRecorder.getInstance(context);

            ImLogger.debugTagged("ImPushServiceReceiver", "onReceive action = " + action);
            //初始化
            KPush.INSTANCE.init(context, null);

            // Every action leads to this same start call.
            PushManager.selfStartWork(context, false, true);
        }
    }

    //延迟加载
    private static class ExecutorHolder {
        static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "im-push-receiver-single"); //命名线程
            }
        });
    }

}
