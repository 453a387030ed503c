/*
 * Toast subclass that hides the toast itself shortly before its normal duration ends, reaching
 * into Toast's hidden TN object by reflection. It does this only on API 25 and only when the app
 * targets a higher SDK. show starts a Timer and also posts the same task on a Handler bound to the
 * creating thread. When the delay has passed, that task calls cancelToastImmediately, which
 * removes TN's pending messages and, on the main thread, calls handleHide and clears the next
 * view. cancel stops the timer and does the same immediate hide. In all other cases it acts as a
 * plain Toast.
 */
package com.velreren.financesdk.forpay.base.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.velreren.financesdk.forpay.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

class NougatToast extends Toast {
    private static final String TAG = "NougatToast";
    /**
     * Toast's private mTN instance. It stays null when the workaround is off or reflection failed,
     * and then no timed hide happens.
     */
    private Object tnObject;
    /**
     * TN's internal Handler, read once in initReflection; cancelToastImmediately removes its
     * messages of type 0.
     */
    private Handler tnHandler;
    private Timer timer;
    /**
     * Delay before the forced hide: 200 ms less than the toast's own length, so 1800 for the short
     * length.
     */
    private int durationMs = 1800;
    /**
     * elapsedRealtime at the latest show; HideTask measures its delay from this.
     */
    private long showTime;
    private Handler showHandler;
    private int targetSdk;

    /**
     * Reflection handles shared by all instances, so each lookup runs once per process; a handle
     * stays null until its lookup succeeds.
     */
    private static Method handleHideMethod;
    private static Field nextViewField;
    private static Field handlerField;
    private static Field tnField;
    private static Field durationField;
    private static Class<?> tnClass;

    public NougatToast(Context context) {
        super(context);
        this.targetSdk = context.getApplicationInfo().targetSdkVersion;
        this.initReflection();
    }

    private static boolean isNougat() {
        // Exactly API 25; devices on 24 or 26 don't use the workaround.
        return Build.VERSION.SDK_INT == 25;
    }

    private boolean needsImmediateCancel() {
        // True only on API 25 devices whose app targets above 25, e.g. target 28 on a 7.1 device.
        return isNougat() && this.targetSdk > 25;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Stopping the timer also discards its scheduled HideTask.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.needsImmediateCancel() && this.tnObject != null) {
            this.cancelToastImmediately(this.tnObject);
        }

    }

    @Override
    public void setDuration(int frameLength) {
        super.setDuration(frameLength);
        int durationMs;
        // Toast.LENGTH_LONG is 1 and gives 3500 - 200 = 3300 ms; LENGTH_SHORT and any other value
        // take the 2000 ms branch.
        if (frameLength == 1) {
            durationMs = 3500;
        } else {
            durationMs = 2000;
        }

        this.durationMs = durationMs - 200; // 200 ms less than the toast's own duration
    }

    @Override
    public void show() {
        // If reflection failed, tnObject is null and the toast shows without a timed hide.
        if (this.needsImmediateCancel() && this.tnObject != null) {
            this.showTime = SystemClock.elapsedRealtime();
            // One Timer per show, ended by its task once it has run. It runs on its own thread,
            // where cancelToastImmediately only clears queued messages.
            this.timer = new Timer();
            // The same task is both posted on showHandler and scheduled on the timer, and the
            // first run after durationMs does the hide.
            HideTask hideTask = new HideTask(this.tnObject, this.showTime, this.durationMs, this.timer);
            if (this.showHandler != null) {
                this.showHandler.postDelayed(hideTask, this.durationMs);
            }

            this.timer.schedule(hideTask, this.durationMs);
        }

        // super.show runs after scheduling, so the delay counts from just before the toast is
        // queued.
        super.show();
    }

    /**
     * Looks up and caches the hidden fields and method once per process, then reads this toast's
     * TN, its initial duration and TN's handler. A missing member is logged and leaves the later
     * handles unset.
     */
    private void initReflection() {
        if (this.needsImmediateCancel()) {
            // new Handler() binds to the calling thread's Looper, so on API 25 with a higher
            // target the constructor must run on a thread that has one, such as the main thread.
            this.showHandler = new Handler();

            try {
                if (tnField == null) {
                    tnField = Toast.class.getDeclaredField("mTN");
                    tnField.setAccessible(true);
                }

                // mTN is read before any other lookup; if it is missing, tnObject stays null and
                // the timed hide is never used.
                this.tnObject = tnField.get(this);
                if (durationField == null) {
                    durationField = Toast.class.getDeclaredField("mDuration");
                    durationField.setAccessible(true);
                }

                int duration;
                // Same mapping as setDuration, e.g. a short length gives 2000 - 200 = 1800.
                if (((Integer) durationField.get(this)).intValue() == 1) {
                    duration = 3500;
                } else {
                    duration = 2000;
                }

                this.durationMs = duration - 200;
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

                this.tnHandler = (Handler) handlerField.get(this.tnObject);
            } catch (NoSuchFieldException e) {
                Logger.logException(e);
            } catch (NoSuchMethodException e) {
                Logger.logException(e);
            } catch (IllegalAccessException e) {
                Logger.logException(e);
            } catch (ClassNotFoundException e) {
                Logger.logException(e);
            }

        }
    }


    @TargetApi(25)
    private void cancelToastImmediately(Object tn) {
        Log.i(TAG, "cancelToastImmediately");
        // Clearing TN's queued messages is done on whichever thread calls this.
        if (this.tnHandler != null) {
            this.tnHandler.removeMessages(0);
        }

        // handleHide and the view reset run only on the main thread; on any other thread the
        // method stops after clearing messages.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        try {
            if (handleHideMethod != null) {
                handleHideMethod.invoke(tn);
            }

            if (nextViewField != null) {
                nextViewField.set(tn, null);
            }
        } catch (IllegalAccessException e) {
            Logger.logException(e);
        } catch (InvocationTargetException e) {
            Logger.logException(e);
        }

    }

    /**
     * Runnable shared by the Handler post and the Timer. It holds its own copies of tn, start time
     * and duration, so later show calls don't change them, and it holds the Timer it must stop.
     */
    private class HideTask extends TimerTask {
        Object tn;
        long startTime;
        int duration;
        Timer owner;

        HideTask(Object tn, long startTime, int duration, Timer owner) {
            this.tn = tn;
            this.startTime = startTime;
            this.duration = duration;
            this.owner = owner;
        }

        @Override
        public void run() {
            long elapsedTime = SystemClock.elapsedRealtime() - this.startTime;
            // Hides only once at least duration ms have passed since show. E.g. a start of 10000
            // and a duration of 1800, run at 11800, gives 1800 and hides; an earlier run does
            // nothing.
            if (elapsedTime >= this.duration &&
                    this.tn != null) {
                Log.i(TAG, "timeout trigger, elapsedTime=" + elapsedTime);
                NougatToast.this.cancelToastImmediately(this.tn);
            }
            // Ends the Timer's thread once the time is up, whether or not tn was available.
            if (elapsedTime >= this.duration) {
                this.owner.cancel();
            }

        }
    }
}
