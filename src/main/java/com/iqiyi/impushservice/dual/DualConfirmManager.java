/*
 * Runs the acknowledgement loop for each received push, keyed by bizContentId. onReceiveMessage
 * records "id&receiveTime" in a static list mirrored to PushPrefs, saves the body through
 * DualMessageStorage, and schedules a DualConfirmTask. That task resends a DualConfirmRequest at
 * intervals set by the ImPushDualScheduledFuture stage. endTask clears the record and the file
 * when a response arrives, when the file is gone, or a day after receipt. onSocketClosed only
 * cancels schedules; onSocketConnected rebuilds them from the persisted records. The list,
 * scheduler and task map are static.
 */
package com.iqiyi.impushservice.dual;

import im.push.service.PushMessageSender;
import app.messages.Command;
import app.messages.DualConfirmRequest;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.commom.prefs.PushPrefs;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.L;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 推送消息双确认：收到消息后存储并定时发送确认请求，
 * 收到确认响应或超时后结束任务并删除存储的消息
 */
public class DualConfirmManager {
    //待确认记录，格式 bizContentId&time，同时保存在 PushPrefs 中
    private static CopyOnWriteArrayList<String> pendingRecords = new CopyOnWriteArrayList<>();
    /**
     * Eight threads run both the repeating confirm tasks and the one-off restore job from
     * onSocketConnected; threads are named dual-scheduled-1, -2 and so on.
     */
    private static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(8, new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            final String name = "dual-scheduled-" + counter.getAndIncrement();
            L.d("dual scheduled: " + name);
            return new Thread(r, name);
        }
    });
    //以 Command#bizContentId 为键的确认请求任务
    private static ConcurrentHashMap<String, ImPushDualScheduledFuture> scheduledTasks = new ConcurrentHashMap<>();
    private static String TAG = "ImPushDualConfirm";
    /**
     * Holds the application context weakly; once it is cleared, endTask and onSocketConnected
     * return early.
     */
    private WeakReference<Context> contextRef;
    private DualMessageStorage storage;
    /**
     * A task replaces a null sender with a new one.
     */
    private PushMessageSender sender;

    public DualConfirmManager(Context context, PushMessageSender sender) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.sender = sender;
        this.storage = new DualMessageStorage();
    }

    /**
     * cancel(false) lets a send already running finish, then the map entry is dropped. The pending
     * record and stored file stay, so onSocketConnected can restart the id.
     */
    private void cancelTask(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        final ImPushDualScheduledFuture future = scheduledTasks.get(id);
        if (future != null) {
            if (scheduler != null) {
                future.getFuture().cancel(false);
            }
        }
        scheduledTasks.remove(id);
        ImLogger.debugTagged(TAG, "stop dual req task：" + id);
    }

    /**
     * Unlike cancelTask, this also forgets the record in memory and in PushPrefs and deletes the
     * stored message, so the id is not restarted.
     */
    private void endTask(String id) {
        cancelTask(id);

        // Without a live context neither PushPrefs nor the file can be reached, so only the cancel
        // takes effect.
        if (contextRef.get() == null) {
            return;
        }
        //移除待确认记录和存储的消息
        removePending(contextRef.get(), id);
        storage.delete(contextRef.get(), id);
        ImLogger.debugTagged(TAG, "end req task：" + id);
    }

    public void onSocketConnected() {
        ImLogger.debugTagged(TAG, "onSocketConnectSuccess");
        if (contextRef.get() == null) {
            return;
        }
        // Restoring and rescheduling run as one job on the scheduler, off the caller's thread.
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Replaces the in-memory list with what PushPrefs holds, so records survive a
                // process restart.
                restorePending(contextRef.get());
                //为每条待确认记录重新启动任务
                for (String item : pendingRecords) {
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }
                    // A record must split into exactly an id and a time; an id that itself
                    // contains "&" gives more parts, and the record is skipped.
                    String[] pair = item.split("&");
                    if (pair.length != 2) {
                        continue;
                    }
                    String bizId = pair[0];
                    // The stored receive time goes to startTask, so the timeout stages keep
                    // counting from first receipt, not from the reconnect.
                    long time = Long.valueOf(pair[1]);
                    // A record whose message file no longer exists is skipped.
                    Command value = storage.load(contextRef.get(), bizId);
                    if (value == null) {
                        continue;
                    }

                    DualConfirmRequest message = new DualConfirmRequest();
                    message.time = value.time;
                    message.bizContentId = value.bizContentId;
                    // Without a config the request is sent with uniqueId left unset; only an error
                    // is logged.
                    if (HCSDK.INSTANCE.getConfig() != null && HCSDK.INSTANCE.getConfig().getUniqueId() != null) {
                        message.uniqueId = HCSDK.INSTANCE.getConfig().getUniqueId();
                    } else {
                        ImLogger.errorTagged(TAG, "HCSDK config is null.");
                    }

                    startTask(bizId, message, time);
                }
            }
        });
    }

    /**
     * An unknown id changes no schedule or record.
     */
    public void onReceiveResponse(String id) {
        ImLogger.debugTagged(TAG, "onReceivePushDualResp：" + id);
        endTask(id);
    }

    public void onSocketClosed() {
        ImLogger.debugTagged(TAG, "onSocketConnectClose");
        //连接关闭时取消所有任务
        for (String id : scheduledTasks.keySet()) {
            cancelTask(id);
        }
    }

    /**
     * 收到推送消息
     */
    public void onReceiveMessage(Command datagram, byte[] body) {
        ImLogger.debugTagged(TAG, "onReceivePushMessage：" + datagram.bizContentId);
        // Messages with no bizContentId or an empty body are ignored.
        if (TextUtils.isEmpty(datagram.bizContentId)) {
            return;
        }
        if (body.length == 0) {
            return;
        }
        DualConfirmRequest message = new DualConfirmRequest();
        if (HCSDK.INSTANCE.getConfig() != null && HCSDK.INSTANCE.getConfig().getUniqueId() != null) {
            message.uniqueId = HCSDK.INSTANCE.getConfig().getUniqueId();
        } else {
            ImLogger.errorTagged(TAG, "HCSDK config is null.");
        }
        message.bizContentId = datagram.bizContentId;
        message.time = datagram.time;
        // Receive time in milliseconds; it becomes both the time part of the record and the start
        // of the timeout stages.
        long now = System.currentTimeMillis();

        //已有相同 bizContentId 的记录时不再处理
        boolean isRecord = recordPending(contextRef.get(), datagram.bizContentId, now);
        // A repeat delivery of an id already pending returns here, so it gets no second file write
        // and no second schedule.
        if (!isRecord) {
            return;
        }
        // The record is written before the body, and save never overwrites an existing file.
        storage.save(contextRef.get(), datagram, body);
        startTask(datagram.bizContentId, message, now);
    }

    /**
     * 读取本地存储的消息
     */
    public Command loadMessage(String bizContentId) {
        // Reads the body saved by onReceiveMessage. Returns null when the context is gone or
        // storage.load finds nothing usable.
        if (contextRef.get() == null || storage == null) {
            return null;
        }
        return storage.load(contextRef.get(), bizContentId);
    }

    /**
     * Keeps one schedule per id by cancelling any earlier one. A new ImPushDualScheduledFuture
     * starts in INIT, so the first send comes after one second and then every 3 to 10 minutes; for
     * example, period 4 repeats every 240 seconds.
     */
    private void startTask(String id, DualConfirmRequest message, long time) {
        if (scheduledTasks.containsKey(id)) {
            cancelTask(id);
        }
        DualConfirmTask task = new DualConfirmTask(contextRef.get(), message);
        ImPushDualScheduledFuture scheduledFuture = new ImPushDualScheduledFuture(time);
        int period = scheduledFuture.getState().period();
        // period is in minutes, hence the factor of 60 with seconds as the unit.
        ScheduledFuture<?> future = scheduler.scheduleAtFixedRate(task, 1, period * 60, TimeUnit.SECONDS);
        if (future == null) {
            return;
        }
        scheduledFuture.setFuture(future);
        // The entry is stored only after setFuture, so a task that finds its entry also finds a
        // future.
        scheduledTasks.put(id, scheduledFuture);
        ImLogger.debugTagged(TAG, "start dual req task：" + id + ", and period:" + period);
    }

    /**
     * A task calls this when its stage changes. It replaces the running schedule with one that
     * first waits, then repeats, at the new stage's period in minutes; entering
     * OVER_THIRTY_MINUTES gives 10 and 10.
     */
    private void resetTask(ImPushDualScheduledFuture scheduledFuture, DualConfirmTask task) {
        if (scheduledFuture == null) {
            return;
        }

        if (task != null) {
            if (scheduler != null) {
                // This runs inside the task itself, so cancel(true) targets the running future.
                // The new future is set on the same object, so the map entry stays valid.
                scheduledFuture.getFuture().cancel(true);   //interrput
                int period = scheduledFuture.getState().period();
                ScheduledFuture<?> future = scheduler.scheduleAtFixedRate(task, period, period, TimeUnit.MINUTES);
                if (future == null) {
                    scheduledTasks.remove(scheduledFuture);
                    return;
                }
                scheduledFuture.setFuture(future);
                ImLogger.debugTagged(TAG, "reset dual req task：" + task.message.bizContentId + ", and period:" + period);
                return;
            }
        }
        scheduledTasks.remove(scheduledFuture);
    }

    /**
     * Joins id and receive time: "abc" and 12345 give "abc&12345". An empty id gives "".
     */
    private String buildRecordKey(String key, long now) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return key + "&" + now;
    }

    //should be save in disk
    private boolean recordPending(Context context, String key, long now) {
        // Returns false for an empty id or an id already pending. Returns true after the record is
        // added in memory and appended to PushPrefs.
        String buildKey = buildRecordKey(key, now);
        if (TextUtils.isEmpty(buildKey)) {
            return false;
        }
        // The class lock serialises this method with restorePending and removePending, so the list
        // and the PushPrefs string change together.
        synchronized (DualConfirmManager.class) {
            for (String item : pendingRecords) {
                // Matches the id part of the record exactly.
                if (item.startsWith(key + "&")) {
                    return false;
                }
            }
            pendingRecords.add(buildKey);

            String keyChain = PushPrefs.getKeyChain(context);
            if (!TextUtils.isEmpty(keyChain)) {
                // Records in PushPrefs are joined with "&@&@&@", for example "a&1&@&@&@b&2".
                keyChain += "&@&@&@" + buildKey;
            } else {
                keyChain = buildKey;
            }

            PushPrefs.setKeyChain(context, keyChain);
            return true;
        }
    }

    private void restorePending(Context context) {
        synchronized (DualConfirmManager.class) {
            String value = PushPrefs.getKeyChain(context);
            // An empty stored string splits into one empty entry, which onSocketConnected skips.
            String[] values = value.split("&@&@&@");
            // The whole list is replaced by the persisted records rather than merged with them.
            pendingRecords = new CopyOnWriteArrayList<>(values);
        }
    }

    private void removePending(Context context, String key) {
        synchronized (DualConfirmManager.class) {
            int index = -1;
            StringBuffer sb = new StringBuffer();
            // Rebuilds the persisted string from every record except the matching one. A separator
            // is added only once sb has content, so removing the first record leaves no leading
            // separator.
            for (int i = 0; i < pendingRecords.size(); i++) {
                if (pendingRecords.get(i).startsWith(key + "&")) {
                    index = i;
                    continue;
                }
                if (i > 0 && sb.length() != 0) {
                    sb.append("&@&@&@");
                }
                sb.append(pendingRecords.get(i));
            }
            // An id with no record leaves both the list and PushPrefs unchanged.
            if (index == -1) {
                return;
            }
            // recordPending keeps one record per id, so the one match leaves both the list and the
            // saved string.
            pendingRecords.remove(index);
            // Without a context the record is removed from memory only.
            if (context != null) {
                PushPrefs.setKeyChain(context, sb.toString());
            }
        }
    }

    /**
     * A non-static inner class, so it can reach the manager's storage, sender and endTask. Each
     * run is one tick of the repeating schedule for one id.
     */
    private class DualConfirmTask implements Runnable {
        private DualConfirmRequest message;
        private WeakReference<Context> contextRef;

        public DualConfirmTask(Context context, DualConfirmRequest message) {
            this.contextRef = new WeakReference<>(context);
            this.message = message;
        }

        @Override
        public void run() {
            if (this.message == null) {
                return;
            }
            String key = message.bizContentId;
            // A missing entry means the id was cancelled or ended, so this tick does nothing.
            ImPushDualScheduledFuture scheduledFuture = scheduledTasks.get(key);
            if (scheduledFuture == null) {
                return;
            }
            // The stage is recomputed from the current time on every tick.
            scheduledFuture.updateState(System.currentTimeMillis());
            ImPushDualScheduledFuture.ScheduledState state = scheduledFuture.getState();
            ImLogger.debugTagged(TAG, "send dualConfirmReq state:" + state.name());
            //未超时且消息仍在存储中时继续发送确认请求
            if (!state.equals(ImPushDualScheduledFuture.ScheduledState.END) && storage.exists(contextRef.get(), message.bizContentId)) {
                if (sender == null) {
                    sender = new PushMessageSender();
                }
                sender.sendDualConfirmReq(this.message.uniqueId, this.message.bizContentId, this.message.time);
                ImLogger.debugTagged(TAG, "send dualConfirmReq bizContentId:" + message.bizContentId);
                // Only a stage change reschedules; otherwise the current period keeps running.
                if (scheduledFuture.isStateChanged()) {
                    resetTask(scheduledFuture, this);
                }
            } else {
                // Reached at END, a day after receipt, or once the stored file is gone; the loop
                // then stops and its record is cleared.
                endTask(key);
            }
        }
    }

}
