/*
 * Decides whether the app as a whole, across all of its processes, is in the foreground or the
 * background, and tells registered observers and broadcast listeners when this changes. Each
 * process counts its started activities from lifecycle callbacks and sends the count, with a flag,
 * to the main process, either directly or through a content provider. There updateProcessActivity
 * keeps one count per process and treats a total going from 0 to above 0 as entering the
 * foreground, and one dropping to 0 as entering the background. The reason is picked from a
 * home-key flag and from screen states that a broadcast receiver records. startMonitor must run
 * first in each process, because it sets the context used for the provider calls and for
 * broadcasts.
 */
package org.velreren.context.monitor;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.adapter.ContextProviderMgr;
import org.velreren.context.error.ErrorHandler;
import org.velreren.context.provider.QyContextProvider;

public class AppStatusMonitor implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppStatusMonitor";

    public static final String ACTION_ENTER_BACKGROUND = "org.velreren.video.action.ENTER_BACKGROUND";
    public static final String ACTION_ENTER_FOREGROUND = "org.velreren.video.action.ENTER_FOREGROUND";
    public static final String KEY_REASON = "reason";

    public static final String HOME_KEY_PRESSED = "home key pressed by user";
    public static final String SCREEN_OFF_LOCKED = "screen off, user lock the screen";
    public static final String SCREEN_ON_UNLOCKED = "screen on, user unlock the screen";
    public static final String UNKNOWN_REASON = "unknown reason";


    /**
     * Tags sent with each sync telling updateProcessActivity which lifecycle step caused it; only
     * start, resume and stop are sent here.
     */
    private static final int FLAG_ON_START = 1;
    private static final int FLAG_ON_RESUME = 2;
    private static final int FLAG_ON_PAUSE = 3;
    private static final int FLAG_ON_STOP = 4;

    /**
     * When true, screen and home-key broadcasts update state on the receiver's thread; otherwise
     * the handling is posted as a job.
     */
    public static boolean handleScreenEventSync = false;

    enum SCREEN_STATE {
        SCREEN_OFF("screen off"),
        SCREEN_ON_LOCKED("screen on locked"),
        SCREEN_ON_UNLOCK("screen on unlocked");

        String desp;


        SCREEN_STATE(String desp) {
            this.desp = desp;
        }

        @Override
        public String toString() {
            return desp;
        }
    }

    /**
     * Only this process's count; it goes up in onActivityStarted and down in onActivityStopped and
     * never goes below zero.
     */
    private volatile AtomicInteger mActivityCount = new AtomicInteger(0); // Started activities in this process.
    private boolean mIsBackground = true;
    private boolean mHomePressed = false;
    /**
     * Set by a start record that moves the total up from 0, and consumed by the next resume
     * record, so the foreground event fires only once an activity has resumed.
     */
    private PendingResult mPendingResult = null;
    private SCREEN_STATE mScreenState;
    /**
     * State seen at the last dispatch or skipped dispatch; compared with mScreenState to pick the
     * reason and to find when the screen stayed off.
     */
    private SCREEN_STATE mLastScreenState;
    /**
     * Latest count reported by each process; only updateProcessActivity, which runs in the main
     * process, writes to it.
     */
    private volatile ConcurrentHashMap<String, Integer> mProcessActivities = new ConcurrentHashMap<>(); // Map<ProcessName, ActivityCount>
    private String mProcessName;
    private Context mContext;
    private List<AppStatusObserver> observers = new ArrayList<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    AppStatusMonitor() {

    }

    private static class INNER_HOLDER {
        private final static AppStatusMonitor INSTANCE = new AppStatusMonitor();
    }

    public static AppStatusMonitor getInstance() {
        return AppStatusMonitor.INNER_HOLDER.INSTANCE;
    }

    /**
     * Sends the broadcast first and then runs the observers on the main thread; the screen state
     * is recorded last so the next transition compares against it.
     */
    private void dispatchEnterBackground(final String reason) {
        mIsBackground = true;
        DebugLog.i(TAG, "dispatchEnterBackground reason=" + reason + ", homekey: " + mHomePressed + ", screen state: " + mScreenState);
        Intent intent = new Intent(ACTION_ENTER_BACKGROUND);
        intent.putExtra(KEY_REASON, reason);
        sendBroadcastSafe(intent);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AppStatusObserver observer : observers) {
                    observer.onEnterBackground(reason);
                }
            }
        });
        mLastScreenState = getScreenState(mContext);
    }

    private void dispatchEnterForeground(final String reason, final String activityName, int flag) {
        // A start record only stores the reason and activity, and nothing is dispatched yet.
        if (flag == FLAG_ON_START) {
            mPendingResult = new PendingResult();
            mPendingResult.reason = reason;
            mPendingResult.activityName = activityName;
        } else if (mPendingResult != null && flag == FLAG_ON_RESUME) {
            mIsBackground = false;
            DebugLog.i(TAG, "dispatchEnterForeground reason=" + reason + ", homekey: " + mHomePressed + ", screen state: " + mScreenState + ", activityName: " + activityName);
            Intent intent = new Intent(ACTION_ENTER_FOREGROUND);
            intent.putExtra(KEY_REASON, reason);
            sendBroadcastSafe(intent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (AppStatusObserver observer : observers) {
                        observer.onEnterForeground(reason, activityName);
                    }
                }
            });
            mPendingResult = null;
            mLastScreenState = getScreenState(mContext);
        } else {
            DebugLog.v(TAG, "no pending result or not in resume");
        }
    }

    /**
     * Sum over all processes; for example, main=0 and another process=2 gives 2.
     */
    private int getAllActivityNumbers() {
        int total = 0;

        Set<Map.Entry<String, Integer>> entries = mProcessActivities.entrySet();
        for (Map.Entry<String, Integer> entry : entries) {
            total += entry.getValue();
        }
        return total;
    }

    private SCREEN_STATE getScreenState(Context context) {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = true;
        if (pm != null) {
            try {
                // isInteractive is used above API 19 and isScreenOn below that; if the service is
                // missing or throws, the screen counts as on.
                if (Build.VERSION.SDK_INT > 19) {
                    isScreenOn = pm.isInteractive();
                } else {
                    isScreenOn = pm.isScreenOn();
                }
            } catch (RuntimeException e) {
                ErrorHandler.handleError(e);
            }
        }
        // A screen that is on with the keyguard showing is SCREEN_ON_LOCKED; if the
        // KeyguardManager is missing, it counts as unlocked.
        if (isScreenOn) {
            // 锁屏了吗？
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

            return keyguardManager != null ? (keyguardManager.inKeyguardRestrictedInputMode() ? SCREEN_STATE.SCREEN_ON_LOCKED : SCREEN_STATE.SCREEN_ON_UNLOCK) : SCREEN_STATE.SCREEN_ON_UNLOCK;
        } else {
            return SCREEN_STATE.SCREEN_OFF;
        }
    }

    /**
     * Only records state for the next transition and never dispatches; the home flag is cleared
     * again on activity start or on any foreground update.
     */
    private void handleBroadcastSync(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra(KEY_REASON);
            if ("homekey".equals(reason)) {
                DebugLog.i(TAG, "Home key is pressed");
                mHomePressed = true;
            }

        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            DebugLog.i(TAG, "action screen off");
            mScreenState = getScreenState(mContext);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            DebugLog.i(TAG, "action screen on");
            mScreenState = getScreenState(mContext);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            DebugLog.i(TAG, "action user present");
            mScreenState = getScreenState(mContext);
        }
    }

    /**
     * True only when both the last and current states are off or locked; a null mLastScreenState,
     * before any transition, gives false.
     */
    private boolean isAlwaysScreenOff() {
        if ((mLastScreenState == SCREEN_STATE.SCREEN_OFF || mLastScreenState == SCREEN_STATE.SCREEN_ON_LOCKED) &&
                (mScreenState == SCREEN_STATE.SCREEN_OFF || mScreenState == SCREEN_STATE.SCREEN_ON_LOCKED))
            return true;
        else
            return false;
    }

    /**
     * A SecurityException is printed and the monitor goes on without screen or home-key tracking.
     */
    private void registerReceivers(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(new ScreenOrHomeKeyReceiver(), filter);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at once on the main thread; from another thread it is posted ahead of messages already
     * queued on the main looper.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mHandler.postAtFrontOfQueue(runnable);
        }
    }

    private void sendBroadcastSafe(Intent intent) {
        try {
            mContext.sendBroadcast(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * A resume causes a foreground dispatch only while a pending start exists and the screen is on
     * and unlocked.
     */
    private boolean shouldDispatchOnResume(int flag) {
        return mPendingResult != null && flag == FLAG_ON_RESUME && mScreenState == SCREEN_STATE.SCREEN_ON_UNLOCK;
    }

    /**
     * The count is read when the job runs, not when the callback fired, so it reflects any changes
     * made in between.
     */
    private void syncActivityInfo(Activity activity, int flag) {
        // Sync to main process
        int count = mActivityCount.get();

        ContentResolver contentResolver = mContext.getContentResolver();
        Uri uri = QyContextProvider.buildUri(mContext, "appstatus");
        ContentValues cv = new ContentValues();
        cv.put("process", mProcessName);
        cv.put("activity_cnt", count);
        cv.put("activity_name", activity.getClass().getName());
        cv.put("activity_flag", flag);

        // The main process applies the values itself, while other processes go through the
        // provider's update; an IllegalArgumentException from that call is ignored.
        if (QyContext.isMainProcess(activity)) {// Main process: update directly
            updateProcessActivity(activity, cv);
        } else {// Other processes: forward to the main process through the provider
            try {
                contentResolver.update(uri, cv, null, null);
            } catch (IllegalArgumentException e) {
                // do nothing
            }

        }
    }

    /**
     * Runs the sync as a job through ContextProviderMgr rather than on the calling lifecycle
     * thread.
     */
    private void syncActivityInfoAsync(final Activity activity, final int flag) {
        ContextProviderMgr.postJob(new Runnable() {
            @Override
            public void run() {
                syncActivityInfo(activity, flag);
            }
        }, "AppStatusMonitor-syncActivityInfo");
    }

    public boolean isInBackground() {
        return mIsBackground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        DebugLog.d(TAG, "activity onCreated(): " + activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        DebugLog.d(TAG, "activity onActivityDestroyed(): " + activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        DebugLog.d(TAG, "activity onPaused(): " + activity.getClass().getName());

    }

    @Override
    public void onActivityResumed(Activity activity) {

        int resumeCount = mActivityCount.get();
        if (QyContext.isMainProcess(activity)) {
            syncActivityInfoAsync(activity, FLAG_ON_RESUME);
        } else {
            // Outside the main process, a resume is sent only while two or fewer activities are
            // started, which keeps the records sent to the main process down.
            if (resumeCount <= 2) {
                //Enter Foreground after this, do sync info to main process.
                syncActivityInfoAsync(activity, FLAG_ON_RESUME);
            }
        }
        DebugLog.d(TAG, "activity onResumed(): " + activity.getClass().getName() + ", resume count=" + resumeCount);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        DebugLog.d(TAG, "activity onActivitySaveInstanceState(): " + activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        int count;
        // Only the first started activity sends a start record; later starts just raise the local
        // count.
        if (mActivityCount.get() == 0) {
            count = mActivityCount.addAndGet(1);

            syncActivityInfoAsync(activity, FLAG_ON_START);
        } else {
            count = mActivityCount.addAndGet(1);
        }
        // Any activity start cancels a home-key press, so only a press that is followed by leaving
        // the app is used as its reason.
        mHomePressed = false;
        DebugLog.d(TAG, "activity onStarted(): " + activity.getClass().getName() + ", count=" + count);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        int count = mActivityCount.get();
        // Guards against a stop with no matching start, so the count never goes below zero.
        if (count == 0) {
            DebugLog.w(TAG, "activity onStopped(): activity cnt already zero");
        } else {
            count = mActivityCount.decrementAndGet();
            // A stop record is sent only when the last started activity of this process stops.
            if (count == 0) {
                syncActivityInfoAsync(activity, FLAG_ON_STOP);

            }
        }
        DebugLog.d(TAG, "activity onStopped(): " + activity.getClass().getName() + ", count=" + count);
    }

    public void registerAppStatusObserver(AppStatusObserver observer) {
        observers.add(observer);
    }

    /**
     * Must run before any activity callbacks or broadcasts arrive, since they use mContext and
     * mProcessName.
     */
    public void startMonitor(Application context) {
        mContext = context;
        ContextProviderMgr.registerActivityCallbacks(context, this);
        registerReceivers(context);
        mProcessName = QyContext.getCurrentProcessName(mContext);
        DebugLog.d(TAG, "startMonitor for process: ", mProcessName);
    }


    public boolean unregisterAppStatusObserver(AppStatusObserver observer) {
        return observers.remove(observer);
    }

    /**
     * Synchronized so that direct calls and provider calls apply their counts one at a time
     * against the same totals.
     */
    public synchronized void updateProcessActivity(@NonNull Context context, ContentValues values) {
        String processName = values.getAsString("process");
        int activitiCount = values.getAsInteger("activity_cnt");
        String activityName = values.getAsString("activity_name");

        int flag = values.getAsInteger("activity_flag");

        DebugLog.v(TAG, "updateProcessActivity called");

        // Totals before and after storing this process's count decide the transition; for example,
        // 0 then 1 means foreground and 1 then 0 means background.
        int allCountBeforeChange = getAllActivityNumbers();
        mProcessActivities.put(processName, activitiCount);
        int allCount = getAllActivityNumbers();

        // Gives a context when this is called before startMonitor has set one.
        if (mContext == null) {
            mContext = context.getApplicationContext();
            if (mContext == null) mContext = context;
        }

        mScreenState = getScreenState(mContext);
        // App enter foreground
        if (allCountBeforeChange == 0 && allCount > allCountBeforeChange) {
            // Example: last state off and now unlocked gives SCREEN_ON_UNLOCKED; otherwise the
            // reason stays unknown.
            String enterForegroundReason = UNKNOWN_REASON;
            mHomePressed = false;

            // Screen state
            if ((mLastScreenState == SCREEN_STATE.SCREEN_OFF || mLastScreenState == SCREEN_STATE.SCREEN_ON_LOCKED) && mScreenState == SCREEN_STATE.SCREEN_ON_UNLOCK) {
                enterForegroundReason = SCREEN_ON_UNLOCKED;
            }

            // If last state and current state are both screen off or screen lock, ignore foreground or background event.
            if (!isAlwaysScreenOff())
                dispatchEnterForeground(enterForegroundReason, activityName, flag);
            else {
                // With the screen off or locked both before and now, the pending start is dropped
                // and the state recorded, so no event fires.
                mPendingResult = null;
                mLastScreenState = mScreenState;
                DebugLog.w(TAG, "always screen off, illegal state, do not dispatchEnterForeground");
            }
        }
        // App enter background
        else if (allCount == 0 && allCount < allCountBeforeChange) {
            String enterBackgroundReason = UNKNOWN_REASON;
            // Home Key
            if (mHomePressed) {
                enterBackgroundReason = HOME_KEY_PRESSED;
            } else {
                // Screen state
                if (mLastScreenState == SCREEN_STATE.SCREEN_ON_UNLOCK && (mScreenState == SCREEN_STATE.SCREEN_OFF || mScreenState == SCREEN_STATE.SCREEN_ON_LOCKED)) {
                    // From unlocked to off or locked is read as the user locking the screen.
                    enterBackgroundReason = SCREEN_OFF_LOCKED;
                }
            }
            // As with the foreground case, no background event fires if the screen was off or
            // locked before and still is.
            if (!isAlwaysScreenOff())
                dispatchEnterBackground(enterBackgroundReason);
            else {
                mLastScreenState = mScreenState;
                DebugLog.w(TAG, "always screen off, illegal state, do not dispatchEnterBackground");
            }
        }
        // App in foreground
        else if (allCount > 0) {
            if (shouldDispatchOnResume(flag)) {
                dispatchEnterForeground(mPendingResult.reason, activityName, flag);
            }
            mHomePressed = false;
        }
    }

    /**
     * Reason and activity kept from a start record until the matching resume dispatches them.
     */
    static class PendingResult {
        String reason;
        String activityName;
    }

    /**
     * Called on the main thread, after the matching broadcast has been sent.
     */
    public interface AppStatusObserver {

        void onEnterBackground(String reason);

        void onEnterForeground(String reason, String activityName);
    }

    public class ScreenOrHomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // The static flag is read on each broadcast, so changing it affects later broadcasts
            // only.
            if (handleScreenEventSync) {
                handleBroadcastSync(intent);
            } else {
                ContextProviderMgr.postJob(new Runnable() {
                    @Override
                    public void run() {
                        handleBroadcastSync(intent);
                    }
                }, "AppStatusMonitor-handleScreenEvent");
            }
        }
    }

}
