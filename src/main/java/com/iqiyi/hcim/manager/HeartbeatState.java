/*
 * Adaptive heartbeat state machine. Each constant decides how long to wait between pings
 * (getPeriodSeconds) and how a ping result changes the state (pingImple). ping() takes STATE_LOCK
 * and runs the current constant's pingImple, which sends through sendPingPacket and counts
 * successes and failures in shared static counters to move between SEC_ACTIVE, EXPLORE and STABLE.
 * Lifecycle events (login, network loss, unlock, screen off, incoming message) are queued onto one
 * single-thread executor and also take STATE_LOCK before changing state. Every transition goes
 * through updateState, which resets the counters and notifies the registered callback.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public enum HeartbeatState {
    /**
     * Pings at the base 180-second period and never changes state by itself; only the event
     * methods move it out.
     */
    ACTIVE {
        @Override
        public void pingImple() {
            sendPingPacket();
        }
    },
    /**
     * 非锁屏状态下收到消息，App退后台、息屏时回退到此状态
     */
    SEC_ACTIVE {
        // Failures do not reset the counter, so any three successes since entering this state (for
        // example success, fail, success, success) promote to EXPLORE, and updateState then zeroes
        // the count.
        @Override
        public void pingImple() {
            boolean isSuccess = sendPingPacket();
            if (isSuccess) {
                secActiveSuccessCount++;
            }
            if (secActiveSuccessCount >= 3) {
                updateState(EXPLORE);
            }
        }
    },
    /**
     * 测试当前心跳
     */
    EXPLORE {
        // EXPLORE waits exploreCurrentHeart seconds, which grows by HEART_STEP after each
        // successful ping, so the interval is probed upward from 180.
        @Override
        public long getPeriodSeconds() {
            return exploreCurrentHeart;
        }

        // When every ping succeeds the interval goes 180, 360, and so on up to 1260 after six
        // successes; 1260 exceeds 1200, so it is clamped to 1140 and STABLE uses 1130. Failures
        // build up and a success does not reset them; if the fifth failure comes while the
        // interval is 540, STABLE gets 530.
        @Override
        public void pingImple() {
            boolean isSuccess = sendPingPacket();
            if (isSuccess) {
                exploreCurrentHeart = exploreCurrentHeart + HEART_STEP;
            } else {
                exploreFailureCount++;
            }
            boolean checkFailure = exploreFailureCount >= 5;
            // 己达上限20分钟，在19分钟左右发报并定为稳定心跳
            if (exploreCurrentHeart > TimeUnit.MINUTES.toSeconds(20)) {
                exploreCurrentHeart = TimeUnit.MINUTES.toSeconds(19);
                checkFailure = true;
            }
            if (checkFailure) {
                stableHeart = exploreCurrentHeart - 10;
                updateState(STABLE);
            }
        }
    },
    /**
     * 当前心跳已稳定
     */
    STABLE {
        // clearRecord does not touch stableHeart, so the value set just before leaving EXPLORE
        // survives the transition.
        @Override
        public long getPeriodSeconds() {
            return stableHeart;
        }

        // Only consecutive failures count here, because any success zeroes the counter; five in a
        // row return to EXPLORE, which restarts probing from 180 seconds.
        @Override
        public void pingImple() {
            boolean isSuccess = sendPingPacket();
            if (isSuccess) {
                stableFailureCount = 0;
            } else {
                stableFailureCount++;
            }
            if (stableFailureCount >= 5) {
                updateState(EXPLORE);
            }
        }
    },
    /**
     * 无网络状态
     */
    IDLE {
        @Override
        public void pingImple() {
            sendPingPacket();
        }
    };

    /**
     * Base interval of 180 seconds, used by ACTIVE, SEC_ACTIVE and IDLE and as the starting probe
     * for EXPLORE.
     */
    private static final long MIN_HEART = TimeUnit.MINUTES.toSeconds(3);
    private static final long HEART_STEP = TimeUnit.SECONDS.toSeconds(180);
    private static ExecutorService eventThread;
    /**
     * These counters are shared by all constants, written under STATE_LOCK in the shown callers,
     * and reset together by clearRecord on every state change.
     */
    private static long exploreCurrentHeart = MIN_HEART;
    private static long stableHeart;
    private static HeartbeatCallback listener;
    private static int secActiveSuccessCount;
    private static int exploreFailureCount;
    private static int stableFailureCount;
    private static int pingCount;
    private static final Object STATE_LOCK = new Object();
    /**
     * Starts as ACTIVE; getState, the sendPingPacket log line and the onMessageReceived pre-check
     * read it without taking the lock.
     */
    private static HeartbeatState state = ACTIVE;

    /**
     * [线程安全]在 IDLE 时替换为 ACTIVE 或 SEC_ACTIVE 状态
     */
    public static void onLoginSuccess() {
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_LOCK) {
                    L.d("HeartbeatState onLoginSuccess.");
                    // Only IDLE is acted on; a login completing in any other state leaves it
                    // unchanged.
                    switch (state) {
                        case IDLE:
                            resolveLoginState();
                            break;
                    }
                }
            }

            private void resolveLoginState() {
                // Foreground at login selects ACTIVE, background selects SEC_ACTIVE so the
                // interval can later be probed through EXPLORE.
                boolean runForeground = HCTools.isRunningForeground(HCSDK.INSTANCE.getSDKContext());
                if (runForeground) {
                    updateState(ACTIVE);
                } else {
                    updateState(SEC_ACTIVE);
                }
            }
        });
    }

    /**
     * [线程安全]替换为 IDLE 状态
     */
    public static void onNetworkDisconnected() {
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_LOCK) {
                    L.d("HeartbeatState onNetworkDisconnected.");
                    updateState(IDLE);
                }
            }
        });
    }

    /**
     * 在 SEC_ACTIVE 替换为 ACTIVE 状态，在 EXPLORE、STABLE 或 IDLE 替换为 SEC_ACTIVE 状态
     */
    public static void onBackgroundUnlock() {
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_LOCK) {
                    L.d("HeartbeatState onBackgroundUnlock.");
                    // From SEC_ACTIVE this goes up to ACTIVE, while EXPLORE, STABLE and IDLE drop
                    // back to SEC_ACTIVE and restart the climb; ACTIVE is left as it is.
                    switch (state) {
                        case SEC_ACTIVE:
                            updateState(ACTIVE);
                            break;
                        case EXPLORE:
                        case STABLE:
                        case IDLE:
                            updateState(SEC_ACTIVE);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 替换为 ACTIVE 状态
     */
    public static void onForegroundUnlock() {
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_LOCK) {
                    L.d("HeartbeatState onForegroundUnlock.");
                    switch (state) {
                        case SEC_ACTIVE:
                        case EXPLORE:
                        case STABLE:
                        case IDLE:
                            updateState(ACTIVE);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 在 ACTIVE 替换为 SEC_ACTIVE 状态
     */
    public static void onScreenOff() {
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_LOCK) {
                    L.d("HeartbeatState onScreenOff.");
                    // Only ACTIVE falls back to SEC_ACTIVE; the other states keep their own
                    // periods when the screen turns off.
                    switch (state) {
                        case ACTIVE:
                            updateState(SEC_ACTIVE);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 在 EXPLORE 或 STABLE 替换为 SEC_ACTIVE 状态
     */
    public static void onMessageReceived() {
        // This unlocked pre-check keeps messages in other states from queuing a task; the switch
        // inside the lock checks again because the state may change before the queued task runs.
        if (!EXPLORE.equals(state) && !STABLE.equals(state)) {
            return;
        }
        getEventThread().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (STATE_LOCK) {
                    L.d("HeartbeatState onMessageReceived.");
                    switch (state) {
                        case EXPLORE:
                        case STABLE:
                            updateState(SEC_ACTIVE);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Puts the probe interval back to 180 seconds and zeroes every counter; stableHeart and
     * pingCount are kept.
     */
    private static void clearRecord() {
        exploreCurrentHeart = MIN_HEART;
        secActiveSuccessCount = 0;
        exploreFailureCount = 0;
        stableFailureCount = 0;
    }

    private static synchronized ExecutorService getEventThread() {
        // Lazy creation under the class lock, so concurrent first callers share one executor.
        if (eventThread == null) {
            eventThread = Executors.newSingleThreadExecutor(new ThreadFactory() {

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "HeartbeatState-single");
                }
            });
        }
        return eventThread;
    }

    public static int getPingCount() {
        return pingCount;
    }

    public static HeartbeatState getState() {
        return state;
    }

    public static boolean sendPingPacket() {
        boolean isSuccess = false;
        int connState = ConnState.getInstance().getState();
        String threadName = Thread.currentThread().getName();
        String strState = ConnState.getStateContent(connState);
        // Pre-incrementing makes the logged number include this ping; the count grows on every
        // call whatever the outcome.
        QuillHelper.writeLog(String.format("Ping send, @%s, [%s][%s](%s)", threadName, strState, state, ++pingCount));
        // For 6000, and for 6001 when the cached state differs, the ping succeeds outright if
        // always-keep-alive is off; otherwise it succeeds only if Connector.ping() does, because
        // the short-circuit skips the ping when the option is off. For 6001 with a matching cache,
        // pingIm decides. Any other value counts as a failure.
        switch (connState) {
            case 6000:
                if (!HCSDK.INSTANCE.getConfig().isAlwaysKeepAlive() || Connector.INSTANCE.ping()) {
                    isSuccess = true;
                }
                break;
            case 6001:
                int connStateCache = ConnState.getInstance().getConnStateCache();
                if (connStateCache == 6001) {
                    isSuccess = Connector.INSTANCE.pingIm();
                } else {
                    if (!HCSDK.INSTANCE.getConfig().isAlwaysKeepAlive() || Connector.INSTANCE.ping()) {
                        isSuccess = true;
                    }
                }
                break;
        }
        if (isSuccess) {
            onPingSuccess();
        } else {
            onPingFailure();
        }
        return isSuccess;
    }

    public static void setOnStateChangedListener(HeartbeatCallback callback) {
        listener = callback;
    }

    private static void updateState(HeartbeatState newState) {
        // The equality check keeps repeated events from resetting counters or calling the listener
        // twice; in every shown caller STATE_LOCK is held, so the callback runs inside the lock.
        if (state != newState) {
            L.d("HeartbeatState updateState: " + newState);
            clearRecord();
            state = newState;
            // Reading the field once means a concurrent setOnStateChangedListener cannot swap it
            // between the null check and the call.
            HeartbeatCallback callback = listener;
            if (callback != null) {
                callback.onStateChanged(newState);
            }
        }
    }

    private static void onPingSuccess() {
        ConnState.getInstance().onPingSuccess();
    }

    /**
     * Both checks run after the failure is recorded, so one failure can trigger both a socket
     * connect and a login restart.
     */
    private static void onPingFailure() {
        ConnState.getInstance().onPingFailure();
        if (ConnState.getInstance().isInitState()) {
            QuillHelper.writeLog("HeartbeatState, onPingFailure, go connect socket.");
            Connector.INSTANCE.connectSocket();
        }
        if (ConnState.getInstance().isInvalidState()) {
            QuillHelper.writeLog("HeartbeatState, onPingFailure, go asyncRestart");
            HCLogin.getInstance().asyncRestart();
        }
    }

    public interface HeartbeatCallback {

        /**
         * 在 [EXPLORE][STABLE] 状态时若收到消息，此函数之后会收到 [SEC_ACTIVE]
         *
         * @param newState 新的心跳状态
         */
        void onStateChanged(HeartbeatState newState);

    }

    /**
     * Used by ACTIVE, SEC_ACTIVE and IDLE, which do not override it.
     */
    public long getPeriodSeconds() {
        return MIN_HEART;
    }

    abstract void pingImple();

    public void ping() {
        // Holding the lock makes the ping and any transition it causes atomic with respect to the
        // queued event tasks.
        synchronized (STATE_LOCK) {
            pingImple();
        }
    }

}
