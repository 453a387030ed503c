/*
 * Base for listeners of user changes. Construction obtains an SDK tracker from the
 * UserTrackerFactory singleton and hands it this object. Calls to onCurrentUserChanged_public are
 * forwarded to the subclass's onCurrentUserChanged.
 */
package org.velreren.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * 用户信息监听的基类
 * <p/> </p>
 * 若需要监听用户信息变化，可继承此类，并实现onCurrentUserChanged方法
 * <p/> </p>
 * 如有需要取消监听，可调用stopTracking方法，结束监听
 */
public abstract class UserTracker implements UserTrackerFactory.IModuleUserTracker {

    private UserTrackerFactory.ISdkUserTracker iSdkUserTracker;

    public UserTracker() {
        // Null when no SDK factory was installed before this constructor ran; stopTracking then
        // does nothing.
        iSdkUserTracker = UserTrackerFactory.get().createSdkUserTracker(this);
    }

    @Override
    public void onCurrentUserChanged_public(UserInfo oldUser, UserInfo newUser) {
        onCurrentUserChanged(oldUser, newUser);
    }

    protected abstract void onCurrentUserChanged(UserInfo oldUser, UserInfo newUser);

    public void stopTracking(){
        if (iSdkUserTracker != null) {
            iSdkUserTracker.stopTracking();
        }
    }

}
