/*
 * Declares the openAd module's calls for rewarded video, banner and interstitial ads, under module
 * id 176160768. Each call is tied by its Method annotation to an id in OpenAdActionId, so changing
 * a number changes which call is made. Only isReady and isAdReady are GET calls that return a
 * value; every other call is a SEND with no result.
 */
package com.iqiyi.ads.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.widget.RelativeLayout;

import com.iqiyi.ads.action.OpenAdActionId;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.video.module.icommunication.Callback;

/**
 * Open Ad SDK api
 */
@ModuleApi(id = 176160768, name = "openAd")
@Keep
public interface IOpenAdApi {


    /*
        reward video
     */

    /**
     * init the ad SDK with the given sid
     */
    @Method(id = OpenAdActionId.ACTION_ID_INIT_BD, type = MethodType.SEND)
    void initSDK(String sid);


    @Method(id = OpenAdActionId.ACTION_ID_NEW_REWARDED_VIDEO, type = MethodType.SEND)
    void newRewardedVideoAd(String adPosId, Callback<String> callback);

    @Method(id = OpenAdActionId.ACTION_ID_REWARDED_LOAD_AD, type = MethodType.SEND)
    void loadAd();

    /**
     * Differs from showAd(Activity) only by its parameter list. This no-argument form is rewarded
     * id 2003, and the Activity form is interstitial id 4007.
     */
    @Method(id = OpenAdActionId.ACTION_ID_REWARDED_SHOW_AD, type = MethodType.SEND)
    void showAd();

    /**
     * As a GET call, the boolean it returns is the module's answer, unlike the SEND calls.
     */
    @Method(id = OpenAdActionId.ACTION_ID_REWARDED_IS_READY, type = MethodType.GET)
    boolean isReady();

    @Method(id = OpenAdActionId.ACTION_ID_REWARDED_PAUSE, type = MethodType.SEND)
    void pause();

    @Method(id = OpenAdActionId.ACTION_ID_REWARDED_RESUME, type = MethodType.SEND)
    void resume();

    /*
        banner
     */
    @Method(id = OpenAdActionId.ACTION_ID_NEW_BANNER_AD, type = MethodType.SEND)
    void newBannerAd(String adPosId, Callback<String> callback);

    @Method(id = OpenAdActionId.ACTION_ID_BANNER_SET_LAYOUT_PARAMS, type = MethodType.SEND)
    void setLayoutParams(RelativeLayout.LayoutParams params);

    @Method(id = OpenAdActionId.ACTION_ID_BANNER_SET_ALPHA, type = MethodType.SEND)
    void setAlpha(float alpha);

    @Method(id = OpenAdActionId.ACTION_ID_BANNER_SET_BACKGROUND_COLOR, type = MethodType.SEND)
    void setBackgroundColor(int colorId);

    @Method(id = OpenAdActionId.ACTION_ID_BANNER_DESTROY, type = MethodType.SEND)
    void destroy();

    /*
        Interstitial
     */
    @Method(id = OpenAdActionId.ACTION_ID_INTERSTITIAL_NEW, type = MethodType.SEND)
    void newInterstitialAd(Context activity, String adPositionId);

    /**
     * An overload of the 4000 call that adds a screen orientation and has its own id, 4001.
     */
    @Method(id = OpenAdActionId.ACTION_ID_INTERSTITIAL_NEW_VIDEO, type = MethodType.SEND)
    void newInterstitialAd(Context activity, int screenOrientation, String adPositionId);

    /**
     * Interstitial events arrive through this separately set callback, while rewarded and banner
     * ads take their callback at creation.
     */
    @Method(id = OpenAdActionId.ACTION_ID_INTERSTITIAL_LISTENER, type = MethodType.SEND)
    void setListener(Callback<String> callback);

    @Method(id = OpenAdActionId.ACTION_ID_INTERSTITIAL_LOAD_AD, type = MethodType.SEND)
    void loadInterstitialAd();

    @Method(id = OpenAdActionId.ACTION_ID_INTERSTITIAL_IS_READY, type = MethodType.GET)
    boolean isAdReady();

    @Method(id = OpenAdActionId.ACTION_ID_INTERSTITIAL_SHOW_AD, type = MethodType.SEND)
    void showAd(Activity activity);

    @Method(id = OpenAdActionId.ACTION_ID_INTERSTITIAL_DESTROY, type = MethodType.SEND)
    void destroyInterstitialAd();

    /**
     * load interstitial video ad for Video Apps
     */
    @Method(id = OpenAdActionId.ACTION_ID_INTERSTITIAL_LOAD_AD_FOR_VIDEO, type = MethodType.SEND)
    void loadAdForVideoApp(int width, int height);

    /**
     * Uses id 4008, paired with load id 4006. Unlike showAd, it takes a parent RelativeLayout as
     * well as the Activity.
     */
    @Method(id = OpenAdActionId.ACTION_ID_INTERSTITIAL_SHOW_AD_FOR_VIDEO, type = MethodType.SEND)
    void showAdInParentForVideoApp(Activity activity, RelativeLayout parent);


    /*
        core internal
     */
    @Method(id = OpenAdActionId.ACTION_ID_REWARDED_SET_APP_SID, type = MethodType.SEND)
    void setAppSid(String sid);


}
