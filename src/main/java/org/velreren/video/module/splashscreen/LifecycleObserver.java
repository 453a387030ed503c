package org.velreren.video.module.splashscreen;

/**
 * Hears the splash page's lifecycle as LifecycleObservable passes it on (created, started,
 * resumed, paused, stopped, destroyed, and the permission results).
 */
public interface LifecycleObserver {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
