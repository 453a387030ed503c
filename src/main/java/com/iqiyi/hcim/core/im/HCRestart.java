/*
 * Automatic reconnection runs as a single enum instance. asyncRestart submits one loop to the SDK
 * executor. Each pass checks ConnState, reconnects or disconnects through Connector, and after an
 * attempt that needs a retry sleeps for the delay from restartTime. The loop stops when the
 * connector domain is empty, when a pass needs no retry or throws, or when the network is down.
 * resetRepeatCount restores the backoff exponent and cancels the submitted task. The counters and
 * flags are shared between the calling thread and the executor thread.
 */
package com.iqiyi.hcim.core.im;

import android.os.SystemClock;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.manager.BizManager;
import com.iqiyi.hcim.manager.DomainManager;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public enum HCRestart {

    INSTANCE;
    
    /**
     * Starting at -1 means the first increment in restartTime gives exponent 0, a base delay of 1
     * second.
     */
    private static final int INIT_INTERVAL_POW = -1;
    private int autoRestartRepeatCount = INIT_INTERVAL_POW;
    private boolean needToLoopRestart;
    private ExecutorService singleThread;
    private Future restartFuture;
    private long autoLoginMinuteLine;
    private int autoLoginCountPerMin;
    private Random mRandom = new Random();

    /**
     * The executor is fetched from HCSDK on first use and cached, so later changes in HCSDK are
     * not picked up.
     */
    private ExecutorService getExecutor() {
        if (singleThread == null) {
            singleThread = HCSDK.getInstance().getExecutor();
        }
        return singleThread;
    }

    /**
     * 重连间隔，按 3.7 的幂次递增并加随机抖动
     *
     * @return time in ms
     */
    private double restartTime() {
        // Outside the Paopao business the delay is fixed: 800 ms in the foreground, 3000 ms in the
        // background, and no counter is touched.
        if (!BizManager.getInstance().isPaopao()) {
            if (HCTools.isRunningForeground(HCSDK.INSTANCE.getSDKContext())) {
                return 0.8 * 1000;
            } else {
                return 3 * 1000;
            }
        }
        // The exponent stops at 4. Calls give 3.7^0=1, 3.7, about 13.7, about 50.7, then about
        // 187.4 seconds before jitter.
        if (autoRestartRepeatCount < 4) {
            autoRestartRepeatCount++;
        }
        long currentTime = SystemClock.elapsedRealtime();
        // The calls inside one-minute windows are counted. From the fourth call in the same window
        // on, the calling worker thread blocks for 30 seconds before the delay is computed.
        if (currentTime - autoLoginMinuteLine <= TimeUnit.MINUTES.toMillis(1)) {
            autoLoginCountPerMin++;
            if (autoLoginCountPerMin >= 4) {
                HCTools.sleep(30, TimeUnit.SECONDS);
                L.d("HCRestart reloginTime, silence xxx");
            }
        } else {
            autoLoginMinuteLine = currentTime;
            autoLoginCountPerMin = 1;
        }
        final double fibSeed = 3.7;
        double triangularNum = Math.pow(fibSeed, autoRestartRepeatCount);
        // The jitter is a non-negative value modulo half the base, so the result lies in [base,
        // 1.5×base). For exponent 0 that is 1 to 1.5 seconds.
        triangularNum = triangularNum + Math.abs(mRandom.nextInt() + mRandom.nextDouble()) % (triangularNum / 2);
        L.df("HCRestart reloginTime, result: %.2f sec", triangularNum);
        final double sec2Ms = 1000;
        return triangularNum * sec2Ms;
    }

    public synchronized void asyncRestart() {
        // Under the monitor, this guard lets only one loop run. The future check covers the window
        // before the task has set needToLoopRestart.
        if (needToLoopRestart || (restartFuture != null && !restartFuture.isDone())) {
            return;
        }
        try {
            restartFuture = getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    needToLoopRestart = true;
                    L.d("HCRestart asyncRestart, loop start.");
                    while (needToLoopRestart) {
                        boolean needRestart = false;
                        try {
                            // With no connector domain, the flag is cleared and continue re-tests
                            // the while condition, which ends the loop.
                            if (TextUtils.isEmpty(DomainManager.getInstance().connector())) {
                                needToLoopRestart = false;
                                continue;
                            }
                            // In the initial state, a previous successful login is torn down
                            // first. A retry is then needed only if the socket connect fails.
                            if (ConnState.INSTANCE.isInitState()) {
                                if (Connector.INSTANCE.isQimLoginSuccess()) {
                                    Connector.INSTANCE.disconnect();
                                }
                                QuillHelper.writeLog("HCRestart, restart, connect socket.");
                                needRestart = !Connector.INSTANCE.connectSocket().isSuccess();
                            } else if (ConnState.INSTANCE.isInvalidState()) {
                                Connector.INSTANCE.disconnect();
                                needRestart = true;
                            }
                        } catch (Exception e) {
                            // An exception ends the loop instead of retrying.
                            needRestart = false;
                            L.e("HCRestart restart", e);
                        }
                        if (needRestart) {
                            long delay = (long) restartTime();
                            L.df("HCRestart restart, delay: %.2f needRestart: %s",
                                    delay / (float) 1000, needRestart);
                            HCTools.sleep(delay, TimeUnit.MILLISECONDS);
                        }
                        // Another pass happens only if this one asked for a retry.
                        needToLoopRestart = needRestart;
                        // 断网之后，如果还不做判断，就一直进行异步登录
                        if (!HCTools.isNetworkConnected(HCSDK.INSTANCE.getSDKContext())) {
                            needToLoopRestart = false;
                        }
                    }
                    L.d("HCRestart asyncRestart, loop stop.");
                }
            });
        } catch (Throwable throwable) {
            L.e("HCRestart asyncRestart", throwable);
        }
    }

    /**
     * Nothing happens until asyncRestart has submitted a task. cancel(true) interrupts the worker
     * thread.
     */
    public void resetRepeatCount() {
        if (restartFuture != null) {
            autoRestartRepeatCount = INIT_INTERVAL_POW;
            restartFuture.cancel(true);
        }
    }
}
