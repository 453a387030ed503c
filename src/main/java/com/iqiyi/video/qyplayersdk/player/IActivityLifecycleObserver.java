/*
 * Contract for objects told about the hosting activity's lifecycle steps and its key presses.
 */
package com.iqiyi.video.qyplayersdk.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IActivityLifecycleObserver {
    /**
     * Source retention means the annotation is dropped from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ActivityLifecycle {
    }

    void onActivityCreate();

    void onActivityStart();

    void onActivityPause();

    void onActivityResume();

    void onActivityStop();

    void onActivityDestroy();

    boolean onActivityKeyEvent(int keyCode);
}
