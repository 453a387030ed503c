/*
 * Tracks when a page becomes both resumed and visible, reporting a start or restart, and when it
 * stops being so, reporting an end with the elapsed milliseconds, from calls to onCreate,
 * onResume, onPause and setUserVisibleHint. Visibility defaults to true, so an ordinary page
 * reports on resume and pause alone; a page whose visibility changes while resumed drives the
 * reports through setUserVisibleHint.
 */
package org.velreren.android.analytics.lifecycle;

import android.support.annotation.NonNull;

public final class LifecycleHelper {
    private static final String TAG = "LifecycleHelper";
    private static final boolean LIFECYCLE_LOG = false;

    private ILifecycleCallback mCallback;

    private boolean mIsResumed;
    private boolean mIsPaused;
    private boolean mIsRestarting;

    private boolean mIsVisibleToUser = true;

    private long mStartTime = -1L;

    public LifecycleHelper(@NonNull ILifecycleCallback callback) {
        mCallback = callback;
    }

    private void performPageEnd() {
        if (mCallback != null) {
            // Elapsed time is measured from the stamp taken at the last start, e.g. a start at
            // 1000 and an end at 4500 report 3500.
            mCallback.onPageEnded(System.currentTimeMillis() - mStartTime);
        }
        mStartTime = 0L;
    }

    private void performPageStart() {
        mStartTime = System.currentTimeMillis();
        if (mIsRestarting) {
            if (mCallback != null) {
                mCallback.onPageRestarted();
            }
            mIsRestarting = false;
        } else {
            if (mCallback != null) {
                mCallback.onPageStarted();
            }
        }
    }

    public void onCreate() {
        mIsResumed = false;
        mIsPaused = false;
    }

    public void onPause() {
        mIsResumed = false;
        mIsPaused = true;

        if (mIsVisibleToUser) {
            performPageEnd();
        }
    }

    public void onResume() {
        // A resume counts as a restart only if the page was paused while visible; the first resume
        // after onCreate sees mIsPaused false and reports a plain start.
        mIsRestarting = mIsPaused && mIsVisibleToUser;

        mIsResumed = true;
        mIsPaused = false;


        if (mIsVisibleToUser) {
            performPageStart();
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mIsVisibleToUser = isVisibleToUser;

        if (mIsVisibleToUser) {
            if (mIsResumed) {
                performPageStart();
            }
        } else {
            if (mIsResumed && !mIsPaused) {
                performPageEnd();
            }
        }
    }
}
