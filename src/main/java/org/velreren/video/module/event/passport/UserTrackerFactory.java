/*
 * Singleton bridge that creates SDK-side user trackers through an installed
 * ISdkUserTrackerFactory. setSdkUserTrackerFactory must run first. Each later createSdkUserTracker
 * call asks that factory for a tracker and links it to the given module listener. Trackers created
 * before the factory is installed stay null.
 */
package org.velreren.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

public class UserTrackerFactory {

    private ISdkUserTrackerFactory iSdkUserTrackerFactory;

    /**
     * The instance is built once, when get() first loads this holder class.
     */
    private static class SingletonHolder {
        private static UserTrackerFactory instance = new UserTrackerFactory();
    }

    public static UserTrackerFactory get() {
        return SingletonHolder.instance;
    }

    public ISdkUserTracker createSdkUserTracker(IModuleUserTracker iModuleUserTracker) {
        ISdkUserTracker iSdkUserTracker = null;
        // With no installed factory, or when it returns null, the result is null and no listener
        // is linked.
        if (iSdkUserTrackerFactory != null) {
            iSdkUserTracker = iSdkUserTrackerFactory.create();
        }
        if (iSdkUserTracker != null) {
            iSdkUserTracker.setModuleUserTracker(iModuleUserTracker);
        }
        return iSdkUserTracker;
    }

    public void setSdkUserTrackerFactory(ISdkUserTrackerFactory iSdkUserTrackerFactory) {
        this.iSdkUserTrackerFactory = iSdkUserTrackerFactory;
    }

    /**
     * 用户信息变化监听 工厂 接口
     */
    public interface ISdkUserTrackerFactory {
        ISdkUserTracker create();
    }

    /**
     * 用户信息变化监听 接口
     */
    public interface ISdkUserTracker {
        void setModuleUserTracker(IModuleUserTracker iModuleUserTracker);

        void stopTracking();
    }

    /**
     * 用户信息变化监听 接口
     */
    public interface IModuleUserTracker {
        void onCurrentUserChanged_public(UserInfo oldUser, UserInfo newUser);

    }

    private UserTrackerFactory() {
        // Do Nothing
    }
}
