/*
 * Declares the splash-screen module's interface. It mixes SEND commands that return void with GET
 * queries that return booleans, ints, a string or a LifecycleObserver, and each method is tagged
 * with an id under the module id.
 */
package org.velreren.video.module.api;

import android.view.KeyEvent;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.video.module.splashscreen.LifecycleObserver;
import org.velreren.video.module.splashscreen.WALifecycleOwner;

/**
 * Each method id below is unique within this module and runs from 1 to 25 in declaration order.
 */
@ModuleApi(id = 138412032, name = "splash_screen")
public interface ISplashScreenApi {
    @Method(id = 1, type = MethodType.SEND)
    void hotLaunchRegister();

    /**
     * Takes an int material value and returns nothing.
     */
    @Method(id = 2, type = MethodType.SEND)
    void setCupidMaterial(int material);

    @Method(id = 3, type = MethodType.SEND)
    void requestAdAndDownload();

    @Method(id = 4, type = MethodType.GET)
    boolean isDownloadRecommendApp();

    @Method(id = 5, type = MethodType.SEND)
    void setDownloadRecommendApp(boolean downloadRecommendApp);

    @Method(id = 6, type = MethodType.GET)
    boolean isSelectedInstallIqiyi();

    @Method(id = 7, type = MethodType.SEND)
    void performAdClick();

    @Method(id = 8, type = MethodType.SEND)
    void notifyBootScreenSendInitLogin(int delayTime);

    @Method(id = 9, type = MethodType.GET)
    String getOrderItemId();

    @Method(id = 10, type = MethodType.SEND)
    void removeCountdownMessage();

    /**
     * Builds an observer for the given WALifecycleOwner and returns it to the caller.
     */
    @Method(id = 11, type = MethodType.GET)
    LifecycleObserver getWALifecycleObserver(WALifecycleOwner lifecycleOwner);

    @Method(id = 12, type = MethodType.GET)
    boolean isAdFromHotLaunchShowing();

    @Method(id = 13, type = MethodType.SEND)
    void preload();

    @Method(id = 14, type = MethodType.GET)
    boolean isLoginGuideShow();

    @Method(id = 15, type = MethodType.SEND)
    void requestLoginGuideRes();

    @Method(id = 16, type = MethodType.GET)
    boolean isAdShowing();

    /**
     * Registration methods come in pairs, 17 with 18 and 23 with 24, so each register call should
     * be matched by an unregister call with the same instance.
     */
    @Method(id = 17, type = MethodType.SEND)
    void registerSplashCallback(ISplashCallback callback);

    @Method(id = 18, type = MethodType.SEND)
    void unregisterSplashCallback(ISplashCallback callback);

    /**
     * The int is named delay. This interface does not define its unit.
     */
    @Method(id = 19, type = MethodType.SEND)
    void notifySplashFinished(int delay);

    @Method(id = 20, type = MethodType.SEND)
    void ensureAdsClientInit();

    @Method(id = 21, type = MethodType.SEND)
    void notifyAdStarted(String content);

    @Method(id = 22, type = MethodType.GET)
    int getVolumeStatus();

    @Method(id = 23, type = MethodType.SEND)
    void registerKeyEventListener(ISplashKeyEventListener listener);

    @Method(id = 24, type = MethodType.SEND)
    void unregisterKeyEventListener(ISplashKeyEventListener listener);

    /**
     * Passes the KeyEvent through and returns the boolean result to the caller.
     */
    @Method(id = 25, type = MethodType.GET)
    boolean dispatchKeyEvent(KeyEvent keyEvent);

}
