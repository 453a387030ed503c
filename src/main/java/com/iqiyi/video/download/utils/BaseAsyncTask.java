package com.iqiyi.video.download.utils;

import android.os.Handler;
import android.os.Looper;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * The download center's background job: onPreExecute on the caller's thread (false: the job does
 * not run; it may set the cancel hook mCallable), doInBackground on a worker, onPostExecute with
 * its result on the main thread unless the job was cancelled meanwhile. cancel runs the hook, so
 * that the work in progress can stop at its next check.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {

    /** What cancelling does to the work in progress. */
    public abstract class CallableTask {
        public abstract void cancel();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected volatile CallableTask mCallable;
    private volatile boolean mCancelled;

    public boolean onPreExecute() {
        return true;
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        if (!onPreExecute()) {
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    return;
                }
                final Result result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mCancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        }, "BaseAsyncTask");
    }

    public boolean cancel(boolean mayInterrupt) {
        if (mCancelled) {
            return false;
        }
        mCancelled = true;
        CallableTask callable = mCallable;
        if (callable != null) {
            callable.cancel();
        }
        return true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
