package com.iqiyi.pui.util;

import android.os.CountDownTimer;

/**
 * The wait for the operator's number prefetch: when the time is up its listener is told, and the
 * page falls back to another sign-in page unless the prefetch answered first.
 */
public class PrefetchTimer extends CountDownTimer {

    /** Told when the wait is over. */
    public interface FinishListener {
        void onFinish();
    }

    private FinishListener finishListener;

    public PrefetchTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }
}
