/*
 * Fans pull-to-refresh UI events out to one header, one footer and any number of extra callbacks.
 * The holder is itself a callback, so it receives the layout and indicator through onInit and
 * hands the same pair to each callback as it is attached; attaching before the holder is
 * initialized passes nulls. For prepare, reset and position changes, the pull direction picks the
 * header or the footer; for begin-refresh and completion, the layout status picks it. Extra
 * callbacks receive every event.
 */
package org.velreren.basecore.widget.ptr.internal;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

public class PtrUICallbackHolder extends SimplePtrUICallback {
    public static final String TAG = "PtrAbstract_Holder";
    private List<PtrUICallback> mCallbacks;
    /**
     * Set by the first onComplete and cleared by onReset, so completion reaches listeners once per
     * refresh or load cycle.
     */
    private boolean notifyCompleted = false;
    private PtrUICallback mHeader;
    private PtrUICallback mFooter;

    @Override
    public void onPrepare() {
        // A null indicator means the holder has not been initialized or was removed, and the event
        // is then dropped.
        if (mIndicator == null) return;
        DebugLog.d(TAG, "onPrepare");
        if (mIndicator.isPullingDown() && mHeader != null) {
            mHeader.onPrepare();
        } else if (mIndicator.isPullingUp() || mPtrLayout.isAutoLoading) {
            if (mFooter != null) {
                mFooter.onPrepare();
            }
        }
        if (mCallbacks != null) {
            for (PtrUICallback uiCallback : mCallbacks) {
                uiCallback.onPrepare();
            }
        }
    }

    @Override
    public void onComplete(String msg, int resId) {
        // The base class forwards this to the one-argument onComplete before the once-only guard,
        // so that call happens on every invocation.
        super.onComplete(msg, resId);
        if (mIndicator == null || notifyCompleted) {
            return;
        }
        DebugLog.d(TAG, "onComplete");
        notifyCompleted = true;
        if (mPtrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING && mHeader != null) {
            mHeader.onComplete(msg, resId);
        } else if (mPtrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_LOADING &&
                mFooter != null) {
            mFooter.onComplete(msg, resId);
        }
        if (mCallbacks != null) {
            for (PtrUICallback uiCallback : mCallbacks) {
                uiCallback.onComplete(msg, resId);
            }
        }
    }

    @Override
    public void onReset() {
        if (mIndicator == null) return;
        DebugLog.d(TAG, "onReset");
        notifyCompleted = false;
        if (mIndicator.isPullingDown() && mHeader != null) {
            mHeader.onReset();
        } else if (mIndicator.isPullingUp() || mPtrLayout.isAutoLoading) {
            if (mFooter != null) {
                mFooter.onReset();
            }
        }
        if (mCallbacks != null) {
            for (PtrUICallback uiCallback : mCallbacks) {
                uiCallback.onReset();
            }
        }
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        if (mIndicator == null) return;
        //手指触摸的过程、
        if (mIndicator.isPullingDown() && mHeader != null) {
            mHeader.onPositionChange(isUnderTouch, status);
        } else if (mIndicator.isPullingUp() && mFooter != null) {
            mFooter.onPositionChange(isUnderTouch, status);
        }
        if (mCallbacks != null) {
            for (PtrUICallback uiCallback : mCallbacks) {
                uiCallback.onPositionChange(isUnderTouch, status);
            }
        }
    }

    /**
     * 触发刷新的瞬间
     */
    @Override
    public void onBeginRefresh() {
        if (mIndicator == null) return;
        DebugLog.d(TAG, "onBeginRefresh");
        if (mPtrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING &&
                mHeader != null) {
            mHeader.onBeginRefresh();
        } else if (mPtrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_LOADING &&
                mFooter != null) {
            mFooter.onBeginRefresh();
        }
        if (mCallbacks != null) {
            for (PtrUICallback uiCallback : mCallbacks) {
                uiCallback.onBeginRefresh();
            }
        }
    }

    @Override
    public void onNoMoreDataRefresh() {
        if (mIndicator == null) return;
        // Only the header is told about no more data, and only while the content is pulled down
        // with the layout in the no-more-data status.
        if (mIndicator.isPullingDown() &&
                mHeader != null &&
                mPtrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_NO_MORE_DATA) {
            mHeader.onNoMoreDataRefresh();
        }
        if (mCallbacks != null) {
            for (PtrUICallback uiCallback : mCallbacks) {
                uiCallback.onNoMoreDataRefresh();
            }
        }
    }

    public void setHeader(PtrUICallback mHeader) {
        this.mHeader = mHeader;
        this.mHeader.onInit(mPtrLayout, mIndicator);
    }

    public void setFooter(PtrUICallback mFooter) {
        this.mFooter = mFooter;
        if(this.mFooter != null) {
            this.mFooter.onInit(mPtrLayout, mIndicator);
        }
    }

    public void addPtrCallback(PtrUICallback callback) {
        if (mCallbacks == null) {
            mCallbacks = new ArrayList<>();
        }
        mCallbacks.add(callback);
        callback.onInit(mPtrLayout, mIndicator);
    }

    public void removePtrCallback(PtrUICallback callback) {
        if (mCallbacks == null || callback == null) return;
        // onRemove runs before the callback is taken off the list, so a callback built on the
        // simple base classes has its layout and indicator cleared.
        callback.onRemove();
        mCallbacks.remove(callback);
    }
}
