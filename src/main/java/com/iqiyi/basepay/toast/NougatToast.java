package com.iqiyi.basepay.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.iqiyi.basepay.log.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>description： N device toast help class
 */
class NougatToast extends Toast {

    private static final String TAG = "NougatToast";

    /**
     * Duration for LENGTH_SHORT, default is Toast.LENGTH_SHORT
     */
    private int durationMs = 1800;

    /**
     * A handler initialized from Looper.myLooper()
     */
    private Handler mainHandler;

    /***
     * Toast.TN instance
     */
    private Object tnObject;

    /**
     * specify TN specific handler to remove message
     */
    private Handler tnHandler;

    /**
     * time the toast was last shown
     */
    private long showStartTime;

    /**
     * timer for timeout
     */
    private Timer timer;

    /**
     * reflection cache for tn field
     */
    private static Field tnField;

    /**
     * reflection cache for Toast.mDuration field
     */
    private static Field durationField;

    /**
     * reflection cache for tn.mNextView field, then can set as null
     */
    private static Field nextViewField;

    /**
     * reflection cache for tn.handleHide method, hide toast
     */
    private static Method handleHideMethod;

    /**
     * reflection cache of tn.mHandler
     */
    private static Field handlerField;

    private static Class<?> tnClass;

    private int targetSdk;

    /**
     * Reads the target SDK before initReflection runs, because initReflection depends on it
     * through shouldUseWorkaround.
     */
    public NougatToast(Context context) {
        super(context);
        // use target sdk to decide whether need use hack implementation
        targetSdk = context.getApplicationInfo().targetSdkVersion;
        initReflection();
    }

    private static boolean isNougatDevice() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    private boolean shouldUseWorkaround() {
        // True only on API 25 devices running an app that targets above API 25. Everywhere else
        // this class behaves as a plain Toast.
        return isNougatDevice() && targetSdk > Build.VERSION_CODES.N_MR1;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (shouldUseWorkaround() && tnObject != null) {
            cancelToastImmediately(tnObject);
        }
    }

    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);
        // LENGTH_LONG gives 3500 - 200 = 3300 ms. Any other value gives 2000 - 200 = 1800 ms,
        // which is also the field's initial value.
        durationMs = duration == Toast.LENGTH_LONG ? 3500 : 2000;
        durationMs -= 200;
    }

    @Override
    public void show() {
        // Skipped when reflection could not read mTN, so the toast then keeps its normal timing.
        if (shouldUseWorkaround() && tnObject != null) {
            // Show with customize duration
            showStartTime = SystemClock.elapsedRealtime();
            // timer for timeout dismiss toast, one per show; its task ends it once it has run
            timer = new Timer();
            // The same task is posted to the main handler and scheduled on the timer. A new task
            // is made per show because a TimerTask can be scheduled only once.
            HideTimerTask task = new HideTimerTask(tnObject, showStartTime, durationMs, timer);
            if (mainHandler != null) {
                // from Looper.myLooper() initialized handler, for dismiss toast if needed
                mainHandler.postDelayed(task, durationMs);
            }
            // The timer runs the task on its own thread. There cancelToastImmediately only removes
            // TN messages and skips handleHide.
            timer.schedule(task, durationMs);
        }
        super.show();
    }

    /**
     * Hides the toast only once the given duration has elapsed since startTime. A run before that
     * does nothing.
     */
    private class HideTimerTask extends TimerTask {
        Object toastTn;
        long startTime;
        int duration;
        Timer owner;

        HideTimerTask(Object toastTn, long startTime, int duration, Timer owner) {
            this.toastTn = toastTn;
            this.startTime = startTime;
            this.duration = duration;
            this.owner = owner;
        }

        @Override
        public void run() {
            long elapsedTime = SystemClock.elapsedRealtime() - startTime;
            if (elapsedTime >= duration) {
                if (toastTn != null) {
                    Log.i(TAG, "timeout trigger, elapsedTime=" + elapsedTime);
                    // dismiss toast after timeout
                    cancelToastImmediately(toastTn);
                }
                owner.cancel();
            }
        }
    }

    /**
     * The field and method caches are static and filled once per process. A failed lookup is
     * logged and leaves the later caches and tnHandler null, which cancelToastImmediately
     * tolerates.
     */
    private void initReflection() {
        // cache reflection
        if (!shouldUseWorkaround()) {
            return;
        }
        // Bound to the constructing thread's Looper, so the toast must be built on a thread that
        // has one.
        mainHandler = new Handler();
        try {
            if (tnField == null) {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
            }
            tnObject = tnField.get(this);

            if (durationField == null) {
                durationField = Toast.class.getDeclaredField("mDuration");
                durationField.setAccessible(true);
            }
            // Read at construction, before any setDuration call, so the default LENGTH_SHORT
            // yields 1800 ms.
            int duration = (int) durationField.get(this);
            durationMs = (duration == Toast.LENGTH_LONG ? 3500 : 2000);
            durationMs -= 200;

            if (tnClass == null) {
                tnClass = Class.forName("android.widget.Toast$TN");
            }

            if (nextViewField == null) {
                nextViewField = tnClass.getDeclaredField("mNextView");
                nextViewField.setAccessible(true);
            }

            if (handleHideMethod == null) {
                handleHideMethod = tnClass.getDeclaredMethod("handleHide");
                handleHideMethod.setAccessible(true);
            }

            if (handlerField == null) {
                handlerField = tnClass.getDeclaredField("mHandler");
                handlerField.setAccessible(true);
            }
            tnHandler = (Handler) handlerField.get(tnObject);
        } catch (NoSuchFieldException e) {
            LogUtil.logError(e);
        } catch (NoSuchMethodException e) {
            LogUtil.logError(e);
        } catch (IllegalAccessException e) {
            LogUtil.logError(e);
        } catch (ClassNotFoundException e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Dismiss toast immediately
     *
     * @param tn the reflection host
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    private void cancelToastImmediately(Object tn) {
        Log.i(TAG, "cancelToastImmediately");
        if (tnHandler != null) {
            // drop pending messages on the TN handler
            tnHandler.removeMessages(0);
        }

        // Off the main thread only the message removal runs. handleHide and clearing mNextView
        // happen on the main thread only.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // not execute handle hide if ui is not main thread
            return;
        }

        // hide toast
        try {
            if (handleHideMethod != null) {
                handleHideMethod.invoke(tn);
            }

            // clear tn.mNextView
            if (nextViewField != null) {
                // Set to null after hiding, so TN keeps no reference to the dismissed view.
                nextViewField.set(tn, null);
            }
        } catch (IllegalAccessException e) {
            LogUtil.logError(e);
        } catch (InvocationTargetException e) {
            LogUtil.logError(e);
        }
    }

}
