/*
 * A plain, non-Parcelable module event. It carries an action id and hash code fixed at
 * construction, plus a caller package, a weakly held Activity and two view ids set afterwards. The
 * anchor-view getters resolve an id against the Activity on each call. They return null once the
 * Activity is gone, was never set, or holds no view with that id. release drops the Activity and
 * nulls the package name.
 */
package org.teldetix.video.qimo.eventdata;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;

@Keep
public class DlanModuleEvent {

    private int mPortraitAnchorViewId;
    private int mLandAnchorViewId;
    private final int mActionId;
    /**
     * The weak reference means this event does not keep the Activity alive. The Activity can be
     * reclaimed while the event is still held.
     */
    private WeakReference<Activity> mActivity;
    private String mCallerPackageName = "";
    private final int mHashCode;

    public DlanModuleEvent(int hashCode, int actionId) {
        mActionId = actionId;
        mHashCode = hashCode;
    }

    public int getActionId(){
        return mActionId;
    }

    public Activity getActivity() {
        WeakReference<Activity> activityRef = mActivity;
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    public String getCallerPackageName() {
        return mCallerPackageName;
    }

    public int getHashCode() {
        return mHashCode;
    }

    /**
     * Looks the view up on every call instead of caching it, so the result follows the Activity's
     * current layout. If the id was never set it is 0.
     */
    public View getLandAnChorView() {
        Activity activity = getActivity();
        if (null == activity) {
            return null;
        }

        return activity.findViewById(mLandAnchorViewId);
    }

    public View getPortraitAnChorView() {
        Activity activity = getActivity();
        if (null == activity) {
            return null;
        }

        return activity.findViewById(mPortraitAnchorViewId);
    }
    /**
     * After release, getCallerPackageName returns null rather than the "" default, and the anchor
     * getters return null.
     */
    public void release() {
        mActivity = null;
        mCallerPackageName = null;
    }

    public void setActivity(Activity activity) {
        // A null argument is ignored, so setActivity(null) does not clear an earlier Activity.
        // Only release does that.
        if (activity != null) {
            mActivity = new WeakReference(activity);
        }
    }

    public void setCallerPackageName(String callerPackageName) {
        mCallerPackageName = callerPackageName;
    }

    public void setLandAnchorViewId(int landAnchorViewId) {
        mLandAnchorViewId = landAnchorViewId;
    }

    public void setPortraitAnchorViewId(int portraitAnchorViewId) {
        mPortraitAnchorViewId = portraitAnchorViewId;
    }
}
