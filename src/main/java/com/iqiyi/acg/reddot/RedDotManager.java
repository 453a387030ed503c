/*
 * Keeps a tree of red dots whose state rolls up from child to parent, and tells per-tag listeners
 * when a dot's visibility changes. Most public calls only queue messages. A background
 * HandlerThread applies status updates, snapshot merges and resets to the tree, then queues notify
 * messages to a main-looper handler that calls the listeners. Status is written to a config's
 * hasDotSelf, recomputed up through the parents and saved as a per-user snapshot. The read store
 * can hide a dot without changing the tree. Until setCurrentTag supplies a non-empty id, snapshots
 * are neither saved nor loaded.
 */
package com.iqiyi.acg.reddot;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RedDotManager {
    private static final int RED_DOT_UPDATE_STATUS = 13513;
    private static final int RED_DOT_REFRESH_COMMAND = 13511;
    private static final int RED_DOT_SNAPSHOT_UPDATE_COMMAND = 13510;
    private static final int RED_DOT_RESET_CLEAR_BY_USER_COMMAND = 13514;
    private static final int RED_DOT_RESET_DEFAULT_COMMAND = 13515;

    private static final int RED_DOT_NOTIFY_LISTENER_COMMAND = 13516;

    /**
     * Rebuilt by addConfigs. Its nodes hold the same config objects as redDotTree, so a hasDotSelf
     * written through either one is seen by both.
     */
    private RedDotNode rootNode;
    /**
     * Used as the snapshot folder name; while it is empty, saveAsync and loadSnapshot do nothing.
     */
    private String userId = "";
    //工作handler
    private Handler workHandler;
    //主线程的handler
    private StatusHandler workHandlerInMainThread = new StatusHandler(Looper.getMainLooper());
    private final Map<String, RedDotStatusListener> listenerMap = new ConcurrentHashMap<>();
    private final Map<String, RedDotConfig> redDotTree = new ConcurrentHashMap<>();
    private final Map<String, RedDotStateSource> redDotStateProviderMap = new ConcurrentHashMap<>();
    private HandlerThread handlerThread = new HandlerThread("redDotHandlerThread");

    private RedDotManager() {
        // 初始化工作线程
        handlerThread.setDaemon(true);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();
        addConfigs(RedDotRegistry.getConfigs());

        // 初始化在工作线程执行的Handler
        workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // There is no break here. After the merge, control falls into the refresh case
                    // with msg.obj. setCurrentTag sends that as null, so refreshNode returns at
                    // once.
                    case RED_DOT_SNAPSHOT_UPDATE_COMMAND:
                        mergeSnapshot();
                    case RED_DOT_REFRESH_COMMAND:
                        refreshNode((String) msg.obj);
                        break;
                    case RED_DOT_UPDATE_STATUS:
                        handleStatusUpdate((String) msg.obj, msg.getData());
                        break;
                    case RED_DOT_RESET_CLEAR_BY_USER_COMMAND:
                        resetDependOnUser();
                        break;
                    case RED_DOT_RESET_DEFAULT_COMMAND:
                        resetAllDots();
                    default:
                        break;
                }
            }
        };
    }

    //重置所有配置，通知上层回调
    private void resetAllDots() {
        for (RedDotConfig config : redDotTree.values()) {
            config.hasDotSelf = false;
        }

        RedDotSnapshotStore.saveAsync(redDotTree, userId);
        resetNode(rootNode);
    }

    //重置所有依赖于用户数据的红点节点，通知上层回调
    private void resetDependOnUser() {
        for (RedDotConfig config : redDotTree.values()) {
            if (config.dependOnUser) {
                config.hasDotSelf = false;
            }
        }

        RedDotSnapshotStore.saveAsync(redDotTree, userId);
        resetNode(rootNode);
    }

    private void refreshNode(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // Only tags with a registered listener are refreshed. registerListener queues this step so
        // a new listener gets the current state.
        if (!listenerMap.containsKey(tag)) {
            return;
        }

        RedDotNode redDotNode = RedDotTreeHelper.findNode(tag, rootNode);
        if (null != redDotNode) {
            redDotNode.updateHasDot();
            ensureMainHandler();
            StatusHandler mainHandler = workHandlerInMainThread;
            if (mainHandler != null) {
                // Cancels a still-queued notification for this tag so only the newest state is
                // delivered. removeMessages matches obj by identity, which is why config.tag is
                // the obj throughout.
                mainHandler.removeMessages(RED_DOT_NOTIFY_LISTENER_COMMAND, redDotNode.config.tag);
                sendMessage(mainHandler, RED_DOT_NOTIFY_LISTENER_COMMAND, RedDotReadStore.shouldShowDot(tag, redDotNode.hasDot) ? 1 : 0, redDotNode.config.tag);
            }
        }
    }

    private static class SingletonHolder {
        static final RedDotManager instance = new RedDotManager();
    }

    public static RedDotManager getInstance() {
        return SingletonHolder.instance;
    }

    private void mergeSnapshot() {
        Map<String, RedDotConfig> snapShotConfigs = RedDotSnapshotStore.loadSnapshot(userId);
        // Only hasDotSelf is taken from the snapshot, and only for tags already configured. It is
        // ORed in, so a saved dot turns a dot on but a saved false never clears one. For example,
        // in memory false and saved true gives true.
        for (RedDotConfig config : snapShotConfigs.values()) {
            if (redDotTree.containsKey(config.tag)) {
                RedDotConfig tmpConfig = redDotTree.get(config.tag);
                tmpConfig.hasDotSelf = tmpConfig.hasDotSelf | config.hasDotSelf;
            }
        }
        resetNode(rootNode);
    }

    private void handleStatusUpdate(String tag, Bundle bundle) {
        boolean hasDot = false;
        // A registered state source reads the bundle itself. Otherwise the bundle's "hasRedDot"
        // flag is used, which is false when absent.
        if (redDotStateProviderMap.containsKey(tag)) {
            RedDotStateSource redDotStateSource = redDotStateProviderMap.get(tag);
            redDotStateSource.applyBundle(bundle);
            hasDot = redDotStateSource.getHasDot();
        } else {
            hasDot = bundle.getBoolean("hasRedDot");
        }
        // A tag marked read yields 0 even when hasDot is true, so marking a tag read both hides
        // its dot and stores its own flag as off.
        int status = RedDotReadStore.shouldShowDot(tag, hasDot) ? 1 : 0;
        if (!TextUtils.isEmpty(tag)) {
            RedDotNode node = RedDotTreeHelper.findNode(tag, rootNode);
            if (null != node) {
                if (node.config.hasDotSelf ^ (status != 0)) {
                    node.config.hasDotSelf = (status != 0);
                    RedDotSnapshotStore.saveAsync(redDotTree, userId);
                    propagateStatus(node);
                }
            } else {
                //通知，没有注册的
                StatusHandler mainHandler = workHandlerInMainThread;
                // Tags outside the tree go straight to their listener. The main handler is not
                // recreated here, so if it has been dropped, nothing is sent.
                if (mainHandler != null) {
                    sendMessage(mainHandler, RED_DOT_NOTIFY_LISTENER_COMMAND, status, tag);
                }
            }
        }
    }

    /**
     * Recursion stops at the first ancestor whose hasDot does not change. For example, a leaf
     * turning true under mode-3 ancestors that have no other dots flips and notifies each ancestor
     * up to root, and root's null parent ends the recursion.
     */
    private void propagateStatus(RedDotNode hasDotSelfNode) {
        if (null == hasDotSelfNode) {
            return;
        }

        boolean oldStatus = hasDotSelfNode.hasDot;

        hasDotSelfNode.updateHasDot();

        if (oldStatus ^ hasDotSelfNode.hasDot) {
            //只通知，状态变化点的回调
            StatusHandler mainHandler = workHandlerInMainThread;
            if (mainHandler != null) {
                mainHandler.removeMessages(RED_DOT_NOTIFY_LISTENER_COMMAND, hasDotSelfNode.config.tag);
                sendMessage(mainHandler, RED_DOT_NOTIFY_LISTENER_COMMAND, hasDotSelfNode.hasDot ? 1 : 0, hasDotSelfNode.config.tag);
            }

            propagateStatus(hasDotSelfNode.parent);
        }
    }

    /**
     * Switches the user whose snapshot is merged. The merge is queued on the worker and ORs that
     * user's saved dots into the current ones without clearing any.
     */
    public void setCurrentTag(String tag) {
        userId = tag;
        sendMessage(workHandler, RED_DOT_SNAPSHOT_UPDATE_COMMAND, 0, null);
    }

    public void unregisterListener(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (workHandler == null) {
            return;
        }

        if (listenerMap.containsKey(tag)) {
            listenerMap.remove(tag);
        }
        //清掉其他未处理的消息
        workHandler.removeMessages(RED_DOT_REFRESH_COMMAND, tag);

        if (workHandlerInMainThread != null) {
            workHandlerInMainThread.removeMessages(RED_DOT_NOTIFY_LISTENER_COMMAND, tag);
            // With no listeners left the main handler is dropped, so later notifications are not
            // sent until registerListener recreates it.
            if (listenerMap.size() == 0) {
                workHandlerInMainThread = null;
            }
        }

    }

    private void ensureMainHandler() {
        if (workHandlerInMainThread == null) {
            workHandlerInMainThread = new StatusHandler(Looper.getMainLooper());
        }
    }

    private void notifyListener(String tag, int status) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (listenerMap.containsKey(tag)) {
            // Runs on the main thread. The read check is applied again here, so a tag marked read
            // after its message was queued is still hidden.
            listenerMap.get(tag).onRedDotStatusChanged(tag, RedDotReadStore.shouldShowDot(tag, status != 0));
        }
    }

    /**
     * A config with the same tag overwrites the earlier one, and the whole tree is rebuilt from
     * redDotTree. New nodes start with hasDot false until they are recomputed, and no listener is
     * notified here.
     */
    public void addConfigs(Map<String, RedDotConfig> configs) {
        redDotTree.putAll(configs);
        rootNode = RedDotTreeHelper.buildTree("root", redDotTree);
    }

    //重置整个node，并通知上层回调
    private void resetNode(RedDotNode node) {
        if (node.children.size() > 0) {
            for (RedDotNode child : node.children) {
                resetNode(child);
            }
        }

        node.updateHasDot();

        StatusHandler mainHandler = workHandlerInMainThread;
        if (mainHandler != null) {
            mainHandler.removeMessages(RED_DOT_NOTIFY_LISTENER_COMMAND, node.config.tag);
            // Sends the node's computed state; notifyListener applies the read check on delivery.
            sendMessage(mainHandler, RED_DOT_NOTIFY_LISTENER_COMMAND, node.hasDot ? 1 : 0, node.config.tag);
        }
    }

    /**
     * Empty tags and null listeners are ignored. The current state arrives asynchronously through
     * a queued refresh, which replaces any refresh still pending for the same tag object.
     */
    public void registerListener(String tag, RedDotStatusListener listener) {
        if (!TextUtils.isEmpty(tag) && listener != null) {
            if (workHandler == null) {
                return;
            }

            listenerMap.put(tag, listener);
            ensureMainHandler();
            workHandler.removeMessages(RED_DOT_REFRESH_COMMAND, tag);
            sendMessage(workHandler, RED_DOT_REFRESH_COMMAND, 0, tag);
        }
    }

    public void updateStatus(String tag, boolean hasDot) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasRedDot", hasDot);
        postStatus(tag, bundle);
    }

    /**
     * Cancels queued snapshot, status and refresh work and every pending notification, and saves
     * the configs. It then empties the listeners, configs, state sources and read marks; the
     * worker thread keeps running.
     */
    public void destroy() {
        workHandler.removeMessages(RED_DOT_SNAPSHOT_UPDATE_COMMAND);
        workHandler.removeMessages(RED_DOT_UPDATE_STATUS);
        workHandler.removeMessages(RED_DOT_REFRESH_COMMAND);
        if(workHandlerInMainThread!=null) {
            workHandlerInMainThread.removeMessages(RED_DOT_NOTIFY_LISTENER_COMMAND);
        }

        RedDotSnapshotStore.saveAsync(redDotTree, userId);
        listenerMap.clear();
        redDotTree.clear();
        redDotStateProviderMap.clear();
        RedDotReadStore.clearAll();
        workHandlerInMainThread = null;
    }

    public void postStatus(String tag, Bundle bundle) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (workHandler != null) {
            // Drops an update still queued with this same tag object, so back-to-back posts
            // collapse to the last bundle.
            workHandler.removeMessages(RED_DOT_UPDATE_STATUS, tag);
            sendMessageWithBundle(workHandler, RED_DOT_UPDATE_STATUS, 0, tag, bundle);
        }
    }

    private void sendMessage(Handler handler, int command, int arg1, Object obj) {
        Message msg = Message.obtain(handler, command);
        msg.arg1 = arg1;
        msg.obj = obj;
        msg.sendToTarget();
    }

    private void sendMessageWithBundle(Handler handler, int command, int arg1, Object obj, Bundle bundle) {
        Message msg = Message.obtain(handler, command);
        msg.arg1 = arg1;
        msg.obj = obj;
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public void markUnread(String tag) {
        RedDotReadStore.markUnread(tag);
    }

    public void clearByUser() {
        // Collapses repeated requests into one pending reset of user-dependent dots. The handler
        // does not read the string obj.
        workHandler.removeMessages(RED_DOT_RESET_CLEAR_BY_USER_COMMAND);
        sendMessage(workHandler, RED_DOT_RESET_CLEAR_BY_USER_COMMAND, 0, "clear_red_dot_by_user");
    }

    /**
     * Main-looper handler that turns notify messages into listener calls, with arg1 carrying the
     * status as 1 or 0.
     */
    private class StatusHandler extends Handler {

        public StatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RED_DOT_NOTIFY_LISTENER_COMMAND) {
                notifyListener((String) msg.obj, msg.arg1);
            }
        }
    }

    public void markRead(String tag) {
        RedDotReadStore.markRead(tag);
    }
}
