/*
 * Sends statistics pingbacks. deliver(Context, Object) has DeliverHelper turn a statistics object
 * into a URL, filters it through isDeliverMBD, and hands it to the Pingback library; any attached
 * qosDragon object becomes a second URL that is sent as well. The overloads that take a URL skip
 * the filter and send at once. A shared instance from getInstance keeps the current user id in
 * CacheData and refreshes it on login and logout broadcasts, through a receiver registered on the
 * application context.
 */
package org.velreren.android.corejar.deliver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.pingback.PingBackTask;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.deliver.exbean.DeliverQosDragonStatistics;
import org.velreren.video.module.deliver.exbean.DeliverQosStatistics;
import org.velreren.video.module.deliver.exbean.FileDownloadStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

public class MessageDelivery {
    public static final String TAG = "MessageDelivery";
    /**
     * Created lazily by getInstance; the login/logout receiver also reads this field directly.
     */
    private static volatile MessageDelivery messageDeliver = null;
    /**
     * Set only after registerReceiver succeeds, so a SecurityException leaves it false and the
     * next getInstance call tries again with a new receiver.
     */
    private static boolean registered = false;
    /**
     * single thread executor
     */
    public final ExecutorService singlePool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        // Gives the pool's single worker a fixed name and runs it one step below normal priority.
        public Thread newThread(@NonNull Runnable r) {
            Thread t = new Thread(r, "MessageDelivery_singlePool");
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        }
    });
    /**
     * Filled by the constructor and refreshed by the broadcast receiver.
     */
    public final CacheData cacheData = new CacheData();

    /**
     * the base data cache
     */
    public static class CacheData {
        private String userId;

        /**
         * Asks the passport module on every call and casts whatever object it returns to String.
         */
        private String getUserId() {
            return (String) ModuleManager.getInstance()
                                         .getPassportModule()
                                         .getDataFromModule(PassportExBean.obtain(103));
        }

        /**
         * Returns the cached value without asking the passport module, so it is only as fresh as
         * the last updateUserId call.
         */
        public String getCurUserId() {
            return this.userId;
        }

        public void updateUserId() {
            this.userId = getUserId();
        }
    }

    /**
     * Runs once the statistics object has been built into url. The main pingback is sent only if
     * isDeliverMBD passes. The flag given to setGuaranteed is false for click, new click and file
     * download statistics, and true for every other type. The qosDragon step runs even when the
     * main pingback was filtered out.
     */
    private void doDeliverObject(Context context, Object data, String url) {
        PingBackTask task = PingBackTask.obtain(url, 1);
        if (isDeliverMBD(data)) {
            addPingBackTask(task, !(data instanceof ClickPingbackNewStatistics) && !(data instanceof ClickPingbackStatistics) && !(data instanceof FileDownloadStatistics));
        }
        qosDragonDeliver(context, data);
    }

    /**
     * Reads the user id at creation, so getCurUserId has a value before any login or logout
     * broadcast arrives.
     */
    private MessageDelivery() {
        this.cacheData.updateUserId();
    }

    /**
     * Synchronized, so concurrent first calls build one instance and register one receiver.
     */
    public static synchronized MessageDelivery getInstance() {
        if (messageDeliver == null) {
            messageDeliver = new MessageDelivery();
        }
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("IPassportAction.BroadCast.LOGIN");
            filter.addAction("IPassportAction.BroadCast.LOGOUT");
            BroadcastReceiver receiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction() == null) {
                        return;
                    }
                    String action = intent.getAction();
                    switch (action) {
                        case "IPassportAction.BroadCast.LOGIN":
                        case "IPassportAction.BroadCast.LOGOUT":
                            // Both actions reload the user id from the passport module; any other
                            // action is ignored.
                            MessageDelivery.messageDeliver.cacheData.updateUserId();
                            return;
                        default:
                            return;
                    }
                }
            };
            // A SecurityException is logged and swallowed, and the instance is still returned
            // without the receiver in place.
            try {
                DebugLog.d(TAG, "registerReceiver");
                QyContext.getAppContext()
                         .registerReceiver(receiver, filter);
                DebugLog.d(TAG, "registered");
                registered = true;
            } catch (SecurityException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return messageDeliver;
    }

    /**
     * Data that is not a DeliverQosStatistics, null included, always passes. For
     * DeliverQosStatistics the value of getT decides. "1" and "4" are always dropped. "2" is sent
     * only when the context's getHuiduVersion is non-empty. Any other value, null included, is
     * sent. For example, t "2" with an empty version gives isHuidu true and isRd false, so the
     * method returns false.
     */
    public boolean isDeliverMBD(Object data) {
        boolean shouldDeliver = true;
        if (!(data == null || !(data instanceof DeliverQosStatistics))) {
            String t = ((DeliverQosStatistics) data).getT();
            boolean isRd = !StringUtils.isEmpty(Deliver.context().getHuiduVersion());
            boolean isHuidu = "1".equals(t) || "2".equals(t) || "4".equals(t);
            if (isHuidu && (!isRd || !"2".equals(t))) {
                shouldDeliver = false;
            }
        }
        DebugLog.log(TAG, "isDeliverMBD:", Boolean.valueOf(shouldDeliver));
        return shouldDeliver;
    }

    /**
     * Does nothing unless data is a DeliverQosStatistics with a non-null qosDragon. That object is
     * then built into its own URL and sent through the guaranteed path.
     */
    public void qosDragonDeliver(Context context, Object data) {
        if (data instanceof DeliverQosStatistics) {
            DeliverQosDragonStatistics qosDragon = ((DeliverQosStatistics) data).qosDragon;
            if (qosDragon != null) {
                DeliverHelper.constructGetUrlNew(context, qosDragon, new DeliverHelper.ConstructUrlCallback() {
                    public void onConstruct(String url) {
                        DebugLog.log(MessageDelivery.TAG, "龙源pingback:", url);
                        PingBackTask task = PingBackTask.obtain(url, 1);
                        MessageDelivery.this.addPingBackTask(task);
                    }
                });
            }
        }
    }

    /**
     * Null tasks and tasks with an empty URL are dropped silently. The URL is sent as it stands,
     * with the library's default parameters turned off. The task is released only after send has
     * been called.
     */
    private void addPingBackTask(PingBackTask task, boolean addUserId) {
        if (task != null && StringUtils.isNotEmpty(task.getRequestUrl())) {
            DebugLog.log(TAG, "addPingBackTask url:", task.getRequestUrl());
            Pingback.instantPingback()
                    .initUrl(task.getRequestUrl())
                    .disableDefaultParams()
                    .setGuaranteed(addUserId)
                    .send();
            task.release();
        }
    }

    /**
     * Public entry that always sends with the guaranteed flag set.
     */
    public void addPingBackTask(PingBackTask task) {
        addPingBackTask(task, true);
    }

    /**
     * base  transfer method
     *
     * @param context context
     * @param o       data
     */
    public void deliver(Context context, Object o) {
        final Context capturedContext = context;
        final Object capturedData = o;
        // The callback that receives the built URL passes it on to doDeliverObject, together with
        // the original context and data.
        DeliverHelper.constructGetUrlNew(context, o, new DeliverHelper.ConstructUrlCallback() {
            public void onConstruct(String url) {
                MessageDelivery.this.doDeliverObject(capturedContext, capturedData, url);
            }
        });
    }

    public String getSessionId() {
        return QyContext.getSid();
    }

    /**
     * Sends a ready URL without the isDeliverMBD filter.
     */
    public void deliver(String url) {
        addPingBackTask(PingBackTask.obtain(url, 1));
    }

    public void deliver(String url, HashMap<String, String> map) {
        // hashmapToUrl merges map into url before the task is built.
        addPingBackTask(PingBackTask.obtain(DeliverHelper.hashmapToUrl(url, map), 1));
    }

    /**
     * Uses a separate path: a GET request, no batching, and the given retry limit in place of the
     * guaranteed flag.
     */
    public void deliver(String url, int maxRetry) {
        addPingBackTask(PingBackTask.obtain(url, 1), maxRetry);
    }

    private void addPingBackTask(PingBackTask task, int maxRetry) {
        if (task != null && StringUtils.isNotEmpty(task.getRequestUrl())) {
            DebugLog.log(TAG, "addPingBackTask for retry:", task.getRequestUrl());
            Pingback.instantPingback()
                    .initUrl(task.getRequestUrl())
                    .useGetMethod()
                    .disableDefaultParams()
                    .disableBatch()
                    .setMaxRetry(maxRetry)
                    .send();
            task.release();
        }
    }
}
