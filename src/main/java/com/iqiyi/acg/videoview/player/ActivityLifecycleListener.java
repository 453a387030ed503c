/*
 * Activity lifecycle callbacks forwarded to a player view and its presenter.
 */
package com.iqiyi.acg.videoview.player;

public interface ActivityLifecycleListener {

    void onActivityCreate();

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();

    void onActivityStop();

}
